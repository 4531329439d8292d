/*
 * Binds the views of the layout_mine_fragment layout to typed final fields, so callers can reach
 * each child without their own findViewById calls. Both inflate overloads inflate the layout and
 * pass the root to bind. Bind looks up every required id in a fixed order, stops at the first one
 * that is absent, and reports that id by name in a NullPointerException. Only bind calls the
 * private constructor, so a returned binding has every field set to a non-null view. The root must
 * be a ConstraintLayout, and getRoot returns that same object.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Every field is final and assigned once, so a binding stays tied to the one view tree it was
 * built from; inflating again yields a new binding rather than updating this one.
 */
public final class LayoutMineFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is typed as ConstraintLayout because bind
   * casts the root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout beanPanel;

  @NonNull
  public final ConstraintLayout clActivityCenter;

  @NonNull
  public final ConstraintLayout clBuyCvm;

  /**
   * Declared as a plain View rather than a layout class, so only View members are available
   * without a cast; clUpgrade and ivMsgBadge are declared the same way.
   */
  @NonNull
  public final View clChange;

  @NonNull
  public final LinearLayout clCloudSpace;

  @NonNull
  public final ConstraintLayout clCoupon;

  @NonNull
  public final ConstraintLayout clGrant;

  @NonNull
  public final ConstraintLayout clMessage;

  @NonNull
  public final ConstraintLayout clOrderManager;

  @NonNull
  public final ConstraintLayout clProxy;

  @NonNull
  public final ConstraintLayout clRenew;

  @NonNull
  public final ConstraintLayout clSection1;

  @NonNull
  public final View clUpgrade;

  @NonNull
  public final ConstraintLayout clUserInfo;

  @NonNull
  public final LinearLayoutCompat contentLayout;

  @NonNull
  public final TextView cumulativeTime;

  @NonNull
  public final ImageView ivActivity;

  @NonNull
  public final ImageView ivActivityArrow;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivBuy;

  @NonNull
  public final ImageView ivCoupon;

  @NonNull
  public final ImageView ivCustomer;

  @NonNull
  public final ImageView ivGrant;

  @NonNull
  public final ImageView ivGrantArrow;

  @NonNull
  public final ImageView ivMessage;

  @NonNull
  public final ImageView ivMessageArrow;

  @NonNull
  public final View ivMsgBadge;

  @NonNull
  public final ImageView ivOderManager;

  @NonNull
  public final ImageView ivOrderArrow;

  @NonNull
  public final ImageView ivProfileDecor;

  @NonNull
  public final ImageView ivProxy;

  @NonNull
  public final ImageView ivProxyArrow;

  /**
   * Declared as AppCompatImageView, like ivWxBindStatus, while the other icons in this binding are
   * declared as ImageView.
   */
  @NonNull
  public final AppCompatImageView ivQqBindStatus;

  @NonNull
  public final ImageView ivRenew;

  @NonNull
  public final ImageView ivScan;

  @NonNull
  public final AppCompatImageView ivWxBindStatus;

  @NonNull
  public final LinearLayout layActiveCode;

  @NonNull
  public final LinearLayout layGroup;

  @NonNull
  public final LinearLayout layPermission;

  @NonNull
  public final LinearLayout laySpeedTest;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvBeanNum;

  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final TextView tvBuyDesc;

  @NonNull
  public final TextView tvChargeBean;

  @NonNull
  public final TextView tvCoupon;

  @NonNull
  public final TextView tvCouponDesc;

  @NonNull
  public final TextView tvCouponTitle;

  @NonNull
  public final TextView tvOrderManager;

  @NonNull
  public final TextView tvProxy;

  @NonNull
  public final TextView tvRenewDesc;

  @NonNull
  public final TextView tvRenewTitle;

  /**
   * Bound as an ImageView despite the tv prefix, so TextView methods such as setText are not
   * available on it.
   */
  @NonNull
  public final ImageView tvSettings;

  @NonNull
  public final TextView tvSpaceShow;

  /**
   * Its type comes from the de.hdodenhof circleimageview library, so that library must be on the
   * classpath for this class to load.
   */
  @NonNull
  public final CircleImageView userAvatar;

  @NonNull
  public final TextView userName;

  /**
   * Takes the root followed by one view per field, in field order. Bind passes these arguments by
   * position, so reordering two parameters of the same type here would silently swap views with no
   * compile error.
   */
  private LayoutMineFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout beanPanel, @NonNull ConstraintLayout clActivityCenter,
      @NonNull ConstraintLayout clBuyCvm, @NonNull View clChange,
      @NonNull LinearLayout clCloudSpace, @NonNull ConstraintLayout clCoupon,
      @NonNull ConstraintLayout clGrant, @NonNull ConstraintLayout clMessage,
      @NonNull ConstraintLayout clOrderManager, @NonNull ConstraintLayout clProxy,
      @NonNull ConstraintLayout clRenew, @NonNull ConstraintLayout clSection1,
      @NonNull View clUpgrade, @NonNull ConstraintLayout clUserInfo,
      @NonNull LinearLayoutCompat contentLayout, @NonNull TextView cumulativeTime,
      @NonNull ImageView ivActivity, @NonNull ImageView ivActivityArrow, @NonNull ImageView ivBg,
      @NonNull ImageView ivBuy, @NonNull ImageView ivCoupon, @NonNull ImageView ivCustomer,
      @NonNull ImageView ivGrant, @NonNull ImageView ivGrantArrow, @NonNull ImageView ivMessage,
      @NonNull ImageView ivMessageArrow, @NonNull View ivMsgBadge,
      @NonNull ImageView ivOderManager, @NonNull ImageView ivOrderArrow,
      @NonNull ImageView ivProfileDecor, @NonNull ImageView ivProxy,
      @NonNull ImageView ivProxyArrow, @NonNull AppCompatImageView ivQqBindStatus,
      @NonNull ImageView ivRenew, @NonNull ImageView ivScan,
      @NonNull AppCompatImageView ivWxBindStatus, @NonNull LinearLayout layActiveCode,
      @NonNull LinearLayout layGroup, @NonNull LinearLayout layPermission,
      @NonNull LinearLayout laySpeedTest, @NonNull ScrollView scrollView,
      @NonNull TextView tvBeanNum, @NonNull TextView tvBuy, @NonNull TextView tvBuyDesc,
      @NonNull TextView tvChargeBean, @NonNull TextView tvCoupon, @NonNull TextView tvCouponDesc,
      @NonNull TextView tvCouponTitle, @NonNull TextView tvOrderManager, @NonNull TextView tvProxy,
      @NonNull TextView tvRenewDesc, @NonNull TextView tvRenewTitle, @NonNull ImageView tvSettings,
      @NonNull TextView tvSpaceShow, @NonNull CircleImageView userAvatar,
      @NonNull TextView userName) {
    // No null checks are made here; the non-null guarantee rests on bind having tested every
    // lookup before calling.
    this.rootView = rootView;
    this.beanPanel = beanPanel;
    this.clActivityCenter = clActivityCenter;
    this.clBuyCvm = clBuyCvm;
    this.clChange = clChange;
    this.clCloudSpace = clCloudSpace;
    this.clCoupon = clCoupon;
    this.clGrant = clGrant;
    this.clMessage = clMessage;
    this.clOrderManager = clOrderManager;
    this.clProxy = clProxy;
    this.clRenew = clRenew;
    this.clSection1 = clSection1;
    this.clUpgrade = clUpgrade;
    this.clUserInfo = clUserInfo;
    this.contentLayout = contentLayout;
    this.cumulativeTime = cumulativeTime;
    this.ivActivity = ivActivity;
    this.ivActivityArrow = ivActivityArrow;
    this.ivBg = ivBg;
    this.ivBuy = ivBuy;
    this.ivCoupon = ivCoupon;
    this.ivCustomer = ivCustomer;
    this.ivGrant = ivGrant;
    this.ivGrantArrow = ivGrantArrow;
    this.ivMessage = ivMessage;
    this.ivMessageArrow = ivMessageArrow;
    this.ivMsgBadge = ivMsgBadge;
    this.ivOderManager = ivOderManager;
    this.ivOrderArrow = ivOrderArrow;
    this.ivProfileDecor = ivProfileDecor;
    this.ivProxy = ivProxy;
    this.ivProxyArrow = ivProxyArrow;
    this.ivQqBindStatus = ivQqBindStatus;
    this.ivRenew = ivRenew;
    this.ivScan = ivScan;
    this.ivWxBindStatus = ivWxBindStatus;
    this.layActiveCode = layActiveCode;
    this.layGroup = layGroup;
    this.layPermission = layPermission;
    this.laySpeedTest = laySpeedTest;
    this.scrollView = scrollView;
    this.tvBeanNum = tvBeanNum;
    this.tvBuy = tvBuy;
    this.tvBuyDesc = tvBuyDesc;
    this.tvChargeBean = tvChargeBean;
    this.tvCoupon = tvCoupon;
    this.tvCouponDesc = tvCouponDesc;
    this.tvCouponTitle = tvCouponTitle;
    this.tvOrderManager = tvOrderManager;
    this.tvProxy = tvProxy;
    this.tvRenewDesc = tvRenewDesc;
    this.tvRenewTitle = tvRenewTitle;
    this.tvSettings = tvSettings;
    this.tvSpaceShow = tvSpaceShow;
    this.userAvatar = userAvatar;
    this.userName = userName;
  }

  /**
   * Satisfies ViewBinding with the narrower ConstraintLayout return type, so callers get the
   * layout class without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same object that bind received, so changes made through getRoot act on the live
    // view tree.
    return rootView;
  }

  /**
   * Passes a null parent, so the inflater has no container to build LayoutParams from, and the
   * root's layout_ attributes are not applied. Use the three-argument form when the container is
   * known.
   */
  @NonNull
  public static LayoutMineFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null. Otherwise parent.addView
   * throws NullPointerException after inflation has already happened.
   */
  @NonNull
  public static LayoutMineFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachToRoot, so the inflater returns the layout's own root rather
    // than parent. Parent is still used to create matching LayoutParams, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.layout_mine_fragment, parent, false);
    if (attachToParent) {
      // Attaching only after inflation keeps root, not parent, as the view handed to bind.
      parent.addView(root);
    }
    // Bind is the single route to a binding, so freshly inflated trees and existing trees are
    // checked the same way.
    return bind(root);
  }

  /**
   * Accepts any view tree that is already inflated. A tree lacking one of the required ids throws
   * NullPointerException instead of returning a partial binding.
   */
  @NonNull
  public static LayoutMineFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // This is a labeled block, not a loop: each break leaves it and skips the return, so control
    // falls to the error path with id still holding the id that failed.
    missingId: {
      // Id is set before each lookup, so at any break it names exactly the view that was not
      // found. If several are absent, only the first in this sequence is reported; with both
      // cl_coupon and user_name missing, the message names cl_coupon.
      id = R.id.bean_panel;
      // FindChildViewById looks among rootView's child views and their subtrees. Its generic
      // result is cast to the declared type on assignment, so a view of another class under this
      // id throws ClassCastException here rather than taking the missing-id path.
      LinearLayout beanPanel = ViewBindings.findChildViewById(rootView, id);
      if (beanPanel == null) {
        break missingId;
      }

      // Lookups follow field order, so the order of checks mirrors the constructor's parameter
      // list.
      id = R.id.cl_activity_center;
      ConstraintLayout clActivityCenter = ViewBindings.findChildViewById(rootView, id);
      if (clActivityCenter == null) {
        break missingId;
      }

      id = R.id.cl_buy_cvm;
      ConstraintLayout clBuyCvm = ViewBindings.findChildViewById(rootView, id);
      if (clBuyCvm == null) {
        break missingId;
      }

      id = R.id.cl_change;
      // Stored as a plain View, so any view class with this id passes; the check tests presence
      // only.
      View clChange = ViewBindings.findChildViewById(rootView, id);
      if (clChange == null) {
        break missingId;
      }

      id = R.id.cl_cloud_space;
      LinearLayout clCloudSpace = ViewBindings.findChildViewById(rootView, id);
      if (clCloudSpace == null) {
        break missingId;
      }

      id = R.id.cl_coupon;
      ConstraintLayout clCoupon = ViewBindings.findChildViewById(rootView, id);
      if (clCoupon == null) {
        break missingId;
      }

      id = R.id.cl_grant;
      ConstraintLayout clGrant = ViewBindings.findChildViewById(rootView, id);
      if (clGrant == null) {
        break missingId;
      }

      id = R.id.cl_message;
      ConstraintLayout clMessage = ViewBindings.findChildViewById(rootView, id);
      if (clMessage == null) {
        break missingId;
      }

      id = R.id.cl_order_manager;
      ConstraintLayout clOrderManager = ViewBindings.findChildViewById(rootView, id);
      if (clOrderManager == null) {
        break missingId;
      }

      id = R.id.cl_proxy;
      ConstraintLayout clProxy = ViewBindings.findChildViewById(rootView, id);
      if (clProxy == null) {
        break missingId;
      }

      id = R.id.cl_renew;
      ConstraintLayout clRenew = ViewBindings.findChildViewById(rootView, id);
      if (clRenew == null) {
        break missingId;
      }

      id = R.id.cl_section1;
      ConstraintLayout clSection1 = ViewBindings.findChildViewById(rootView, id);
      if (clSection1 == null) {
        break missingId;
      }

      id = R.id.cl_upgrade;
      View clUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (clUpgrade == null) {
        break missingId;
      }

      id = R.id.cl_user_info;
      ConstraintLayout clUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (clUserInfo == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayoutCompat contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.cumulative_time;
      TextView cumulativeTime = ViewBindings.findChildViewById(rootView, id);
      if (cumulativeTime == null) {
        break missingId;
      }

      id = R.id.iv_activity;
      ImageView ivActivity = ViewBindings.findChildViewById(rootView, id);
      if (ivActivity == null) {
        break missingId;
      }

      id = R.id.iv_activity_arrow;
      ImageView ivActivityArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivActivityArrow == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_buy;
      ImageView ivBuy = ViewBindings.findChildViewById(rootView, id);
      if (ivBuy == null) {
        break missingId;
      }

      id = R.id.iv_coupon;
      ImageView ivCoupon = ViewBindings.findChildViewById(rootView, id);
      if (ivCoupon == null) {
        break missingId;
      }

      id = R.id.iv_customer;
      ImageView ivCustomer = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomer == null) {
        break missingId;
      }

      id = R.id.iv_grant;
      ImageView ivGrant = ViewBindings.findChildViewById(rootView, id);
      if (ivGrant == null) {
        break missingId;
      }

      id = R.id.iv_grant_arrow;
      ImageView ivGrantArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivGrantArrow == null) {
        break missingId;
      }

      id = R.id.iv_message;
      ImageView ivMessage = ViewBindings.findChildViewById(rootView, id);
      if (ivMessage == null) {
        break missingId;
      }

      id = R.id.iv_message_arrow;
      ImageView ivMessageArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivMessageArrow == null) {
        break missingId;
      }

      id = R.id.iv_msg_badge;
      // Like cl_change and cl_upgrade, this check tests only presence, never class.
      View ivMsgBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivMsgBadge == null) {
        break missingId;
      }

      id = R.id.iv_oder_manager;
      ImageView ivOderManager = ViewBindings.findChildViewById(rootView, id);
      if (ivOderManager == null) {
        break missingId;
      }

      id = R.id.iv_order_arrow;
      ImageView ivOrderArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivOrderArrow == null) {
        break missingId;
      }

      id = R.id.iv_profile_decor;
      ImageView ivProfileDecor = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileDecor == null) {
        break missingId;
      }

      id = R.id.iv_proxy;
      ImageView ivProxy = ViewBindings.findChildViewById(rootView, id);
      if (ivProxy == null) {
        break missingId;
      }

      id = R.id.iv_proxy_arrow;
      ImageView ivProxyArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivProxyArrow == null) {
        break missingId;
      }

      // This lookup, and the one for iv_wx_bind_status, needs an AppCompatImageView or a subclass
      // under the id. That is narrower than the ImageView lookups around them.
      id = R.id.iv_qq_bind_status;
      AppCompatImageView ivQqBindStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivQqBindStatus == null) {
        break missingId;
      }

      id = R.id.iv_renew;
      ImageView ivRenew = ViewBindings.findChildViewById(rootView, id);
      if (ivRenew == null) {
        break missingId;
      }

      id = R.id.iv_scan;
      ImageView ivScan = ViewBindings.findChildViewById(rootView, id);
      if (ivScan == null) {
        break missingId;
      }

      id = R.id.iv_wx_bind_status;
      AppCompatImageView ivWxBindStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivWxBindStatus == null) {
        break missingId;
      }

      id = R.id.lay_active_code;
      LinearLayout layActiveCode = ViewBindings.findChildViewById(rootView, id);
      if (layActiveCode == null) {
        break missingId;
      }

      id = R.id.lay_group;
      LinearLayout layGroup = ViewBindings.findChildViewById(rootView, id);
      if (layGroup == null) {
        break missingId;
      }

      id = R.id.lay_permission;
      LinearLayout layPermission = ViewBindings.findChildViewById(rootView, id);
      if (layPermission == null) {
        break missingId;
      }

      id = R.id.lay_speed_test;
      LinearLayout laySpeedTest = ViewBindings.findChildViewById(rootView, id);
      if (laySpeedTest == null) {
        break missingId;
      }

      // Found below the root, while the root itself is cast to ConstraintLayout, so this
      // ScrollView is a separate descendant and not the root.
      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_bean_num;
      TextView tvBeanNum = ViewBindings.findChildViewById(rootView, id);
      if (tvBeanNum == null) {
        break missingId;
      }

      id = R.id.tv_buy;
      TextView tvBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvBuy == null) {
        break missingId;
      }

      id = R.id.tv_buy_desc;
      TextView tvBuyDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyDesc == null) {
        break missingId;
      }

      id = R.id.tv_charge_bean;
      TextView tvChargeBean = ViewBindings.findChildViewById(rootView, id);
      if (tvChargeBean == null) {
        break missingId;
      }

      id = R.id.tv_coupon;
      TextView tvCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tvCoupon == null) {
        break missingId;
      }

      id = R.id.tv_coupon_desc;
      TextView tvCouponDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponDesc == null) {
        break missingId;
      }

      id = R.id.tv_coupon_title;
      TextView tvCouponTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponTitle == null) {
        break missingId;
      }

      id = R.id.tv_order_manager;
      TextView tvOrderManager = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderManager == null) {
        break missingId;
      }

      id = R.id.tv_proxy;
      TextView tvProxy = ViewBindings.findChildViewById(rootView, id);
      if (tvProxy == null) {
        break missingId;
      }

      id = R.id.tv_renew_desc;
      TextView tvRenewDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewDesc == null) {
        break missingId;
      }

      id = R.id.tv_renew_title;
      TextView tvRenewTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewTitle == null) {
        break missingId;
      }

      // Expects an ImageView under tv_settings; a TextView with that id would fail the cast on
      // assignment.
      id = R.id.tv_settings;
      ImageView tvSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvSettings == null) {
        break missingId;
      }

      id = R.id.tv_space_show;
      TextView tvSpaceShow = ViewBindings.findChildViewById(rootView, id);
      if (tvSpaceShow == null) {
        break missingId;
      }

      // The avatar view must be a CircleImageView or a subclass; a plain ImageView under
      // user_avatar throws ClassCastException.
      id = R.id.user_avatar;
      CircleImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      // This is the last required id; passing this check is what allows construction below.
      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null. The root cast comes last, so a
      // tree that has all ids but a root of another class throws ClassCastException, not the
      // missing-id NullPointerException.
      return new LayoutMineFragmentBinding((ConstraintLayout) rootView, beanPanel, clActivityCenter,
          clBuyCvm, clChange, clCloudSpace, clCoupon, clGrant, clMessage, clOrderManager, clProxy,
          clRenew, clSection1, clUpgrade, clUserInfo, contentLayout, cumulativeTime, ivActivity,
          ivActivityArrow, ivBg, ivBuy, ivCoupon, ivCustomer, ivGrant, ivGrantArrow, ivMessage,
          ivMessageArrow, ivMsgBadge, ivOderManager, ivOrderArrow, ivProfileDecor, ivProxy,
          ivProxyArrow, ivQqBindStatus, ivRenew, ivScan, ivWxBindStatus, layActiveCode, layGroup,
          layPermission, laySpeedTest, scrollView, tvBeanNum, tvBuy, tvBuyDesc, tvChargeBean,
          tvCoupon, tvCouponDesc, tvCouponTitle, tvOrderManager, tvProxy, tvRenewDesc,
          tvRenewTitle, tvSettings, tvSpaceShow, userAvatar, userName);
    }
    // Converts the numeric id into its "package:type/entry" name. For example, a missing
    // bean_panel is reported as "com.galtator:id/bean_panel" rather than as an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type matches the @NonNull contract the lookups enforce, so callers that want
    // to recover from a layout without a required id must catch NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
