/*
 * Abstract data-binding class for the dialog_add_cloud_phone layout. It holds final references to
 * the layout's nineteen views: payment rows and icons, two RecyclerViews, a NumberEditView, text
 * views and the confirm button. Every static inflate or bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.dialog_add_cloud_phone.
 * The overloads without a component argument pass DataBindingUtil.getDefaultComponent(). The
 * concrete subclass finds the views and hands them to the constructor, so callers only touch the
 * public fields.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.R;
import com.galtator.pro.view.NumberEditView;

public abstract class DialogAddCloudPhoneBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnConfirm;

  @NonNull
  public final AppCompatImageView ivAlipay;

  @NonNull
  public final AppCompatImageView ivWeixin;

  @NonNull
  public final AppCompatImageView ivYundou;

  @NonNull
  public final LinearLayoutCompat llAlipay;

  @NonNull
  public final LinearLayoutCompat llWeixin;

  @NonNull
  public final LinearLayoutCompat llYundou;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final NumberEditView numberEditor;

  @NonNull
  public final RecyclerView rvShopping;

  @NonNull
  public final RecyclerView rvSku;

  @NonNull
  public final AppCompatTextView tvAgree;

  @NonNull
  public final AppCompatTextView tvChoose;

  @NonNull
  public final AppCompatTextView tvChosenTitle;

  @NonNull
  public final AppCompatTextView tvCloudPhoneCount;

  @NonNull
  public final AppCompatTextView tvMoney;

  @NonNull
  public final AppCompatTextView tvOriginalPrice;

  @NonNull
  public final AppCompatTextView tvType;

  @NonNull
  public final AppCompatTextView tvVersionTitle;

  /**
   * Only stores the views it is given. The parameter order must match the order in which the
   * subclass passes its casted bindings array entries, or fields would hold the wrong views.
   */
  public DialogAddCloudPhoneBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnConfirm, AppCompatImageView ivAlipay, AppCompatImageView ivWeixin,
      AppCompatImageView ivYundou, LinearLayoutCompat llAlipay, LinearLayoutCompat llWeixin,
      LinearLayoutCompat llYundou, NestedScrollView nestedScrollView, NumberEditView numberEditor,
      RecyclerView rvShopping, RecyclerView rvSku, AppCompatTextView tvAgree,
      AppCompatTextView tvChoose, AppCompatTextView tvChosenTitle,
      AppCompatTextView tvCloudPhoneCount, AppCompatTextView tvMoney,
      AppCompatTextView tvOriginalPrice, AppCompatTextView tvType,
      AppCompatTextView tvVersionTitle) {
    // _localFieldCount tells ViewDataBinding how many observable fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.ivAlipay = ivAlipay;
    this.ivWeixin = ivWeixin;
    this.ivYundou = ivYundou;
    this.llAlipay = llAlipay;
    this.llWeixin = llWeixin;
    this.llYundou = llYundou;
    this.nestedScrollView = nestedScrollView;
    this.numberEditor = numberEditor;
    this.rvShopping = rvShopping;
    this.rvSku = rvSku;
    this.tvAgree = tvAgree;
    this.tvChoose = tvChoose;
    this.tvChosenTitle = tvChosenTitle;
    this.tvCloudPhoneCount = tvCloudPhoneCount;
    this.tvMoney = tvMoney;
    this.tvOriginalPrice = tvOriginalPrice;
    this.tvType = tvType;
    this.tvVersionTitle = tvVersionTitle;
  }

  @NonNull
  public static DialogAddCloudPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates with no parent and the default binding component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAddCloudPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false give a detached root view. That view gets no layout
    // params from a container, so the caller must add it somewhere before it shows.
    return ViewDataBinding.<DialogAddCloudPhoneBinding>inflateInternal(inflater, R.layout.dialog_add_cloud_phone, null, false, component);
  }

  @NonNull
  public static DialogAddCloudPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form but fills in the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogAddCloudPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated layout is added to root, so root must be non-null in
    // that case.
    return ViewDataBinding.<DialogAddCloudPhoneBinding>inflateInternal(inflater, R.layout.dialog_add_cloud_phone, root, attachToRoot, component);
  }

  public static DialogAddCloudPhoneBinding bind(@NonNull View view) {
    // Wraps an already inflated view and uses the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogAddCloudPhoneBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a dialog_add_cloud_phone layout. The cast relies on
    // ViewDataBinding.bind returning the binding generated for that layout id.
    return (DialogAddCloudPhoneBinding)bind(component, view, R.layout.dialog_add_cloud_phone);
  }
}
