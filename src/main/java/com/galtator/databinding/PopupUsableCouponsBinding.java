/*
 * Inflates or wraps the R.layout.popup_usable_coupons tree and holds typed references to eleven
 * views in it: layouts, TextViews, an ImageView, a RecyclerView and a Material TabLayout, under a
 * ConstraintLayout root. inflate builds the tree and hands it to bind, and bind may also be called
 * on a tree inflated elsewhere. An instance is created only after all eleven lookups succeed, so
 * no field is ever null and each keeps pointing at the same view for the binding's life.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.galtator.R;

public final class PopupUsableCouponsBinding implements ViewBinding {
  /**
   * Only reachable through getRoot; bind fills it by casting the root, so the layout's root must
   * be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomConfirmBar;

  @NonNull
  public final TextView btnConfirmCoupon;

  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView rvCoupons;

  @NonNull
  public final TabLayout tab;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvDiscountAmount;

  @NonNull
  public final TextView tvSelectedSummary;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvTitle;

  private PopupUsableCouponsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomConfirmBar, @NonNull TextView btnConfirmCoupon,
      @NonNull LinearLayout emptyState, @NonNull ImageView ivClose, @NonNull RecyclerView rvCoupons,
      @NonNull TabLayout tab, @NonNull TextView tvConfirm, @NonNull TextView tvDiscountAmount,
      @NonNull TextView tvSelectedSummary, @NonNull TextView tvTip, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bottomConfirmBar = bottomConfirmBar;
    this.btnConfirmCoupon = btnConfirmCoupon;
    this.emptyState = emptyState;
    this.ivClose = ivClose;
    this.rvCoupons = rvCoupons;
    this.tab = tab;
    this.tvConfirm = tvConfirm;
    this.tvDiscountAmount = tvDiscountAmount;
    this.tvSelectedSummary = tvSelectedSummary;
    this.tvTip = tvTip;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupUsableCouponsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach; the caller must place getRoot() into a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupUsableCouponsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the new root rather than parent, letting bind run
    // on the layout's own tree; parent, when given, only supplies layout params at this point.
    View root = inflater.inflate(R.layout.popup_usable_coupons, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent then throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupUsableCouponsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The eleven lookups run in field order and the first null exits the block; for example, with
    // tv_confirm absent, six lookups succeed, the seventh breaks out, and id still holds
    // R.id.tv_confirm for the message.
    missingId: {
      id = R.id.bottom_confirm_bar;
      LinearLayout bottomConfirmBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomConfirmBar == null) {
        break missingId;
      }

      id = R.id.btn_confirm_coupon;
      TextView btnConfirmCoupon = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmCoupon == null) {
        break missingId;
      }

      id = R.id.empty_state;
      LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rv_coupons;
      // Typed lookup: if the view with this id is not a RecyclerView, the assignment throws
      // ClassCastException instead of reaching the null check.
      RecyclerView rvCoupons = ViewBindings.findChildViewById(rootView, id);
      if (rvCoupons == null) {
        break missingId;
      }

      id = R.id.tab;
      TabLayout tab = ViewBindings.findChildViewById(rootView, id);
      if (tab == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_discount_amount;
      TextView tvDiscountAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountAmount == null) {
        break missingId;
      }

      id = R.id.tv_selected_summary;
      TextView tvSelectedSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedSummary == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter list; several arguments share
      // the type TextView or LinearLayout, so a swap would still compile.
      return new PopupUsableCouponsBinding((ConstraintLayout) rootView, bottomConfirmBar,
          btnConfirmCoupon, emptyState, ivClose, rvCoupons, tab, tvConfirm, tvDiscountAmount,
          tvSelectedSummary, tvTip, tvTitle);
    }
    // The missing id is turned into its package:id/entry name so the exception says which view was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
