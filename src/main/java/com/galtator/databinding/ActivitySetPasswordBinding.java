/*
 * Gives typed access to the twelve required views of the activity_set_password layout, among them
 * two EditorView fields and the app's Toolbar. Either inflate overload inflates the layout and
 * passes its root to bind. bind resolves each id in field order and constructs the binding only if
 * none are missing. A missing id raises NullPointerException with that id's resource name, so an
 * instance always has all twelve fields set.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;
import com.galtator.pro.view.EditorView;
import com.galtator.pro.view.Toolbar;

public final class ActivitySetPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar appbar;

  /**
   * Bound to ev_pwd with the app's EditorView type; a view of another class under that id makes
   * bind throw ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final EditorView evPwd;

  @NonNull
  public final EditorView evPwdConfirm;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvPwdRuleTips;

  @NonNull
  public final TextView tvPwdRules;

  /**
   * bind looks this up under the camel-case id R.id.tvSkip, unlike the underscore ids of the other
   * fields, so the layout must declare that exact spelling.
   */
  @NonNull
  public final TextView tvSkip;

  @NonNull
  public final TextView tvTip1;

  @NonNull
  public final TextView tvTip2;

  @NonNull
  public final TextView tvTitle;

  /**
   * Invoked only by bind after all twelve lookups succeeded; each argument is stored unchanged in
   * its matching final field.
   */
  private ActivitySetPasswordBinding(@NonNull ConstraintLayout rootView, @NonNull Toolbar appbar,
      @NonNull EditorView evPwd, @NonNull EditorView evPwdConfirm, @NonNull ImageView ivBackground,
      @NonNull ImageView ivClose, @NonNull TextView tvConfirm, @NonNull TextView tvPwdRuleTips,
      @NonNull TextView tvPwdRules, @NonNull TextView tvSkip, @NonNull TextView tvTip1,
      @NonNull TextView tvTip2, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.evPwd = evPwd;
    this.evPwdConfirm = evPwdConfirm;
    this.ivBackground = ivBackground;
    this.ivClose = ivClose;
    this.tvConfirm = tvConfirm;
    this.tvPwdRuleTips = tvPwdRuleTips;
    this.tvPwdRules = tvPwdRules;
    this.tvSkip = tvSkip;
    this.tvTip1 = tvTip1;
    this.tvTip2 = tvTip2;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so no parent is needed and the root is
   * left unattached.
   */
  @NonNull
  public static ActivitySetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so root is the layout's top view rather than parent;
    // parent, if given, only supplies layout params, and it must be non-null when attachToParent
    // is true because addView is called on it.
    View root = inflater.inflate(R.layout.activity_set_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetPasswordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups proceed from appbar to tv_title; each sets id first, so a null result breaks out
    // with id naming that view, and later ids are not looked up.
    missingId: {
      id = R.id.appbar;
      Toolbar appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.ev_pwd;
      EditorView evPwd = ViewBindings.findChildViewById(rootView, id);
      if (evPwd == null) {
        break missingId;
      }

      id = R.id.ev_pwd_confirm;
      EditorView evPwdConfirm = ViewBindings.findChildViewById(rootView, id);
      if (evPwdConfirm == null) {
        break missingId;
      }

      id = R.id.iv_background;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_pwd_rule_tips;
      TextView tvPwdRuleTips = ViewBindings.findChildViewById(rootView, id);
      if (tvPwdRuleTips == null) {
        break missingId;
      }

      id = R.id.tv_pwd_rules;
      TextView tvPwdRules = ViewBindings.findChildViewById(rootView, id);
      if (tvPwdRules == null) {
        break missingId;
      }

      id = R.id.tvSkip;
      TextView tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      id = R.id.tv_tip1;
      TextView tvTip1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTip1 == null) {
        break missingId;
      }

      id = R.id.tv_tip2;
      TextView tvTip2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTip2 == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast of rootView to ConstraintLayout throws ClassCastException for any other root
      // type, even when all twelve views were found.
      return new ActivitySetPasswordBinding((ConstraintLayout) rootView, appbar, evPwd,
          evPwdConfirm, ivBackground, ivClose, tvConfirm, tvPwdRuleTips, tvPwdRules, tvSkip, tvTip1,
          tvTip2, tvTitle);
    }
    // Reached only through a break; getResourceName maps the stored id to its full name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
