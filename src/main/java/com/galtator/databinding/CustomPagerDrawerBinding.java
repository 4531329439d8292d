/*
 * Holds typed references to the views of the custom_pager_drawer layout, so callers can reach each
 * one without searching the tree again. The two inflate overloads build the view tree from that
 * layout and hand its root to bind. bind finds each child by id in a fixed order and throws with
 * the resource name of the first id it cannot resolve. When every lookup succeeds, bind passes all
 * views by position to the private constructor, which only stores them in final fields. The layout
 * root must be a ConstraintLayout, and that one object fills both rootView and rootContainer.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;
import com.makeramen.roundedimageview.RoundedImageView;
import com.galtator.R;

/**
 * Instances do not change once built: every field is final and set only by the private
 * constructor, so the only way to get one is through inflate or bind, which never returns a partly
 * filled binding.
 */
public final class CustomPagerDrawerBinding implements ViewBinding {
  /**
   * Root of the layout and the value getRoot returns; bind stores the same object in
   * rootContainer.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clClipboardToReal;

  @NonNull
  public final ConstraintLayout clCustomer;

  @NonNull
  public final ConstraintLayout clCvmRendererFullscreen;

  @NonNull
  public final ConstraintLayout clCvmRendererSoftkeyboard;

  @NonNull
  public final ConstraintLayout clExit;

  @NonNull
  public final ConstraintLayout clLocalScreenshot;

  @NonNull
  public final ConstraintLayout clNoOpDuration;

  @NonNull
  public final ConstraintLayout clVmNext;

  @NonNull
  public final ConstraintLayout clVmPreview;

  @NonNull
  public final ConstraintLayout clVmReboot;

  @NonNull
  public final ConstraintLayout clVmScreenshot;

  @NonNull
  public final ConstraintLayout clVmUpload;

  /**
   * Found by id like the other children, unlike rootContainer, which bind takes from the root
   * itself without a lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FrameLayout flCvmRendererNavStatus;

  /**
   * Typed as the RoundedImageView library class, so the layout must declare that class or a
   * subclass at this id, or the assignment in bind fails.
   */
  @NonNull
  public final RoundedImageView ivCvmRendererSlideTopBg;

  @NonNull
  public final ImageView ivExit;

  @NonNull
  public final ImageView ivLocalScreenshot;

  @NonNull
  public final ImageView ivVmEnter;

  @NonNull
  public final ImageView ivVmNext;

  @NonNull
  public final ImageView ivVmPreview;

  @NonNull
  public final ImageView ivVmReboot;

  @NonNull
  public final ImageView ivVmScreenshot;

  @NonNull
  public final ImageView ivVmUpload;

  /**
   * Never looked up by id: bind casts the root view into this field, so it is always the same
   * object as rootView.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final NestedScrollView nsvCvmRendererBotFunc;

  @NonNull
  public final ConstraintLayout opContainer;

  @NonNull
  public final RecyclerView rvCvmRendererCvmList;

  /**
   * The four switch fields use the SwitchButton library class, and the casts in bind require that
   * class or a subclass at each of their ids.
   */
  @NonNull
  public final SwitchButton swcClipboardToReal;

  @NonNull
  public final SwitchButton swcCvmRendererAudio;

  @NonNull
  public final SwitchButton swcCvmRendererFullscreen;

  @NonNull
  public final SwitchButton swcCvmRendererSoftkeyboard;

  @NonNull
  public final TextView tvCopy;

  @NonNull
  public final TextView tvCvmRendererName;

  @NonNull
  public final TextView tvCvmRendererNavStatus;

  @NonNull
  public final TextView tvCvmRendererOnlineTime;

  @NonNull
  public final TextView tvCvmRendererPadCode;

  @NonNull
  public final TextView tvCvmRendererPlayInfo;

  @NonNull
  public final TextView tvCvmRendererSwitchCvm;

  @NonNull
  public final TextView tvDialogHomeCvmUpload;

  @NonNull
  public final TextView tvExit;

  @NonNull
  public final TextView tvExitTip;

  @NonNull
  public final TextView tvLocalInput;

  @NonNull
  public final TextView tvLocalInputTip;

  @NonNull
  public final TextView tvLocalScreenshot;

  @NonNull
  public final TextView tvLocalScreenshotTip;

  @NonNull
  public final TextView tvNoOp;

  @NonNull
  public final TextView tvNoOpTime;

  @NonNull
  public final TextView tvNoOpTip;

  @NonNull
  public final TextView tvRebootTip;

