/*
 * Binds the multi-renew layout to typed fields; its ten required views include a RecyclerView and
 * a MaxHeightFrameLayout. The inflate overloads inflate fragment_multi_renew and pass the root to
 * bind. bind searches for each view by id, stops at the first one not found and throws with its
 * name, and otherwise constructs the binding with all views present. Callers then read the public
 * fields and use getRoot as the view to show.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;
import com.galtator.widget.MaxHeightFrameLayout;

public final class FragmentMultiRenewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView activeNowMulti;

  @NonNull
  public final TextView description;

  @NonNull
  public final EditText queryCodeMulti;

  /**
   * Only the reference is held here; no adapter or layout manager is set on it by this class.
   */
  @NonNull
  public final RecyclerView rvCvm;

  @NonNull
  public final MaxHeightFrameLayout rvCvmContainer;

  @NonNull
  public final TextView tvChooseNum;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvFail;

  @NonNull
  public final TextView tvInput;

  @NonNull
  public final TextView userDes;

  private FragmentMultiRenewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView activeNowMulti, @NonNull TextView description,
      @NonNull EditText queryCodeMulti, @NonNull RecyclerView rvCvm,
      @NonNull MaxHeightFrameLayout rvCvmContainer, @NonNull TextView tvChooseNum,
      @NonNull TextView tvEmpty, @NonNull TextView tvFail, @NonNull TextView tvInput,
      @NonNull TextView userDes) {
    this.rootView = rootView;
    this.activeNowMulti = activeNowMulti;
    this.description = description;
    this.queryCodeMulti = queryCodeMulti;
    this.rvCvm = rvCvm;
    this.rvCvmContainer = rvCvmContainer;
    this.tvChooseNum = tvChooseNum;
    this.tvEmpty = tvEmpty;
    this.tvFail = tvFail;
    this.tvInput = tvInput;
    this.userDes = userDes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMultiRenewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMultiRenewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater create layout params from the
    // parent while still returning the root itself.
    View root = inflater.inflate(R.layout.fragment_multi_renew, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultiRenewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.active_now_multi;
      TextView activeNowMulti = ViewBindings.findChildViewById(rootView, id);
      if (activeNowMulti == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.query_code_multi;
      EditText queryCodeMulti = ViewBindings.findChildViewById(rootView, id);
      if (queryCodeMulti == null) {
        break missingId;
      }

      // rv_cvm and rv_cvm_container are each searched for from rootView, not one inside the other,
      // so each is required on its own; either one missing aborts the bind.
      id = R.id.rv_cvm;
      RecyclerView rvCvm = ViewBindings.findChildViewById(rootView, id);
      if (rvCvm == null) {
        break missingId;
      }

      id = R.id.rv_cvm_container;
      MaxHeightFrameLayout rvCvmContainer = ViewBindings.findChildViewById(rootView, id);
      if (rvCvmContainer == null) {
        break missingId;
      }

      id = R.id.tv_choose_num;
      TextView tvChooseNum = ViewBindings.findChildViewById(rootView, id);
      if (tvChooseNum == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_fail;
      TextView tvFail = ViewBindings.findChildViewById(rootView, id);
      if (tvFail == null) {
        break missingId;
      }

      id = R.id.tv_input;
      TextView tvInput = ViewBindings.findChildViewById(rootView, id);
      if (tvInput == null) {
        break missingId;
      }

      id = R.id.user_des;
      TextView userDes = ViewBindings.findChildViewById(rootView, id);
      if (userDes == null) {
        break missingId;
      }

      // Reached only with all ten views found. The root is cast to ConstraintLayout to match
      // getRoot's return type.
      return new FragmentMultiRenewBinding((ConstraintLayout) rootView, activeNowMulti, description,
          queryCodeMulti, rvCvm, rvCvmContainer, tvChooseNum, tvEmpty, tvFail, tvInput, userDes);
    }
    // id now holds the first id whose lookup returned null, so the message identifies that view.
    // For example, when only the list is absent it names rv_cvm.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
