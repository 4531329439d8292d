/*
 * Wraps an inflated sidebar view tree so callers can reach its child views as typed fields. The
 * inflate overloads load R.layout.layout_playback_pro_sidebar, attach it to a parent only when
 * asked, and pass the root to bind. bind looks up each child by id and hands the results to the
 * private constructor, and getRoot returns the root. No lookup failure throws: any id absent from
 * the tree leaves its field null, so holders must test each field before use. Every field is final
 * and set once in the constructor.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

/**
 * Holds the root plus one reference per looked-up id. The root is kept as a plain View with no
 * cast, so the layout's top element can be any View type.
 */
public final class LayoutPlaybackProSidebarBinding implements ViewBinding {
  /**
   * Never reassigned; it is the exact object that bind received, whether or not any child was
   * found under it.
   */
  @NonNull
  private final View rootView;

  /**
   * The Audio TextView, its LinearLayout Action container and its ImageView Icon form one group.
   * Clipboard, Exit, Float, More, Next, Previous, Reboot, Screenshot, Shake, Upload, VolumeDown
   * and VolumeUp below follow the same TextView, LinearLayout, ImageView pattern. Each member is
   * found or missed on its own, so a non-null Action field does not imply that its TextView or
   * Icon is non-null.
   */
  @Nullable
  public final TextView playbackProAudio;

  @Nullable
  public final LinearLayout playbackProAudioAction;

  @Nullable
  public final ImageView playbackProAudioIcon;

  @Nullable
  public final TextView playbackProClipboard;

  @Nullable
  public final LinearLayout playbackProClipboardAction;

  @Nullable
  public final ImageView playbackProClipboardIcon;

  /**
   * Devices is a FrameLayout and has no matching TextView, Action or Icon field, unlike the
   * grouped entries around it.
   */
  @Nullable
  public final FrameLayout playbackProDevices;

  @Nullable
  public final TextView playbackProExit;

  @Nullable
  public final LinearLayout playbackProExitAction;

  @Nullable
  public final ImageView playbackProExitIcon;

  @Nullable
  public final TextView playbackProFloat;

  @Nullable
  public final LinearLayout playbackProFloatAction;

  @Nullable
  public final ImageView playbackProFloatIcon;

  /**
   * Loss is a standalone TextView with no Action or Icon partner; Name and Network below are the
   * same.
   */
  @Nullable
  public final TextView playbackProLoss;

  @Nullable
  public final TextView playbackProMore;

  @Nullable
  public final LinearLayout playbackProMoreAction;

  @Nullable
  public final ImageView playbackProMoreIcon;

  @Nullable
  public final TextView playbackProName;

  @Nullable
  public final TextView playbackProNetwork;

  @Nullable
  public final TextView playbackProNext;

  @Nullable
  public final LinearLayout playbackProNextAction;

  @Nullable
  public final ImageView playbackProNextIcon;

  @Nullable
  public final TextView playbackProPrevious;

  @Nullable
  public final LinearLayout playbackProPreviousAction;

  @Nullable
  public final ImageView playbackProPreviousIcon;

  /**
   * Quality has a TextView and an Action container but no Icon field, unlike the full groups.
   */
  @Nullable
  public final TextView playbackProQuality;

  /**
   * This Action container is a FrameLayout, not a LinearLayout like the other Action fields. Code
   * that treats all Action containers through one LinearLayout-typed path cannot include it
   * without changing that type.
   */
  @Nullable
  public final FrameLayout playbackProQualityAction;

  @Nullable
  public final TextView playbackProReboot;

  @Nullable
  public final LinearLayout playbackProRebootAction;

  @Nullable
  public final ImageView playbackProRebootIcon;

  @Nullable
  public final TextView playbackProScreenshot;

  @Nullable
  public final LinearLayout playbackProScreenshotAction;

  @Nullable
  public final ImageView playbackProScreenshotIcon;

  @Nullable
  public final TextView playbackProShake;

  @Nullable
  public final LinearLayout playbackProShakeAction;

  @Nullable
  public final ImageView playbackProShakeIcon;

  @Nullable
  public final TextView playbackProUpload;

  @Nullable
  public final LinearLayout playbackProUploadAction;

  @Nullable
  public final ImageView playbackProUploadIcon;

  @Nullable
  public final TextView playbackProVolumeDown;

  @Nullable
  public final LinearLayout playbackProVolumeDownAction;

  @Nullable
  public final ImageView playbackProVolumeDownIcon;

  @Nullable
  public final TextView playbackProVolumeUp;

  @Nullable
  public final LinearLayout playbackProVolumeUpAction;

  @Nullable
  public final ImageView playbackProVolumeUpIcon;

