/*
 * Holds typed references to the views of the activity_coupon layout, including a nested title
 * binding and three plain indicator views. The inflate overloads inflate the layout and call bind
 * on its root. bind checks the eleven required ids in a fixed order and constructs the binding
 * only when all are found. Fields are final and set once. An absent id ends bind with a
 * NullPointerException naming it.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class ActivityCouponBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Included title layout, exposed through its own binding built in bind.
   */
  @NonNull
  public final LayoutAboutTitleBinding couponTitle;

  @NonNull
  public final LinearLayout emptyState;

  /**
   * Held as plain View, so no cast can fail for these indicator lookups.
   */
  @NonNull
  public final View indicatorExpired;

  @NonNull
  public final View indicatorUnused;

  @NonNull
  public final View indicatorUsed;

  @NonNull
  public final RecyclerView rvCoupons;

  @NonNull
  public final LinearLayout tabBar;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvExpired;

  @NonNull
  public final TextView tvUnused;

  @NonNull
  public final TextView tvUsed;

  /**
   * Private, so only bind creates instances, after checking each view for absence.
   */
  private ActivityCouponBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutAboutTitleBinding couponTitle, @NonNull LinearLayout emptyState,
      @NonNull View indicatorExpired, @NonNull View indicatorUnused, @NonNull View indicatorUsed,
      @NonNull RecyclerView rvCoupons, @NonNull LinearLayout tabBar, @NonNull TextView tvEmpty,
      @NonNull TextView tvExpired, @NonNull TextView tvUnused, @NonNull TextView tvUsed) {
    this.rootView = rootView;
    this.couponTitle = couponTitle;
    this.emptyState = emptyState;
    this.indicatorExpired = indicatorExpired;
    this.indicatorUnused = indicatorUnused;
    this.indicatorUsed = indicatorUsed;
    this.rvCoupons = rvCoupons;
    this.tabBar = tabBar;
    this.tvEmpty = tvEmpty;
    this.tvExpired = tvExpired;
    this.tvUnused = tvUnused;
    this.tvUsed = tvUsed;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no container layout params and stays detached.
   */
  @NonNull
  public static ActivityCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; the inflater never attaches, leaving that to the check
    // below.
    View root = inflater.inflate(R.layout.activity_coupon, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a root that has already been inflated, of class ConstraintLayout, containing all
   * eleven ids.
   */
  @NonNull
  public static ActivityCouponBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is then reported by resource name.
    int id;
    // Because id is refreshed before each lookup, the first absent view in this order is reported;
    // if rv_coupons and tv_used are both missing, rv_coupons is named.
    missingId: {
      id = R.id.coupon_title;
      View couponTitle = ViewBindings.findChildViewById(rootView, id);
      if (couponTitle == null) {
        break missingId;
      }
      // Builds the nested title binding from the included root found just above.
      LayoutAboutTitleBinding binding_couponTitle = LayoutAboutTitleBinding.bind(couponTitle);

      id = R.id.empty_state;
      LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.indicator_expired;
      View indicatorExpired = ViewBindings.findChildViewById(rootView, id);
      if (indicatorExpired == null) {
        break missingId;
      }

      id = R.id.indicator_unused;
      View indicatorUnused = ViewBindings.findChildViewById(rootView, id);
      if (indicatorUnused == null) {
        break missingId;
      }

      id = R.id.indicator_used;
      View indicatorUsed = ViewBindings.findChildViewById(rootView, id);
      if (indicatorUsed == null) {
        break missingId;
      }

      id = R.id.rv_coupons;
      RecyclerView rvCoupons = ViewBindings.findChildViewById(rootView, id);
      if (rvCoupons == null) {
        break missingId;
      }

      id = R.id.tab_bar;
      LinearLayout tabBar = ViewBindings.findChildViewById(rootView, id);
      if (tabBar == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_expired;
      TextView tvExpired = ViewBindings.findChildViewById(rootView, id);
      if (tvExpired == null) {
        break missingId;
      }

      id = R.id.tv_unused;
      TextView tvUnused = ViewBindings.findChildViewById(rootView, id);
      if (tvUnused == null) {
        break missingId;
      }

      id = R.id.tv_used;
      TextView tvUsed = ViewBindings.findChildViewById(rootView, id);
      if (tvUsed == null) {
        break missingId;
      }

      // Runs only after all eleven lookups succeed; the root must be a ConstraintLayout or the
      // cast throws ClassCastException.
      return new ActivityCouponBinding((ConstraintLayout) rootView, binding_couponTitle, emptyState,
          indicatorExpired, indicatorUnused, indicatorUsed, rvCoupons, tabBar, tvEmpty, tvExpired,
          tvUnused, tvUsed);
    }
    // Converts the id to its full resource name, so the message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
