/*
 * Wraps one inflated copy of R.layout.layout_combo_fragment and exposes its root LinearLayout plus
 * 75 required descendant views as final public fields, so callers reach each view without
 * repeating lookups. Control runs inflate, then bind, then the private constructor. Inflate builds
 * the tree from the layout resource and can attach it to a parent. Bind finds every child by ID in
 * a fixed order, and either builds the instance or throws naming the first ID it could not find.
 * The object keeps no state beyond these references, which are set once and never reassigned, so
 * one binding belongs to exactly one view tree.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.galtator.cloudphone.widget.NumberEditView;

import com.galtator.R;

/**
 * Implementing ViewBinding is what obliges getRoot; the class is final and its only constructor is
 * private, so instances come only from the static inflate and bind factories below.
 */
public final class LayoutComboFragmentBinding implements ViewBinding {
  /**
   * Reachable only through getRoot; it holds the same object that was passed to bind, cast to
   * LinearLayout there.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Named after the layout ID appCompatTextView rather than any role, because each field name is
   * taken from its view's ID.
   */
  @NonNull
  public final AppCompatTextView appCompatTextView;

  /**
   * The view lookups here only fetch the references; reading or changing the checked state is left
   * to the code that holds the binding.
   */
  @NonNull
  public final CheckBox cbAgreement;

  /**
   * Typed as ConstraintLayout, so bind's lookup of cl_pay_now fails with ClassCastException if the
   * layout declares a different class under that ID.
   */
  @NonNull
  public final ConstraintLayout clPayNow;

  @NonNull
  public final ImageView ivAlipay;

  @NonNull
  public final ImageView ivLimitTimeDiscount;

  @NonNull
  public final ImageView ivMonthlyHeroBackground;

  @NonNull
  public final ImageView ivProductDetail;

  @NonNull
  public final ImageView ivRegionAddressArrow;

  @NonNull
  public final ImageView ivRegionAddressIcon;

  @NonNull
  public final ImageView ivVersionAccent;

  @NonNull
  public final ImageView ivVersionThemeSurface;

  @NonNull
  public final ImageView ivWeixin;

  @NonNull
  public final ImageView ivYundou;

  @NonNull
  public final LinearLayoutCompat llAgreement;

  @NonNull
  public final LinearLayoutCompat llAlipay;

  @NonNull
  public final LinearLayoutCompat llAmount;

  @NonNull
  public final LinearLayoutCompat llBody;

  @NonNull
  public final LinearLayoutCompat llCoupon;

  @NonNull
  public final LinearLayoutCompat llGroup;

  @NonNull
  public final LinearLayout llMonthlyHeroTabs;

  @NonNull
  public final LinearLayout llMonthlySpecs;

  @NonNull
  public final LinearLayout llMultiVersionContainer;

  @NonNull
  public final LinearLayoutCompat llOrderDetail;

  @NonNull
  public final LinearLayoutCompat llOrderDetailHeader;

  @NonNull
  public final LinearLayoutCompat llPaymentOptions;

  @NonNull
  public final LinearLayoutCompat llTotal;

  @NonNull
  public final LinearLayoutCompat llWeixin;

  /**
   * Despite its ll prefix this field is a ConstraintLayout, matching the type bind requests for
   * ll_yundou; code that treats it as a linear layout will not compile.
   */
  @NonNull
  public final ConstraintLayout llYundou;

  @NonNull
  public final ConstraintLayout monthlyHero;

  /**
   * A NumberEditView from the cn.galtator.cloudphone.widget package; bind requires a view of that
   * class, or a subclass of it, under number_editor.
   */
  @NonNull
  public final NumberEditView numberEditor;

  @NonNull
  public final LinearLayout parameterLayout;

  @NonNull
  public final ConstraintLayout purchaseBottomBarContainer;

  /**
   * Held as NestedScrollView, so callers can use its scroll methods directly without casting.
   */
  @NonNull
  public final NestedScrollView purchaseContentScroll;

  @NonNull
  public final LinearLayout regionAddressLayout;

  @NonNull
  public final ConstraintLayout regionAddressSelector;

  @NonNull
  public final RelativeLayout rlTimeDiscount;

  /**
   * The binding only holds this RecyclerView and the five others; it sets no adapter or layout
   * manager, so the owning code must supply both before the lists can show items.
   */
  @NonNull
  public final RecyclerView rvGoodConfig;

