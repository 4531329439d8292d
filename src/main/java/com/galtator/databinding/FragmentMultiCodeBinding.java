/*
 * Binds the multi-code layout's nine required widgets to typed fields. Both inflate overloads end
 * in bind, which looks each widget up by id in a fixed order. It either builds the binding through
 * the private constructor or throws naming the first absent id, so no field of a returned binding
 * is null.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class FragmentMultiCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView activeNowMulti;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout llGroupSelect;

  @NonNull
  public final EditText queryCodeMulti;

  @NonNull
  public final TextView tvFail;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final TextView tvGroupTip;

  @NonNull
  public final TextView tvInput;

  @NonNull
  public final TextView userDes;

  private FragmentMultiCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView activeNowMulti, @NonNull TextView description,
      @NonNull LinearLayout llGroupSelect, @NonNull EditText queryCodeMulti,
      @NonNull TextView tvFail, @NonNull TextView tvGroupName, @NonNull TextView tvGroupTip,
      @NonNull TextView tvInput, @NonNull TextView userDes) {
    this.rootView = rootView;
    this.activeNowMulti = activeNowMulti;
    this.description = description;
    this.llGroupSelect = llGroupSelect;
    this.queryCodeMulti = queryCodeMulti;
    this.tvFail = tvFail;
    this.tvGroupName = tvGroupName;
    this.tvGroupTip = tvGroupTip;
    this.tvInput = tvInput;
    this.userDes = userDes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMultiCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // For callers with no parent; the root is left detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMultiCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the call returns the inflated view itself; when
    // attachment is requested, addView does it afterwards.
    View root = inflater.inflate(R.layout.fragment_multi_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultiCodeBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in field order and only the first missing view is reported: if both tv_fail
      // and user_des were absent, the message would name tv_fail.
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

      id = R.id.ll_group_select;
      LinearLayout llGroupSelect = ViewBindings.findChildViewById(rootView, id);
      if (llGroupSelect == null) {
        break missingId;
      }

      id = R.id.query_code_multi;
      // The result is typed as EditText, so a view with this id but of another type fails with
      // ClassCastException at this assignment rather than yielding null.
      EditText queryCodeMulti = ViewBindings.findChildViewById(rootView, id);
      if (queryCodeMulti == null) {
        break missingId;
      }

      id = R.id.tv_fail;
      TextView tvFail = ViewBindings.findChildViewById(rootView, id);
      if (tvFail == null) {
        break missingId;
      }

      id = R.id.tv_group_name;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.tv_group_tip;
      TextView tvGroupTip = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupTip == null) {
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

      // The root cast assumes the layout's top element is a ConstraintLayout, matching getRoot's
      // return type.
      return new FragmentMultiCodeBinding((ConstraintLayout) rootView, activeNowMulti, description,
          llGroupSelect, queryCodeMulti, tvFail, tvGroupName, tvGroupTip, tvInput, userDes);
    }
    // getResourceName converts the numeric id held at the break into a readable resource name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
