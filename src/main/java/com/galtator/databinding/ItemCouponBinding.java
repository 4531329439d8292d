/*
 * Binds the views of the item_coupon layout to typed fields so callers can reach them without
 * repeated lookups. Both inflate overloads end in bind. bind looks up fourteen child views by id
 * in a fixed order, then either builds the binding or throws, naming the first id it could not
 * find. The root is kept private and returned by getRoot, typed as MyCouponScaleLayout. Each child
 * view is a public final field that stays fixed for the life of the binding.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.galtator.cloudphone.mine.coupon.MyCouponRibbonView;
import cn.galtator.cloudphone.mine.coupon.MyCouponScaleLayout;
import cn.galtator.cloudphone.mine.coupon.MyCouponValueLayout;
import cn.galtator.cloudphone.mine.coupon.MyCouponWatermarkLayout;

import com.galtator.R;

public final class ItemCouponBinding implements ViewBinding {
  /**
   * Held as the concrete layout type so getRoot can return it without a cast; the cast happens
   * once, in bind.
   */
  @NonNull
  private final MyCouponScaleLayout rootView;

  @NonNull
  public final ConstraintLayout couponCard;

  @NonNull
  public final MyCouponRibbonView couponRibbon;

  @NonNull
  public final LinearLayout detailsColumn;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView ivWatermark;

  @NonNull
  public final TextView tvCondition;

  @NonNull
  public final TextView tvCurrency;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvScope;

  @NonNull
  public final TextView tvValidTime;

  @NonNull
  public final TextView tvValue;

  @NonNull
  public final Guideline valueEndGuide;

  @NonNull
  public final MyCouponValueLayout valueGroup;

  @NonNull
  public final MyCouponWatermarkLayout watermarkMask;

  /**
   * Only bind calls this, and only after every lookup has returned a view, so each field is
   * non-null as annotated.
   */
  private ItemCouponBinding(@NonNull MyCouponScaleLayout rootView,
      @NonNull ConstraintLayout couponCard, @NonNull MyCouponRibbonView couponRibbon,
      @NonNull LinearLayout detailsColumn, @NonNull ImageView ivCheck,
      @NonNull ImageView ivWatermark, @NonNull TextView tvCondition, @NonNull TextView tvCurrency,
      @NonNull TextView tvName, @NonNull TextView tvScope, @NonNull TextView tvValidTime,
      @NonNull TextView tvValue, @NonNull Guideline valueEndGuide,
      @NonNull MyCouponValueLayout valueGroup, @NonNull MyCouponWatermarkLayout watermarkMask) {
    this.rootView = rootView;
    this.couponCard = couponCard;
    this.couponRibbon = couponRibbon;
    this.detailsColumn = detailsColumn;
    this.ivCheck = ivCheck;
    this.ivWatermark = ivWatermark;
    this.tvCondition = tvCondition;
    this.tvCurrency = tvCurrency;
    this.tvName = tvName;
    this.tvScope = tvScope;
    this.tvValidTime = tvValidTime;
    this.tvValue = tvValue;
    this.valueEndGuide = valueEndGuide;
    this.valueGroup = valueGroup;
    this.watermarkMask = watermarkMask;
  }

  @Override
  @NonNull
  public MyCouponScaleLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container until something
   * adds it.
   */
  @NonNull
  public static ItemCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root. The fixed false makes the
    // call return the inflated root rather than the parent, and attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.item_coupon, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCouponBinding bind(@NonNull View rootView) {
    // Each step stores its id here before the lookup. When a lookup fails and breaks out of the
    // labeled block, id still names the missing view.
    int id;
    missingId: {
      id = R.id.coupon_card;
      // findChildViewById searches below rootView and returns null when no view carries the id.
      // The generic return is cast to the declared type, so a view with this id but another class
      // throws ClassCastException at this assignment.
      ConstraintLayout couponCard = ViewBindings.findChildViewById(rootView, id);
      if (couponCard == null) {
        break missingId;
      }

      id = R.id.coupon_ribbon;
      MyCouponRibbonView couponRibbon = ViewBindings.findChildViewById(rootView, id);
      if (couponRibbon == null) {
        break missingId;
      }

      id = R.id.details_column;
      LinearLayout detailsColumn = ViewBindings.findChildViewById(rootView, id);
      if (detailsColumn == null) {
        break missingId;
      }

      id = R.id.iv_check;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.iv_watermark;
      ImageView ivWatermark = ViewBindings.findChildViewById(rootView, id);
      if (ivWatermark == null) {
        break missingId;
      }

      id = R.id.tv_condition;
      TextView tvCondition = ViewBindings.findChildViewById(rootView, id);
      if (tvCondition == null) {
        break missingId;
      }

      id = R.id.tv_currency;
      TextView tvCurrency = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrency == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_scope;
      TextView tvScope = ViewBindings.findChildViewById(rootView, id);
      if (tvScope == null) {
        break missingId;
      }

      id = R.id.tv_valid_time;
      TextView tvValidTime = ViewBindings.findChildViewById(rootView, id);
      if (tvValidTime == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      id = R.id.value_end_guide;
      Guideline valueEndGuide = ViewBindings.findChildViewById(rootView, id);
      if (valueEndGuide == null) {
        break missingId;
      }

      id = R.id.value_group;
      MyCouponValueLayout valueGroup = ViewBindings.findChildViewById(rootView, id);
      if (valueGroup == null) {
        break missingId;
      }

      id = R.id.watermark_mask;
      MyCouponWatermarkLayout watermarkMask = ViewBindings.findChildViewById(rootView, id);
      if (watermarkMask == null) {
        break missingId;
      }

      // The cast of rootView throws ClassCastException if the inflated root is not a
      // MyCouponScaleLayout.
      return new ItemCouponBinding((MyCouponScaleLayout) rootView, couponCard, couponRibbon,
          detailsColumn, ivCheck, ivWatermark, tvCondition, tvCurrency, tvName, tvScope, tvValidTime,
          tvValue, valueEndGuide, valueGroup, watermarkMask);
    }
    // Reached only through a break. For example, if detailsColumn is absent, the first two lookups
    // succeed, id still holds R.id.details_column, and getResourceName turns it into the full
    // resource name that ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