  @NonNull
  public final RecyclerView rvGoodMonth;

  @NonNull
  public final RecyclerView rvGoodTime;

  @NonNull
  public final RecyclerView rvMultiAndroidVersion;

  @NonNull
  public final RecyclerView rvParameter;

  @NonNull
  public final RecyclerView rvTimeDiscount;

  @NonNull
  public final LinearLayout shoppingLayout;

  @NonNull
  public final TextView tvAgree;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final AppCompatTextView tvChosenTitle;

  @NonNull
  public final AppCompatTextView tvConfirmBuy;

  @NonNull
  public final TextView tvCoupon;

  @NonNull
  public final AppCompatTextView tvCouponTip;

  /**
   * tvDiscount1 and tvDiscount2 are two separate views with IDs tv_discount1 and tv_discount2;
   * nothing in this class links them.
   */
  @NonNull
  public final AppCompatTextView tvDiscount1;

  @NonNull
  public final AppCompatTextView tvDiscount2;

  @NonNull
  public final TextView tvGoCharge;

  @NonNull
  public final TextView tvGroup;

  @NonNull
  public final TextView tvHeroTabEnjoy;

  @NonNull
  public final TextView tvHeroTabFlagship;

  @NonNull
  public final TextView tvHeroTabIos;

  @NonNull
  public final TextView tvHeroTabSupreme;

  @NonNull
  public final AppCompatTextView tvMaxCount;

  @NonNull
  public final TextView tvMonthlyHeroBadge;

  @NonNull
  public final TextView tvMonthlyHeroDescription;

  @NonNull
  public final TextView tvMonthlyHeroTitle;

  @NonNull
  public final TextView tvMonthlySpecCpu;

  @NonNull
  public final TextView tvMonthlySpecMemory;

  @NonNull
  public final TextView tvMonthlySpecStorage;

  @NonNull
  public final TextView tvMonthlySpecSystem;

  @NonNull
  public final TextView tvPayTitle;

  @NonNull
  public final AppCompatTextView tvPayable;

  @NonNull
  public final TextView tvRefundNotice;

  @NonNull
  public final AppCompatTextView tvRegionAddress;

  @NonNull
  public final AppCompatTextView tvSelectedConfig;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvTotalTip;

  @NonNull
  public final TextView tvYundouBalance;

  /**
   * Declared as plain View, so only View methods are available; bind accepts any view class under
   * vMonthlyHeroLeftScrim, so this lookup can never fail with a type mismatch.
   */
  @NonNull
  public final View vMonthlyHeroLeftScrim;

  @NonNull
  public final LinearLayout versionLayout;

