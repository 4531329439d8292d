/*
 * Binds dialog_home_batch_operate to a holder with its LinearLayout root and one RecyclerView.
 * With a single required child, bind does one lookup and throws at once if it fails, instead of
 * using a labelled block.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

/**
 * Typed handles to the views of dialog_home_batch_operate, the home list's batch operations sheet (BatchOperateBottomDialog).
 */
public final class DialogHomeBatchOperateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView batchOperateList;

  private DialogHomeBatchOperateBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView batchOperateList) {
    this.rootView = rootView;
    this.batchOperateList = batchOperateList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHomeBatchOperateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater derive layout params from parent; addView
    // then runs only when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_home_batch_operate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHomeBatchOperateBinding bind(@NonNull View rootView) {
    // findChildViewById searches the root's children, not the root, so a root that itself carries
    // batch_operate_list does not count.
    RecyclerView list = ViewBindings.findChildViewById(rootView, R.id.batch_operate_list);
    if (list == null) {
      String missingId = rootView.getResources().getResourceName(R.id.batch_operate_list);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a LinearLayout, or this cast throws ClassCastException.
    return new DialogHomeBatchOperateBinding((LinearLayout) rootView, list);
  }
}
