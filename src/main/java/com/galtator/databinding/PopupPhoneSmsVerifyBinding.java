/*
 * Inflates or wraps the R.layout.popup_phone_sms_verify tree and holds typed references to seven
 * views in it, including the PasswordInputView and SmsVerifyCodeView from com.galtator.widget,
 * with a ConstraintLayout root. Both inflate overloads end in bind, and an instance only exists
 * after all seven ids resolve, so its fields are never null.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;
import com.galtator.widget.PasswordInputView;
import com.galtator.widget.SmsVerifyCodeView;

public final class PopupPhoneSmsVerifyBinding implements ViewBinding {
  /**
   * Typed ConstraintLayout because bind casts the root; any other root class fails with
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PasswordInputView password;

  @NonNull
  public final TextView tvBackToEdit;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final SmsVerifyCodeView verifyCode;

  private PopupPhoneSmsVerifyBinding(@NonNull ConstraintLayout rootView,
      @NonNull PasswordInputView password, @NonNull TextView tvBackToEdit,
      @NonNull TextView tvConfirm, @NonNull TextView tvContent, @NonNull TextView tvPhone,
      @NonNull TextView tvTitle, @NonNull SmsVerifyCodeView verifyCode) {
    this.rootView = rootView;
    this.password = password;
    this.tvBackToEdit = tvBackToEdit;
    this.tvConfirm = tvConfirm;
    this.tvContent = tvContent;
    this.tvPhone = tvPhone;
    this.tvTitle = tvTitle;
    this.verifyCode = verifyCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupPhoneSmsVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and stays detached until the caller
    // adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupPhoneSmsVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the result is the layout root itself; when
    // attachToParent is true the root is added below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_phone_sms_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupPhoneSmsVerifyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and stop at the first null, breaking past the return with id set
    // to the missing one; if tv_phone is absent, four lookups pass and the error names tv_phone.
    missingId: {
      id = R.id.password;
      // findChildViewById searches the root's descendants and returns the match typed as the
      // declared variable, so a view with this id of another class fails here with
      // ClassCastException.
      PasswordInputView password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.tv_back_to_edit;
      TextView tvBackToEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvBackToEdit == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.verify_code;
      SmsVerifyCodeView verifyCode = ViewBindings.findChildViewById(rootView, id);
      if (verifyCode == null) {
        break missingId;
      }

      return new PopupPhoneSmsVerifyBinding((ConstraintLayout) rootView, password, tvBackToEdit,
          tvConfirm, tvContent, tvPhone, tvTitle, verifyCode);
    }
    // Resolves the int id to its package:id/entry name so the NullPointerException names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
