/*
 * Binds fragment_cloud_space_expand to a holder with a LinearLayout root and seventeen child
 * views: a button, two ImageViews, a NumberEditView and thirteen TextViews. The inflate overloads
 * produce the root and pass it to bind, which resolves every child by ID and either returns a
 * fully filled holder or throws naming the first ID it could not find. The fields are set once in
 * the private constructor and never reassigned.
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
import cn.galtator.cloudphone.widget.NumberEditView;
import com.galtator.R;

public final class FragmentCloudSpaceExpandBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnRecharge;

  @NonNull
  public final ImageView ivExpandTip;

  @NonNull
  public final ImageView ivWarning;

  /**
   * The type comes from cn.galtator.cloudphone.widget, a different package from the other custom
   * views in these bindings.
   */
  @NonNull
  public final NumberEditView neExpandSize;

  @NonNull
  public final TextView tvBuyProtocol;

  @NonNull
  public final TextView tvExpandDays;

  @NonNull
  public final TextView tvExpandOldPrice;

  @NonNull
  public final TextView tvExpandTime;

  @NonNull
  public final TextView tvExpandUnitPrice;

  @NonNull
  public final TextView tvExpandedSpace;

  @NonNull
  public final TextView tvGoCharge;

  @NonNull
  public final TextView tvInsufficientBalance;

  @NonNull
  public final TextView tvPlus;

  @NonNull
  public final TextView tvUserExpansionSpace;

  /**
   * tvYunDou, tvYunDouDesc and tvYundouBalance map to yun_dou, yun_dou_desc and yundou_balance;
   * the spellings differ, so a renamed ID must be matched exactly here.
   */
  @NonNull
  public final TextView tvYunDou;

  @NonNull
  public final TextView tvYunDouDesc;

  @NonNull
  public final TextView tvYundouBalance;

  /**
   * Private so instances come only from bind, which guarantees that none of the seventeen
   * arguments is null.
   */
  private FragmentCloudSpaceExpandBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnRecharge, @NonNull ImageView ivExpandTip, @NonNull ImageView ivWarning, @NonNull NumberEditView neExpandSize, @NonNull TextView tvBuyProtocol, @NonNull TextView tvExpandDays, @NonNull TextView tvExpandOldPrice, @NonNull TextView tvExpandTime, @NonNull TextView tvExpandUnitPrice, @NonNull TextView tvExpandedSpace, @NonNull TextView tvGoCharge, @NonNull TextView tvInsufficientBalance, @NonNull TextView tvPlus, @NonNull TextView tvUserExpansionSpace, @NonNull TextView tvYunDou, @NonNull TextView tvYunDouDesc, @NonNull TextView tvYundouBalance) {
    this.rootView = rootView;
    this.btnRecharge = btnRecharge;
    this.ivExpandTip = ivExpandTip;
    this.ivWarning = ivWarning;
    this.neExpandSize = neExpandSize;
    this.tvBuyProtocol = tvBuyProtocol;
    this.tvExpandDays = tvExpandDays;
    this.tvExpandOldPrice = tvExpandOldPrice;
    this.tvExpandTime = tvExpandTime;
    this.tvExpandUnitPrice = tvExpandUnitPrice;
    this.tvExpandedSpace = tvExpandedSpace;
    this.tvGoCharge = tvGoCharge;
    this.tvInsufficientBalance = tvInsufficientBalance;
    this.tvPlus = tvPlus;
    this.tvUserExpansionSpace = tvUserExpansionSpace;
    this.tvYunDou = tvYunDou;
    this.tvYunDouDesc = tvYunDouDesc;
    this.tvYundouBalance = tvYundouBalance;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCloudSpaceExpandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCloudSpaceExpandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attachment follows in a separate step and
    // throws on a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_cloud_space_expand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCloudSpaceExpandBinding bind(@NonNull View rootView) {
    int id;
    // IDs are checked in alphabetical order of their names, so the error names the alphabetically
    // first missing ID; e.g. with tv_plus and btn_recharge both absent, the message names
    // btn_recharge.
    missingId: {
      id = R.id.btn_recharge;
      AppCompatButton btnRecharge = ViewBindings.findChildViewById(rootView, id);
      if (btnRecharge == null) {
        break missingId;
      }

      id = R.id.iv_expand_tip;
      ImageView ivExpandTip = ViewBindings.findChildViewById(rootView, id);
      if (ivExpandTip == null) {
        break missingId;
      }

      id = R.id.iv_warning;
      ImageView ivWarning = ViewBindings.findChildViewById(rootView, id);
      if (ivWarning == null) {
        break missingId;
      }

      id = R.id.ne_expand_size;
      NumberEditView neExpandSize = ViewBindings.findChildViewById(rootView, id);
      if (neExpandSize == null) {
        break missingId;
      }

      id = R.id.tv_buy_protocol;
      TextView tvBuyProtocol = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyProtocol == null) {
        break missingId;
      }

      id = R.id.tv_expand_days;
      TextView tvExpandDays = ViewBindings.findChildViewById(rootView, id);
      if (tvExpandDays == null) {
        break missingId;
      }

      id = R.id.tv_expand_old_price;
      TextView tvExpandOldPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvExpandOldPrice == null) {
        break missingId;
      }

      id = R.id.tv_expand_time;
      TextView tvExpandTime = ViewBindings.findChildViewById(rootView, id);
      if (tvExpandTime == null) {
        break missingId;
      }

      id = R.id.tv_expand_unit_price;
      TextView tvExpandUnitPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvExpandUnitPrice == null) {
        break missingId;
      }

      // tv_expand_unit_price is checked before tv_expanded_space because the underscore sorts
      // before the letter e.
      id = R.id.tv_expanded_space;
      TextView tvExpandedSpace = ViewBindings.findChildViewById(rootView, id);
      if (tvExpandedSpace == null) {
        break missingId;
      }

      id = R.id.tv_go_charge;
      TextView tvGoCharge = ViewBindings.findChildViewById(rootView, id);
      if (tvGoCharge == null) {
        break missingId;
      }

      id = R.id.tv_insufficient_balance;
      TextView tvInsufficientBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvInsufficientBalance == null) {
        break missingId;
      }

      id = R.id.tv_plus;
      TextView tvPlus = ViewBindings.findChildViewById(rootView, id);
      if (tvPlus == null) {
        break missingId;
      }

      id = R.id.tv_user_expansion_space;
      TextView tvUserExpansionSpace = ViewBindings.findChildViewById(rootView, id);
      if (tvUserExpansionSpace == null) {
        break missingId;
      }

      id = R.id.tv_yun_dou;
      TextView tvYunDou = ViewBindings.findChildViewById(rootView, id);
      if (tvYunDou == null) {
        break missingId;
      }

      id = R.id.tv_yun_dou_desc;
      TextView tvYunDouDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvYunDouDesc == null) {
        break missingId;
      }

      id = R.id.tv_yundou_balance;
      TextView tvYundouBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvYundouBalance == null) {
        break missingId;
      }

      // Runs only once all seventeen lookups succeed, and the root cast requires the layout's top
      // element to be a LinearLayout.
      return new FragmentCloudSpaceExpandBinding((LinearLayout) rootView, btnRecharge, ivExpandTip, ivWarning, neExpandSize, tvBuyProtocol, tvExpandDays, tvExpandOldPrice, tvExpandTime, tvExpandUnitPrice, tvExpandedSpace, tvGoCharge, tvInsufficientBalance, tvPlus, tvUserExpansionSpace, tvYunDou, tvYunDouDesc, tvYundouBalance);
    }
    // getResourceName turns the failing numeric ID into a package:id/entry name for the message,
    // and can itself throw if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
