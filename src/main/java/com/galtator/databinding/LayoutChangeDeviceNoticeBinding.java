/*
 * Binds the change-device notice dialog layout. The inflate overloads create the view tree under a
 * LinearLayout root and pass it to bind, which resolves the cancel and confirm buttons, the title,
 * message and free-count texts, and the radio group with its yes and no buttons. Lookups stop at
 * the first absent id with a NullPointerException naming it, so a returned binding has every field
 * set. The radio buttons are looked up on their own, and bind does not check that they sit inside
 * radioGroup.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

/**
 * Holds direct references only and keeps no listeners or state, so checking a radio button or
 * setting text acts straight on the views.
 */
public final class LayoutChangeDeviceNoticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogCancel;

  @NonNull
  public final TextView dialogConfirm;

  @NonNull
  public final AppCompatTextView dialogFreeCount;

  @NonNull
  public final AppCompatTextView dialogMessage;

  @NonNull
  public final AppCompatTextView dialogTitle;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton radioNo;

  @NonNull
  public final RadioButton radioYes;

  private LayoutChangeDeviceNoticeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogCancel, @NonNull TextView dialogConfirm,
      @NonNull AppCompatTextView dialogFreeCount, @NonNull AppCompatTextView dialogMessage,
      @NonNull AppCompatTextView dialogTitle, @NonNull RadioGroup radioGroup,
      @NonNull RadioButton radioNo, @NonNull RadioButton radioYes) {
    this.rootView = rootView;
    this.dialogCancel = dialogCancel;
    this.dialogConfirm = dialogConfirm;
    this.dialogFreeCount = dialogFreeCount;
    this.dialogMessage = dialogMessage;
    this.dialogTitle = dialogTitle;
    this.radioGroup = radioGroup;
    this.radioNo = radioNo;
    this.radioYes = radioYes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChangeDeviceNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's XML layout attributes are not applied until the caller adds the
    // view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChangeDeviceNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params. The explicit
    // addView below does the attaching, and with attachToParent true a null parent throws there.
    View root = inflater.inflate(R.layout.layout_change_device_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChangeDeviceNoticeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.dialog_cancel;
      TextView dialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogCancel == null) {
        break missingId;
      }

      id = R.id.dialog_confirm;
      TextView dialogConfirm = ViewBindings.findChildViewById(rootView, id);
      if (dialogConfirm == null) {
        break missingId;
      }

      id = R.id.dialog_free_count;
      AppCompatTextView dialogFreeCount = ViewBindings.findChildViewById(rootView, id);
      if (dialogFreeCount == null) {
        break missingId;
      }

      id = R.id.dialog_message;
      AppCompatTextView dialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (dialogMessage == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      AppCompatTextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // radio_no is resolved before radio_yes, so if both are missing the error names radio_no.
      id = R.id.radio_no;
      RadioButton radioNo = ViewBindings.findChildViewById(rootView, id);
      if (radioNo == null) {
        break missingId;
      }

      id = R.id.radio_yes;
      RadioButton radioYes = ViewBindings.findChildViewById(rootView, id);
      if (radioYes == null) {
        break missingId;
      }

      // Assumes a LinearLayout root. Any other root type throws ClassCastException, but only after
      // all lookups have succeeded.
      return new LayoutChangeDeviceNoticeBinding((LinearLayout) rootView, dialogCancel, dialogConfirm,
          dialogFreeCount, dialogMessage, dialogTitle, radioGroup, radioNo, radioYes);
    }
    // Example: a layout that lacks dialog_free_count but has both dialog buttons breaks out at the
    // third lookup. The exception message is then the fixed prefix followed by that id's resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