  @NonNull
  public final TextView tvSubTip;

  @NonNull
  public final TextView tvVmEnter;

  @NonNull
  public final TextView tvVmEnterTip;

  @NonNull
  public final TextView tvVmNext;

  @NonNull
  public final TextView tvVmNextTip;

  @NonNull
  public final TextView tvVmPreview;

  @NonNull
  public final TextView tvVmPreviewTip;

  @NonNull
  public final TextView tvVmReboot;

  @NonNull
  public final TextView tvVmScreenshot;

  @NonNull
  public final TextView tvVmScreenshotTip;

  /**
   * Takes every view by position, in the same order bind passes them. Many neighbouring parameters
   * share a type, so swapping two arguments still compiles but wires fields to the wrong views;
   * any new view needs a field, a parameter, an assignment and a lookup added in matching
   * positions.
   */
  private CustomPagerDrawerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clClipboardToReal,
      @NonNull ConstraintLayout clCustomer, @NonNull ConstraintLayout clCvmRendererFullscreen,
      @NonNull ConstraintLayout clCvmRendererSoftkeyboard, @NonNull ConstraintLayout clExit,
      @NonNull ConstraintLayout clLocalScreenshot, @NonNull ConstraintLayout clNoOpDuration,
      @NonNull ConstraintLayout clVmNext, @NonNull ConstraintLayout clVmPreview,
      @NonNull ConstraintLayout clVmReboot, @NonNull ConstraintLayout clVmScreenshot,
      @NonNull ConstraintLayout clVmUpload, @NonNull ConstraintLayout container,
      @NonNull FrameLayout flCvmRendererNavStatus,
      @NonNull RoundedImageView ivCvmRendererSlideTopBg, @NonNull ImageView ivExit,
      @NonNull ImageView ivLocalScreenshot, @NonNull ImageView ivVmEnter,
      @NonNull ImageView ivVmNext, @NonNull ImageView ivVmPreview, @NonNull ImageView ivVmReboot,
      @NonNull ImageView ivVmScreenshot, @NonNull ImageView ivVmUpload,
      @NonNull ConstraintLayout rootContainer, @NonNull NestedScrollView nsvCvmRendererBotFunc,
      @NonNull ConstraintLayout opContainer, @NonNull RecyclerView rvCvmRendererCvmList,
      @NonNull SwitchButton swcClipboardToReal, @NonNull SwitchButton swcCvmRendererAudio,
      @NonNull SwitchButton swcCvmRendererFullscreen,
      @NonNull SwitchButton swcCvmRendererSoftkeyboard, @NonNull TextView tvCopy,
      @NonNull TextView tvCvmRendererName, @NonNull TextView tvCvmRendererNavStatus,
      @NonNull TextView tvCvmRendererOnlineTime, @NonNull TextView tvCvmRendererPadCode,
      @NonNull TextView tvCvmRendererPlayInfo, @NonNull TextView tvCvmRendererSwitchCvm,
      @NonNull TextView tvDialogHomeCvmUpload, @NonNull TextView tvExit, @NonNull TextView tvExitTip,
      @NonNull TextView tvLocalInput, @NonNull TextView tvLocalInputTip,
      @NonNull TextView tvLocalScreenshot, @NonNull TextView tvLocalScreenshotTip,
      @NonNull TextView tvNoOp, @NonNull TextView tvNoOpTime, @NonNull TextView tvNoOpTip,
      @NonNull TextView tvRebootTip, @NonNull TextView tvSubTip, @NonNull TextView tvVmEnter,
      @NonNull TextView tvVmEnterTip, @NonNull TextView tvVmNext, @NonNull TextView tvVmNextTip,
      @NonNull TextView tvVmPreview, @NonNull TextView tvVmPreviewTip, @NonNull TextView tvVmReboot,
      @NonNull TextView tvVmScreenshot, @NonNull TextView tvVmScreenshotTip) {
    // Only stores references; no view is inflated, looked up or changed here.
    this.rootView = rootView;
    this.clClipboardToReal = clClipboardToReal;
    this.clCustomer = clCustomer;
    this.clCvmRendererFullscreen = clCvmRendererFullscreen;
    this.clCvmRendererSoftkeyboard = clCvmRendererSoftkeyboard;
    this.clExit = clExit;
    this.clLocalScreenshot = clLocalScreenshot;
    this.clNoOpDuration = clNoOpDuration;
    this.clVmNext = clVmNext;
    this.clVmPreview = clVmPreview;
    this.clVmReboot = clVmReboot;
    this.clVmScreenshot = clVmScreenshot;
    this.clVmUpload = clVmUpload;
    this.container = container;
    this.flCvmRendererNavStatus = flCvmRendererNavStatus;
    this.ivCvmRendererSlideTopBg = ivCvmRendererSlideTopBg;
    this.ivExit = ivExit;
    this.ivLocalScreenshot = ivLocalScreenshot;
    this.ivVmEnter = ivVmEnter;
    this.ivVmNext = ivVmNext;
    this.ivVmPreview = ivVmPreview;
    this.ivVmReboot = ivVmReboot;
    this.ivVmScreenshot = ivVmScreenshot;
    this.ivVmUpload = ivVmUpload;
    // Gets the same object as rootView, because bind passes the cast root for both parameters.
    this.rootContainer = rootContainer;
    this.nsvCvmRendererBotFunc = nsvCvmRendererBotFunc;
    this.opContainer = opContainer;
    this.rvCvmRendererCvmList = rvCvmRendererCvmList;
    this.swcClipboardToReal = swcClipboardToReal;
    this.swcCvmRendererAudio = swcCvmRendererAudio;
    this.swcCvmRendererFullscreen = swcCvmRendererFullscreen;
    this.swcCvmRendererSoftkeyboard = swcCvmRendererSoftkeyboard;
    this.tvCopy = tvCopy;
    this.tvCvmRendererName = tvCvmRendererName;
    this.tvCvmRendererNavStatus = tvCvmRendererNavStatus;
    this.tvCvmRendererOnlineTime = tvCvmRendererOnlineTime;
    this.tvCvmRendererPadCode = tvCvmRendererPadCode;
    this.tvCvmRendererPlayInfo = tvCvmRendererPlayInfo;
    this.tvCvmRendererSwitchCvm = tvCvmRendererSwitchCvm;
    this.tvDialogHomeCvmUpload = tvDialogHomeCvmUpload;
    this.tvExit = tvExit;
    this.tvExitTip = tvExitTip;
    this.tvLocalInput = tvLocalInput;
    this.tvLocalInputTip = tvLocalInputTip;
    this.tvLocalScreenshot = tvLocalScreenshot;
    this.tvLocalScreenshotTip = tvLocalScreenshotTip;
    this.tvNoOp = tvNoOp;
    this.tvNoOpTime = tvNoOpTime;
    this.tvNoOpTip = tvNoOpTip;
    this.tvRebootTip = tvRebootTip;
    this.tvSubTip = tvSubTip;
    this.tvVmEnter = tvVmEnter;
    this.tvVmEnterTip = tvVmEnterTip;
    this.tvVmNext = tvVmNext;
    this.tvVmNextTip = tvVmNextTip;
    this.tvVmPreview = tvVmPreview;
    this.tvVmPreviewTip = tvVmPreviewTip;
    this.tvVmReboot = tvVmReboot;
    this.tvVmScreenshot = tvVmScreenshot;
    this.tvVmScreenshotTip = tvVmScreenshotTip;
  }

  /**
   * Implements ViewBinding by returning the root stored at construction, with no lookup and no
   * null case, since bind never builds an instance without it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomPagerDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and is not attached; the
    // caller must add it to a view group itself.
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because the attach step calls addView on
   * it.
   */
  @NonNull
  public static CustomPagerDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root instead of parent, while
    // still using a non-null parent to build the root's layout params; attaching separately below
    // keeps bind receiving the root it casts to ConstraintLayout.
    View root = inflater.inflate(R.layout.custom_pager_drawer, parent, false);
    if (attachToParent) {
      // Attaches before bind runs, so if a required view is missing the exception is thrown with
      // the root already added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a view tree from any source, not only inflate, as long as its root is a
   * ConstraintLayout that holds every required id; otherwise it throws.
   */
  @NonNull
  public static CustomPagerDrawerBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first view that is missing.
    int id;
    // Labelled block: any break skips the return and falls through to the throw below. The label
    // shares its name with the String declared after the block, which Java allows because labels
    // and variables live in separate namespaces.
    missingId: {
      // id is assigned before each lookup rather than after, so at a break it still names the view
      // that was not found.
      id = R.id.cl_clipboard_to_real;
      // findChildViewById searches beneath rootView and returns the match typed to the variable it
      // is assigned to, so a view of another class at this id fails here with ClassCastException
      // rather than with the missing-view exception.
      ConstraintLayout clClipboardToReal = ViewBindings.findChildViewById(rootView, id);
      if (clClipboardToReal == null) {
        break missingId;
      }

      id = R.id.cl_customer;
      // Worked case: if cl_clipboard_to_real is found but cl_customer is not, the break leaves id
      // equal to R.id.cl_customer, and the message thrown below ends with that id's resource name.
      ConstraintLayout clCustomer = ViewBindings.findChildViewById(rootView, id);
      if (clCustomer == null) {
        break missingId;
      }

      id = R.id.cl_cvm_renderer_fullscreen;
      ConstraintLayout clCvmRendererFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (clCvmRendererFullscreen == null) {
        break missingId;
      }

      id = R.id.cl_cvm_renderer_softkeyboard;
      ConstraintLayout clCvmRendererSoftkeyboard = ViewBindings.findChildViewById(rootView, id);
      if (clCvmRendererSoftkeyboard == null) {
        break missingId;
      }

      id = R.id.cl_exit;
      ConstraintLayout clExit = ViewBindings.findChildViewById(rootView, id);
      if (clExit == null) {
        break missingId;
      }

      id = R.id.cl_local_screenshot;
      ConstraintLayout clLocalScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (clLocalScreenshot == null) {
        break missingId;
      }

      id = R.id.cl_no_op_duration;
      ConstraintLayout clNoOpDuration = ViewBindings.findChildViewById(rootView, id);
      if (clNoOpDuration == null) {
        break missingId;
      }

      id = R.id.cl_vm_next;
      ConstraintLayout clVmNext = ViewBindings.findChildViewById(rootView, id);
      if (clVmNext == null) {
        break missingId;
      }

      id = R.id.cl_vm_preview;
      ConstraintLayout clVmPreview = ViewBindings.findChildViewById(rootView, id);
      if (clVmPreview == null) {
        break missingId;
      }

      id = R.id.cl_vm_reboot;
      ConstraintLayout clVmReboot = ViewBindings.findChildViewById(rootView, id);
      if (clVmReboot == null) {
        break missingId;
      }

      id = R.id.cl_vm_screenshot;
      ConstraintLayout clVmScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (clVmScreenshot == null) {
        break missingId;
      }

      id = R.id.cl_vm_upload;
      ConstraintLayout clVmUpload = ViewBindings.findChildViewById(rootView, id);
      if (clVmUpload == null) {
        break missingId;
      }

      // The child named container is a separate lookup and may be absent even when the root itself
      // is a ConstraintLayout; a missing one stops bind like any other id.
      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.fl_cvm_renderer_nav_status;
      FrameLayout flCvmRendererNavStatus = ViewBindings.findChildViewById(rootView, id);
      if (flCvmRendererNavStatus == null) {
        break missingId;
      }

      // The variable's type sets the cast, so this lookup accepts only a RoundedImageView or a
      // subclass.
      id = R.id.iv_cvm_renderer_slide_top_bg;
      RoundedImageView ivCvmRendererSlideTopBg = ViewBindings.findChildViewById(rootView, id);
      if (ivCvmRendererSlideTopBg == null) {
        break missingId;
      }

      id = R.id.iv_exit;
      ImageView ivExit = ViewBindings.findChildViewById(rootView, id);
      if (ivExit == null) {
        break missingId;
      }

      id = R.id.iv_local_screenshot;
      ImageView ivLocalScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (ivLocalScreenshot == null) {
        break missingId;
      }

      id = R.id.iv_vm_enter;
      ImageView ivVmEnter = ViewBindings.findChildViewById(rootView, id);
      if (ivVmEnter == null) {
        break missingId;
      }

      id = R.id.iv_vm_next;
      ImageView ivVmNext = ViewBindings.findChildViewById(rootView, id);
      if (ivVmNext == null) {
        break missingId;
      }

      id = R.id.iv_vm_preview;
      ImageView ivVmPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivVmPreview == null) {
        break missingId;
      }

      id = R.id.iv_vm_reboot;
      ImageView ivVmReboot = ViewBindings.findChildViewById(rootView, id);
      if (ivVmReboot == null) {
        break missingId;
      }

      id = R.id.iv_vm_screenshot;
      ImageView ivVmScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (ivVmScreenshot == null) {
        break missingId;
      }

      id = R.id.iv_vm_upload;
      ImageView ivVmUpload = ViewBindings.findChildViewById(rootView, id);
      if (ivVmUpload == null) {
        break missingId;
      }

      // No lookup and no break: the root itself is cast, so a root that is not a ConstraintLayout
      // throws ClassCastException here, after every lookup above has already succeeded.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      // Lookups resume after the root cast; a view missing from here on is reported only when all
      // earlier lookups and the cast have succeeded.
      id = R.id.nsv_cvm_renderer_bot_func;
      NestedScrollView nsvCvmRendererBotFunc = ViewBindings.findChildViewById(rootView, id);
      if (nsvCvmRendererBotFunc == null) {
        break missingId;
      }

      id = R.id.op_container;
      ConstraintLayout opContainer = ViewBindings.findChildViewById(rootView, id);
      if (opContainer == null) {
        break missingId;
      }

      id = R.id.rv_cvm_renderer_cvm_list;
      RecyclerView rvCvmRendererCvmList = ViewBindings.findChildViewById(rootView, id);
      if (rvCvmRendererCvmList == null) {
        break missingId;
      }

      // SwitchButton lookups rely on the same unchecked cast, so a plain platform switch at one of
      // these ids fails with ClassCastException.
      id = R.id.swc_clipboard_to_real;
      SwitchButton swcClipboardToReal = ViewBindings.findChildViewById(rootView, id);
      if (swcClipboardToReal == null) {
        break missingId;
      }

      id = R.id.swc_cvm_renderer_audio;
      SwitchButton swcCvmRendererAudio = ViewBindings.findChildViewById(rootView, id);
      if (swcCvmRendererAudio == null) {
        break missingId;
      }

      id = R.id.swc_cvm_renderer_fullscreen;
      SwitchButton swcCvmRendererFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (swcCvmRendererFullscreen == null) {
        break missingId;
      }

      id = R.id.swc_cvm_renderer_softkeyboard;
      SwitchButton swcCvmRendererSoftkeyboard = ViewBindings.findChildViewById(rootView, id);
      if (swcCvmRendererSoftkeyboard == null) {
        break missingId;
      }

      // The text view lookups run in the same order as the constructor's TextView parameters,
      // which keeps the argument list below in step with them.
      id = R.id.tv_copy;
      TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tv_cvm_renderer_name;
      TextView tvCvmRendererName = ViewBindings.findChildViewById(rootView, id);
      if (tvCvmRendererName == null) {
        break missingId;
      }

      id = R.id.tv_cvm_renderer_nav_status;
      TextView tvCvmRendererNavStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCvmRendererNavStatus == null) {
        break missingId;
      }

      id = R.id.tv_cvm_renderer_online_time;
      TextView tvCvmRendererOnlineTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCvmRendererOnlineTime == null) {
        break missingId;
      }

      id = R.id.tv_cvm_renderer_pad_code;
      TextView tvCvmRendererPadCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCvmRendererPadCode == null) {
        break missingId;
      }

      id = R.id.tv_cvm_renderer_play_info;
      TextView tvCvmRendererPlayInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCvmRendererPlayInfo == null) {
        break missingId;
      }

      id = R.id.tv_cvm_renderer_switch_cvm;
      TextView tvCvmRendererSwitchCvm = ViewBindings.findChildViewById(rootView, id);
      if (tvCvmRendererSwitchCvm == null) {
        break missingId;
      }

      id = R.id.tv_dialog_home_cvm_upload;
      TextView tvDialogHomeCvmUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogHomeCvmUpload == null) {
        break missingId;
      }

      // Exit views are looked up like all the others; nothing here checks visibility, so a view
      // that is gone or hidden still satisfies the lookup.
      id = R.id.tv_exit;
      TextView tvExit = ViewBindings.findChildViewById(rootView, id);
      if (tvExit == null) {
        break missingId;
      }

      id = R.id.tv_exit_tip;
      TextView tvExitTip = ViewBindings.findChildViewById(rootView, id);
      if (tvExitTip == null) {
        break missingId;
      }

      id = R.id.tv_local_input;
      TextView tvLocalInput = ViewBindings.findChildViewById(rootView, id);
      if (tvLocalInput == null) {
        break missingId;
      }

      id = R.id.tv_local_input_tip;
      TextView tvLocalInputTip = ViewBindings.findChildViewById(rootView, id);
      if (tvLocalInputTip == null) {
        break missingId;
      }

      id = R.id.tv_local_screenshot;
      TextView tvLocalScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (tvLocalScreenshot == null) {
        break missingId;
      }

      id = R.id.tv_local_screenshot_tip;
      TextView tvLocalScreenshotTip = ViewBindings.findChildViewById(rootView, id);
      if (tvLocalScreenshotTip == null) {
        break missingId;
      }

      id = R.id.tv_no_op;
      TextView tvNoOp = ViewBindings.findChildViewById(rootView, id);
      if (tvNoOp == null) {
        break missingId;
      }

      id = R.id.tv_no_op_time;
      TextView tvNoOpTime = ViewBindings.findChildViewById(rootView, id);
      if (tvNoOpTime == null) {
        break missingId;
      }

      id = R.id.tv_no_op_tip;
      TextView tvNoOpTip = ViewBindings.findChildViewById(rootView, id);
      if (tvNoOpTip == null) {
        break missingId;
      }

      id = R.id.tv_reboot_tip;
      TextView tvRebootTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRebootTip == null) {
        break missingId;
      }

      id = R.id.tv_sub_tip;
      TextView tvSubTip = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTip == null) {
        break missingId;
      }

      id = R.id.tv_vm_enter;
      TextView tvVmEnter = ViewBindings.findChildViewById(rootView, id);
      if (tvVmEnter == null) {
        break missingId;
      }

      id = R.id.tv_vm_enter_tip;
      TextView tvVmEnterTip = ViewBindings.findChildViewById(rootView, id);
      if (tvVmEnterTip == null) {
        break missingId;
      }

      id = R.id.tv_vm_next;
      TextView tvVmNext = ViewBindings.findChildViewById(rootView, id);
      if (tvVmNext == null) {
        break missingId;
      }

      id = R.id.tv_vm_next_tip;
      TextView tvVmNextTip = ViewBindings.findChildViewById(rootView, id);
      if (tvVmNextTip == null) {
        break missingId;
      }

      id = R.id.tv_vm_preview;
      TextView tvVmPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvVmPreview == null) {
        break missingId;
      }

      id = R.id.tv_vm_preview_tip;
      TextView tvVmPreviewTip = ViewBindings.findChildViewById(rootView, id);
      if (tvVmPreviewTip == null) {
        break missingId;
      }

      id = R.id.tv_vm_reboot;
      TextView tvVmReboot = ViewBindings.findChildViewById(rootView, id);
      if (tvVmReboot == null) {
        break missingId;
      }

      id = R.id.tv_vm_screenshot;
      TextView tvVmScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (tvVmScreenshot == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means every id resolved and the root cast
      // succeeded.
      id = R.id.tv_vm_screenshot_tip;
      TextView tvVmScreenshotTip = ViewBindings.findChildViewById(rootView, id);
      if (tvVmScreenshotTip == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly; rootView is cast again here
      // and rootContainer holds the same object, so both constructor slots get one root.
      return new CustomPagerDrawerBinding((ConstraintLayout) rootView,
          clClipboardToReal, clCustomer, clCvmRendererFullscreen, clCvmRendererSoftkeyboard,
          clExit, clLocalScreenshot, clNoOpDuration, clVmNext, clVmPreview, clVmReboot,
          clVmScreenshot, clVmUpload, container, flCvmRendererNavStatus, ivCvmRendererSlideTopBg,
          ivExit, ivLocalScreenshot, ivVmEnter, ivVmNext, ivVmPreview, ivVmReboot, ivVmScreenshot,
          ivVmUpload, rootContainer, nsvCvmRendererBotFunc, opContainer, rvCvmRendererCvmList,
          swcClipboardToReal, swcCvmRendererAudio, swcCvmRendererFullscreen,
          swcCvmRendererSoftkeyboard, tvCopy, tvCvmRendererName, tvCvmRendererNavStatus,
          tvCvmRendererOnlineTime, tvCvmRendererPadCode, tvCvmRendererPlayInfo,
          tvCvmRendererSwitchCvm, tvDialogHomeCvmUpload, tvExit, tvExitTip, tvLocalInput,
          tvLocalInputTip, tvLocalScreenshot, tvLocalScreenshotTip, tvNoOp, tvNoOpTime, tvNoOpTip,
          tvRebootTip, tvSubTip, tvVmEnter, tvVmEnterTip, tvVmNext, tvVmNextTip, tvVmPreview,
          tvVmPreviewTip, tvVmReboot, tvVmScreenshot, tvVmScreenshotTip);
    }
    // Reached only through a break. getResourceName turns the int id into its full resource name
    // in the package:type/entry form, so the message shows the layout id instead of a raw number;
    // if the id is unknown to these resources it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException although nothing was dereferenced, so code that catches it
    // sees a lookup failure, not a null access, and gets no binding at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