  private LayoutComboFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView appCompatTextView, @NonNull CheckBox cbAgreement,
      @NonNull ConstraintLayout clPayNow, @NonNull ImageView ivAlipay,
      @NonNull ImageView ivLimitTimeDiscount, @NonNull ImageView ivMonthlyHeroBackground,
      @NonNull ImageView ivProductDetail, @NonNull ImageView ivRegionAddressArrow,
      @NonNull ImageView ivRegionAddressIcon, @NonNull ImageView ivVersionAccent,
      @NonNull ImageView ivVersionThemeSurface, @NonNull ImageView ivWeixin,
      @NonNull ImageView ivYundou, @NonNull LinearLayoutCompat llAgreement,
      @NonNull LinearLayoutCompat llAlipay, @NonNull LinearLayoutCompat llAmount,
      @NonNull LinearLayoutCompat llBody, @NonNull LinearLayoutCompat llCoupon,
      @NonNull LinearLayoutCompat llGroup, @NonNull LinearLayout llMonthlyHeroTabs,
      @NonNull LinearLayout llMonthlySpecs, @NonNull LinearLayout llMultiVersionContainer,
      @NonNull LinearLayoutCompat llOrderDetail, @NonNull LinearLayoutCompat llOrderDetailHeader,
      @NonNull LinearLayoutCompat llPaymentOptions, @NonNull LinearLayoutCompat llTotal,
      @NonNull LinearLayoutCompat llWeixin, @NonNull ConstraintLayout llYundou,
      @NonNull ConstraintLayout monthlyHero, @NonNull NumberEditView numberEditor,
      @NonNull LinearLayout parameterLayout,
      @NonNull ConstraintLayout purchaseBottomBarContainer,
      @NonNull NestedScrollView purchaseContentScroll,
      @NonNull LinearLayout regionAddressLayout,
      @NonNull ConstraintLayout regionAddressSelector,
      @NonNull RelativeLayout rlTimeDiscount, @NonNull RecyclerView rvGoodConfig,
      @NonNull RecyclerView rvGoodMonth, @NonNull RecyclerView rvGoodTime,
      @NonNull RecyclerView rvMultiAndroidVersion, @NonNull RecyclerView rvParameter,
      @NonNull RecyclerView rvTimeDiscount, @NonNull LinearLayout shoppingLayout,
      @NonNull TextView tvAgree, @NonNull TextView tvAmount,
      @NonNull AppCompatTextView tvChosenTitle, @NonNull AppCompatTextView tvConfirmBuy,
      @NonNull TextView tvCoupon, @NonNull AppCompatTextView tvCouponTip,
      @NonNull AppCompatTextView tvDiscount1, @NonNull AppCompatTextView tvDiscount2,
      @NonNull TextView tvGoCharge, @NonNull TextView tvGroup, @NonNull TextView tvHeroTabEnjoy,
      @NonNull TextView tvHeroTabFlagship, @NonNull TextView tvHeroTabIos,
      @NonNull TextView tvHeroTabSupreme, @NonNull AppCompatTextView tvMaxCount,
      @NonNull TextView tvMonthlyHeroBadge, @NonNull TextView tvMonthlyHeroDescription,
      @NonNull TextView tvMonthlyHeroTitle, @NonNull TextView tvMonthlySpecCpu,
      @NonNull TextView tvMonthlySpecMemory, @NonNull TextView tvMonthlySpecStorage,
      @NonNull TextView tvMonthlySpecSystem, @NonNull TextView tvPayTitle,
      @NonNull AppCompatTextView tvPayable, @NonNull TextView tvRefundNotice,
      @NonNull AppCompatTextView tvRegionAddress, @NonNull AppCompatTextView tvSelectedConfig,
      @NonNull TextView tvTotal, @NonNull TextView tvTotalTip, @NonNull TextView tvYundouBalance,
      @NonNull View vMonthlyHeroLeftScrim, @NonNull LinearLayout versionLayout) {
    // Each assignment copies one parameter into the same-named field; none is checked again here,
    // since bind has already rejected nulls.
    this.rootView = rootView;
    this.appCompatTextView = appCompatTextView;
    this.cbAgreement = cbAgreement;
    this.clPayNow = clPayNow;
    this.ivAlipay = ivAlipay;
    this.ivLimitTimeDiscount = ivLimitTimeDiscount;
    this.ivMonthlyHeroBackground = ivMonthlyHeroBackground;
    this.ivProductDetail = ivProductDetail;
    this.ivRegionAddressArrow = ivRegionAddressArrow;
    this.ivRegionAddressIcon = ivRegionAddressIcon;
    this.ivVersionAccent = ivVersionAccent;
    this.ivVersionThemeSurface = ivVersionThemeSurface;
    this.ivWeixin = ivWeixin;
    this.ivYundou = ivYundou;
    this.llAgreement = llAgreement;
    this.llAlipay = llAlipay;
    this.llAmount = llAmount;
    this.llBody = llBody;
    this.llCoupon = llCoupon;
    this.llGroup = llGroup;
    this.llMonthlyHeroTabs = llMonthlyHeroTabs;
    this.llMonthlySpecs = llMonthlySpecs;
    this.llMultiVersionContainer = llMultiVersionContainer;
    this.llOrderDetail = llOrderDetail;
    this.llOrderDetailHeader = llOrderDetailHeader;
    this.llPaymentOptions = llPaymentOptions;
    this.llTotal = llTotal;
    this.llWeixin = llWeixin;
    this.llYundou = llYundou;
    this.monthlyHero = monthlyHero;
    this.numberEditor = numberEditor;
    this.parameterLayout = parameterLayout;
    this.purchaseBottomBarContainer = purchaseBottomBarContainer;
    this.purchaseContentScroll = purchaseContentScroll;
    this.regionAddressLayout = regionAddressLayout;
    this.regionAddressSelector = regionAddressSelector;
    this.rlTimeDiscount = rlTimeDiscount;
    this.rvGoodConfig = rvGoodConfig;
    this.rvGoodMonth = rvGoodMonth;
    this.rvGoodTime = rvGoodTime;
    this.rvMultiAndroidVersion = rvMultiAndroidVersion;
    this.rvParameter = rvParameter;
    this.rvTimeDiscount = rvTimeDiscount;
    this.shoppingLayout = shoppingLayout;
    this.tvAgree = tvAgree;
    this.tvAmount = tvAmount;
    this.tvChosenTitle = tvChosenTitle;
    this.tvConfirmBuy = tvConfirmBuy;
    this.tvCoupon = tvCoupon;
    this.tvCouponTip = tvCouponTip;
    this.tvDiscount1 = tvDiscount1;
    this.tvDiscount2 = tvDiscount2;
    this.tvGoCharge = tvGoCharge;
    this.tvGroup = tvGroup;
    this.tvHeroTabEnjoy = tvHeroTabEnjoy;
    this.tvHeroTabFlagship = tvHeroTabFlagship;
    this.tvHeroTabIos = tvHeroTabIos;
    this.tvHeroTabSupreme = tvHeroTabSupreme;
    this.tvMaxCount = tvMaxCount;
    this.tvMonthlyHeroBadge = tvMonthlyHeroBadge;
    this.tvMonthlyHeroDescription = tvMonthlyHeroDescription;
    this.tvMonthlyHeroTitle = tvMonthlyHeroTitle;
    this.tvMonthlySpecCpu = tvMonthlySpecCpu;
    this.tvMonthlySpecMemory = tvMonthlySpecMemory;
    this.tvMonthlySpecStorage = tvMonthlySpecStorage;
    this.tvMonthlySpecSystem = tvMonthlySpecSystem;
    this.tvPayTitle = tvPayTitle;
    this.tvPayable = tvPayable;
    this.tvRefundNotice = tvRefundNotice;
    this.tvRegionAddress = tvRegionAddress;
    this.tvSelectedConfig = tvSelectedConfig;
    this.tvTotal = tvTotal;
    this.tvTotalTip = tvTotalTip;
    this.tvYundouBalance = tvYundouBalance;
    this.vMonthlyHeroLeftScrim = vMonthlyHeroLeftScrim;
    this.versionLayout = versionLayout;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers get the root's concrete
   * type without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attach, so LayoutInflater has no parent to build LayoutParams from,
   * and the layout_ attributes on the XML root are not applied to the returned root.
   */
  @NonNull
  public static LayoutComboFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, because parent.addView is called on it
   * directly with no null check.
   */
  @NonNull
  public static LayoutComboFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when the caller asks to. With attach set,
    // LayoutInflater.inflate returns the parent instead of the new root, and bind needs the
    // inflated root itself. The parent is still passed so the root gets LayoutParams built for
    // that parent type.
    View root = inflater.inflate(R.layout.layout_combo_fragment, parent, false);
    // Attachment is done here by hand, so the returned root stays the inflated layout and not the
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Bind runs after attaching, so if a required view is missing the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  /**
   * Finds all 75 descendant views inside the labeled block missingId. Each lookup stores its ID in
   * id before searching, and any null result breaks out of the block, so the code after the block
   * sees the ID of the view that failed. Only the first missing view is reported. For example, if
   * both cb_agreement and tv_total are absent, the exception names cb_agreement, because that
   * lookup runs earlier.
   */
  @NonNull
  public static LayoutComboFragmentBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value survives the break and can be turned
    // into a resource name for the error message.
    int id;
    // The block can end in only two ways: through the return at its bottom when every view is
    // found, or through a break that falls to the throw below. The throw is therefore reached only
    // on a missing view.
    missingId: {
      // The lookup order follows the field order and does not change the result, except for which
      // ID is named when more than one is missing.
      id = R.id.appCompatTextView;
      // ViewBindings.findChildViewById searches rootView's descendants and returns a generic type.
      // The target type comes from this local variable, so a view of an unrelated class under this
      // ID fails with ClassCastException here rather than taking the null branch.
      AppCompatTextView appCompatTextView = ViewBindings.findChildViewById(rootView, id);
      // A null result means no descendant carries this ID; the break skips every remaining lookup.
      if (appCompatTextView == null) {
        break missingId;
      }

      // Each later lookup repeats the same three steps: record the ID, search, and break on null.
      // Adding a view to the binding means adding one more such step, one field and one
      // constructor parameter, all in matching positions.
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

      id = R.id.iv_alipay;
      ImageView ivAlipay = ViewBindings.findChildViewById(rootView, id);
      if (ivAlipay == null) {
        break missingId;
      }

      id = R.id.iv_limit_time_discount;
      ImageView ivLimitTimeDiscount = ViewBindings.findChildViewById(rootView, id);
      if (ivLimitTimeDiscount == null) {
        break missingId;
      }

      id = R.id.ivMonthlyHeroBackground;
      ImageView ivMonthlyHeroBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivMonthlyHeroBackground == null) {
        break missingId;
      }

      id = R.id.ivProductDetail;
      ImageView ivProductDetail = ViewBindings.findChildViewById(rootView, id);
      if (ivProductDetail == null) {
        break missingId;
      }

      id = R.id.ivRegionAddressArrow;
      ImageView ivRegionAddressArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivRegionAddressArrow == null) {
        break missingId;
      }

      id = R.id.ivRegionAddressIcon;
      ImageView ivRegionAddressIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRegionAddressIcon == null) {
        break missingId;
      }

      id = R.id.ivVersionAccent;
      ImageView ivVersionAccent = ViewBindings.findChildViewById(rootView, id);
      if (ivVersionAccent == null) {
        break missingId;
      }

      id = R.id.ivVersionThemeSurface;
      ImageView ivVersionThemeSurface = ViewBindings.findChildViewById(rootView, id);
      if (ivVersionThemeSurface == null) {
        break missingId;
      }

      id = R.id.iv_weixin;
      ImageView ivWeixin = ViewBindings.findChildViewById(rootView, id);
      if (ivWeixin == null) {
        break missingId;
      }

      id = R.id.iv_yundou;
      ImageView ivYundou = ViewBindings.findChildViewById(rootView, id);
      if (ivYundou == null) {
        break missingId;
      }

      id = R.id.ll_agreement;
      LinearLayoutCompat llAgreement = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.llMonthlyHeroTabs;
      LinearLayout llMonthlyHeroTabs = ViewBindings.findChildViewById(rootView, id);
      if (llMonthlyHeroTabs == null) {
        break missingId;
      }

      id = R.id.llMonthlySpecs;
      LinearLayout llMonthlySpecs = ViewBindings.findChildViewById(rootView, id);
      if (llMonthlySpecs == null) {
        break missingId;
      }

      id = R.id.llMultiVersionContainer;
      LinearLayout llMultiVersionContainer = ViewBindings.findChildViewById(rootView, id);
      if (llMultiVersionContainer == null) {
        break missingId;
      }

      id = R.id.ll_order_detail;
      LinearLayoutCompat llOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (llOrderDetail == null) {
        break missingId;
      }

      id = R.id.ll_order_detail_header;
      LinearLayoutCompat llOrderDetailHeader = ViewBindings.findChildViewById(rootView, id);
      if (llOrderDetailHeader == null) {
        break missingId;
      }

      id = R.id.ll_payment_options;
      LinearLayoutCompat llPaymentOptions = ViewBindings.findChildViewById(rootView, id);
      if (llPaymentOptions == null) {
        break missingId;
      }

      id = R.id.ll_total;
      LinearLayoutCompat llTotal = ViewBindings.findChildViewById(rootView, id);
      if (llTotal == null) {
        break missingId;
      }

      id = R.id.ll_weixin;
      LinearLayoutCompat llWeixin = ViewBindings.findChildViewById(rootView, id);
      if (llWeixin == null) {
        break missingId;
      }

      // The result is requested as ConstraintLayout, so a LinearLayout declared under ll_yundou
      // would fail this assignment with ClassCastException.
      id = R.id.ll_yundou;
      ConstraintLayout llYundou = ViewBindings.findChildViewById(rootView, id);
      if (llYundou == null) {
        break missingId;
      }

      id = R.id.monthlyHero;
      ConstraintLayout monthlyHero = ViewBindings.findChildViewById(rootView, id);
      if (monthlyHero == null) {
        break missingId;
      }

      // The view under number_editor must be an instance of NumberEditView; any other class under
      // that ID throws ClassCastException at this assignment.
      id = R.id.number_editor;
      NumberEditView numberEditor = ViewBindings.findChildViewById(rootView, id);
      if (numberEditor == null) {
        break missingId;
      }

      id = R.id.parameterLayout;
      LinearLayout parameterLayout = ViewBindings.findChildViewById(rootView, id);
      if (parameterLayout == null) {
        break missingId;
      }

      id = R.id.purchaseBottomBarContainer;
      ConstraintLayout purchaseBottomBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (purchaseBottomBarContainer == null) {
        break missingId;
      }

      // Requested as NestedScrollView, so a plain ScrollView under purchaseContentScroll would not
      // satisfy the cast.
      id = R.id.purchaseContentScroll;
      NestedScrollView purchaseContentScroll = ViewBindings.findChildViewById(rootView, id);
      if (purchaseContentScroll == null) {
        break missingId;
      }

      id = R.id.regionAddressLayout;
      LinearLayout regionAddressLayout = ViewBindings.findChildViewById(rootView, id);
      if (regionAddressLayout == null) {
        break missingId;
      }

      id = R.id.regionAddressSelector;
      ConstraintLayout regionAddressSelector = ViewBindings.findChildViewById(rootView, id);
      if (regionAddressSelector == null) {
        break missingId;
      }

      id = R.id.rl_time_discount;
      RelativeLayout rlTimeDiscount = ViewBindings.findChildViewById(rootView, id);
      if (rlTimeDiscount == null) {
        break missingId;
      }

      // The six RecyclerView lookups that start here each need their own ID; sharing one ID
      // between two of them would bind both fields to whichever matching view the search finds
      // first.
      id = R.id.rvGoodConfig;
      RecyclerView rvGoodConfig = ViewBindings.findChildViewById(rootView, id);
      if (rvGoodConfig == null) {
        break missingId;
      }

      id = R.id.rvGoodMonth;
      RecyclerView rvGoodMonth = ViewBindings.findChildViewById(rootView, id);
      if (rvGoodMonth == null) {
        break missingId;
      }

      id = R.id.rvGoodTime;
      RecyclerView rvGoodTime = ViewBindings.findChildViewById(rootView, id);
      if (rvGoodTime == null) {
        break missingId;
      }

      id = R.id.rvMultiAndroidVersion;
      RecyclerView rvMultiAndroidVersion = ViewBindings.findChildViewById(rootView, id);
      if (rvMultiAndroidVersion == null) {
        break missingId;
      }

      id = R.id.rvParameter;
      RecyclerView rvParameter = ViewBindings.findChildViewById(rootView, id);
      if (rvParameter == null) {
        break missingId;
      }

      id = R.id.rv_time_discount;
      RecyclerView rvTimeDiscount = ViewBindings.findChildViewById(rootView, id);
      if (rvTimeDiscount == null) {
        break missingId;
      }

      id = R.id.shoppingLayout;
      LinearLayout shoppingLayout = ViewBindings.findChildViewById(rootView, id);
      if (shoppingLayout == null) {
        break missingId;
      }

      id = R.id.tv_agree;
      TextView tvAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.tv_amount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_chosen_title;
      AppCompatTextView tvChosenTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChosenTitle == null) {
        break missingId;
      }

      id = R.id.tv_confirm_buy;
      AppCompatTextView tvConfirmBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmBuy == null) {
        break missingId;
      }

      id = R.id.tv_coupon;
      TextView tvCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tvCoupon == null) {
        break missingId;
      }

      id = R.id.tv_coupon_tip;
      AppCompatTextView tvCouponTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponTip == null) {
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

      id = R.id.tv_group;
      TextView tvGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvGroup == null) {
        break missingId;
      }

      // The four hero tab TextViews are found separately by their own IDs; none is reached through
      // llMonthlyHeroTabs.
      id = R.id.tvHeroTabEnjoy;
      TextView tvHeroTabEnjoy = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroTabEnjoy == null) {
        break missingId;
      }

      id = R.id.tvHeroTabFlagship;
      TextView tvHeroTabFlagship = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroTabFlagship == null) {
        break missingId;
      }

      id = R.id.tvHeroTabIos;
      TextView tvHeroTabIos = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroTabIos == null) {
        break missingId;
      }

      id = R.id.tvHeroTabSupreme;
      TextView tvHeroTabSupreme = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroTabSupreme == null) {
        break missingId;
      }

      id = R.id.tv_max_count;
      AppCompatTextView tvMaxCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxCount == null) {
        break missingId;
      }

      id = R.id.tvMonthlyHeroBadge;
      TextView tvMonthlyHeroBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyHeroBadge == null) {
        break missingId;
      }

      id = R.id.tvMonthlyHeroDescription;
      TextView tvMonthlyHeroDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyHeroDescription == null) {
        break missingId;
      }

      id = R.id.tvMonthlyHeroTitle;
      TextView tvMonthlyHeroTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyHeroTitle == null) {
        break missingId;
      }

      id = R.id.tvMonthlySpecCpu;
      TextView tvMonthlySpecCpu = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlySpecCpu == null) {
        break missingId;
      }

      id = R.id.tvMonthlySpecMemory;
      TextView tvMonthlySpecMemory = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlySpecMemory == null) {
        break missingId;
      }

      id = R.id.tvMonthlySpecStorage;
      TextView tvMonthlySpecStorage = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlySpecStorage == null) {
        break missingId;
      }

      id = R.id.tvMonthlySpecSystem;
      TextView tvMonthlySpecSystem = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlySpecSystem == null) {
        break missingId;
      }

      id = R.id.tv_pay_title;
      TextView tvPayTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPayTitle == null) {
        break missingId;
      }

      id = R.id.tv_payable;
      AppCompatTextView tvPayable = ViewBindings.findChildViewById(rootView, id);
      if (tvPayable == null) {
        break missingId;
      }

      id = R.id.tv_refund_notice;
      TextView tvRefundNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvRefundNotice == null) {
        break missingId;
      }

      id = R.id.tvRegionAddress;
      AppCompatTextView tvRegionAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvRegionAddress == null) {
        break missingId;
      }

      id = R.id.tv_selected_config;
      AppCompatTextView tvSelectedConfig = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedConfig == null) {
        break missingId;
      }

      id = R.id.tv_total;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.tv_total_tip;
      TextView tvTotalTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTip == null) {
        break missingId;
      }

      id = R.id.tv_yundou_balance;
      TextView tvYundouBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvYundouBalance == null) {
        break missingId;
      }

      // Because the variable is typed View, any view found under vMonthlyHeroLeftScrim is
      // accepted, so only a missing ID can fail this step.
      id = R.id.vMonthlyHeroLeftScrim;
      View vMonthlyHeroLeftScrim = ViewBindings.findChildViewById(rootView, id);
      if (vMonthlyHeroLeftScrim == null) {
        break missingId;
      }

      // The last lookup; once it passes, every local is known to be non-null and the instance can
      // be built.
      id = R.id.versionLayout;
      LinearLayout versionLayout = ViewBindings.findChildViewById(rootView, id);
      if (versionLayout == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all 75 lookups succeed, so a layout whose root is
      // not a LinearLayout fails here with ClassCastException even when every child view exists.
      return new LayoutComboFragmentBinding((LinearLayout) rootView, appCompatTextView, cbAgreement,
          clPayNow, ivAlipay, ivLimitTimeDiscount, ivMonthlyHeroBackground, ivProductDetail,
          ivRegionAddressArrow, ivRegionAddressIcon, ivVersionAccent, ivVersionThemeSurface, ivWeixin,
          ivYundou, llAgreement, llAlipay, llAmount, llBody, llCoupon, llGroup, llMonthlyHeroTabs,
          llMonthlySpecs, llMultiVersionContainer, llOrderDetail, llOrderDetailHeader, llPaymentOptions,
          llTotal, llWeixin, llYundou, monthlyHero, numberEditor, parameterLayout,
          purchaseBottomBarContainer, purchaseContentScroll, regionAddressLayout, regionAddressSelector,
          rlTimeDiscount, rvGoodConfig, rvGoodMonth, rvGoodTime, rvMultiAndroidVersion, rvParameter,
          rvTimeDiscount, shoppingLayout, tvAgree, tvAmount, tvChosenTitle, tvConfirmBuy, tvCoupon,
          tvCouponTip, tvDiscount1, tvDiscount2, tvGoCharge, tvGroup, tvHeroTabEnjoy, tvHeroTabFlagship,
          tvHeroTabIos, tvHeroTabSupreme, tvMaxCount, tvMonthlyHeroBadge, tvMonthlyHeroDescription,
          tvMonthlyHeroTitle, tvMonthlySpecCpu, tvMonthlySpecMemory, tvMonthlySpecStorage,
          tvMonthlySpecSystem, tvPayTitle, tvPayable, tvRefundNotice, tvRegionAddress, tvSelectedConfig,
          tvTotal, tvTotalTip, tvYundouBalance, vMonthlyHeroLeftScrim, versionLayout);
    }
    // Only reached through a break. getResourceName turns the recorded integer ID into its
    // package:type/entry form, so a missing cb_agreement appears as a name ending in
    // id/cb_agreement instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with the resource name appended, so the failure points to the
    // missing view; no partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
