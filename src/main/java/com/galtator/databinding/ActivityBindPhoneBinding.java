/*
 * Builds a typed view holder for activity_bind_phone: inflate creates the tree and hands it to
 * bind, and bind fetches four required children by id before constructing the holder. If any
 * lookup returns null, bind throws rather than returning a partly filled object.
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
 * Typed handles to the id'd views of R.layout.activity_bind_phone, with a LinearLayout root.
 * bind guarantees that every field is non-null.
 */
public final class ActivityBindPhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final EditorView phoneNumber;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final SmsVerifyCodeView verifyCode;

  /**
   * Called only from bind, after every lookup has succeeded.
   */
  private ActivityBindPhoneBinding(@NonNull LinearLayout rootView, @NonNull TextView btnNext,
      @NonNull EditorView phoneNumber, @NonNull Toolbar toolbar,
      @NonNull SmsVerifyCodeView verifyCode) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.phoneNumber = phoneNumber;
    this.toolbar = toolbar;
    this.verifyCode = verifyCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; the optional attach is the addView call below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_bind_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindPhoneBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the failure path below reports the id that was not found.
    int id;
    missingId: {
      id = R.id.btn_next;
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.phone_number;
      // The target type is taken from the assignment, so a view with this id but another type
      // throws ClassCastException here instead of yielding null.
      EditorView phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.verify_code;
      SmsVerifyCodeView verifyCode = ViewBindings.findChildViewById(rootView, id);
      if (verifyCode == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout.
      return new ActivityBindPhoneBinding((LinearLayout) rootView, btnNext, phoneNumber, toolbar,
          verifyCode);
    }
    // Reached only through a break. For example, an absent verify_code view leaves id at
    // R.id.verify_code, and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
