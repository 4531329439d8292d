/*
 * Binds the nine named child views of item_order_manage, a row whose root is a ConstraintLayout,
 * into final fields. Both inflate overloads inflate the layout and hand the root to bind. bind
 * looks each child up by id in a fixed order and either constructs the binding or throws, naming
 * the first id it could not find.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

/**
 * View binding for item_order_manage.xml.
 * Root: androidx.constraintlayout.widget.ConstraintLayout.
 */
public final class ItemOrderManageBinding implements ViewBinding {
  /**
   * Private and typed as ConstraintLayout so that getRoot can return that exact type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnOrderCancel;

  @NonNull
  public final TextView btnOrderRepay;

  /**
   * Typed as a plain View, so a view of any class under the divider id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout layoutOrderActions;

  @NonNull
  public final LinearLayout layoutStatus;

  @NonNull
  public final TextView tvOrderAmount;

  @NonNull
  public final TextView tvOrderDuration;

  @NonNull
  public final TextView tvOrderStatus;

  @NonNull
  public final TextView tvOrderTitle;

  /**
   * Reached only from bind, once all nine lookups are non-null.
   */
  private ItemOrderManageBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnOrderCancel, @NonNull TextView btnOrderRepay, @NonNull View divider,
      @NonNull LinearLayout layoutOrderActions, @NonNull LinearLayout layoutStatus,
      @NonNull TextView tvOrderAmount, @NonNull TextView tvOrderDuration,
      @NonNull TextView tvOrderStatus, @NonNull TextView tvOrderTitle) {
    this.rootView = rootView;
    this.btnOrderCancel = btnOrderCancel;
    this.btnOrderRepay = btnOrderRepay;
    this.divider = divider;
    this.layoutOrderActions = layoutOrderActions;
    this.layoutStatus = layoutStatus;
    this.tvOrderAmount = tvOrderAmount;
    this.tvOrderDuration = tvOrderDuration;
    this.tvOrderStatus = tvOrderStatus;
    this.tvOrderTitle = tvOrderTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): there is no parent, so no parent-derived layout params
   * and nothing is attached.
   */
  @NonNull
  public static ItemOrderManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params suited to parent;
    // the attach step follows separately.
    View root = inflater.inflate(R.layout.item_order_manage, parent, false);
    // parent must be non-null here, since addView is called on it unconditionally in this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout inflated from item_order_manage; the cast to
   * ConstraintLayout is checked only after all children are found.
   */
  @NonNull
  public static ItemOrderManageBinding bind(@NonNull View rootView) {
    // Records the id of each lookup in turn, so the error path can report the one that failed.
    int id;
    missingId: {
      id = R.id.btn_order_cancel;
      TextView btnOrderCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderCancel == null) {
        break missingId;
      }

      id = R.id.btn_order_repay;
      TextView btnOrderRepay = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderRepay == null) {
        break missingId;
      }

      id = R.id.divider;
      // Because the target type is View, this lookup can fail only by returning null, never by a
      // type mismatch.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.layout_order_actions;
      LinearLayout layoutOrderActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderActions == null) {
        break missingId;
      }

      id = R.id.layout_status;
      LinearLayout layoutStatus = ViewBindings.findChildViewById(rootView, id);
      if (layoutStatus == null) {
        break missingId;
      }

      id = R.id.tv_order_amount;
      TextView tvOrderAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderAmount == null) {
        break missingId;
      }

      id = R.id.tv_order_duration;
      TextView tvOrderDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderDuration == null) {
        break missingId;
      }

      id = R.id.tv_order_status;
      TextView tvOrderStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderStatus == null) {
        break missingId;
      }

      id = R.id.tv_order_title;
      TextView tvOrderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderTitle == null) {
        break missingId;
      }

      // Views are passed in the same order as the constructor parameters.
      return new ItemOrderManageBinding((ConstraintLayout) rootView, btnOrderCancel, btnOrderRepay,
          divider, layoutOrderActions, layoutStatus, tvOrderAmount, tvOrderDuration, tvOrderStatus,
          tvOrderTitle);
    }
    // Suppose btn_order_repay is absent: id is still R.id.btn_order_repay at the break, so the
    // message names that resource, and views later in the sequence are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