  /**
   * Private, so instances come only from bind. Many parameters share a type, and the compiler will
   * not catch two TextViews or two LinearLayouts given in swapped order. The argument list in bind
   * must follow this exact order.
   */
  private LayoutPlaybackProSidebarBinding(@NonNull View rootView,
      @Nullable TextView playbackProAudio, @Nullable LinearLayout playbackProAudioAction,
      @Nullable ImageView playbackProAudioIcon, @Nullable TextView playbackProClipboard,
      @Nullable LinearLayout playbackProClipboardAction, @Nullable ImageView playbackProClipboardIcon,
      @Nullable FrameLayout playbackProDevices, @Nullable TextView playbackProExit,
      @Nullable LinearLayout playbackProExitAction, @Nullable ImageView playbackProExitIcon,
      @Nullable TextView playbackProFloat, @Nullable LinearLayout playbackProFloatAction,
      @Nullable ImageView playbackProFloatIcon, @Nullable TextView playbackProLoss,
      @Nullable TextView playbackProMore, @Nullable LinearLayout playbackProMoreAction,
      @Nullable ImageView playbackProMoreIcon, @Nullable TextView playbackProName,
      @Nullable TextView playbackProNetwork, @Nullable TextView playbackProNext,
      @Nullable LinearLayout playbackProNextAction, @Nullable ImageView playbackProNextIcon,
      @Nullable TextView playbackProPrevious, @Nullable LinearLayout playbackProPreviousAction,
      @Nullable ImageView playbackProPreviousIcon, @Nullable TextView playbackProQuality,
      @Nullable FrameLayout playbackProQualityAction, @Nullable TextView playbackProReboot,
      @Nullable LinearLayout playbackProRebootAction, @Nullable ImageView playbackProRebootIcon,
      @Nullable TextView playbackProScreenshot, @Nullable LinearLayout playbackProScreenshotAction,
      @Nullable ImageView playbackProScreenshotIcon, @Nullable TextView playbackProShake,
      @Nullable LinearLayout playbackProShakeAction, @Nullable ImageView playbackProShakeIcon,
      @Nullable TextView playbackProUpload, @Nullable LinearLayout playbackProUploadAction,
      @Nullable ImageView playbackProUploadIcon, @Nullable TextView playbackProVolumeDown,
      @Nullable LinearLayout playbackProVolumeDownAction,
      @Nullable ImageView playbackProVolumeDownIcon, @Nullable TextView playbackProVolumeUp,
      @Nullable LinearLayout playbackProVolumeUpAction,
      @Nullable ImageView playbackProVolumeUpIcon) {
    // Plain assignments with no null checks, so a child that bind could not find reaches its
    // public field as null unchanged.
    this.rootView = rootView;
    this.playbackProAudio = playbackProAudio;
    this.playbackProAudioAction = playbackProAudioAction;
    this.playbackProAudioIcon = playbackProAudioIcon;
    this.playbackProClipboard = playbackProClipboard;
    this.playbackProClipboardAction = playbackProClipboardAction;
    this.playbackProClipboardIcon = playbackProClipboardIcon;
    this.playbackProDevices = playbackProDevices;
    this.playbackProExit = playbackProExit;
    this.playbackProExitAction = playbackProExitAction;
    this.playbackProExitIcon = playbackProExitIcon;
    this.playbackProFloat = playbackProFloat;
    this.playbackProFloatAction = playbackProFloatAction;
    this.playbackProFloatIcon = playbackProFloatIcon;
    this.playbackProLoss = playbackProLoss;
    this.playbackProMore = playbackProMore;
    this.playbackProMoreAction = playbackProMoreAction;
    this.playbackProMoreIcon = playbackProMoreIcon;
    this.playbackProName = playbackProName;
    this.playbackProNetwork = playbackProNetwork;
    this.playbackProNext = playbackProNext;
    this.playbackProNextAction = playbackProNextAction;
    this.playbackProNextIcon = playbackProNextIcon;
    this.playbackProPrevious = playbackProPrevious;
    this.playbackProPreviousAction = playbackProPreviousAction;
    this.playbackProPreviousIcon = playbackProPreviousIcon;
    this.playbackProQuality = playbackProQuality;
    this.playbackProQualityAction = playbackProQualityAction;
    this.playbackProReboot = playbackProReboot;
    this.playbackProRebootAction = playbackProRebootAction;
    this.playbackProRebootIcon = playbackProRebootIcon;
    this.playbackProScreenshot = playbackProScreenshot;
    this.playbackProScreenshotAction = playbackProScreenshotAction;
    this.playbackProScreenshotIcon = playbackProScreenshotIcon;
    this.playbackProShake = playbackProShake;
    this.playbackProShakeAction = playbackProShakeAction;
    this.playbackProShakeIcon = playbackProShakeIcon;
    this.playbackProUpload = playbackProUpload;
    this.playbackProUploadAction = playbackProUploadAction;
    this.playbackProUploadIcon = playbackProUploadIcon;
    this.playbackProVolumeDown = playbackProVolumeDown;
    this.playbackProVolumeDownAction = playbackProVolumeDownAction;
    this.playbackProVolumeDownIcon = playbackProVolumeDownIcon;
    this.playbackProVolumeUp = playbackProVolumeUp;
    this.playbackProVolumeUpAction = playbackProVolumeUpAction;
    this.playbackProVolumeUpIcon = playbackProVolumeUpIcon;
  }

