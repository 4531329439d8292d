/*
 * Gives typed access to the fragment_reset_password views under a LinearLayout root: the
 * changePwdPrompt and saveBtn TextViews, two PasswordInputView fields, a SmsVerifyCodeView and a
 * Toolbar. Both inflate overloads inflate that layout and delegate to bind, which looks up the six
 * ids in field order. It calls the private constructor only after all lookups succeed; otherwise
 * it throws a NullPointerException naming the first absent id.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;
import com.galtator.pro.view.Toolbar;
import com.galtator.widget.PasswordInputView;
import com.galtator.widget.SmsVerifyCodeView;

/**
 * Typed handles to the id'd views of R.layout.fragment_reset_password, with a LinearLayout root.
 * bind guarantees that every field is non-null.
 */
public final class FragmentResetPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView changePwdPrompt;

  @NonNull
  public final PasswordInputView confirmPassword;

  @NonNull
  public final PasswordInputView newPassword;

  @NonNull
  public final TextView saveBtn;

  /**
   * This Toolbar is the project class from com.galtator.pro.view, not the platform or AppCompat
   * one, so only that class's API applies.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final SmsVerifyCodeView verifyCode;

  private FragmentResetPasswordBinding(@NonNull LinearLayout rootView, @NonNull TextView changePwdPrompt, @NonNull PasswordInputView confirmPassword, @NonNull PasswordInputView newPassword, @NonNull TextView saveBtn, @NonNull Toolbar toolbar, @NonNull SmsVerifyCodeView verifyCode) {
    this.rootView = rootView;
    this.changePwdPrompt = changePwdPrompt;
    this.confirmPassword = confirmPassword;
    this.newPassword = newPassword;
    this.saveBtn = saveBtn;
    this.toolbar = toolbar;
    this.verifyCode = verifyCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout attributes are not turned into LayoutParams, and the
    // caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_reset_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResetPasswordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.change_pwd_prompt;
      TextView changePwdPrompt = ViewBindings.findChildViewById(rootView, id);
      if (changePwdPrompt == null) {
        break missingId;
      }

      // confirm_password and new_password bind to fields of the same type, so exchanging the two
      // ids in the layout would still bind without error, but with the fields crossed.
      id = R.id.confirm_password;
      PasswordInputView confirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (confirmPassword == null) {
        break missingId;
      }

      id = R.id.new_password;
      PasswordInputView newPassword = ViewBindings.findChildViewById(rootView, id);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.save_btn;
      TextView saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // A view under toolbar of any other class throws ClassCastException at this assignment
      // rather than reaching the null check.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.verify_code;
      SmsVerifyCodeView verifyCode = ViewBindings.findChildViewById(rootView, id);
      if (verifyCode == null) {
        break missingId;
      }

      return new FragmentResetPasswordBinding((LinearLayout) rootView, changePwdPrompt, confirmPassword, newPassword, saveBtn, toolbar, verifyCode);
    }
    // Reached only after a break; a successful bind has already returned from inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
