/*
 * Holds direct references to the sixteen child views of the item_my_coupon layout, whose root is a
 * MyCouponScaleLayout. Callers either inflate the layout through one of the two inflate methods,
 * both of which end in bind, or pass an already inflated root straight to bind. bind looks up
 * every child by id in a fixed order and builds the instance only when all of them are found.
 * Otherwise it throws, naming the first missing id. Every field is final and is set once in the
 * private constructor, so a binding never changes which views it points to.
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

/**
 * View binding for item_my_coupon.xml.
 * Root: cn.galtator.cloudphone.mine.coupon.MyCouponScaleLayout.
 */
public final class ItemMyCouponBinding implements ViewBinding {
  /**
   * Kept private and typed as the custom root class, so getRoot can return a MyCouponScaleLayout
   * rather than a plain View.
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
  public final ImageView ivExpired;

  @NonNull
  public final ImageView ivUsed;

  @NonNull
  public final ImageView ivWatermark;

  @NonNull
  public final TextView tvAction;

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

  private ItemMyCouponBinding(@NonNull MyCouponScaleLayout rootView,
      @NonNull ConstraintLayout couponCard, @NonNull MyCouponRibbonView couponRibbon,
      @NonNull LinearLayout detailsColumn, @NonNull ImageView ivExpired,
      @NonNull ImageView ivUsed, @NonNull ImageView ivWatermark, @NonNull TextView tvAction,
      @NonNull TextView tvCondition, @NonNull TextView tvCurrency, @NonNull TextView tvName,
      @NonNull TextView tvScope, @NonNull TextView tvValidTime, @NonNull TextView tvValue,
      @NonNull Guideline valueEndGuide, @NonNull MyCouponValueLayout valueGroup,
      @NonNull MyCouponWatermarkLayout watermarkMask) {
    this.rootView = rootView;
    this.couponCard = couponCard;
    this.couponRibbon = couponRibbon;
    this.detailsColumn = detailsColumn;
    this.ivExpired = ivExpired;
    this.ivUsed = ivUsed;
    this.ivWatermark = ivWatermark;
    this.tvAction = tvAction;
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

  /**
   * Covariant override of ViewBinding.getRoot that returns the same object that was passed to
   * bind, typed as the scale layout.
   */
  @Override
  @NonNull
  public MyCouponScaleLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params derived from a container; use the
   * three-argument form when the view is going into a ViewGroup.
   */
  @NonNull
  public static ItemMyCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params that match the
    // parent's type while leaving the view detached; attaching is done separately below.
    View root = inflater.inflate(R.layout.item_my_coupon, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so the returned binding wraps the same view that now sits in
    // parent.
    return bind(root);
  }

  /**
   * Accepts any root already inflated from item_my_coupon. rootView must be a MyCouponScaleLayout;
   * otherwise the cast in the final constructor call throws ClassCastException, and it does so
   * only after all sixteen lookups have passed.
   */
  @NonNull
  public static ItemMyCouponBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it still names the view that was
    // not found.
    int id;
    // Each null lookup breaks out of this labeled block to the error path; reaching the end of the
    // block means every view was found, and the method returns from inside it.
    missingId: {
      id = R.id.coupon_card;
      // The generic result is cast to the variable's type, so a view of a different class under
      // this id fails with ClassCastException rather than returning null.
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

      id = R.id.iv_expired;
      ImageView ivExpired = ViewBindings.findChildViewById(rootView, id);
      if (ivExpired == null) {
        break missingId;
      }

      id = R.id.iv_used;
      ImageView ivUsed = ViewBindings.findChildViewById(rootView, id);
      if (ivUsed == null) {
        break missingId;
      }

      id = R.id.iv_watermark;
      ImageView ivWatermark = ViewBindings.findChildViewById(rootView, id);
      if (ivWatermark == null) {
        break missingId;
      }

      id = R.id.tv_action;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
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

      // All lookups succeeded, and the cast root plus the sixteen views go to the constructor in
      // field order.
      return new ItemMyCouponBinding((MyCouponScaleLayout) rootView, couponCard, couponRibbon,
          detailsColumn, ivExpired, ivUsed, ivWatermark, tvAction, tvCondition, tvCurrency, tvName,
          tvScope, tvValidTime, tvValue, valueEndGuide, valueGroup, watermarkMask);
    }
    // Suppose tv_scope is missing and the ten lookups before it succeeded: id is left at
    // R.id.tv_scope, and getResourceName returns its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces at bind time instead of producing a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
