/*
 * Binds the eleven required views of the app update dialog layout to public final fields. These
 * are a custom DownloadProgressButton, a CheckBox, two ImageViews, two ConstraintLayout sections
 * and five TextViews. inflate creates the layout detached and can add it to a parent, then calls
 * bind, which resolves every id before calling the private constructor. If any id is absent, no
 * binding is built and a NullPointerException reports the first missing id in lookup order.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;
import com.galtator.widget.DownloadProgressButton;

public final class DialogUpdateBinding implements ViewBinding {
  /**
   * The layout's own root; the ConstraintLayout fields are views found beneath it, not the root
   * itself.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DownloadProgressButton appDownloadProgress;

  @NonNull
  public final ConstraintLayout clUpdateDialogRoot;

  @NonNull
  public final TextView dialogCancel;

  @NonNull
  public final TextView dialogConfirm;

  @NonNull
  public final TextView newVersionName;

  @NonNull
  public final ImageView updateClose;

  @NonNull
  public final TextView updateContent;

  @NonNull
  public final ImageView updateHeadBg;

  @NonNull
  public final ConstraintLayout updateOption;

  @NonNull
  public final CheckBox updateReminder;

  @NonNull
  public final TextView versionSize;

  /**
   * Receives only views bind has already found, in the same order as the lookups.
   */
  private DialogUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull DownloadProgressButton appDownloadProgress,
      @NonNull ConstraintLayout clUpdateDialogRoot, @NonNull TextView dialogCancel,
      @NonNull TextView dialogConfirm, @NonNull TextView newVersionName,
      @NonNull ImageView updateClose, @NonNull TextView updateContent,
      @NonNull ImageView updateHeadBg, @NonNull ConstraintLayout updateOption,
      @NonNull CheckBox updateReminder, @NonNull TextView versionSize) {
    this.rootView = rootView;
    this.appDownloadProgress = appDownloadProgress;
    this.clUpdateDialogRoot = clUpdateDialogRoot;
    this.dialogCancel = dialogCancel;
    this.dialogConfirm = dialogConfirm;
    this.newVersionName = newVersionName;
    this.updateClose = updateClose;
    this.updateContent = updateContent;
    this.updateHeadBg = updateHeadBg;
    this.updateOption = updateOption;
    this.updateReminder = updateReminder;
    this.versionSize = versionSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so the returned view is the dialog root. The parent, when given,
    // only shapes the root's layout params.
    View root = inflater.inflate(R.layout.dialog_update, parent, false);
    // Attaches only when asked, and then parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    // Eleven lookups run from app_download_progress to version_size, and each break leaves id on
    // the view that failed. For example, if update_head_bg is missing, the first seven lookups
    // succeed, id becomes R.id.update_head_bg, and the message names that entry.
    missingId: {
      id = R.id.app_download_progress;
      // findChildViewById returns the view already typed to the local's type, so no cast is
      // written; a view of another class under this id would fail at this assignment.
      DownloadProgressButton appDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (appDownloadProgress == null) {
        break missingId;
      }

      id = R.id.cl_update_dialog_root;
      ConstraintLayout clUpdateDialogRoot = ViewBindings.findChildViewById(rootView, id);
      if (clUpdateDialogRoot == null) {
        break missingId;
      }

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

      id = R.id.new_version_name;
      TextView newVersionName = ViewBindings.findChildViewById(rootView, id);
      if (newVersionName == null) {
        break missingId;
      }

      id = R.id.update_close;
      ImageView updateClose = ViewBindings.findChildViewById(rootView, id);
      if (updateClose == null) {
        break missingId;
      }

      id = R.id.update_content;
      TextView updateContent = ViewBindings.findChildViewById(rootView, id);
      if (updateContent == null) {
        break missingId;
      }

      id = R.id.update_head_bg;
      ImageView updateHeadBg = ViewBindings.findChildViewById(rootView, id);
      if (updateHeadBg == null) {
        break missingId;
      }

      id = R.id.update_option;
      ConstraintLayout updateOption = ViewBindings.findChildViewById(rootView, id);
      if (updateOption == null) {
        break missingId;
      }

      id = R.id.update_reminder;
      CheckBox updateReminder = ViewBindings.findChildViewById(rootView, id);
      if (updateReminder == null) {
        break missingId;
      }

      id = R.id.version_size;
      TextView versionSize = ViewBindings.findChildViewById(rootView, id);
      if (versionSize == null) {
        break missingId;
      }

      // Casting rootView to LinearLayout ties bind to layouts whose root is a LinearLayout.
      return new DialogUpdateBinding((LinearLayout) rootView, appDownloadProgress,
          clUpdateDialogRoot, dialogCancel, dialogConfirm, newVersionName, updateClose,
          updateContent, updateHeadBg, updateOption, updateReminder, versionSize);
    }
    // Reached only after a break, when id still holds the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
