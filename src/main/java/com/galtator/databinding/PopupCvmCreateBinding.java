/*
 * Gives typed access to the views of the popup_cvm_create layout, so callers reach each child
 * through a field instead of repeated id lookups. Either inflate overload builds the view tree and
 * passes its root to bind. bind looks up every required child id in a fixed order and either
 * builds the binding or throws, naming the first id it could not find. Each field is final and set
 * only by the private constructor, which only bind calls, so a binding that exists holds a
 * non-null view for every field.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.galtator.cloudphone.widget.NumberEditView;

import com.lxj.androidktx.widget.ShapeImageView;
import com.galtator.R;

public final class PopupCvmCreateBinding implements ViewBinding {
  /**
   * The layout's outer view, kept private and exposed only through getRoot; bind casts its
   * argument to ConstraintLayout to fill it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public view field below is found by id inside the root by bind, never null once the
   * binding exists, and shares its view with the inflated tree, so changes made through a field
   * show on screen.
   */
  @NonNull
  public final AppCompatTextView appCompatTextView;

  @NonNull
  public final AppCompatButton btnConfirm;

  @NonNull
  public final CheckBox cbAgreement;

  @NonNull
  public final ConstraintLayout clPayNow;

  @NonNull
  public final AppCompatTextView configName;

  /**
   * divide and divider come from two different ids and are typed as plain View, so only the base
   * View API is reachable without a cast.
   */
  @NonNull
  public final View divide;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView ivAlipay;

  /**
   * ShapeImageView comes from the com.lxj.androidktx widget library, not from the Android
   * framework.
   */
  @NonNull
  public final ShapeImageView ivGoodBg;

  @NonNull
  public final ImageView ivGoodIcon;

  @NonNull
  public final AppCompatImageView ivWeixin;

  @NonNull
  public final AppCompatImageView ivYundou;

  /**
   * ivYundou1 is bound from its own id, iv_yundou1, and is a separate view from ivYundou.
   */
  @NonNull
  public final AppCompatImageView ivYundou1;

  /**
   * llAgreement is a framework LinearLayout, unlike the other ll fields, which are
   * LinearLayoutCompat or, for llYundou, a ConstraintLayout.
   */
  @NonNull
  public final LinearLayout llAgreement;

  @NonNull
  public final LinearLayoutCompat llAlipay;

  @NonNull
  public final LinearLayoutCompat llAmount;

  @NonNull
  public final LinearLayoutCompat llBody;

  @NonNull
  public final LinearLayoutCompat llCount;

  @NonNull
  public final LinearLayoutCompat llCoupon;

  @NonNull
  public final LinearLayoutCompat llGroup;

  @NonNull
  public final LinearLayoutCompat llTotal;

  @NonNull
  public final LinearLayoutCompat llVmCount;

  @NonNull
  public final LinearLayoutCompat llWeixin;

  /**
   * Despite its ll prefix, llYundou is typed as ConstraintLayout, so code that treats it as a
   * LinearLayoutCompat will not compile.
   */
  @NonNull
  public final ConstraintLayout llYundou;

  /**
   * NumberEditView is the app's own widget from cn.galtator.cloudphone.widget; its behavior is
   * defined there, not here.
   */
  @NonNull
  public final NumberEditView numberEditor;

  @NonNull
  public final FrameLayout orderHeader;

  @NonNull
  public final NestedScrollView orderScroll;

  @NonNull
  public final FrameLayout pricesGroup;

  /**
   * No adapter or layout manager is set here, so rvRenew shows no items until the caller supplies
   * both.
   */
  @NonNull
  public final RecyclerView rvRenew;

  @NonNull
  public final AppCompatTextView tvAgree;

  @NonNull
  public final AppCompatTextView tvAmount;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final AppCompatTextView tvCoupon;

  @NonNull
  public final AppCompatTextView tvDiscount1;

  @NonNull
  public final AppCompatTextView tvDiscount2;

  @NonNull
  public final TextView tvGoCharge;

  @NonNull
  public final TextView tvGoodName;

  @NonNull
  public final AppCompatTextView tvGroup;

  @NonNull
  public final AppCompatTextView tvMaxCount;

  @NonNull
  public final AppCompatTextView tvPayTitle;

  @NonNull
  public final AppCompatTextView tvPayable;

  @NonNull
  public final AppCompatTextView tvPerPrice;

  @NonNull
  public final AppCompatTextView tvTotal;

  @NonNull
  public final AppCompatTextView tvTotalTip;

  @NonNull
  public final AppCompatTextView tvVmCount;

  @NonNull
  public final AppCompatTextView tvYundou;

  @NonNull
  public final TextView tvYundouBalance;

  /**
   * Performs no null checks of its own; it relies on bind having rejected every missing view
   * before calling it, which is why it stays private.
   */
  private PopupCvmCreateBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView appCompatTextView, @NonNull AppCompatButton btnConfirm,
      @NonNull CheckBox cbAgreement, @NonNull ConstraintLayout clPayNow,
      @NonNull AppCompatTextView configName, @NonNull View divide, @NonNull View divider,
      @NonNull AppCompatImageView ivAlipay, @NonNull ShapeImageView ivGoodBg,
      @NonNull ImageView ivGoodIcon, @NonNull AppCompatImageView ivWeixin,
      @NonNull AppCompatImageView ivYundou, @NonNull AppCompatImageView ivYundou1,
      @NonNull LinearLayout llAgreement, @NonNull LinearLayoutCompat llAlipay,
      @NonNull LinearLayoutCompat llAmount, @NonNull LinearLayoutCompat llBody,
      @NonNull LinearLayoutCompat llCount, @NonNull LinearLayoutCompat llCoupon,
      @NonNull LinearLayoutCompat llGroup, @NonNull LinearLayoutCompat llTotal,
      @NonNull LinearLayoutCompat llVmCount, @NonNull LinearLayoutCompat llWeixin,
      @NonNull ConstraintLayout llYundou, @NonNull NumberEditView numberEditor,
      @NonNull FrameLayout orderHeader, @NonNull NestedScrollView orderScroll,
      @NonNull FrameLayout pricesGroup, @NonNull RecyclerView rvRenew,
      @NonNull AppCompatTextView tvAgree, @NonNull AppCompatTextView tvAmount,
      @NonNull TextView tvClose, @NonNull AppCompatTextView tvCoupon,
      @NonNull AppCompatTextView tvDiscount1, @NonNull AppCompatTextView tvDiscount2,
      @NonNull TextView tvGoCharge, @NonNull TextView tvGoodName,
      @NonNull AppCompatTextView tvGroup, @NonNull AppCompatTextView tvMaxCount,
      @NonNull AppCompatTextView tvPayTitle, @NonNull AppCompatTextView tvPayable,
      @NonNull AppCompatTextView tvPerPrice, @NonNull AppCompatTextView tvTotal,
      @NonNull AppCompatTextView tvTotalTip, @NonNull AppCompatTextView tvVmCount,
      @NonNull AppCompatTextView tvYundou, @NonNull TextView tvYundouBalance) {
    // The constructor assigns the arguments in the same order as its parameter list, so a
    // parameter reordered here must also be reordered in the call inside bind.
    this.rootView = rootView;
    this.appCompatTextView = appCompatTextView;
    this.btnConfirm = btnConfirm;
    this.cbAgreement = cbAgreement;
    this.clPayNow = clPayNow;
    this.configName = configName;
    this.divide = divide;
    this.divider = divider;
    this.ivAlipay = ivAlipay;
    this.ivGoodBg = ivGoodBg;
    this.ivGoodIcon = ivGoodIcon;
    this.ivWeixin = ivWeixin;
    this.ivYundou = ivYundou;
    this.ivYundou1 = ivYundou1;
    this.llAgreement = llAgreement;
    this.llAlipay = llAlipay;
    this.llAmount = llAmount;
    this.llBody = llBody;
    this.llCount = llCount;
    this.llCoupon = llCoupon;
    this.llGroup = llGroup;
    this.llTotal = llTotal;
    this.llVmCount = llVmCount;
    this.llWeixin = llWeixin;
    this.llYundou = llYundou;
    this.numberEditor = numberEditor;
    this.orderHeader = orderHeader;
    this.orderScroll = orderScroll;
    this.pricesGroup = pricesGroup;
    this.rvRenew = rvRenew;
    this.tvAgree = tvAgree;
    this.tvAmount = tvAmount;
    this.tvClose = tvClose;
    this.tvCoupon = tvCoupon;
    this.tvDiscount1 = tvDiscount1;
    this.tvDiscount2 = tvDiscount2;
    this.tvGoCharge = tvGoCharge;
    this.tvGoodName = tvGoodName;
    this.tvGroup = tvGroup;
    this.tvMaxCount = tvMaxCount;
    this.tvPayTitle = tvPayTitle;
    this.tvPayable = tvPayable;
    this.tvPerPrice = tvPerPrice;
    this.tvTotal = tvTotal;
    this.tvTotalTip = tvTotalTip;
    this.tvVmCount = tvVmCount;
    this.tvYundou = tvYundou;
    this.tvYundouBalance = tvYundouBalance;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupCvmCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupCvmCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the parent only supplies layout params here; the view is
    // attached by the explicit addView below, and the method always returns a binding for the
    // inflated root rather than the parent.
    View root = inflater.inflate(R.layout.popup_cvm_create, parent, false);
    // With attachToParent true and a null parent, parent.addView throws NullPointerException
    // before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Even when attached, bind receives the inflated root, so getRoot returns that view and not
    // the parent.
    return bind(root);
  }

  @NonNull
  public static PopupCvmCreateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id keeps the last id assigned before a failed lookup, so the code after this block can name
    // the missing view; each step assigns id before its lookup for exactly that reason.
    missingId: {
      // Lookups run top to bottom and stop at the first miss, so only the earliest missing id in
      // this order is reported; for example, if both tv_close and tv_total were absent, the
      // message names tv_close, because it is checked first.
      id = R.id.appCompatTextView;
      AppCompatTextView appCompatTextView = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      AppCompatButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.cb_agreement;
      CheckBox cbAgreement = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreement == null) {
        break missingId;
      }

      id = R.id.cl_pay_now;
      ConstraintLayout clPayNow = ViewBindings.findChildViewById(rootView, id);
      if (clPayNow == null) {
        break missingId;
      }

      id = R.id.configName;
      AppCompatTextView configName = ViewBindings.findChildViewById(rootView, id);
      if (configName == null) {
        break missingId;
      }

      id = R.id.divide;
      // The target type comes from the variable, so a view whose real class does not fit, for
      // example a TextView assigned to ImageView, fails with ClassCastException here rather than
      // being reported as missing.
      View divide = ViewBindings.findChildViewById(rootView, id);
      if (divide == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_alipay;
      AppCompatImageView ivAlipay = ViewBindings.findChildViewById(rootView, id);
      if (ivAlipay == null) {
        break missingId;
      }

      id = R.id.iv_good_bg;
      ShapeImageView ivGoodBg = ViewBindings.findChildViewById(rootView, id);
      if (ivGoodBg == null) {
        break missingId;
      }

      id = R.id.iv_good_icon;
      ImageView ivGoodIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivGoodIcon == null) {
        break missingId;
      }

      id = R.id.iv_weixin;
      AppCompatImageView ivWeixin = ViewBindings.findChildViewById(rootView, id);
      if (ivWeixin == null) {
        break missingId;
      }

      id = R.id.iv_yundou;
      AppCompatImageView ivYundou = ViewBindings.findChildViewById(rootView, id);
      if (ivYundou == null) {
        break missingId;
      }

      id = R.id.iv_yundou1;
      AppCompatImageView ivYundou1 = ViewBindings.findChildViewById(rootView, id);
      if (ivYundou1 == null) {
        break missingId;
      }

      id = R.id.ll_agreement;
      LinearLayout llAgreement = ViewBindings.findChildViewById(rootView, id);
      if (llAgreement == null) {
        break missingId;
      }

      id = R.id.ll_alipay;
      LinearLayoutCompat llAlipay = ViewBindings.findChildViewById(rootView, id);
      if (llAlipay == null) {
        break missingId;
      }

      id = R.id.ll_amount;
      LinearLayoutCompat llAmount = ViewBindings.findChildViewById(rootView, id);
      if (llAmount == null) {
        break missingId;
      }

      id = R.id.ll_body;
      LinearLayoutCompat llBody = ViewBindings.findChildViewById(rootView, id);
      if (llBody == null) {
        break missingId;
      }

      id = R.id.ll_count;
      LinearLayoutCompat llCount = ViewBindings.findChildViewById(rootView, id);
      if (llCount == null) {
        break missingId;
      }

      id = R.id.ll_coupon;
      LinearLayoutCompat llCoupon = ViewBindings.findChildViewById(rootView, id);
      if (llCoupon == null) {
        break missingId;
      }

      id = R.id.ll_group;
      LinearLayoutCompat llGroup = ViewBindings.findChildViewById(rootView, id);
      if (llGroup == null) {
        break missingId;
      }

      id = R.id.ll_total;
      LinearLayoutCompat llTotal = ViewBindings.findChildViewById(rootView, id);
      if (llTotal == null) {
        break missingId;
      }

      id = R.id.ll_vm_count;
      LinearLayoutCompat llVmCount = ViewBindings.findChildViewById(rootView, id);
      if (llVmCount == null) {
        break missingId;
      }

      id = R.id.ll_weixin;
      LinearLayoutCompat llWeixin = ViewBindings.findChildViewById(rootView, id);
      if (llWeixin == null) {
        break missingId;
      }

      id = R.id.ll_yundou;
      ConstraintLayout llYundou = ViewBindings.findChildViewById(rootView, id);
      if (llYundou == null) {
        break missingId;
      }

      id = R.id.number_editor;
      NumberEditView numberEditor = ViewBindings.findChildViewById(rootView, id);
      if (numberEditor == null) {
        break missingId;
      }

      id = R.id.order_header;
      FrameLayout orderHeader = ViewBindings.findChildViewById(rootView, id);
      if (orderHeader == null) {
        break missingId;
      }

      id = R.id.order_scroll;
      NestedScrollView orderScroll = ViewBindings.findChildViewById(rootView, id);
      if (orderScroll == null) {
        break missingId;
      }

      // pricesGroup uses a camelCase id, unlike most ids here; the R.id name must match the layout
      // exactly, or this lookup yields null and bind throws.
      id = R.id.pricesGroup;
      FrameLayout pricesGroup = ViewBindings.findChildViewById(rootView, id);
      if (pricesGroup == null) {
        break missingId;
      }

      id = R.id.rv_renew;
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

      id = R.id.tv_close;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tv_coupon;
      AppCompatTextView tvCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tvCoupon == null) {
        break missingId;
      }

      id = R.id.tv_discount1;
      AppCompatTextView tvDiscount1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount1 == null) {
        break missingId;
      }

      id = R.id.tv_discount2;
      AppCompatTextView tvDiscount2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount2 == null) {
        break missingId;
      }

      id = R.id.tv_go_charge;
      TextView tvGoCharge = ViewBindings.findChildViewById(rootView, id);
      if (tvGoCharge == null) {
        break missingId;
      }

      id = R.id.tv_good_name;
      TextView tvGoodName = ViewBindings.findChildViewById(rootView, id);
      if (tvGoodName == null) {
        break missingId;
      }

      id = R.id.tv_group;
      AppCompatTextView tvGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvGroup == null) {
        break missingId;
      }

      id = R.id.tv_max_count;
      AppCompatTextView tvMaxCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxCount == null) {
        break missingId;
      }

      id = R.id.tv_pay_title;
      AppCompatTextView tvPayTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPayTitle == null) {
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

      id = R.id.tv_total_tip;
      AppCompatTextView tvTotalTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTip == null) {
        break missingId;
      }

      id = R.id.tv_vm_count;
      AppCompatTextView tvVmCount = ViewBindings.findChildViewById(rootView, id);
      if (tvVmCount == null) {
        break missingId;
      }

      id = R.id.tv_yundou;
      AppCompatTextView tvYundou = ViewBindings.findChildViewById(rootView, id);
      if (tvYundou == null) {
        break missingId;
      }

      id = R.id.tv_yundou_balance;
      TextView tvYundouBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvYundouBalance == null) {
        break missingId;
      }

      // Reached only when all lookups returned non-null views, which gives the constructor its
      // guarantee that no field is null.
      return new PopupCvmCreateBinding((ConstraintLayout) rootView, appCompatTextView, btnConfirm,
          cbAgreement, clPayNow, configName, divide, divider, ivAlipay, ivGoodBg, ivGoodIcon,
          ivWeixin, ivYundou, ivYundou1, llAgreement, llAlipay, llAmount, llBody, llCount,
          llCoupon, llGroup, llTotal, llVmCount, llWeixin, llYundou, numberEditor, orderHeader,
          orderScroll, pricesGroup, rvRenew, tvAgree, tvAmount, tvClose, tvCoupon, tvDiscount1,
          tvDiscount2, tvGoCharge, tvGoodName, tvGroup, tvMaxCount, tvPayTitle, tvPayable,
          tvPerPrice, tvTotal, tvTotalTip, tvVmCount, tvYundou, tvYundouBalance);
    }
    // Runs only after a break, with id holding the failed lookup; getResourceName turns it into
    // the package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as NullPointerException, so a caller that wants to recover from a
    // mismatched layout must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
