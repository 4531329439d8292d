/*
 * Abstract data-binding class for the dialog_confirm_pay layout. It holds final references to its
 * ten views: pay text, a flag icon, brand and count labels, Alipay and WeChat rows with their
 * icons, an agreement text and the confirm button. Every static inflate or bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.dialog_confirm_pay. The
 * overloads without a component argument pass DataBindingUtil.getDefaultComponent(). The concrete
 * subclass supplies the views.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galtator.R;

public abstract class DialogConfirmPayBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnConfirm;

  @NonNull
  public final AppCompatImageView ivAlipay;

  @NonNull
  public final AppCompatImageView ivFlag;

  @NonNull
  public final AppCompatImageView ivWeixin;

  @NonNull
  public final LinearLayoutCompat llAlipay;

  @NonNull
  public final LinearLayoutCompat llWeixin;

  @NonNull
  public final AppCompatTextView tvAgree;

  @NonNull
  public final AppCompatTextView tvBrand;

  @NonNull
  public final AppCompatTextView tvCount;

  @NonNull
  public final AppCompatTextView tvPay;

  /**
   * Only stores the views. The subclass must pass them in exactly this parameter order.
   */
  public DialogConfirmPayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnConfirm, AppCompatImageView ivAlipay, AppCompatImageView ivFlag,
      AppCompatImageView ivWeixin, LinearLayoutCompat llAlipay, LinearLayoutCompat llWeixin,
      AppCompatTextView tvAgree, AppCompatTextView tvBrand, AppCompatTextView tvCount,
      AppCompatTextView tvPay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.ivAlipay = ivAlipay;
    this.ivFlag = ivFlag;
    this.ivWeixin = ivWeixin;
    this.llAlipay = llAlipay;
    this.llWeixin = llWeixin;
    this.tvAgree = tvAgree;
    this.tvBrand = tvBrand;
    this.tvCount = tvCount;
    this.tvPay = tvPay;
  }

  @NonNull
  public static DialogConfirmPayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogConfirmPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a root that is not yet in any hierarchy.
    return ViewDataBinding.<DialogConfirmPayBinding>inflateInternal(inflater, R.layout.dialog_confirm_pay, null, false, component);
  }

  @NonNull
  public static DialogConfirmPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and keeps the caller's parent and attach choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogConfirmPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, root must be non-null, because the layout is added to it.
    return ViewDataBinding.<DialogConfirmPayBinding>inflateInternal(inflater, R.layout.dialog_confirm_pay, root, attachToRoot, component);
  }

  public static DialogConfirmPayBinding bind(@NonNull View view) {
    // Binds an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogConfirmPayBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a dialog_confirm_pay layout for this cast to hold.
    return (DialogConfirmPayBinding)bind(component, view, R.layout.dialog_confirm_pay);
  }
}
