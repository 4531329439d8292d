/*
 * Binds the popup_change_config_confirm layout, a LinearLayout root holding eighteen required
 * children: fourteen TextViews, three ImageViews and one SwitchButton. inflate creates the tree
 * and defers to bind, which resolves every child in a fixed order. bind then passes them to the
 * private constructor, so each public field is set once and never changes. A single absent child
 * stops binding with a NullPointerException that names that child's id, and no partial instance is
 * ever returned.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galtator.R;
import com.kyleduo.switchbutton.SwitchButton;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * Typed references to the views of popup_change_config_confirm.
 */
public final class PopupChangeConfigConfirmBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, whose return type narrows ViewBinding's View to
   * LinearLayout so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFrom;

  @NonNull
  public final TextView tvFrom;

  @NonNull
  public final ImageView ivBetween;

  @NonNull
  public final ImageView ivTo;

  @NonNull
  public final TextView tvTo;

  @NonNull
  public final TextView tvRemainingTime;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final TextView tvNewDevicePrice1;

  @NonNull
  public final TextView tvNewDevicePrice2;

  @NonNull
  public final TextView tvUpgradeInfo;

  @NonNull
  public final TextView tvUpgradePrice;

  @NonNull
  public final TextView tvDowngradePrice;

  @NonNull
  public final TextView tvUpgradePrice2;

  @NonNull
  public final TextView tvUpgradeDetails;

  @NonNull
  public final TextView tvKeepData;

  @NonNull
  public final SwitchButton sb;

  @NonNull
  public final TextView tvRule;

  @NonNull
  public final TextView tvConfirm;

  /**
   * Private, so instances come only from bind, and every field therefore holds a view that bind
   * has already found.
   */
  private PopupChangeConfigConfirmBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivFrom,
      @NonNull TextView tvFrom,
      @NonNull ImageView ivBetween,
      @NonNull ImageView ivTo,
      @NonNull TextView tvTo,
      @NonNull TextView tvRemainingTime,
      @NonNull TextView tvDay,
      @NonNull TextView tvNewDevicePrice1,
      @NonNull TextView tvNewDevicePrice2,
      @NonNull TextView tvUpgradeInfo,
      @NonNull TextView tvUpgradePrice,
      @NonNull TextView tvDowngradePrice,
      @NonNull TextView tvUpgradePrice2,
      @NonNull TextView tvUpgradeDetails,
      @NonNull TextView tvKeepData,
      @NonNull SwitchButton sb,
      @NonNull TextView tvRule,
      @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.ivFrom = ivFrom;
    this.tvFrom = tvFrom;
    this.ivBetween = ivBetween;
    this.ivTo = ivTo;
    this.tvTo = tvTo;
    this.tvRemainingTime = tvRemainingTime;
    this.tvDay = tvDay;
    this.tvNewDevicePrice1 = tvNewDevicePrice1;
    this.tvNewDevicePrice2 = tvNewDevicePrice2;
    this.tvUpgradeInfo = tvUpgradeInfo;
    this.tvUpgradePrice = tvUpgradePrice;
    this.tvDowngradePrice = tvDowngradePrice;
    this.tvUpgradePrice2 = tvUpgradePrice2;
    this.tvUpgradeDetails = tvUpgradeDetails;
    this.tvKeepData = tvKeepData;
    this.sb = sb;
    this.tvRule = tvRule;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupChangeConfigConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the layout's root layout_ attributes are not turned into LayoutParams,
    // and the returned root stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupChangeConfigConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding manually below means bind always gets the inflated
    // root, never the parent that inflate would return on attach.
    View root = inflater.inflate(R.layout.popup_change_config_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupChangeConfigConfirmBinding bind(@NonNull View rootView) {
    int id;
    // The eighteen lookups run in field-declaration order and stop at the first miss, so only one
    // missing id is ever reported, even when several are absent.
    missingId: {
      id = R.id.iv_from;
      // ViewBindings.findChildViewById searches the root's children and their descendants but not
      // the root itself, and returns null when the root is not a ViewGroup. If a plain View were
      // passed, this first lookup would fail and the message would name iv_from.
      ImageView ivFrom = ViewBindings.findChildViewById(rootView, id);
      if (ivFrom == null) {
        break missingId;
      }

      id = R.id.tv_from;
      TextView tvFrom = ViewBindings.findChildViewById(rootView, id);
      if (tvFrom == null) {
        break missingId;
      }

      id = R.id.iv_between;
      ImageView ivBetween = ViewBindings.findChildViewById(rootView, id);
      if (ivBetween == null) {
        break missingId;
      }

      id = R.id.iv_to;
      ImageView ivTo = ViewBindings.findChildViewById(rootView, id);
      if (ivTo == null) {
        break missingId;
      }

      id = R.id.tv_to;
      TextView tvTo = ViewBindings.findChildViewById(rootView, id);
      if (tvTo == null) {
        break missingId;
      }

      id = R.id.tv_remaining_time;
      TextView tvRemainingTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingTime == null) {
        break missingId;
      }

      id = R.id.tv_day;
      TextView tvDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      id = R.id.tv_new_device_price1;
      TextView tvNewDevicePrice1 = ViewBindings.findChildViewById(rootView, id);
      if (tvNewDevicePrice1 == null) {
        break missingId;
      }

      id = R.id.tv_new_device_price2;
      TextView tvNewDevicePrice2 = ViewBindings.findChildViewById(rootView, id);
      if (tvNewDevicePrice2 == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_info;
      TextView tvUpgradeInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeInfo == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_price;
      TextView tvUpgradePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradePrice == null) {
        break missingId;
      }

      id = R.id.tv_downgrade_price;
      TextView tvDowngradePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvDowngradePrice == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_price2;
      TextView tvUpgradePrice2 = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradePrice2 == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_details;
      TextView tvUpgradeDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeDetails == null) {
        break missingId;
      }

      id = R.id.tv_keep_data;
      TextView tvKeepData = ViewBindings.findChildViewById(rootView, id);
      if (tvKeepData == null) {
        break missingId;
      }

      id = R.id.sb;
      // The result is cast to SwitchButton at assignment, so a view with this id of another class
      // throws ClassCastException here instead of yielding null.
      SwitchButton sb = ViewBindings.findChildViewById(rootView, id);
      if (sb == null) {
        break missingId;
      }

      id = R.id.tv_rule;
      TextView tvRule = ViewBindings.findChildViewById(rootView, id);
      if (tvRule == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }
      // Arguments must follow the constructor's parameter order; because fourteen of them are
      // TextViews, swapping two would still compile but would bind fields to the wrong views.
      return new PopupChangeConfigConfirmBinding((LinearLayout) rootView, ivFrom, tvFrom, ivBetween, ivTo, tvTo, tvRemainingTime, tvDay, tvNewDevicePrice1, tvNewDevicePrice2, tvUpgradeInfo, tvUpgradePrice, tvDowngradePrice, tvUpgradePrice2, tvUpgradeDetails, tvKeepData, sb, tvRule, tvConfirm);
    }
    // getResourceName returns the full package:type/entry form of the id, which is what the
    // message shows.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
