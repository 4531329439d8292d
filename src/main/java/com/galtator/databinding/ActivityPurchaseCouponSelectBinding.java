/*
 * Gives typed access to the nine required views of the activity_purchase_coupon_select layout. The
 * inflate overloads build the layout and pass its root to bind. bind looks up each id in a fixed
 * order and either returns a binding with every field set or throws, naming the first id it could
 * not find. Fields are final and assigned once in the private constructor, and no other state is
 * kept.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public final class ActivityPurchaseCouponSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomConfirmBar;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final FrameLayout pageHeader;

  /**
   * Typed as RecyclerView, and tab as the Material TabLayout; bind's assignments cast to these
   * types, so a layout that puts a different view under rv_coupons or tab fails with
   * ClassCastException.
   */
  @NonNull
  public final RecyclerView rvCoupons;

  @NonNull
  public final TabLayout tab;

  @NonNull
  public final TextView tvDiscountAmount;

  @NonNull
  public final TextView tvSelectedSummary;

  private ActivityPurchaseCouponSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomConfirmBar, @NonNull TextView btnConfirm,
      @NonNull LinearLayout emptyState, @NonNull ImageView ivBack,
      @NonNull FrameLayout pageHeader, @NonNull RecyclerView rvCoupons, @NonNull TabLayout tab,
      @NonNull TextView tvDiscountAmount, @NonNull TextView tvSelectedSummary) {
    this.rootView = rootView;
    this.bottomConfirmBar = bottomConfirmBar;
    this.btnConfirm = btnConfirm;
    this.emptyState = emptyState;
    this.ivBack = ivBack;
    this.pageHeader = pageHeader;
    this.rvCoupons = rvCoupons;
    this.tab = tab;
    this.tvDiscountAmount = tvDiscountAmount;
    this.tvSelectedSummary = tvSelectedSummary;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPurchaseCouponSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; inflating with attachToRoot false keeps
   * the returned view as the layout root, and addView attaches it afterward if asked.
   */
  @NonNull
  public static ActivityPurchaseCouponSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_purchase_coupon_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPurchaseCouponSelectBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in field order from bottom_confirm_bar to tv_selected_summary; the first null
    // result breaks out with id still set to that view, so later views are never searched.
    missingId: {
      id = R.id.bottom_confirm_bar;
      LinearLayout bottomConfirmBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomConfirmBar == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.empty_state;
      LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.page_header;
      FrameLayout pageHeader = ViewBindings.findChildViewById(rootView, id);
      if (pageHeader == null) {
        break missingId;
      }

      id = R.id.rv_coupons;
      RecyclerView rvCoupons = ViewBindings.findChildViewById(rootView, id);
      if (rvCoupons == null) {
        break missingId;
      }

      id = R.id.tab;
      TabLayout tab = ViewBindings.findChildViewById(rootView, id);
      if (tab == null) {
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

      // The root cast requires the layout's top-level view to be a ConstraintLayout, matching
      // getRoot's return type.
      return new ActivityPurchaseCouponSelectBinding((ConstraintLayout) rootView, bottomConfirmBar,
          btnConfirm, emptyState, ivBack, pageHeader, rvCoupons, tab, tvDiscountAmount,
          tvSelectedSummary);
    }
    // Builds the message from the full resource name of the missing id and throws
    // NullPointerException, so callers never receive a partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
