/*
 * Binds dropdown_bill_type to a holder with a FrameLayout root and a RecyclerView. Both inflate
 * overloads funnel into bind, which fails with a NullPointerException naming rv_bill_type if the
 * list is absent.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.R;

/**
 * Binding for dropdown_bill_type: the list of bill types (BillTypeDropDown).
 */
public final class DropdownBillTypeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvBillType;

  private DropdownBillTypeBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvBillType) {
    this.rootView = rootView;
    this.rvBillType = rvBillType;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DropdownBillTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DropdownBillTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added afterwards only if attachToParent is true, which
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.dropdown_bill_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DropdownBillTypeBinding bind(@NonNull View rootView) {
    // Unlike ViewBindings.findChildViewById, View.findViewById also checks the root itself, so a
    // root carrying rv_bill_type would be matched here and then cast.
    RecyclerView rvBillType = rootView.findViewById(R.id.rv_bill_type);
    if (rvBillType == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.rv_bill_type));
    }
    // The root is cast to FrameLayout, so the layout's top element must be one.
    return new DropdownBillTypeBinding((FrameLayout) rootView, rvBillType);
  }
}
