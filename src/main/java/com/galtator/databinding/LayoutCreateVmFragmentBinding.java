/*
 * Plain view binding for layout_create_vm_fragment, with no data-binding machinery. inflate builds
 * the layout and can attach it to a parent. bind then looks up seven required child views by id: a
 * product list, a refresh header and layout, a tab RecyclerView, a title, a toolbar and a mode
 * button. It stores them with the root, cast to ConstraintLayout, in a new immutable instance. If
 * any id is not found, bind throws a NullPointerException naming that resource.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galtator.R;
import com.galtator.pro.view.Toolbar;
import com.galtator.widget.RefreshHeader;

public final class LayoutCreateVmFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView createVmProductList;

  @NonNull
  public final RefreshHeader rhCreateCvm;

  @NonNull
  public final SmartRefreshLayout srlCreateCvm;

  @NonNull
  public final RecyclerView tabLayout;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatButton tvChangeMode;

  private LayoutCreateVmFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView createVmProductList, @NonNull RefreshHeader rhCreateCvm,
      @NonNull SmartRefreshLayout srlCreateCvm, @NonNull RecyclerView tabLayout,
      @NonNull AppCompatTextView title, @NonNull Toolbar toolbar,
      @NonNull AppCompatButton tvChangeMode) {
    this.rootView = rootView;
    this.createVmProductList = createVmProductList;
    this.rhCreateCvm = rhCreateCvm;
    this.srlCreateCvm = srlCreateCvm;
    this.tabLayout = tabLayout;
    this.title = title;
    this.toolbar = toolbar;
    this.tvChangeMode = tvChangeMode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCreateVmFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCreateVmFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view by hand afterwards, so the
    // returned root is the inflated view itself, not the parent. attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.layout_create_vm_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCreateVmFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so breaking out of the labeled block leaves id pointing
    // at the first view that was not found.
    missingId: {
      id = R.id.create_vm_product_list;
      RecyclerView createVmProductList = ViewBindings.findChildViewById(rootView, id);
      if (createVmProductList == null) {
        break missingId;
      }

      id = R.id.rh_create_cvm;
      RefreshHeader rhCreateCvm = ViewBindings.findChildViewById(rootView, id);
      if (rhCreateCvm == null) {
        break missingId;
      }

      id = R.id.srl_create_cvm;
      SmartRefreshLayout srlCreateCvm = ViewBindings.findChildViewById(rootView, id);
      if (srlCreateCvm == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      RecyclerView tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_change_mode;
      AppCompatButton tvChangeMode = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeMode == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The cast fails if the root is not a
      // ConstraintLayout.
      return new LayoutCreateVmFragmentBinding((ConstraintLayout) rootView, createVmProductList,
          rhCreateCvm, srlCreateCvm, tabLayout, title, toolbar, tvChangeMode);
    }
    // getResourceName gives the full "package:type/entry" name. For example, a missing tab list
    // shows up as its id/tabLayout entry in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
