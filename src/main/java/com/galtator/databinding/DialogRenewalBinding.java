/*
 * Binds dialog_renewal to a holder with a LinearLayoutCompat root and seventeen children, made up
 * of a button, a checkbox, a ConstraintLayout, two image views, three LinearLayoutCompat rows, a
 * RecyclerView and eight text views. The single-argument inflate delegates to the three-argument
 * one, which inflates detached, optionally attaches, and hands the root to bind. bind resolves
 * each child by ID and returns a holder only when all are present, otherwise throwing with the
 * name of the first missing ID.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galtator.R;

public final class DialogRenewalBinding implements ViewBinding {
  /**
   * The root uses the AppCompat LinearLayoutCompat type, and bind casts to exactly that.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatButton btnConfirm;

  @NonNull
  public final AppCompatCheckBox cbAgreement;

  /**
   * clPayNow is a ConstraintLayout found by ID like the leaf views, so it is reachable whether or
   * not other fields sit inside it.
   */
  @NonNull
  public final ConstraintLayout clPayNow;

  @NonNull
  public final AppCompatImageView ivAlipay;

  @NonNull
  public final AppCompatImageView ivWeixin;

  /**
   * llAlipay, llCoupon and llWeixin share the LinearLayoutCompat type with the root but are
   * separate children resolved by their own IDs.
   */
  @NonNull
  public final LinearLayoutCompat llAlipay;

  @NonNull
  public final LinearLayoutCompat llCoupon;

  @NonNull
  public final LinearLayoutCompat llWeixin;

  @NonNull
  public final RecyclerView rvRenew;

  @NonNull
  public final AppCompatTextView tvAgree;

  @NonNull
  public final AppCompatTextView tvAmount;

  @NonNull
  public final AppCompatTextView tvCount;

  @NonNull
  public final AppCompatTextView tvCoupon;

  @NonNull
  public final AppCompatTextView tvPayable;

  @NonNull
  public final AppCompatTextView tvPerPrice;

  @NonNull
  public final AppCompatTextView tvTotal;

  @NonNull
  public final AppCompatTextView tvType;

  /**
   * Private so instances come only from bind, and the argument order must match the order of the
   * fields it sets.
   */
  private DialogRenewalBinding(@NonNull LinearLayoutCompat rootView, @NonNull AppCompatButton btnConfirm, @NonNull AppCompatCheckBox cbAgreement, @NonNull ConstraintLayout clPayNow, @NonNull AppCompatImageView ivAlipay, @NonNull AppCompatImageView ivWeixin, @NonNull LinearLayoutCompat llAlipay, @NonNull LinearLayoutCompat llCoupon, @NonNull LinearLayoutCompat llWeixin, @NonNull RecyclerView rvRenew, @NonNull AppCompatTextView tvAgree, @NonNull AppCompatTextView tvAmount, @NonNull AppCompatTextView tvCount, @NonNull AppCompatTextView tvCoupon, @NonNull AppCompatTextView tvPayable, @NonNull AppCompatTextView tvPerPrice, @NonNull AppCompatTextView tvTotal, @NonNull AppCompatTextView tvType) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.cbAgreement = cbAgreement;
    this.clPayNow = clPayNow;
    this.ivAlipay = ivAlipay;
    this.ivWeixin = ivWeixin;
    this.llAlipay = llAlipay;
    this.llCoupon = llCoupon;
    this.llWeixin = llWeixin;
    this.rvRenew = rvRenew;
    this.tvAgree = tvAgree;
    this.tvAmount = tvAmount;
    this.tvCount = tvCount;
    this.tvCoupon = tvCoupon;
    this.tvPayable = tvPayable;
    this.tvPerPrice = tvPerPrice;
    this.tvTotal = tvTotal;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRenewalBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated detached and gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRenewalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given the parent only for layout params; attachment is done by hand below
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_renewal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRenewalBinding bind(@NonNull View rootView) {
    int id;
    // IDs are checked in alphabetical order of their names, so the error names the alphabetically
    // first missing ID; e.g. with tv_type and cb_agreement both absent, the message names
    // cb_agreement.
    missingId: {
      id = R.id.btn_confirm;
      AppCompatButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.cb_agreement;
      AppCompatCheckBox cbAgreement = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreement == null) {
        break missingId;
      }

      id = R.id.cl_pay_now;
      ConstraintLayout clPayNow = ViewBindings.findChildViewById(rootView, id);
      if (clPayNow == null) {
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

      id = R.id.ll_coupon;
      LinearLayoutCompat llCoupon = ViewBindings.findChildViewById(rootView, id);
      if (llCoupon == null) {
        break missingId;
      }

      id = R.id.ll_weixin;
      LinearLayoutCompat llWeixin = ViewBindings.findChildViewById(rootView, id);
      if (llWeixin == null) {
        break missingId;
      }

      id = R.id.rv_renew;
      // rvRenew is only located here; its adapter and layout manager are not set by this binding.
      RecyclerView rvRenew = ViewBindings.findChildViewById(rootView, id);
      if (rvRenew == null) {
        break missingId;
      }

      id = R.id.tv_agree;
      AppCompatTextView tvAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.tv_amount;
      AppCompatTextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_count;
      AppCompatTextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_coupon;
      AppCompatTextView tvCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tvCoupon == null) {
        break missingId;
      }

      id = R.id.tv_payable;
      AppCompatTextView tvPayable = ViewBindings.findChildViewById(rootView, id);
      if (tvPayable == null) {
        break missingId;
      }

      id = R.id.tv_per_price;
      AppCompatTextView tvPerPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPerPrice == null) {
        break missingId;
      }

      id = R.id.tv_total;
      AppCompatTextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.tv_type;
      AppCompatTextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // Runs only after all seventeen lookups succeed, and the root must be a LinearLayoutCompat
      // or this cast throws.
      return new DialogRenewalBinding((LinearLayoutCompat) rootView, btnConfirm, cbAgreement, clPayNow, ivAlipay, ivWeixin, llAlipay, llCoupon, llWeixin, rvRenew, tvAgree, tvAmount, tvCount, tvCoupon, tvPayable, tvPerPrice, tvTotal, tvType);
    }
    // id still holds the ID of the lookup that returned null, and getResourceName turns it into a
    // readable package:id/entry name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
