/*
 * Binds dialog_buy_cloud_storage: a LinearLayout root with an AppCompatButton, an ImageView and
 * eight TextViews. inflate builds the tree and passes its root to bind. bind looks up the ten ids
 * one by one in a fixed order and builds the binding only when every one is present. A missing id
 * stops the sequence at once, so later ids are neither searched nor reported.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galtator.R;

/**
 * Instances come only from bind, directly or through inflate, so the private constructor always
 * receives views that have already been found.
 */
public final class DialogBuyCloudStorageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as AppCompatButton: the view under btn_recharge must be that class or a subclass.
   */
  @NonNull
  public final AppCompatButton btnRecharge;

  @NonNull
  public final ImageView ivBuyTip;

  @NonNull
  public final TextView tvBuyOldPrice;

  @NonNull
  public final TextView tvBuyPrice;

  @NonNull
  public final TextView tvBuyProtocol;

  @NonNull
  public final TextView tvBuySpaceTitle;

  @NonNull
  public final TextView tvFailureTime;

  /**
   * Required like every other field; bind still finds it when it is hidden, since lookup by id
   * ignores visibility.
   */
  @NonNull
  public final TextView tvInsufficientBalance;

  @NonNull
  public final TextView tvYunDou;

  @NonNull
  public final TextView tvYunDouBalance;

  /**
   * Eight of the ten parameters are TextView, so a misordered call still compiles. The final call
   * in bind must follow this signature exactly.
   */
  private DialogBuyCloudStorageBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnRecharge, @NonNull ImageView ivBuyTip, @NonNull TextView tvBuyOldPrice, @NonNull TextView tvBuyPrice, @NonNull TextView tvBuyProtocol, @NonNull TextView tvBuySpaceTitle, @NonNull TextView tvFailureTime, @NonNull TextView tvInsufficientBalance, @NonNull TextView tvYunDou, @NonNull TextView tvYunDouBalance) {
    this.rootView = rootView;
    this.btnRecharge = btnRecharge;
    this.ivBuyTip = ivBuyTip;
    this.tvBuyOldPrice = tvBuyOldPrice;
    this.tvBuyPrice = tvBuyPrice;
    this.tvBuyProtocol = tvBuyProtocol;
    this.tvBuySpaceTitle = tvBuySpaceTitle;
    this.tvFailureTime = tvFailureTime;
    this.tvInsufficientBalance = tvInsufficientBalance;
    this.tvYunDou = tvYunDou;
    this.tvYunDouBalance = tvYunDouBalance;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBuyCloudStorageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBuyCloudStorageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned view is the new root, not parent. parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.dialog_buy_cloud_storage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBuyCloudStorageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_recharge;
      // First in the chain: if btn_recharge is absent, none of the nine later ids is searched.
      AppCompatButton btnRecharge = ViewBindings.findChildViewById(rootView, id);
      if (btnRecharge == null) {
        break missingId;
      }

      id = R.id.iv_buy_tip;
      ImageView ivBuyTip = ViewBindings.findChildViewById(rootView, id);
      if (ivBuyTip == null) {
        break missingId;
      }

      id = R.id.tv_buy_old_price;
      TextView tvBuyOldPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyOldPrice == null) {
        break missingId;
      }

      id = R.id.tv_buy_price;
      TextView tvBuyPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyPrice == null) {
        break missingId;
      }

      id = R.id.tv_buy_protocol;
      TextView tvBuyProtocol = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyProtocol == null) {
        break missingId;
      }

      id = R.id.tv_buy_space_title;
      TextView tvBuySpaceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBuySpaceTitle == null) {
        break missingId;
      }

      id = R.id.tv_failure_time;
      TextView tvFailureTime = ViewBindings.findChildViewById(rootView, id);
      if (tvFailureTime == null) {
        break missingId;
      }

      id = R.id.tv_insufficient_balance;
      TextView tvInsufficientBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvInsufficientBalance == null) {
        break missingId;
      }

      // A view of another class under tv_yun_dou throws ClassCastException on assignment instead
      // of reaching the null check.
      id = R.id.tv_yun_dou;
      TextView tvYunDou = ViewBindings.findChildViewById(rootView, id);
      if (tvYunDou == null) {
        break missingId;
      }

      id = R.id.tv_yun_dou_balance;
      TextView tvYunDouBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvYunDouBalance == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the dialog layout's top element is not a
      // LinearLayout.
      return new DialogBuyCloudStorageBinding((LinearLayout) rootView, btnRecharge, ivBuyTip, tvBuyOldPrice, tvBuyPrice, tvBuyProtocol, tvBuySpaceTitle, tvFailureTime, tvInsufficientBalance, tvYunDou, tvYunDouBalance);
    }
    // id holds the last lookup attempted, which is the one that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
