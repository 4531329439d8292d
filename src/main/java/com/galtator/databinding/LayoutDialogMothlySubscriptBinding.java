/*
 * Finds the child views of the layout_dialog_mothly_subscript layout once and keeps them in public
 * final fields, so dialog code can reach each one without repeated findViewById calls. The two
 * inflate methods build the view tree from that layout resource and pass its root to bind. bind
 * can also be called directly on a tree inflated elsewhere. bind fetches the children one at a
 * time in a fixed order; if all are found it passes them to the private constructor, otherwise it
 * throws at the first one it cannot find, naming that view's resource. One child is wrapped in its
 * own ViewDeviceTimingRebootStatusBinding instead of being stored as a raw view.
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
 * 包月对话框主布局的视图绑定。
 */
public final class LayoutDialogMothlySubscriptBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to ConstraintLayout. It is kept private and exposed only through
   * getRoot, so callers cannot replace it. It is never one of the looked-up children, because the
   * child lookups in bind search below it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the ConstraintLayout Flow helper rather than a plain View, so callers can use the
   * Flow API directly. bind casts the found view to Flow, so the layout element with this id must
   * be a Flow or a subclass of it.
   */
  @NonNull
  public final Flow actionFlow;

  @NonNull
  public final ImageView androidLogo;

  @NonNull
  public final ConstraintLayout bottomContainer;

  @NonNull
  public final LinearLayout clUpdateImage;

  @NonNull
  public final ConstraintLayout clVideoCustomize;

  @NonNull
  public final LinearLayout clVmChange;

  @NonNull
  public final LinearLayout clVmClear;

  /**
   * Declared as a FrameLayout, unlike the LinearLayout and ConstraintLayout types of most
   * neighbouring fields. Changing the element type in the layout without changing this field makes
   * bind throw a ClassCastException at the lookup.
   */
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

  /**
   * A descendant ConstraintLayout, distinct from rootView even though both are ConstraintLayouts;
   * it is found by searching below the root.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView copyId;

  @NonNull
  public final LinearLayout dialogContent;

  @NonNull
  public final ConstraintLayout durationRow;

  @NonNull
  public final LinearLayout editGrantPermissions;

  @NonNull
  public final TextView editGrantSummary;

  @NonNull
  public final FrameLayout flVmReplaceIcon;

  @NonNull
  public final LinearLayout grantActionRow;

  @NonNull
  public final LinearLayout grantDurationRow;

  /**
   * Typed only as View, so any widget class with this id satisfies bind; callers get only the View
   * API without casting.
   */
  @NonNull
  public final View grantPermissionDivider;

  @NonNull
  public final ImageView grantPermissionIcon;

  @NonNull
  public final ImageView ivDialogHomeCvmPreview;

  @NonNull
  public final ImageView ivDurationIcon;

  @NonNull
  public final ImageView ivGrantDurationIcon;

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
  public final LinearLayout llBottomOptions;

  @NonNull
  public final ImageView renameIcon;

  @NonNull
  public final LinearLayout renewBtn;

  /**
   * Holds a nested binding instead of a View. The views inside that row are reached through this
   * object's own fields, and its root is the descendant with id timing_reboot_status_row.
   */
  @NonNull
  public final ViewDeviceTimingRebootStatusBinding timingRebootStatusRow;

  @NonNull
  public final TextView tvCancelGrant;

  @NonNull
  public final TextView tvDialogHomeCvmCode;

  @NonNull
  public final TextView tvDialogHomeCvmName;

  @NonNull
  public final TextView tvDialogHomeCvmStatusValue;

  @NonNull
  public final TextView tvDurationLabel;

  @NonNull
  public final TextView tvGrantDurationLabel;

  @NonNull
  public final TextView tvGrantRemain;

  @NonNull
  public final TextView tvGrantedTag;

  @NonNull
  public final TextView tvHangupDetectClose;

  @NonNull
  public final TextView tvHangupDetectStatus;

  @NonNull
  public final TextView tvRebootTip;

  @NonNull
  public final TextView tvRenewGrant;

  @NonNull
  public final TextView tvServerRoom;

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
   * Typed only as View, like grantPermissionDivider, so the lookup accepts any widget class for
   * this id.
   */
  @NonNull
  public final View vDialogHomeCvmDivide;

  @NonNull
  public final TextView vmStatus;

  /**
   * Private, so instances come only from bind. There, every view argument except the nested
   * binding has passed its own null check first. Many parameters share a type, especially the
   * TextViews, so the compiler cannot catch two swapped arguments; the order must match the call
   * in bind exactly.
   */
  private LayoutDialogMothlySubscriptBinding(@NonNull ConstraintLayout rootView,
      @NonNull Flow actionFlow, @NonNull ImageView androidLogo,
      @NonNull ConstraintLayout bottomContainer, @NonNull LinearLayout clUpdateImage,
      @NonNull ConstraintLayout clVideoCustomize, @NonNull LinearLayout clVmChange,
      @NonNull LinearLayout clVmClear, @NonNull FrameLayout clVmEnter,
      @NonNull LinearLayout clVmHangupDetect, @NonNull LinearLayout clVmReboot,
      @NonNull LinearLayout clVmRename, @NonNull LinearLayout clVmRenew,
      @NonNull ConstraintLayout clVmReplace, @NonNull ConstraintLayout clVmReplaceDevice,
      @NonNull LinearLayout clVmReset, @NonNull LinearLayout clVmTimingReboot,
      @NonNull ConstraintLayout clVmUpOrDownConfig, @NonNull LinearLayout clVmUpload,
      @NonNull LinearLayout clVmZone, @NonNull ConstraintLayout container,
      @NonNull ImageView copyId, @NonNull LinearLayout dialogContent,
      @NonNull ConstraintLayout durationRow, @NonNull LinearLayout editGrantPermissions,
      @NonNull TextView editGrantSummary, @NonNull FrameLayout flVmReplaceIcon,
      @NonNull LinearLayout grantActionRow, @NonNull LinearLayout grantDurationRow,
      @NonNull View grantPermissionDivider, @NonNull ImageView grantPermissionIcon,
      @NonNull ImageView ivDialogHomeCvmPreview, @NonNull ImageView ivDurationIcon,
      @NonNull ImageView ivGrantDurationIcon, @NonNull ImageView ivVideoCustomize,
      @NonNull ImageView ivVmHangupDetect, @NonNull ImageView ivVmReplace,
      @NonNull ImageView ivVmReplaceDevice, @NonNull ImageView ivVmUpOrDownConfig,
      @NonNull LinearLayout llBottomOptions, @NonNull ImageView renameIcon,
      @NonNull LinearLayout renewBtn,
      @NonNull ViewDeviceTimingRebootStatusBinding timingRebootStatusRow,
      @NonNull TextView tvCancelGrant, @NonNull TextView tvDialogHomeCvmCode,
      @NonNull TextView tvDialogHomeCvmName, @NonNull TextView tvDialogHomeCvmStatusValue,
      @NonNull TextView tvDurationLabel, @NonNull TextView tvGrantDurationLabel,
      @NonNull TextView tvGrantRemain, @NonNull TextView tvGrantedTag,
      @NonNull TextView tvHangupDetectClose, @NonNull TextView tvHangupDetectStatus,
      @NonNull TextView tvRebootTip, @NonNull TextView tvRenewGrant,
      @NonNull TextView tvServerRoom, @NonNull TextView tvUpdateImageTip,
      @NonNull TextView tvVideoCustomizeTip, @NonNull TextView tvVmChangeTip,
      @NonNull TextView tvVmHangupDetectTip, @NonNull TextView tvVmReplaceDevice,
      @NonNull TextView tvVmReplaceDeviceTip, @NonNull TextView tvVmReplaceTip,
      @NonNull TextView tvVmUpOrDownConfigTip, @NonNull View vDialogHomeCvmDivide,
      @NonNull TextView vmStatus) {
    // Each parameter is copied to the field of the same name. Since the fields are final, these
    // references never change for the life of the binding.
    this.rootView = rootView;
    this.actionFlow = actionFlow;
    this.androidLogo = androidLogo;
    this.bottomContainer = bottomContainer;
    this.clUpdateImage = clUpdateImage;
    this.clVideoCustomize = clVideoCustomize;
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
    this.editGrantPermissions = editGrantPermissions;
    this.editGrantSummary = editGrantSummary;
    this.flVmReplaceIcon = flVmReplaceIcon;
    this.grantActionRow = grantActionRow;
    this.grantDurationRow = grantDurationRow;
    this.grantPermissionDivider = grantPermissionDivider;
    this.grantPermissionIcon = grantPermissionIcon;
    this.ivDialogHomeCvmPreview = ivDialogHomeCvmPreview;
    this.ivDurationIcon = ivDurationIcon;
    this.ivGrantDurationIcon = ivGrantDurationIcon;
    this.ivVideoCustomize = ivVideoCustomize;
    this.ivVmHangupDetect = ivVmHangupDetect;
    this.ivVmReplace = ivVmReplace;
    this.ivVmReplaceDevice = ivVmReplaceDevice;
    this.ivVmUpOrDownConfig = ivVmUpOrDownConfig;
    this.llBottomOptions = llBottomOptions;
    this.renameIcon = renameIcon;
    this.renewBtn = renewBtn;
    // Stores the wrapper binding built in bind, not the raw row view that was looked up.
    this.timingRebootStatusRow = timingRebootStatusRow;
    this.tvCancelGrant = tvCancelGrant;
    this.tvDialogHomeCvmCode = tvDialogHomeCvmCode;
    this.tvDialogHomeCvmName = tvDialogHomeCvmName;
    this.tvDialogHomeCvmStatusValue = tvDialogHomeCvmStatusValue;
    this.tvDurationLabel = tvDurationLabel;
    this.tvGrantDurationLabel = tvGrantDurationLabel;
    this.tvGrantRemain = tvGrantRemain;
    this.tvGrantedTag = tvGrantedTag;
    this.tvHangupDetectClose = tvHangupDetectClose;
    this.tvHangupDetectStatus = tvHangupDetectStatus;
    this.tvRebootTip = tvRebootTip;
    this.tvRenewGrant = tvRenewGrant;
    this.tvServerRoom = tvServerRoom;
    this.tvUpdateImageTip = tvUpdateImageTip;
    this.tvVideoCustomizeTip = tvVideoCustomizeTip;
    this.tvVmChangeTip = tvVmChangeTip;
    this.tvVmHangupDetectTip = tvVmHangupDetectTip;
    this.tvVmReplaceDevice = tvVmReplaceDevice;
    this.tvVmReplaceDeviceTip = tvVmReplaceDeviceTip;
    this.tvVmReplaceTip = tvVmReplaceTip;
    this.tvVmUpOrDownConfigTip = tvVmUpOrDownConfigTip;
    this.vDialogHomeCvmDivide = vDialogHomeCvmDivide;
    this.vmStatus = vmStatus;
  }

  /**
   * Narrows the return type of ViewBinding's getRoot from View to ConstraintLayout, so callers get
   * the typed root without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a detached tree with no parent. LayoutInflater then ignores the root element's layout_
   * attributes, so the root gets default layout params if it is later added to a container.
   */
  @NonNull
  public static LayoutDialogMothlySubscriptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, because parent.addView is called on it
   * directly. With a false attachToParent, parent is used only to resolve the root's layout
   * params.
   */
  @NonNull
  public static LayoutDialogMothlySubscriptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attaching. The parent still produces the
    // correct layout params, and the attach step is done by hand just below.
    View root = inflater.inflate(R.layout.layout_dialog_mothly_subscript, parent, false);
    // The attach runs before bind. If bind then throws for a missing view, the root has already
    // been added to parent when the exception propagates.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate path ends here, so missing-view failures behave the same whether the tree was
    // inflated here or elsewhere.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout that has every id below among its descendants. A view of
   * the wrong class for an id throws ClassCastException at that lookup, and a missing id throws
   * the NullPointerException at the end.
   */
  @NonNull
  public static LayoutDialogMothlySubscriptBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported below.
    int id;
    // Any null lookup breaks out of this labeled block, skipping all later lookups and the
    // constructor call. Control then falls through to the error code after the block.
    missingId: {
      // id is assigned before each lookup so that, after a break, it still holds the id that
      // failed. The failure message depends on this.
      id = R.id.action_flow;
      // ViewBindings.findChildViewById searches each child of rootView in turn with findViewById,
      // so the root itself is never matched. If an id is duplicated, the first child subtree
      // containing it wins. The generic result is cast to the variable's type at this assignment.
      Flow actionFlow = ViewBindings.findChildViewById(rootView, id);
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

      // Found like any other child, so a root that itself carries the container id would not
      // satisfy this lookup; a descendant must.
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

      id = R.id.edit_grant_permissions;
      LinearLayout editGrantPermissions = ViewBindings.findChildViewById(rootView, id);
      if (editGrantPermissions == null) {
        break missingId;
      }

      id = R.id.edit_grant_summary;
      TextView editGrantSummary = ViewBindings.findChildViewById(rootView, id);
      if (editGrantSummary == null) {
        break missingId;
      }

      id = R.id.fl_vm_replace_icon;
      FrameLayout flVmReplaceIcon = ViewBindings.findChildViewById(rootView, id);
      if (flVmReplaceIcon == null) {
        break missingId;
      }

      id = R.id.grant_action_row;
      LinearLayout grantActionRow = ViewBindings.findChildViewById(rootView, id);
      if (grantActionRow == null) {
        break missingId;
      }

      id = R.id.grant_duration_row;
      LinearLayout grantDurationRow = ViewBindings.findChildViewById(rootView, id);
      if (grantDurationRow == null) {
        break missingId;
      }

      id = R.id.grant_permission_divider;
      View grantPermissionDivider = ViewBindings.findChildViewById(rootView, id);
      if (grantPermissionDivider == null) {
        break missingId;
      }

      id = R.id.grant_permission_icon;
      ImageView grantPermissionIcon = ViewBindings.findChildViewById(rootView, id);
      if (grantPermissionIcon == null) {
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

      id = R.id.iv_grant_duration_icon;
      ImageView ivGrantDurationIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivGrantDurationIcon == null) {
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

      id = R.id.ll_bottom_options;
      LinearLayout llBottomOptions = ViewBindings.findChildViewById(rootView, id);
      if (llBottomOptions == null) {
        break missingId;
      }

      id = R.id.rename_icon;
      ImageView renameIcon = ViewBindings.findChildViewById(rootView, id);
      if (renameIcon == null) {
        break missingId;
      }

      id = R.id.renew_btn;
      LinearLayout renewBtn = ViewBindings.findChildViewById(rootView, id);
      if (renewBtn == null) {
        break missingId;
      }

      // Fetched as a plain View because it is not stored directly. Only its presence is checked
      // here before it is wrapped below.
      id = R.id.timing_reboot_status_row;
      View timingRebootStatusRow = ViewBindings.findChildViewById(rootView, id);
      if (timingRebootStatusRow == null) {
        break missingId;
      }
      // Delegates the row's inner lookups to ViewDeviceTimingRebootStatusBinding.bind. Nothing
      // here catches what that call throws, and its failures do not pass through the missingId
      // label.
      ViewDeviceTimingRebootStatusBinding bindingTimingRebootStatusRow = ViewDeviceTimingRebootStatusBinding.bind(timingRebootStatusRow);

      id = R.id.tv_cancel_grant;
      TextView tvCancelGrant = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelGrant == null) {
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

      id = R.id.tv_grant_duration_label;
      TextView tvGrantDurationLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvGrantDurationLabel == null) {
        break missingId;
      }

      id = R.id.tv_grant_remain;
      TextView tvGrantRemain = ViewBindings.findChildViewById(rootView, id);
      if (tvGrantRemain == null) {
        break missingId;
      }

      id = R.id.tv_granted_tag;
      TextView tvGrantedTag = ViewBindings.findChildViewById(rootView, id);
      if (tvGrantedTag == null) {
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

      id = R.id.tv_reboot_tip;
      TextView tvRebootTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRebootTip == null) {
        break missingId;
      }

      id = R.id.tv_renew_grant;
      TextView tvRenewGrant = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewGrant == null) {
        break missingId;
      }

      id = R.id.tv_server_room;
      TextView tvServerRoom = ViewBindings.findChildViewById(rootView, id);
      if (tvServerRoom == null) {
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

      // This id is separate from cl_vm_replace_device and iv_vm_replace_device. Each is fetched
      // into its own type, so the three cannot stand in for one another.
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

      id = R.id.v_dialog_home_cvm_divide;
      View vDialogHomeCvmDivide = ViewBindings.findChildViewById(rootView, id);
      if (vDialogHomeCvmDivide == null) {
        break missingId;
      }

      // This is the last lookup. Only when it succeeds does control reach the constructor call, so
      // a returned binding always has all of these views.
      id = R.id.vm_status;
      TextView vmStatus = ViewBindings.findChildViewById(rootView, id);
      if (vmStatus == null) {
        break missingId;
      }

      // The cast cannot be skipped, because the constructor takes a ConstraintLayout; a root of
      // another class throws ClassCastException here even when every child was found. The
      // arguments are positional and follow the constructor's parameter order, with the wrapper
      // bindingTimingRebootStatusRow in the timingRebootStatusRow slot.
      return new LayoutDialogMothlySubscriptBinding((ConstraintLayout) rootView, actionFlow,
          androidLogo, bottomContainer, clUpdateImage, clVideoCustomize, clVmChange, clVmClear,
          clVmEnter, clVmHangupDetect, clVmReboot, clVmRename, clVmRenew, clVmReplace,
          clVmReplaceDevice, clVmReset, clVmTimingReboot, clVmUpOrDownConfig, clVmUpload, clVmZone,
          container, copyId, dialogContent, durationRow, editGrantPermissions, editGrantSummary,
          flVmReplaceIcon, grantActionRow, grantDurationRow, grantPermissionDivider, grantPermissionIcon, ivDialogHomeCvmPreview, ivDurationIcon, ivGrantDurationIcon, ivVideoCustomize,
          ivVmHangupDetect, ivVmReplace, ivVmReplaceDevice, ivVmUpOrDownConfig, llBottomOptions,
          renameIcon, renewBtn, bindingTimingRebootStatusRow, tvCancelGrant, tvDialogHomeCvmCode,
          tvDialogHomeCvmName, tvDialogHomeCvmStatusValue, tvDurationLabel,
          tvGrantDurationLabel, tvGrantRemain, tvGrantedTag, tvHangupDetectClose,
          tvHangupDetectStatus, tvRebootTip, tvRenewGrant, tvServerRoom, tvUpdateImageTip,
          tvVideoCustomizeTip, tvVmChangeTip, tvVmHangupDetectTip, tvVmReplaceDevice,
          tvVmReplaceDeviceTip, tvVmReplaceTip, tvVmUpOrDownConfigTip, vDialogHomeCvmDivide,
          vmStatus);
    }
    // Reached only through a break, with id holding the first failing id in lookup order. For
    // example, if copy_id and vm_status were both absent, the lookups from action_flow through
    // container succeed, id becomes R.id.copy_id, and the break fires; vm_status is never checked.
    // getResourceName then returns a string of the form package:id/copy_id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a partially filled binding. The
    // message ends with the resource name from above, for example Missing required view with ID:
    // package:id/copy_id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
