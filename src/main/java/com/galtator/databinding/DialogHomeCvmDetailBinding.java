/*
 * Wraps the views of the dialog_home_cvm_detail layout in one object, so callers reach each view
 * through a typed, final field instead of repeated ID lookups. Control enters through one of the
 * two inflate overloads, which build the view tree and pass its root to bind, or directly through
 * bind when the tree already exists. bind looks up every required ID under the root in a fixed
 * order and stops at the first absent one; otherwise it hands all the found views to the private
 * constructor. The resulting instance holds nothing but those references, so each field points at
 * a view inside the tree returned by getRoot.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

/**
 * Instances exist only through bind, because the constructor is private. That is what lets every
 * field be final and non-null: bind refuses to build an object while any required view is absent.
 * Implementing ViewBinding lets code that works with any binding call getRoot without knowing this
 * layout.
 */
public final class DialogHomeCvmDetailBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot. In bind it is the view passed in, cast to
   * ConstraintLayout, so a root of any other type fails with a ClassCastException before the
   * object exists.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the ConstraintLayout Flow helper, so the layout must declare action_flow with that
   * class. A view of another class under the same ID fails the cast in bind rather than being
   * stored.
   */
  @NonNull
  public final Flow actionFlow;

  @NonNull
  public final ImageView androidLogo;

  @NonNull
  public final ConstraintLayout bottomContainer;

  /**
   * Fields sharing the cl prefix are LinearLayout, FrameLayout or ConstraintLayout depending on
   * the view declared in the layout. The field type, not the prefix, decides which layout methods
   * a caller can use.
   */
  @NonNull
  public final LinearLayout clUpdateImage;

  @NonNull
  public final ConstraintLayout clVideoCustomize;

  @NonNull
  public final FrameLayout clVmBackup;

  @NonNull
  public final LinearLayout clVmChange;

  @NonNull
  public final LinearLayout clVmClear;

  @NonNull
  public final FrameLayout clVmEnter;

  @NonNull
  public final LinearLayout clVmHangupDetect;

  @NonNull
  public final LinearLayout clVmReboot;

  @NonNull
  public final LinearLayout clVmRename;

  @NonNull
  public final LinearLayout clVmRenew;

  @NonNull
  public final ConstraintLayout clVmReplace;

  @NonNull
  public final ConstraintLayout clVmReplaceDevice;

  @NonNull
  public final LinearLayout clVmReset;

  @NonNull
  public final LinearLayout clVmTimingReboot;

  @NonNull
  public final ConstraintLayout clVmUpOrDownConfig;

  @NonNull
  public final LinearLayout clVmUpload;

  @NonNull
  public final LinearLayout clVmZone;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView copyId;

  @NonNull
  public final LinearLayout dialogContent;

  @NonNull
  public final ConstraintLayout durationRow;

  @NonNull
  public final FrameLayout flVmReplaceIcon;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivDialogHomeCvmPreview;

  @NonNull
  public final ImageView ivDurationIcon;

  @NonNull
  public final ImageView ivVideoCustomize;

  @NonNull
  public final ImageView ivVmHangupDetect;

  @NonNull
  public final ImageView ivVmReplace;

  @NonNull
  public final ImageView ivVmReplaceDevice;

  @NonNull
  public final ImageView ivVmUpOrDownConfig;

  @NonNull
  public final LinearLayout quickActionRow;

  @NonNull
  public final ImageView renameIcon;

  @NonNull
  public final LinearLayout runningActionRow;

  @NonNull
  public final LinearLayout setTimingContainer;

  @NonNull
  public final TextView shutdown;

  @NonNull
  public final LinearLayout shutdownActionRow;

  @NonNull
  public final TextView timeText;

  /**
   * Not a view but a second binding object for the row. bind finds the row's view first and builds
   * this binding from it, so the row's own fields reach its children.
   */
  @NonNull
  public final ViewDeviceTimingRebootStatusBinding timingRebootStatusRow;

  @NonNull
  public final ImageView tipsIcon;

  @NonNull
  public final TextView tvDialogHomeCvmActionFirst;

  @NonNull
  public final TextView tvDialogHomeCvmActionSecond;

  @NonNull
  public final TextView tvDialogHomeCvmActionThird;

  @NonNull
  public final TextView tvDialogHomeCvmCode;

  @NonNull
  public final TextView tvDialogHomeCvmName;

  @NonNull
  public final TextView tvDialogHomeCvmOnlineTime;

  @NonNull
  public final TextView tvDialogHomeCvmStatusValue;

  @NonNull
  public final TextView tvDurationLabel;

  @NonNull
  public final TextView tvHangupDetectClose;

  @NonNull
  public final TextView tvHangupDetectStatus;

  /**
   * Despite the tv prefix this is a LinearLayout, so TextView calls such as setText are not
   * available on it. Any text inside must be reached through its children.
   */
  @NonNull
  public final LinearLayout tvHourlyToMonthly;

  @NonNull
  public final TextView tvRebootTip;

  @NonNull
  public final TextView tvServerRoom;

  @NonNull
  public final TextView tvShutdownBoot;

  @NonNull
  public final TextView tvShutdownDelete;

  @NonNull
  public final TextView tvUpdateImageTip;

  @NonNull
  public final TextView tvVideoCustomizeTip;

  @NonNull
  public final TextView tvVmChangeTip;

  @NonNull
  public final TextView tvVmHangupDetectTip;

  @NonNull
  public final TextView tvVmReplaceDevice;

  @NonNull
  public final TextView tvVmReplaceDeviceTip;

  @NonNull
  public final TextView tvVmReplaceTip;

  @NonNull
  public final TextView tvVmUpOrDownConfigTip;

  /**
   * Declared as a plain View, so only View members are available on it. bind still requires it to
   * be present, like every other field.
   */
  @NonNull
  public final View vDialogHomeCvmDivide;

  private DialogHomeCvmDetailBinding(@NonNull ConstraintLayout rootView, @NonNull Flow actionFlow,
      @NonNull ImageView androidLogo, @NonNull ConstraintLayout bottomContainer,
      @NonNull LinearLayout clUpdateImage, @NonNull ConstraintLayout clVideoCustomize,
      @NonNull FrameLayout clVmBackup, @NonNull LinearLayout clVmChange,
      @NonNull LinearLayout clVmClear, @NonNull FrameLayout clVmEnter,
      @NonNull LinearLayout clVmHangupDetect, @NonNull LinearLayout clVmReboot,
      @NonNull LinearLayout clVmRename, @NonNull LinearLayout clVmRenew,
      @NonNull ConstraintLayout clVmReplace, @NonNull ConstraintLayout clVmReplaceDevice,
      @NonNull LinearLayout clVmReset, @NonNull LinearLayout clVmTimingReboot,
      @NonNull ConstraintLayout clVmUpOrDownConfig, @NonNull LinearLayout clVmUpload,
      @NonNull LinearLayout clVmZone, @NonNull ConstraintLayout container,
      @NonNull ImageView copyId, @NonNull LinearLayout dialogContent,
      @NonNull ConstraintLayout durationRow, @NonNull FrameLayout flVmReplaceIcon,
      @NonNull ImageView ivDelete, @NonNull ImageView ivDialogHomeCvmPreview,
      @NonNull ImageView ivDurationIcon, @NonNull ImageView ivVideoCustomize,
      @NonNull ImageView ivVmHangupDetect, @NonNull ImageView ivVmReplace,
      @NonNull ImageView ivVmReplaceDevice, @NonNull ImageView ivVmUpOrDownConfig,
      @NonNull LinearLayout quickActionRow, @NonNull ImageView renameIcon,
      @NonNull LinearLayout runningActionRow, @NonNull LinearLayout setTimingContainer,
      @NonNull TextView shutdown, @NonNull LinearLayout shutdownActionRow,
      @NonNull TextView timeText, @NonNull ViewDeviceTimingRebootStatusBinding timingRebootStatusRow,
      @NonNull ImageView tipsIcon, @NonNull TextView tvDialogHomeCvmActionFirst,
      @NonNull TextView tvDialogHomeCvmActionSecond, @NonNull TextView tvDialogHomeCvmActionThird,
      @NonNull TextView tvDialogHomeCvmCode, @NonNull TextView tvDialogHomeCvmName,
      @NonNull TextView tvDialogHomeCvmOnlineTime, @NonNull TextView tvDialogHomeCvmStatusValue,
      @NonNull TextView tvDurationLabel, @NonNull TextView tvHangupDetectClose,
      @NonNull TextView tvHangupDetectStatus, @NonNull LinearLayout tvHourlyToMonthly,
      @NonNull TextView tvRebootTip, @NonNull TextView tvServerRoom,
      @NonNull TextView tvShutdownBoot, @NonNull TextView tvShutdownDelete,
      @NonNull TextView tvUpdateImageTip, @NonNull TextView tvVideoCustomizeTip,
      @NonNull TextView tvVmChangeTip, @NonNull TextView tvVmHangupDetectTip,
      @NonNull TextView tvVmReplaceDevice, @NonNull TextView tvVmReplaceDeviceTip,
      @NonNull TextView tvVmReplaceTip, @NonNull TextView tvVmUpOrDownConfigTip,
      @NonNull View vDialogHomeCvmDivide) {
    // Each assignment happens exactly once, here. The fields are final, so a binding can never be
    // pointed at a different view tree after construction.
    this.rootView = rootView;
    this.actionFlow = actionFlow;
    this.androidLogo = androidLogo;
    this.bottomContainer = bottomContainer;
    this.clUpdateImage = clUpdateImage;
    this.clVideoCustomize = clVideoCustomize;
    this.clVmBackup = clVmBackup;
    this.clVmChange = clVmChange;
    this.clVmClear = clVmClear;
    this.clVmEnter = clVmEnter;
    this.clVmHangupDetect = clVmHangupDetect;
    this.clVmReboot = clVmReboot;
    this.clVmRename = clVmRename;
    this.clVmRenew = clVmRenew;
    this.clVmReplace = clVmReplace;
    this.clVmReplaceDevice = clVmReplaceDevice;
    this.clVmReset = clVmReset;
    this.clVmTimingReboot = clVmTimingReboot;
    this.clVmUpOrDownConfig = clVmUpOrDownConfig;
    this.clVmUpload = clVmUpload;
    this.clVmZone = clVmZone;
    this.container = container;
    this.copyId = copyId;
    this.dialogContent = dialogContent;
    this.durationRow = durationRow;
    this.flVmReplaceIcon = flVmReplaceIcon;
    this.ivDelete = ivDelete;
    this.ivDialogHomeCvmPreview = ivDialogHomeCvmPreview;
    this.ivDurationIcon = ivDurationIcon;
    this.ivVideoCustomize = ivVideoCustomize;
    this.ivVmHangupDetect = ivVmHangupDetect;
    this.ivVmReplace = ivVmReplace;
    this.ivVmReplaceDevice = ivVmReplaceDevice;
    this.ivVmUpOrDownConfig = ivVmUpOrDownConfig;
    this.quickActionRow = quickActionRow;
    this.renameIcon = renameIcon;
    this.runningActionRow = runningActionRow;
    this.setTimingContainer = setTimingContainer;
    this.shutdown = shutdown;
    this.shutdownActionRow = shutdownActionRow;
    this.timeText = timeText;
    this.timingRebootStatusRow = timingRebootStatusRow;
    this.tipsIcon = tipsIcon;
    this.tvDialogHomeCvmActionFirst = tvDialogHomeCvmActionFirst;
    this.tvDialogHomeCvmActionSecond = tvDialogHomeCvmActionSecond;
    this.tvDialogHomeCvmActionThird = tvDialogHomeCvmActionThird;
    this.tvDialogHomeCvmCode = tvDialogHomeCvmCode;
    this.tvDialogHomeCvmName = tvDialogHomeCvmName;
    this.tvDialogHomeCvmOnlineTime = tvDialogHomeCvmOnlineTime;
    this.tvDialogHomeCvmStatusValue = tvDialogHomeCvmStatusValue;
    this.tvDurationLabel = tvDurationLabel;
    this.tvHangupDetectClose = tvHangupDetectClose;
    this.tvHangupDetectStatus = tvHangupDetectStatus;
    this.tvHourlyToMonthly = tvHourlyToMonthly;
    this.tvRebootTip = tvRebootTip;
    this.tvServerRoom = tvServerRoom;
    this.tvShutdownBoot = tvShutdownBoot;
    this.tvShutdownDelete = tvShutdownDelete;
    this.tvUpdateImageTip = tvUpdateImageTip;
    this.tvVideoCustomizeTip = tvVideoCustomizeTip;
    this.tvVmChangeTip = tvVmChangeTip;
    this.tvVmHangupDetectTip = tvVmHangupDetectTip;
    this.tvVmReplaceDevice = tvVmReplaceDevice;
    this.tvVmReplaceDeviceTip = tvVmReplaceDeviceTip;
    this.tvVmReplaceTip = tvVmReplaceTip;
    this.tvVmUpOrDownConfigTip = tvVmUpOrDownConfigTip;
    this.vDialogHomeCvmDivide = vDialogHomeCvmDivide;
  }

  /**
   * Returns the same root that bind received, typed as ConstraintLayout. Callers attach or show
   * this view to display the layout, while the other fields point at views inside it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form for a tree that is placed in no parent. With a null parent the inflater has
   * no container to build the root's layout params from, so the caller must attach the root
   * itself.
   */
  @NonNull
  public static DialogHomeCvmDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since the code dereferences it to add
   * the root. A null parent combined with true ends in a NullPointerException from addView.
   */
  @NonNull
  public static DialogHomeCvmDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching. If the inflater attached the view itself it would return
    // the parent rather than the layout's root, and bind would then search the wrong view. Passing
    // parent still lets the root's layout attributes become layout params suited to that parent.
    View root = inflater.inflate(R.layout.dialog_home_cvm_detail, parent, false);
    // Adding the root by hand after inflation attaches it with the layout params already set,
    // while root still refers to the layout's own top view.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any addView, so when attaching was requested the returned object is
    // built on a root that is already inside the parent.
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere, as long as its root is a ConstraintLayout and it
   * contains every ID looked up below. Otherwise it throws instead of returning a partly filled
   * binding.
   */
  @NonNull
  public static DialogHomeCvmDetailBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up at each step. It lives outside the labelled block so the
    // failure path after the block can still read which lookup failed.
    int id;
    // A labelled block gives every missing view a single exit: each failed lookup breaks out to
    // the code after the block. The only normal way out is the return at the end, reached once all
    // lookups have succeeded.
    missingId: {
      // The ID is stored before the lookup on purpose. If the order were reversed, a missing view
      // would be reported under the previous step's ID.
      id = R.id.action_flow;
      // findChildViewById returns null when no view with the ID is found. Its generic result is
      // cast to the declared local type at this assignment, so a view of the wrong class throws
      // ClassCastException here instead of reaching the null check.
      Flow actionFlow = ViewBindings.findChildViewById(rootView, id);
      // The first absent ID ends the search and later views are not looked up. Only one missing ID
      // is ever reported, even when several are absent.
      if (actionFlow == null) {
        break missingId;
      }

      id = R.id.android_logo;
      ImageView androidLogo = ViewBindings.findChildViewById(rootView, id);
      if (androidLogo == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      ConstraintLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.cl_update_image;
      LinearLayout clUpdateImage = ViewBindings.findChildViewById(rootView, id);
      if (clUpdateImage == null) {
        break missingId;
      }

      id = R.id.cl_video_customize;
      ConstraintLayout clVideoCustomize = ViewBindings.findChildViewById(rootView, id);
      if (clVideoCustomize == null) {
        break missingId;
      }

      id = R.id.cl_vm_backup;
      FrameLayout clVmBackup = ViewBindings.findChildViewById(rootView, id);
      if (clVmBackup == null) {
        break missingId;
      }

      id = R.id.cl_vm_change;
      LinearLayout clVmChange = ViewBindings.findChildViewById(rootView, id);
      if (clVmChange == null) {
        break missingId;
      }

      id = R.id.cl_vm_clear;
      LinearLayout clVmClear = ViewBindings.findChildViewById(rootView, id);
      if (clVmClear == null) {
        break missingId;
      }

      id = R.id.cl_vm_enter;
      FrameLayout clVmEnter = ViewBindings.findChildViewById(rootView, id);
      if (clVmEnter == null) {
        break missingId;
      }

      id = R.id.cl_vm_hangup_detect;
      LinearLayout clVmHangupDetect = ViewBindings.findChildViewById(rootView, id);
      if (clVmHangupDetect == null) {
        break missingId;
      }

      id = R.id.cl_vm_reboot;
      LinearLayout clVmReboot = ViewBindings.findChildViewById(rootView, id);
      if (clVmReboot == null) {
        break missingId;
      }

      id = R.id.cl_vm_rename;
      LinearLayout clVmRename = ViewBindings.findChildViewById(rootView, id);
      if (clVmRename == null) {
        break missingId;
      }

      id = R.id.cl_vm_renew;
      LinearLayout clVmRenew = ViewBindings.findChildViewById(rootView, id);
      if (clVmRenew == null) {
        break missingId;
      }

      id = R.id.cl_vm_replace;
      ConstraintLayout clVmReplace = ViewBindings.findChildViewById(rootView, id);
      if (clVmReplace == null) {
        break missingId;
      }

      id = R.id.cl_vm_replace_device;
      ConstraintLayout clVmReplaceDevice = ViewBindings.findChildViewById(rootView, id);
      if (clVmReplaceDevice == null) {
        break missingId;
      }

      id = R.id.cl_vm_reset;
      LinearLayout clVmReset = ViewBindings.findChildViewById(rootView, id);
      if (clVmReset == null) {
        break missingId;
      }

      id = R.id.cl_vm_timing_reboot;
      LinearLayout clVmTimingReboot = ViewBindings.findChildViewById(rootView, id);
      if (clVmTimingReboot == null) {
        break missingId;
      }

      id = R.id.cl_vm_upOrDownConfig;
      ConstraintLayout clVmUpOrDownConfig = ViewBindings.findChildViewById(rootView, id);
      if (clVmUpOrDownConfig == null) {
        break missingId;
      }

      id = R.id.cl_vm_upload;
      LinearLayout clVmUpload = ViewBindings.findChildViewById(rootView, id);
      if (clVmUpload == null) {
        break missingId;
      }

      id = R.id.cl_vm_zone;
      LinearLayout clVmZone = ViewBindings.findChildViewById(rootView, id);
      if (clVmZone == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.copy_id;
      ImageView copyId = ViewBindings.findChildViewById(rootView, id);
      if (copyId == null) {
        break missingId;
      }

      id = R.id.dialog_content;
      LinearLayout dialogContent = ViewBindings.findChildViewById(rootView, id);
      if (dialogContent == null) {
        break missingId;
      }

      id = R.id.duration_row;
      ConstraintLayout durationRow = ViewBindings.findChildViewById(rootView, id);
      if (durationRow == null) {
        break missingId;
      }

      id = R.id.fl_vm_replace_icon;
      FrameLayout flVmReplaceIcon = ViewBindings.findChildViewById(rootView, id);
      if (flVmReplaceIcon == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_dialog_home_cvm_preview;
      ImageView ivDialogHomeCvmPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivDialogHomeCvmPreview == null) {
        break missingId;
      }

      id = R.id.iv_duration_icon;
      ImageView ivDurationIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDurationIcon == null) {
        break missingId;
      }

      id = R.id.iv_video_customize;
      ImageView ivVideoCustomize = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoCustomize == null) {
        break missingId;
      }

      id = R.id.iv_vm_hangup_detect;
      ImageView ivVmHangupDetect = ViewBindings.findChildViewById(rootView, id);
      if (ivVmHangupDetect == null) {
        break missingId;
      }

      id = R.id.iv_vm_replace;
      ImageView ivVmReplace = ViewBindings.findChildViewById(rootView, id);
      if (ivVmReplace == null) {
        break missingId;
      }

      id = R.id.iv_vm_replace_device;
      ImageView ivVmReplaceDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivVmReplaceDevice == null) {
        break missingId;
      }

      id = R.id.iv_vm_upOrDownConfig;
      ImageView ivVmUpOrDownConfig = ViewBindings.findChildViewById(rootView, id);
      if (ivVmUpOrDownConfig == null) {
        break missingId;
      }

      id = R.id.quick_action_row;
      LinearLayout quickActionRow = ViewBindings.findChildViewById(rootView, id);
      if (quickActionRow == null) {
        break missingId;
      }

      id = R.id.rename_icon;
      ImageView renameIcon = ViewBindings.findChildViewById(rootView, id);
      if (renameIcon == null) {
        break missingId;
      }

      id = R.id.running_action_row;
      LinearLayout runningActionRow = ViewBindings.findChildViewById(rootView, id);
      if (runningActionRow == null) {
        break missingId;
      }

      id = R.id.set_timing_container;
      LinearLayout setTimingContainer = ViewBindings.findChildViewById(rootView, id);
      if (setTimingContainer == null) {
        break missingId;
      }

      id = R.id.shutdown;
      TextView shutdown = ViewBindings.findChildViewById(rootView, id);
      if (shutdown == null) {
        break missingId;
      }

      id = R.id.shutdown_action_row;
      LinearLayout shutdownActionRow = ViewBindings.findChildViewById(rootView, id);
      if (shutdownActionRow == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.timing_reboot_status_row;
      // This row is found as a plain View because only its presence is checked here. Its children
      // are bound through its own binding class on the next step.
      View timingRebootStatusRow = ViewBindings.findChildViewById(rootView, id);
      if (timingRebootStatusRow == null) {
        break missingId;
      }
      // Runs after the null check, so the nested bind never receives null. Nothing it throws is
      // caught by this block, so a problem inside the row surfaces from this call rather than
      // through the missing-ID message below.
      ViewDeviceTimingRebootStatusBinding binding_timingRebootStatusRow = ViewDeviceTimingRebootStatusBinding.bind(timingRebootStatusRow);

      id = R.id.tips_icon;
      ImageView tipsIcon = ViewBindings.findChildViewById(rootView, id);
      if (tipsIcon == null) {
        break missingId;
      }

      id = R.id.tv_dialog_home_cvm_action_first;
      TextView tvDialogHomeCvmActionFirst = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogHomeCvmActionFirst == null) {
        break missingId;
      }

      id = R.id.tv_dialog_home_cvm_action_second;
      TextView tvDialogHomeCvmActionSecond = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogHomeCvmActionSecond == null) {
        break missingId;
      }

      id = R.id.tv_dialog_home_cvm_action_third;
      TextView tvDialogHomeCvmActionThird = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogHomeCvmActionThird == null) {
        break missingId;
      }

      id = R.id.tv_dialog_home_cvm_code;
      TextView tvDialogHomeCvmCode = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogHomeCvmCode == null) {
        break missingId;
      }

      id = R.id.tv_dialog_home_cvm_name;
      TextView tvDialogHomeCvmName = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogHomeCvmName == null) {
        break missingId;
      }

      id = R.id.tv_dialog_home_cvm_online_time;
      TextView tvDialogHomeCvmOnlineTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogHomeCvmOnlineTime == null) {
        break missingId;
      }

      id = R.id.tv_dialog_home_cvm_status_value;
      TextView tvDialogHomeCvmStatusValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogHomeCvmStatusValue == null) {
        break missingId;
      }

      id = R.id.tv_duration_label;
      TextView tvDurationLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationLabel == null) {
        break missingId;
      }

      id = R.id.tv_hangup_detect_close;
      TextView tvHangupDetectClose = ViewBindings.findChildViewById(rootView, id);
      if (tvHangupDetectClose == null) {
        break missingId;
      }

      id = R.id.tv_hangup_detect_status;
      TextView tvHangupDetectStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvHangupDetectStatus == null) {
        break missingId;
      }

      id = R.id.tv_hourly_to_monthly;
      LinearLayout tvHourlyToMonthly = ViewBindings.findChildViewById(rootView, id);
      if (tvHourlyToMonthly == null) {
        break missingId;
      }

      id = R.id.tv_reboot_tip;
      TextView tvRebootTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRebootTip == null) {
        break missingId;
      }

      id = R.id.tv_server_room;
      TextView tvServerRoom = ViewBindings.findChildViewById(rootView, id);
      if (tvServerRoom == null) {
        break missingId;
      }

      id = R.id.tv_shutdown_boot;
      TextView tvShutdownBoot = ViewBindings.findChildViewById(rootView, id);
      if (tvShutdownBoot == null) {
        break missingId;
      }

      id = R.id.tv_shutdown_delete;
      TextView tvShutdownDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvShutdownDelete == null) {
        break missingId;
      }

      id = R.id.tv_update_image_tip;
      TextView tvUpdateImageTip = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateImageTip == null) {
        break missingId;
      }

      id = R.id.tv_video_customize_tip;
      TextView tvVideoCustomizeTip = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoCustomizeTip == null) {
        break missingId;
      }

      id = R.id.tv_vm_change_tip;
      TextView tvVmChangeTip = ViewBindings.findChildViewById(rootView, id);
      if (tvVmChangeTip == null) {
        break missingId;
      }

      id = R.id.tv_vm_hangup_detect_tip;
      TextView tvVmHangupDetectTip = ViewBindings.findChildViewById(rootView, id);
      if (tvVmHangupDetectTip == null) {
        break missingId;
      }

      id = R.id.tv_vm_replace_device;
      TextView tvVmReplaceDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvVmReplaceDevice == null) {
        break missingId;
      }

      id = R.id.tv_vm_replace_device_tip;
      TextView tvVmReplaceDeviceTip = ViewBindings.findChildViewById(rootView, id);
      if (tvVmReplaceDeviceTip == null) {
        break missingId;
      }

      id = R.id.tv_vm_replace_tip;
      TextView tvVmReplaceTip = ViewBindings.findChildViewById(rootView, id);
      if (tvVmReplaceTip == null) {
        break missingId;
      }

      id = R.id.tv_vm_upOrDownConfig_tip;
      TextView tvVmUpOrDownConfigTip = ViewBindings.findChildViewById(rootView, id);
      if (tvVmUpOrDownConfigTip == null) {
        break missingId;
      }

      // Last lookup in the chain. Lookups follow the constructor's parameter order, and that order
      // decides which ID is reported when more than one is missing.
      id = R.id.v_dialog_home_cvm_divide;
      View vDialogHomeCvmDivide = ViewBindings.findChildViewById(rootView, id);
      if (vDialogHomeCvmDivide == null) {
        break missingId;
      }

      // Reached only when every lookup found a view. The root is cast here, and the row is passed
      // as its nested binding rather than as the raw view found for it.
      return new DialogHomeCvmDetailBinding((ConstraintLayout) rootView, actionFlow, androidLogo,
          bottomContainer, clUpdateImage, clVideoCustomize, clVmBackup, clVmChange, clVmClear,
          clVmEnter, clVmHangupDetect, clVmReboot, clVmRename, clVmRenew, clVmReplace,
          clVmReplaceDevice, clVmReset, clVmTimingReboot, clVmUpOrDownConfig, clVmUpload, clVmZone,
          container, copyId, dialogContent, durationRow, flVmReplaceIcon, ivDelete,
          ivDialogHomeCvmPreview, ivDurationIcon, ivVideoCustomize, ivVmHangupDetect, ivVmReplace,
          ivVmReplaceDevice, ivVmUpOrDownConfig, quickActionRow, renameIcon, runningActionRow,
          setTimingContainer, shutdown, shutdownActionRow, timeText, binding_timingRebootStatusRow,
          tipsIcon, tvDialogHomeCvmActionFirst, tvDialogHomeCvmActionSecond,
          tvDialogHomeCvmActionThird, tvDialogHomeCvmCode, tvDialogHomeCvmName,
          tvDialogHomeCvmOnlineTime, tvDialogHomeCvmStatusValue, tvDurationLabel,
          tvHangupDetectClose, tvHangupDetectStatus, tvHourlyToMonthly, tvRebootTip, tvServerRoom,
          tvShutdownBoot, tvShutdownDelete, tvUpdateImageTip, tvVideoCustomizeTip, tvVmChangeTip,
          tvVmHangupDetectTip, tvVmReplaceDevice, tvVmReplaceDeviceTip, tvVmReplaceTip,
          tvVmUpOrDownConfigTip, vDialogHomeCvmDivide);
    }
    // Reached only through a break, so id still holds the ID whose lookup returned null.
    // getResourceName turns it into package:type/entry form. For example, if copy_id were absent,
    // the message would end with the app's package name followed by :id/copy_id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws a NullPointerException carrying the resolved name, so the failure points at the
    // layout entry instead of surfacing later as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
