/*
 * Binds the activity_device_transfer layout to typed references for its confirm button, agreement
 * check box, phone input, device list, device-selection section, title bar and text labels.
 * Whether the view is built by either inflate overload or supplied by the caller, it passes
 * through bind. bind checks each child in a fixed order and throws on the first missing one, so a
 * constructed instance never holds a null field. The title bar is wrapped in a nested
 * CommonTitleLayoutBinding.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;
import com.galtator.widget.TextInputView;

/**
 * Instances come only from bind, since the constructor is private.
 */
public final class ActivityDeviceTransferBinding implements ViewBinding {
  /**
   * bind casts its argument to ConstraintLayout, so the layout root must have that type.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnConfirm;

  @NonNull
  public final AppCompatCheckBox cbAgree;

  @NonNull
  public final ConstraintLayout clSelectDevice;

  @NonNull
  public final ConstraintLayout clTransferRoot;

  @NonNull
  public final ImageView deviceTransferArrow;

  @NonNull
  public final TextInputView etPhone;

  @NonNull
  public final RecyclerView rvDeviceTransfer;

  /**
   * Holds a nested binding for the title_bar view, not the view itself.
   */
  @NonNull
  public final CommonTitleLayoutBinding titleBar;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvDeviceTransferTitle;

  @NonNull
  public final TextView tvTransferInfo;

  @NonNull
  public final TextView tvTransferProtocol;

  @NonNull
  public final TextView tvTransferTip;

  /**
   * Called only once bind has found every child, so every argument is non-null.
   */
  private ActivityDeviceTransferBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnConfirm, @NonNull AppCompatCheckBox cbAgree,
      @NonNull ConstraintLayout clSelectDevice, @NonNull ConstraintLayout clTransferRoot,
      @NonNull ImageView deviceTransferArrow, @NonNull TextInputView etPhone,
      @NonNull RecyclerView rvDeviceTransfer, @NonNull CommonTitleLayoutBinding titleBar,
      @NonNull TextView tvCount, @NonNull TextView tvDeviceTransferTitle,
      @NonNull TextView tvTransferInfo, @NonNull TextView tvTransferProtocol,
      @NonNull TextView tvTransferTip) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.cbAgree = cbAgree;
    this.clSelectDevice = clSelectDevice;
    this.clTransferRoot = clTransferRoot;
    this.deviceTransferArrow = deviceTransferArrow;
    this.etPhone = etPhone;
    this.rvDeviceTransfer = rvDeviceTransfer;
    this.titleBar = titleBar;
    this.tvCount = tvCount;
    this.tvDeviceTransferTitle = tvDeviceTransferTitle;
    this.tvTransferInfo = tvTransferInfo;
    this.tvTransferProtocol = tvTransferProtocol;
    this.tvTransferTip = tvTransferTip;
  }

  /**
   * Returns the root as a ConstraintLayout, narrowing the View type declared by ViewBinding.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, so the root's XML layout parameters are dropped and
   * the caller must add the view to a container itself.
   */
  @NonNull
  public static ActivityDeviceTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, since the view is handed to parent.addView.
   */
  @NonNull
  public static ActivityDeviceTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when the caller asked to attach. The inflater then returns the
    // inflated root instead of parent, and bind needs that root.
    View root = inflater.inflate(R.layout.activity_device_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Child lookups go through the children of rootView, so none of the ids below may belong to the
   * root itself.
   */
  @NonNull
  public static ActivityDeviceTransferBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // After each failed lookup, id still holds that lookup's id. For example, if et_phone is
    // absent, the break leaves id equal to R.id.et_phone.
    missingId: {
      id = R.id.btn_confirm;
      AppCompatButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.cb_agree;
      AppCompatCheckBox cbAgree = ViewBindings.findChildViewById(rootView, id);
      if (cbAgree == null) {
        break missingId;
      }

      id = R.id.cl_select_device;
      ConstraintLayout clSelectDevice = ViewBindings.findChildViewById(rootView, id);
      if (clSelectDevice == null) {
        break missingId;
      }

      id = R.id.cl_transfer_root;
      ConstraintLayout clTransferRoot = ViewBindings.findChildViewById(rootView, id);
      if (clTransferRoot == null) {
        break missingId;
      }

      id = R.id.device_transfer_arrow;
      ImageView deviceTransferArrow = ViewBindings.findChildViewById(rootView, id);
      if (deviceTransferArrow == null) {
        break missingId;
      }

      id = R.id.et_phone;
      TextInputView etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.rv_device_transfer;
      RecyclerView rvDeviceTransfer = ViewBindings.findChildViewById(rootView, id);
      if (rvDeviceTransfer == null) {
        break missingId;
      }

      // Only its presence is checked at this level; CommonTitleLayoutBinding binds the title bar's
      // inner views.
      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      CommonTitleLayoutBinding binding_titleBar = CommonTitleLayoutBinding.bind(titleBar);

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_device_transfer_title;
      TextView tvDeviceTransferTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceTransferTitle == null) {
        break missingId;
      }

      id = R.id.tv_transfer_info;
      TextView tvTransferInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferInfo == null) {
        break missingId;
      }

      id = R.id.tv_transfer_protocol;
      TextView tvTransferProtocol = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferProtocol == null) {
        break missingId;
      }

      id = R.id.tv_transfer_tip;
      TextView tvTransferTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferTip == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the layout root is not a ConstraintLayout,
      // even after every child lookup has passed.
      return new ActivityDeviceTransferBinding((ConstraintLayout) rootView, btnConfirm, cbAgree,
          clSelectDevice, clTransferRoot, deviceTransferArrow, etPhone, rvDeviceTransfer,
          binding_titleBar, tvCount, tvDeviceTransferTitle, tvTransferInfo, tvTransferProtocol,
          tvTransferTip);
    }
    // getResourceName turns the numeric id into a package:type/entry name, so the message
    // identifies the view by its resource name rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is reported; for example, if both tv_count and
    // tv_transfer_tip are absent, tv_count is named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