  /**
   * Returns the View that bind was given; it is typed as View because bind never casts the root.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent: the root gets no parent-derived layout params and is not attached
   * anywhere.
   */
  @NonNull
  public static LayoutPlaybackProSidebarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlaybackProSidebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so that the inflater builds layout params from
    // the parent without adding the root. Attaching is then left to the explicit addView below.
    View root = inflater.inflate(R.layout.layout_playback_pro_sidebar, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent in that case throws
      // NullPointerException here.
      parent.addView(root);
    }
    // bind runs after any attach, so the same lookups apply whether or not the root now sits in a
    // parent.
    return bind(root);
  }

  /**
   * Accepts any View, including one inflated elsewhere. Because absent ids give null rather than
   * an exception, a tree that lacks some of these ids still binds.
   */
  @NonNull
  public static LayoutPlaybackProSidebarBinding bind(@NonNull View rootView) {
    // Every child view is optional here; missing ones stay null.
    TextView playbackProAudio = ViewBindings.findChildViewById(rootView, R.id.playback_pro_audio);
    // Each lookup is independent of the others, so their order does not change the result. The
    // search covers the root's descendants but not the root itself. If rootView is not a
    // ViewGroup, every lookup returns null and every field stays null.
    LinearLayout playbackProAudioAction = ViewBindings.findChildViewById(rootView, R.id.playback_pro_audio_action);
    ImageView playbackProAudioIcon = ViewBindings.findChildViewById(rootView, R.id.playback_pro_audio_icon);
    TextView playbackProClipboard = ViewBindings.findChildViewById(rootView, R.id.playback_pro_clipboard);
    LinearLayout playbackProClipboardAction = ViewBindings.findChildViewById(rootView, R.id.playback_pro_clipboard_action);
    ImageView playbackProClipboardIcon = ViewBindings.findChildViewById(rootView, R.id.playback_pro_clipboard_icon);
    // The lookup result is assigned through a generic type, so a view that carries this id but is
    // not a FrameLayout throws ClassCastException here instead of yielding null. The same holds
    // for every typed lookup in this method.
    FrameLayout playbackProDevices = ViewBindings.findChildViewById(rootView, R.id.playback_pro_devices);
    TextView playbackProExit = ViewBindings.findChildViewById(rootView, R.id.playback_pro_exit);
    LinearLayout playbackProExitAction = ViewBindings.findChildViewById(rootView, R.id.playback_pro_exit_action);
    ImageView playbackProExitIcon = ViewBindings.findChildViewById(rootView, R.id.playback_pro_exit_icon);
    TextView playbackProFloat = ViewBindings.findChildViewById(rootView, R.id.playback_pro_float);
    LinearLayout playbackProFloatAction = ViewBindings.findChildViewById(rootView, R.id.playback_pro_float_action);
    ImageView playbackProFloatIcon = ViewBindings.findChildViewById(rootView, R.id.playback_pro_float_icon);
    TextView playbackProLoss = ViewBindings.findChildViewById(rootView, R.id.playback_pro_loss);
    TextView playbackProMore = ViewBindings.findChildViewById(rootView, R.id.playback_pro_more);
    LinearLayout playbackProMoreAction = ViewBindings.findChildViewById(rootView, R.id.playback_pro_more_action);
    ImageView playbackProMoreIcon = ViewBindings.findChildViewById(rootView, R.id.playback_pro_more_icon);
    TextView playbackProName = ViewBindings.findChildViewById(rootView, R.id.playback_pro_name);
    TextView playbackProNetwork = ViewBindings.findChildViewById(rootView, R.id.playback_pro_network);
    TextView playbackProNext = ViewBindings.findChildViewById(rootView, R.id.playback_pro_next);
    LinearLayout playbackProNextAction = ViewBindings.findChildViewById(rootView, R.id.playback_pro_next_action);
    ImageView playbackProNextIcon = ViewBindings.findChildViewById(rootView, R.id.playback_pro_next_icon);
    TextView playbackProPrevious = ViewBindings.findChildViewById(rootView, R.id.playback_pro_previous);
    LinearLayout playbackProPreviousAction = ViewBindings.findChildViewById(rootView, R.id.playback_pro_previous_action);
    ImageView playbackProPreviousIcon = ViewBindings.findChildViewById(rootView, R.id.playback_pro_previous_icon);
    TextView playbackProQuality = ViewBindings.findChildViewById(rootView, R.id.playback_pro_quality);
    // Typed as FrameLayout to match the field, unlike the LinearLayout-typed Action lookups around
    // it.
    FrameLayout playbackProQualityAction = ViewBindings.findChildViewById(rootView, R.id.playback_pro_quality_action);
    TextView playbackProReboot = ViewBindings.findChildViewById(rootView, R.id.playback_pro_reboot);
    LinearLayout playbackProRebootAction = ViewBindings.findChildViewById(rootView, R.id.playback_pro_reboot_action);
    ImageView playbackProRebootIcon = ViewBindings.findChildViewById(rootView, R.id.playback_pro_reboot_icon);
    TextView playbackProScreenshot = ViewBindings.findChildViewById(rootView, R.id.playback_pro_screenshot);
    LinearLayout playbackProScreenshotAction = ViewBindings.findChildViewById(rootView, R.id.playback_pro_screenshot_action);
    ImageView playbackProScreenshotIcon = ViewBindings.findChildViewById(rootView, R.id.playback_pro_screenshot_icon);
    TextView playbackProShake = ViewBindings.findChildViewById(rootView, R.id.playback_pro_shake);
    LinearLayout playbackProShakeAction = ViewBindings.findChildViewById(rootView, R.id.playback_pro_shake_action);
    ImageView playbackProShakeIcon = ViewBindings.findChildViewById(rootView, R.id.playback_pro_shake_icon);
    TextView playbackProUpload = ViewBindings.findChildViewById(rootView, R.id.playback_pro_upload);
    LinearLayout playbackProUploadAction = ViewBindings.findChildViewById(rootView, R.id.playback_pro_upload_action);
    ImageView playbackProUploadIcon = ViewBindings.findChildViewById(rootView, R.id.playback_pro_upload_icon);
    TextView playbackProVolumeDown = ViewBindings.findChildViewById(rootView, R.id.playback_pro_volume_down);
    LinearLayout playbackProVolumeDownAction = ViewBindings.findChildViewById(rootView, R.id.playback_pro_volume_down_action);
    ImageView playbackProVolumeDownIcon = ViewBindings.findChildViewById(rootView, R.id.playback_pro_volume_down_icon);
    TextView playbackProVolumeUp = ViewBindings.findChildViewById(rootView, R.id.playback_pro_volume_up);
    LinearLayout playbackProVolumeUpAction = ViewBindings.findChildViewById(rootView, R.id.playback_pro_volume_up_action);
    // The last lookup; nothing after this point checks any result for null.
    ImageView playbackProVolumeUpIcon = ViewBindings.findChildViewById(rootView, R.id.playback_pro_volume_up_icon);

    // Any argument after rootView may be null. The order must mirror the constructor signature
    // exactly, since a shift between same-typed views would compile and bind the wrong child.
    return new LayoutPlaybackProSidebarBinding(rootView, playbackProAudio, playbackProAudioAction,
        playbackProAudioIcon, playbackProClipboard, playbackProClipboardAction,
        playbackProClipboardIcon, playbackProDevices, playbackProExit, playbackProExitAction,
        playbackProExitIcon, playbackProFloat, playbackProFloatAction, playbackProFloatIcon,
        playbackProLoss, playbackProMore, playbackProMoreAction, playbackProMoreIcon,
        playbackProName, playbackProNetwork, playbackProNext, playbackProNextAction,
        playbackProNextIcon, playbackProPrevious, playbackProPreviousAction,
        playbackProPreviousIcon, playbackProQuality, playbackProQualityAction, playbackProReboot,
        playbackProRebootAction, playbackProRebootIcon, playbackProScreenshot,
        playbackProScreenshotAction, playbackProScreenshotIcon, playbackProShake,
        playbackProShakeAction, playbackProShakeIcon, playbackProUpload, playbackProUploadAction,
        playbackProUploadIcon, playbackProVolumeDown, playbackProVolumeDownAction,
        playbackProVolumeDownIcon, playbackProVolumeUp, playbackProVolumeUpAction,
        playbackProVolumeUpIcon);
  }
}
