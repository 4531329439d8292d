/*
 * Holds typed references to the views of activity_cvm_upload under a ConstraintLayout root: a
 * toolbar container with back and history icons, four tab labels, a selection bar with its count
 * and close icon, and a ViewPager2. inflate builds the tree and hands it to bind. bind looks up
 * eleven ids in a fixed sequence. It either returns the holder with every field set, or throws a
 * NullPointerException naming the first id it did not find.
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
import androidx.viewpager2.widget.ViewPager2;

import com.galtator.R;

/**
 * Binding for the upload screen (UploadFragment): toolbar with the four type tabs and the history
 * entry, the pages, and the bar showing how many items are picked.
 */
public final class ActivityCvmUploadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Container of the selection bar; its count and close icon are also bound on their own, as
   * tvSelectedCount and ivCvmUploadSelectedClose.
   */
  @NonNull
  public final ConstraintLayout clSelected;

  /**
   * A plain ConstraintLayout, not a nested binding; the icons and tabs inside it have their own
   * fields.
   */
  @NonNull
  public final ConstraintLayout clToolbar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCvmUploadHistory;

  @NonNull
  public final ImageView ivCvmUploadSelectedClose;

  /**
   * One of four tab labels, each bound separately; none is selected or styled here.
   */
  @NonNull
  public final TextView tvCvmUploadTabApk;

  @NonNull
  public final TextView tvCvmUploadTabApp;

  @NonNull
  public final TextView tvCvmUploadTabFile;

  @NonNull
  public final TextView tvCvmUploadTabPic;

  /**
   * Only the reference is held; the count text is set by whatever code uses this binding.
   */
  @NonNull
  public final TextView tvSelectedCount;

  /**
   * A ViewPager2 for the upload pages; no adapter is attached here.
   */
  @NonNull
  public final ViewPager2 vpUpload;

  /**
   * Private, so instances come only from bind with every argument already checked for null.
   */
  private ActivityCvmUploadBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clSelected, @NonNull ConstraintLayout clToolbar, @NonNull ImageView ivBack, @NonNull ImageView ivCvmUploadHistory, @NonNull ImageView ivCvmUploadSelectedClose, @NonNull TextView tvCvmUploadTabApk, @NonNull TextView tvCvmUploadTabApp, @NonNull TextView tvCvmUploadTabFile, @NonNull TextView tvCvmUploadTabPic, @NonNull TextView tvSelectedCount, @NonNull ViewPager2 vpUpload) {
    this.rootView = rootView;
    this.clSelected = clSelected;
    this.clToolbar = clToolbar;
    this.ivBack = ivBack;
    this.ivCvmUploadHistory = ivCvmUploadHistory;
    this.ivCvmUploadSelectedClose = ivCvmUploadSelectedClose;
    this.tvCvmUploadTabApk = tvCvmUploadTabApk;
    this.tvCvmUploadTabApp = tvCvmUploadTabApp;
    this.tvCvmUploadTabFile = tvCvmUploadTabFile;
    this.tvCvmUploadTabPic = tvCvmUploadTabPic;
    this.tvSelectedCount = tvSelectedCount;
    this.vpUpload = vpUpload;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCvmUploadBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCvmUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; the addView below does it and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_cvm_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCvmUploadBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so the failure path reports the view that was missing.
    int id;
    missingId: {
      id = R.id.cl_selected;
      // The assignment fixes the expected type, so a view with this id that is not a
      // ConstraintLayout throws ClassCastException here.
      ConstraintLayout clSelected = ViewBindings.findChildViewById(rootView, id);
      if (clSelected == null) {
        break missingId;
      }

      id = R.id.cl_toolbar;
      ConstraintLayout clToolbar = ViewBindings.findChildViewById(rootView, id);
      if (clToolbar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_cvm_upload_history;
      ImageView ivCvmUploadHistory = ViewBindings.findChildViewById(rootView, id);
      if (ivCvmUploadHistory == null) {
        break missingId;
      }

      id = R.id.iv_cvm_upload_selected_close;
      ImageView ivCvmUploadSelectedClose = ViewBindings.findChildViewById(rootView, id);
      if (ivCvmUploadSelectedClose == null) {
        break missingId;
      }

      // The four tab lookups run in the order apk, app, file, pic; the first missing one stops
      // binding.
      id = R.id.tv_cvm_upload_tab_apk;
      TextView tvCvmUploadTabApk = ViewBindings.findChildViewById(rootView, id);
      if (tvCvmUploadTabApk == null) {
        break missingId;
      }

      id = R.id.tv_cvm_upload_tab_app;
      TextView tvCvmUploadTabApp = ViewBindings.findChildViewById(rootView, id);
      if (tvCvmUploadTabApp == null) {
        break missingId;
      }

      id = R.id.tv_cvm_upload_tab_file;
      TextView tvCvmUploadTabFile = ViewBindings.findChildViewById(rootView, id);
      if (tvCvmUploadTabFile == null) {
        break missingId;
      }

      id = R.id.tv_cvm_upload_tab_pic;
      TextView tvCvmUploadTabPic = ViewBindings.findChildViewById(rootView, id);
      if (tvCvmUploadTabPic == null) {
        break missingId;
      }

      id = R.id.tv_selected_count;
      TextView tvSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCount == null) {
        break missingId;
      }

      id = R.id.vp_upload;
      // The last lookup; a null here still jumps to the shared throw below.
      ViewPager2 vpUpload = ViewBindings.findChildViewById(rootView, id);
      if (vpUpload == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned views; the cast requires a ConstraintLayout
      // root.
      return new ActivityCvmUploadBinding((ConstraintLayout) rootView, clSelected, clToolbar, ivBack, ivCvmUploadHistory, ivCvmUploadSelectedClose, tvCvmUploadTabApk, tvCvmUploadTabApp, tvCvmUploadTabFile, tvCvmUploadTabPic, tvSelectedCount, vpUpload);
    }
    // For example, a missing vp_upload leaves id at R.id.vp_upload, whose resource name ends the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
