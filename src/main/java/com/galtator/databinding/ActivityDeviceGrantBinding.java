/*
 * Binds the activity_device_grant layout to typed references for its confirm button, agreement
 * check box, phone input, device list, duration and device-selection sections, title bar and text
 * labels. Both inflate overloads end in bind, and a view inflated elsewhere can also be passed
 * straight to bind. bind looks up the children in a fixed order and stops at the first one it
 * cannot find, throwing with that view's resource name. Because of this, an instance exists only
 * when every reference was found. The title bar is held as its own CommonTitleLayoutBinding rather
 * than as a raw view.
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
 * The constructor is private, so bind is the only way to create an instance, and every field is
 * final and set exactly once.
 */
public final class ActivityDeviceGrantBinding implements ViewBinding {
  /**
   * bind casts the view it receives to ConstraintLayout, so the layout's root element must be of
   * that type.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnConfirm;

  @NonNull
  public final AppCompatCheckBox cbAgree;

  @NonNull
  public final ConstraintLayout clGrantDuration;

  @NonNull
  public final ConstraintLayout clGrantRoot;

  @NonNull
  public final ConstraintLayout clSelectDevice;

  @NonNull
  public final ImageView deviceGrantArrow;

  @NonNull
  public final TextInputView etPhone;

  @NonNull
  public final RecyclerView rvDeviceGrant;

  /**
   * A nested binding built from the view with id title_bar, so the title bar's children are
   * reached through this object instead of through fields here.
   */
  @NonNull
  public final CommonTitleLayoutBinding titleBar;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvDeviceGrantTitle;

  @NonNull
  public final ImageView tvDurationArrow;

  @NonNull
  public final TextView tvDurationCount;

  @NonNull
  public final TextView tvDurationTitle;

  @NonNull
  public final TextView tvGrantInfo;

  @NonNull
  public final TextView tvGrantProtocol;

  @NonNull
  public final TextView tvGrantTip;

  /**
   * Only reached after every lookup in bind succeeded, so none of these arguments is null.
   */
  private ActivityDeviceGrantBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnConfirm, @NonNull AppCompatCheckBox cbAgree,
      @NonNull ConstraintLayout clGrantDuration, @NonNull ConstraintLayout clGrantRoot,
      @NonNull ConstraintLayout clSelectDevice, @NonNull ImageView deviceGrantArrow,
      @NonNull TextInputView etPhone, @NonNull RecyclerView rvDeviceGrant,
      @NonNull CommonTitleLayoutBinding titleBar, @NonNull TextView tvCount,
      @NonNull TextView tvDeviceGrantTitle, @NonNull ImageView tvDurationArrow,
      @NonNull TextView tvDurationCount, @NonNull TextView tvDurationTitle,
      @NonNull TextView tvGrantInfo, @NonNull TextView tvGrantProtocol,
      @NonNull TextView tvGrantTip) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.cbAgree = cbAgree;
    this.clGrantDuration = clGrantDuration;
    this.clGrantRoot = clGrantRoot;
    this.clSelectDevice = clSelectDevice;
    this.deviceGrantArrow = deviceGrantArrow;
    this.etPhone = etPhone;
    this.rvDeviceGrant = rvDeviceGrant;
    this.titleBar = titleBar;
    this.tvCount = tvCount;
    this.tvDeviceGrantTitle = tvDeviceGrantTitle;
    this.tvDurationArrow = tvDurationArrow;
    this.tvDurationCount = tvDurationCount;
    this.tvDurationTitle = tvDurationTitle;
    this.tvGrantInfo = tvGrantInfo;
    this.tvGrantProtocol = tvGrantProtocol;
    this.tvGrantTip = tvGrantTip;
  }

  /**
   * Narrows the View return type of ViewBinding to ConstraintLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout parameters of the XML root are not resolved against a container,
   * and the view is returned detached.
   */
  @NonNull
  public static ActivityDeviceGrantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because the new view is added to it with
   * addView.
   */
  @NonNull
  public static ActivityDeviceGrantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach set to false and attached separately. This makes the
    // inflater return the layout's own root rather than parent, so bind receives the correct view.
    View root = inflater.inflate(R.layout.activity_device_grant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById searches the children of rootView rather than rootView itself, so all ids
   * listed here must sit below the root.
   */
  @NonNull
  public static ActivityDeviceGrantBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // id always holds the id of the lookup in progress, so after a break it names the absent view.
    // For example, if btn_confirm is found but cb_agree is not, id equals R.id.cb_agree when
    // control leaves the block.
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

      id = R.id.cl_grant_duration;
      ConstraintLayout clGrantDuration = ViewBindings.findChildViewById(rootView, id);
      if (clGrantDuration == null) {
        break missingId;
      }

      id = R.id.cl_grant_root;
      ConstraintLayout clGrantRoot = ViewBindings.findChildViewById(rootView, id);
      if (clGrantRoot == null) {
        break missingId;
      }

      id = R.id.cl_select_device;
      ConstraintLayout clSelectDevice = ViewBindings.findChildViewById(rootView, id);
      if (clSelectDevice == null) {
        break missingId;
      }

      id = R.id.device_grant_arrow;
      ImageView deviceGrantArrow = ViewBindings.findChildViewById(rootView, id);
      if (deviceGrantArrow == null) {
        break missingId;
      }

      id = R.id.et_phone;
      TextInputView etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.rv_device_grant;
      RecyclerView rvDeviceGrant = ViewBindings.findChildViewById(rootView, id);
      if (rvDeviceGrant == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // This view is looked up as a plain View, because only its presence is checked here and
      // CommonTitleLayoutBinding resolves its inner views.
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

      id = R.id.tv_device_grant_title;
      TextView tvDeviceGrantTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceGrantTitle == null) {
        break missingId;
      }

      id = R.id.tv_duration_arrow;
      ImageView tvDurationArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationArrow == null) {
        break missingId;
      }

      id = R.id.tv_duration_count;
      TextView tvDurationCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationCount == null) {
        break missingId;
      }

      id = R.id.tv_duration_title;
      TextView tvDurationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationTitle == null) {
        break missingId;
      }

      id = R.id.tv_grant_info;
      TextView tvGrantInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvGrantInfo == null) {
        break missingId;
      }

      id = R.id.tv_grant_protocol;
      TextView tvGrantProtocol = ViewBindings.findChildViewById(rootView, id);
      if (tvGrantProtocol == null) {
        break missingId;
      }

      id = R.id.tv_grant_tip;
      TextView tvGrantTip = ViewBindings.findChildViewById(rootView, id);
      if (tvGrantTip == null) {
        break missingId;
      }

      // If the root is not a ConstraintLayout, this cast throws ClassCastException even though
      // every child was found.
      return new ActivityDeviceGrantBinding((ConstraintLayout) rootView, btnConfirm, cbAgree,
          clGrantDuration, clGrantRoot, clSelectDevice, deviceGrantArrow, etPhone, rvDeviceGrant,
          binding_titleBar, tvCount, tvDeviceGrantTitle, tvDurationArrow, tvDurationCount,
          tvDurationTitle, tvGrantInfo, tvGrantProtocol, tvGrantTip);
    }
    // Reached only through a break. The local variable may share its name with the block label,
    // because Java keeps labels and variables in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // When several views are missing, only the first in lookup order is named; for example,
    // tv_count is reported ahead of tv_grant_tip.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
