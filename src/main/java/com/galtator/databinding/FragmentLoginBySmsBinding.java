/*
 * Binds the SMS login layout to typed view fields so callers reach its widgets without doing their
 * own id lookups. Both inflate overloads inflate fragment_login_by_sms and pass the root to bind.
 * bind finds fourteen required child views by id and hands them, with the root, to the private
 * constructor. A binding is produced only when every view is present; otherwise bind throws, so a
 * returned instance never holds a null field.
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
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;
import com.galtator.pro.view.EditorView;
import com.galtator.widget.SmsVerifyCodeView;

public final class FragmentLoginBySmsBinding implements ViewBinding {
  /**
   * Reachable only through getRoot. bind casts the inflated root to ConstraintLayout, so a layout
   * with a different root type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatCheckBox cbAgree;

  @NonNull
  public final ImageView closePage;

  @NonNull
  public final TextView contactCustomer;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivQqLogin;

  @NonNull
  public final ImageView ivWechatLogin;

  @NonNull
  public final LinearLayout llThirdLogin;

  @NonNull
  public final TextView login;

  @NonNull
  public final ScrollView loginScroll;

  @NonNull
  public final TextView loginTitle;

  @NonNull
  public final EditorView phoneNumber;

  @NonNull
  public final TextView registerTips;

  @NonNull
  public final TextView switchLoginType;

  @NonNull
  public final SmsVerifyCodeView verifyCode;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded; the fields
   * are final, so the views a binding points at never change during its life.
   */
  private FragmentLoginBySmsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox cbAgree, @NonNull ImageView closePage,
      @NonNull TextView contactCustomer, @NonNull ImageView ivBg, @NonNull ImageView ivQqLogin,
      @NonNull ImageView ivWechatLogin, @NonNull LinearLayout llThirdLogin, @NonNull TextView login,
      @NonNull ScrollView loginScroll, @NonNull TextView loginTitle,
      @NonNull EditorView phoneNumber, @NonNull TextView registerTips,
      @NonNull TextView switchLoginType, @NonNull SmsVerifyCodeView verifyCode) {
    this.rootView = rootView;
    this.cbAgree = cbAgree;
    this.closePage = closePage;
    this.contactCustomer = contactCustomer;
    this.ivBg = ivBg;
    this.ivQqLogin = ivQqLogin;
    this.ivWechatLogin = ivWechatLogin;
    this.llThirdLogin = llThirdLogin;
    this.login = login;
    this.loginScroll = loginScroll;
    this.loginTitle = loginTitle;
    this.phoneNumber = phoneNumber;
    this.registerTips = registerTips;
    this.switchLoginType = switchLoginType;
    this.verifyCode = verifyCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBySmsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds no parent layout params for the root, and the view is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBySmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, even when attachToParent is true: attaching during
    // inflation would make it return the parent instead of the inflated root, and bind needs the
    // root. Passing parent still lets it build matching layout params.
    View root = inflater.inflate(R.layout.fragment_login_by_sms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBySmsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it names the view that was absent.
      // findChildViewById searches the descendants of rootView and yields null when none has this
      // id.
      id = R.id.cb_agree;
      AppCompatCheckBox cbAgree = ViewBindings.findChildViewById(rootView, id);
      if (cbAgree == null) {
        break missingId;
      }

      id = R.id.close_page;
      ImageView closePage = ViewBindings.findChildViewById(rootView, id);
      if (closePage == null) {
        break missingId;
      }

      id = R.id.contact_customer;
      TextView contactCustomer = ViewBindings.findChildViewById(rootView, id);
      if (contactCustomer == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_qq_login;
      ImageView ivQqLogin = ViewBindings.findChildViewById(rootView, id);
      if (ivQqLogin == null) {
        break missingId;
      }

      id = R.id.iv_wechat_login;
      ImageView ivWechatLogin = ViewBindings.findChildViewById(rootView, id);
      if (ivWechatLogin == null) {
        break missingId;
      }

      id = R.id.ll_third_login;
      LinearLayout llThirdLogin = ViewBindings.findChildViewById(rootView, id);
      if (llThirdLogin == null) {
        break missingId;
      }

      id = R.id.login;
      TextView login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.login_scroll;
      ScrollView loginScroll = ViewBindings.findChildViewById(rootView, id);
      if (loginScroll == null) {
        break missingId;
      }

      id = R.id.login_title;
      TextView loginTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginTitle == null) {
        break missingId;
      }

      id = R.id.phone_number;
      EditorView phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.register_tips;
      TextView registerTips = ViewBindings.findChildViewById(rootView, id);
      if (registerTips == null) {
        break missingId;
      }

      id = R.id.switch_login_type;
      TextView switchLoginType = ViewBindings.findChildViewById(rootView, id);
      if (switchLoginType == null) {
        break missingId;
      }

      id = R.id.verify_code;
      SmsVerifyCodeView verifyCode = ViewBindings.findChildViewById(rootView, id);
      if (verifyCode == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups found a view. Arguments must follow the
      // constructor's parameter order; several share a type, so a swap would still compile.
      return new FragmentLoginBySmsBinding((ConstraintLayout) rootView, cbAgree, closePage,
          contactCustomer, ivBg, ivQqLogin, ivWechatLogin, llThirdLogin, login, loginScroll,
          loginTitle, phoneNumber, registerTips, switchLoginType, verifyCode);
    }
    // Example: if cb_agree and close_page are found but contact_customer is not, the third check
    // breaks out with id still holding R.id.contact_customer, and getResourceName turns it into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null; a missing view surfaces here at bind time rather than later at
    // first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
