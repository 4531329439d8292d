/*
 * Gives typed access to the views of activity_change_phone_confirm. inflate builds the tree and
 * hands it to bind. bind looks up four ids in sequence and constructs the holder only when every
 * one is found, otherwise throwing a NullPointerException with the missing id's name.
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
import com.galtator.pro.view.EditorView;
import com.galtator.pro.view.Toolbar;
import com.galtator.widget.SmsVerifyCodeView;

/**
 * Typed handles to the id'd views of R.layout.activity_change_phone_confirm, with a LinearLayout root.
 * bind guarantees that every field is non-null.
 */
public final class ActivityChangePhoneConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditorView evPhone;

  @NonNull
  public final SmsVerifyCodeView svCode;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so each instance comes from bind with all four references already non-null.
   */
  private ActivityChangePhoneConfirmBinding(@NonNull LinearLayout rootView, @NonNull EditorView evPhone, @NonNull SmsVerifyCodeView svCode, @NonNull TextView tvConfirm, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.evPhone = evPhone;
    this.svCode = svCode;
    this.tvConfirm = tvConfirm;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePhoneConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false; attaching getRoot() is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePhoneConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the addView below performs the attach and requires parent
    // to be non-null.
    View root = inflater.inflate(R.layout.activity_change_phone_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangePhoneConfirmBinding bind(@NonNull View rootView) {
    // Holds the current lookup's id so the exception after the block can name it.
    int id;
    missingId: {
      id = R.id.ev_phone;
      EditorView evPhone = ViewBindings.findChildViewById(rootView, id);
      if (evPhone == null) {
        break missingId;
      }

      id = R.id.sv_code;
      // The declared type decides the cast, so a view with this id that is not an
      // SmsVerifyCodeView throws ClassCastException here.
      SmsVerifyCodeView svCode = ViewBindings.findChildViewById(rootView, id);
      if (svCode == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, which throws ClassCastException for any other root type.
      return new ActivityChangePhoneConfirmBinding((LinearLayout) rootView, evPhone, svCode, tvConfirm, toolbar);
    }
    // For example, an absent toolbar leaves id at R.id.toolbar, and its resource name ends the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
