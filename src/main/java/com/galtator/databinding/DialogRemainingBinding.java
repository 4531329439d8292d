/*
 * Binds the dialog_remaining layout to typed references for its confirm button, two option rows
 * with their icons, a nested scroll view, a list and several text labels. Both inflate overloads
 * inflate the layout and then call bind, which also accepts a view inflated elsewhere. bind
 * resolves the children in a fixed order and throws on the first absent one, naming it by resource
 * name. A returned instance therefore always holds non-null references. Unlike the activity
 * bindings in this package, it has no nested binding, and its root is a LinearLayoutCompat.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

/**
 * The private constructor leaves bind as the only factory, and every field is final.
 */
public final class DialogRemainingBinding implements ViewBinding {
  /**
   * bind casts the supplied view to LinearLayoutCompat, so the layout's root element must be one.
   */
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatButton btnConfirm;

  @NonNull
  public final AppCompatImageView ivAlipay;

  @NonNull
  public final AppCompatImageView ivWeixin;

  @NonNull
  public final LinearLayoutCompat llAlipay;

  @NonNull
  public final LinearLayoutCompat llWeixin;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RecyclerView rvRemaining;

  @NonNull
  public final AppCompatTextView tvAgree;

  @NonNull
  public final AppCompatTextView tvCloudPhoneCount;

  @NonNull
  public final AppCompatTextView tvMoney;

  @NonNull
  public final AppCompatTextView tvRemainingTitle;

  @NonNull
  public final AppCompatTextView tvType;

  @NonNull
  public final AppCompatTextView tvUnitPrice;

  /**
   * Reached only after all thirteen lookups in bind succeeded, so no argument is null.
   */
  private DialogRemainingBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatButton btnConfirm, @NonNull AppCompatImageView ivAlipay,
      @NonNull AppCompatImageView ivWeixin, @NonNull LinearLayoutCompat llAlipay,
      @NonNull LinearLayoutCompat llWeixin, @NonNull NestedScrollView nestedScrollView,
      @NonNull RecyclerView rvRemaining, @NonNull AppCompatTextView tvAgree,
      @NonNull AppCompatTextView tvCloudPhoneCount, @NonNull AppCompatTextView tvMoney,
      @NonNull AppCompatTextView tvRemainingTitle, @NonNull AppCompatTextView tvType,
      @NonNull AppCompatTextView tvUnitPrice) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.ivAlipay = ivAlipay;
    this.ivWeixin = ivWeixin;
    this.llAlipay = llAlipay;
    this.llWeixin = llWeixin;
    this.nestedScrollView = nestedScrollView;
    this.rvRemaining = rvRemaining;
    this.tvAgree = tvAgree;
    this.tvCloudPhoneCount = tvCloudPhoneCount;
    this.tvMoney = tvMoney;
    this.tvRemainingTitle = tvRemainingTitle;
    this.tvType = tvType;
    this.tvUnitPrice = tvUnitPrice;
  }

  /**
   * The return type is narrowed from View to LinearLayoutCompat, so callers can use it as that
   * type directly.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the view is left detached and its root layout parameters are not
   * resolved against a container.
   */
  @NonNull
  public static DialogRemainingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise the later addView call has no
   * target.
   */
  @NonNull
  public static DialogRemainingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false ensures that the returned view is the layout root, not
    // parent. The separate addView below then performs any attachment the caller requested.
    View root = inflater.inflate(R.layout.dialog_remaining, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById walks the children of rootView, so the root is never matched by these ids.
   */
  @NonNull
  public static DialogRemainingBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // The id variable is updated before each lookup, so a break leaves it pointing at the missing
    // view. For example, with ll_alipay present and ll_weixin missing, id is R.id.ll_weixin when
    // the block ends.
    missingId: {
      id = R.id.btn_confirm;
      AppCompatButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.iv_alipay;
      AppCompatImageView ivAlipay = ViewBindings.findChildViewById(rootView, id);
      if (ivAlipay == null) {
        break missingId;
      }

      id = R.id.iv_weixin;
      AppCompatImageView ivWeixin = ViewBindings.findChildViewById(rootView, id);
      if (ivWeixin == null) {
        break missingId;
      }

      id = R.id.ll_alipay;
      LinearLayoutCompat llAlipay = ViewBindings.findChildViewById(rootView, id);
      if (llAlipay == null) {
        break missingId;
      }

      id = R.id.ll_weixin;
      LinearLayoutCompat llWeixin = ViewBindings.findChildViewById(rootView, id);
      if (llWeixin == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.rv_remaining;
      RecyclerView rvRemaining = ViewBindings.findChildViewById(rootView, id);
      if (rvRemaining == null) {
        break missingId;
      }

      id = R.id.tv_agree;
      AppCompatTextView tvAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.tv_cloud_phone_count;
      AppCompatTextView tvCloudPhoneCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCloudPhoneCount == null) {
        break missingId;
      }

      id = R.id.tv_money;
      AppCompatTextView tvMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney == null) {
        break missingId;
      }

      id = R.id.tv_remaining_title;
      AppCompatTextView tvRemainingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingTitle == null) {
        break missingId;
      }

      id = R.id.tv_type;
      AppCompatTextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      id = R.id.tv_unit_price;
      AppCompatTextView tvUnitPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvUnitPrice == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayoutCompat, even
      // when every child exists.
      return new DialogRemainingBinding((LinearLayoutCompat) rootView, btnConfirm, ivAlipay,
          ivWeixin, llAlipay, llWeixin, nestedScrollView, rvRemaining, tvAgree, tvCloudPhoneCount,
          tvMoney, tvRemainingTitle, tvType, tvUnitPrice);
    }
    // Reached only by a break. The resource name produced here, in package:type/entry form,
    // identifies which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    // When more than one view is missing, only the earliest in lookup order is reported; for
    // example, tv_money is named before tv_unit_price.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
