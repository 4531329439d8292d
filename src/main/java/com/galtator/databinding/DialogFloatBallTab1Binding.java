/*
 * Holds typed references to the views of the dialog_float_ball_tab1 layout so callers can use
 * fields instead of repeated id lookups. An instance comes either from inflate, which builds the
 * layout and then hands its root to bind, or from bind on a root that is already inflated. bind
 * looks ids up in a fixed order, stops at the first required view it cannot find and throws a
 * NullPointerException naming that view's resource, and otherwise passes every reference to the
 * private constructor. On a built instance the required fields are therefore non-null, while
 * optional ones hold null wherever their lookup found nothing.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;
import com.galtator.R;

/**
 * Immutable holder: every field is final and set once in the private constructor, which only bind
 * calls, so all references stay fixed for the life of the instance and point into one inflated
 * view tree.
 */
public final class DialogFloatBallTab1Binding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed only through getRoot; bind casts the view
   * it receives to ConstraintLayout before storing it here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Fields marked NonNull are backed by a null check in bind, so a caller holding an instance may
   * use them without checking.
   */
  @NonNull
  public final AppCompatButton btnAudio;

  /**
   * The SwitchButton type comes from the com.kyleduo library; the binding stores only the
   * reference and sets no listener or checked state on it.
   */
  @NonNull
  public final SwitchButton cameraButton;

  /**
   * Declared as plain View, so bind accepts whatever View subclass carries this id, and callers
   * get only View methods without casting.
   */
  @NonNull
  public final View cameraView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView defaultQualityEntry;

  @NonNull
  public final SwitchButton gravitySensorButton;

  @NonNull
  public final View gravitySensorView;

  /**
   * Optional from here through imageView9: bind stores whatever the lookup returns, including
   * null, and never breaks on these, so callers must null-check before use.
   */
  @Nullable
  public final ImageView imageView10;

  @Nullable
  public final ImageView imageView11;

  @Nullable
  public final ImageView imageView12;

  @Nullable
  public final ImageView imageView13;

  @Nullable
  public final ImageView imageView14;

  @Nullable
  public final ImageView imageView2;

  @Nullable
  public final ImageView imageView3;

  @Nullable
  public final ImageView imageView4;

  @Nullable
  public final ImageView imageView5;

  @Nullable
  public final ImageView imageView6;

  @Nullable
  public final ImageView imageView7;

  @Nullable
  public final ImageView imageView8;

  @Nullable
  public final ImageView imageView9;

  /**
   * Required again: a missing imageView_shaker id stops bind with an exception instead of
   * producing an instance.
   */
  @NonNull
  public final ImageView imageViewShaker;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBack2;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivLost;

  /**
   * ivNext, ivPreview and ivUpload are optional even though they sit among required ImageViews, so
   * null is a legal value for each.
   */
  @Nullable
  public final ImageView ivNext;

  @Nullable
  public final ImageView ivPreview;

  @NonNull
  public final ImageView ivRtt;

  @Nullable
  public final ImageView ivUpload;

  /**
   * lay2 through lay4 are required LinearLayoutCompat containers; bind breaks out if any of them
   * is absent.
   */
  @NonNull
  public final LinearLayoutCompat lay2;

  @NonNull
  public final LinearLayoutCompat lay3;

  @NonNull
  public final LinearLayoutCompat lay4;

  @NonNull
  public final ConstraintLayout layFullscreen;

  @NonNull
  public final ConstraintLayout layLocalScreenshot;

  /**
   * layMain is typed as plain View, unlike the neighbouring ConstraintLayout fields, so no
   * layout-specific API is available through this field without a cast.
   */
  @NonNull
  public final View layMain;

  @NonNull
  public final ConstraintLayout layNext;

  @NonNull
  public final ConstraintLayout layPaste;

  @NonNull
  public final ConstraintLayout layPermission;

  @NonNull
  public final ConstraintLayout layPrevious;

  @NonNull
  public final ConstraintLayout layQuality;

  @NonNull
  public final ConstraintLayout layQualityLevel;

  @NonNull
  public final ConstraintLayout layRtt;

  @NonNull
  public final ConstraintLayout layScreenshot;

  @NonNull
  public final ConstraintLayout layShaker;

  /**
   * layTitle is a LinearLayoutCompat while layTitle2 is a ConstraintLayout; the declared types
   * differ, so code that treats both alike can only use the common View methods.
   */
  @NonNull
  public final LinearLayoutCompat layTitle;

  @NonNull
  public final ConstraintLayout layTitle2;

  @NonNull
  public final ConstraintLayout layUpload;

  @NonNull
  public final LinearLayoutCompat llClipboard;

  @NonNull
  public final LinearLayoutCompat llPermission;

  @NonNull
  public final SwitchButton locationSwitchButton;

  @NonNull
  public final View locationView;

  @NonNull
  public final SwitchButton microphoneButton;

  @NonNull
  public final View microphoneView;

  @NonNull
  public final TextView playbackModeFloat;

  @NonNull
  public final TextView playbackModePro;

  /**
   * Declared as the framework LinearLayout, not LinearLayoutCompat like the other linear
   * containers here; bind's assignment throws ClassCastException if the view found for this id is
   * of another type.
   */
  @NonNull
  public final LinearLayout playbackModeSwitch;

  /**
   * Only the reference is held here; no adapter or layout manager is attached by this class, so
   * the list shows nothing until the caller sets them up.
   */
  @NonNull
  public final RecyclerView rvClip;

  @NonNull
  public final HorizontalScrollView sv2;

  /**
   * textView2 to textView4 are optional and may be null after bind.
   */
  @Nullable
  public final TextView textView2;

  @Nullable
  public final TextView textView3;

  @Nullable
  public final TextView textView4;

  @NonNull
  public final TextView tvClip1;

  @NonNull
  public final TextView tvClip2;

  @NonNull
  public final TextView tvDelay;

  @NonNull
  public final TextView tvExit;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final TextView tvLost;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvQuality;

  @NonNull
  public final TextView tvQuality1;

  @NonNull
  public final TextView tvQuality2;

  @NonNull
  public final TextView tvQuality3;

  @NonNull
  public final TextView tvQuality4;

  @NonNull
  public final TextView tvReboot;

  @NonNull
  public final TextView tvSensor;

  @NonNull
  public final TextView tvSensorTip;

  @NonNull
  public final TextView tvSettingsTitle;

  @NonNull
  public final TextView tvVibrator;

  @NonNull
  public final SwitchButton vibratorSwitchButton;

  @NonNull
  public final View vibratorView;

  /**
   * view2 is the one optional plain View; bind never fails on it.
   */
  @Nullable
  public final View view2;

  /**
   * wifiButton and wifiView are the last lookups in bind, so they are checked only after every
   * earlier required view has been found.
   */
  @NonNull
  public final SwitchButton wifiButton;

  @NonNull
  public final View wifiView;

  /**
   * Private so that bind is the only way to build an instance; it performs no checks itself and
   * relies on bind having verified each NonNull argument, while Nullable arguments may arrive as
   * null.
   */
  private DialogFloatBallTab1Binding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnAudio, @NonNull SwitchButton cameraButton,
      @NonNull View cameraView, @NonNull ConstraintLayout constraintLayout,
      @NonNull TextView defaultQualityEntry, @NonNull SwitchButton gravitySensorButton,
      @NonNull View gravitySensorView, @Nullable ImageView imageView10,
      @Nullable ImageView imageView11, @Nullable ImageView imageView12, @Nullable ImageView imageView13,
      @Nullable ImageView imageView14, @Nullable ImageView imageView2, @Nullable ImageView imageView3,
      @Nullable ImageView imageView4, @Nullable ImageView imageView5, @Nullable ImageView imageView6,
      @Nullable ImageView imageView7, @Nullable ImageView imageView8, @Nullable ImageView imageView9,
      @NonNull ImageView imageViewShaker, @NonNull ImageView ivBack, @NonNull ImageView ivBack2,
      @NonNull ImageView ivDelete, @NonNull ImageView ivLost, @Nullable ImageView ivNext,
      @Nullable ImageView ivPreview, @NonNull ImageView ivRtt, @Nullable ImageView ivUpload,
      @NonNull LinearLayoutCompat lay2, @NonNull LinearLayoutCompat lay3,
      @NonNull LinearLayoutCompat lay4, @NonNull ConstraintLayout layFullscreen,
      @NonNull ConstraintLayout layLocalScreenshot, @NonNull View layMain,
      @NonNull ConstraintLayout layNext, @NonNull ConstraintLayout layPaste,
      @NonNull ConstraintLayout layPermission, @NonNull ConstraintLayout layPrevious,
      @NonNull ConstraintLayout layQuality, @NonNull ConstraintLayout layQualityLevel,
      @NonNull ConstraintLayout layRtt, @NonNull ConstraintLayout layScreenshot,
      @NonNull ConstraintLayout layShaker, @NonNull LinearLayoutCompat layTitle,
      @NonNull ConstraintLayout layTitle2, @NonNull ConstraintLayout layUpload,
      @NonNull LinearLayoutCompat llClipboard, @NonNull LinearLayoutCompat llPermission,
      @NonNull SwitchButton locationSwitchButton, @NonNull View locationView,
      @NonNull SwitchButton microphoneButton, @NonNull View microphoneView,
      @NonNull TextView playbackModeFloat, @NonNull TextView playbackModePro,
      @NonNull LinearLayout playbackModeSwitch, @NonNull RecyclerView rvClip,
      @NonNull HorizontalScrollView sv2, @Nullable TextView textView2, @Nullable TextView textView3,
      @Nullable TextView textView4, @NonNull TextView tvClip1, @NonNull TextView tvClip2,
      @NonNull TextView tvDelay, @NonNull TextView tvExit, @NonNull TextView tvId,
      @NonNull TextView tvLost, @NonNull TextView tvName, @NonNull TextView tvQuality,
      @NonNull TextView tvQuality1, @NonNull TextView tvQuality2, @NonNull TextView tvQuality3,
      @NonNull TextView tvQuality4, @NonNull TextView tvReboot, @NonNull TextView tvSensor,
      @NonNull TextView tvSensorTip, @NonNull TextView tvSettingsTitle, @NonNull TextView tvVibrator,
      @NonNull SwitchButton vibratorSwitchButton, @NonNull View vibratorView, @Nullable View view2,
      @NonNull SwitchButton wifiButton, @NonNull View wifiView) {
    // Plain field assignments in declaration order; the argument list must line up one to one with
    // the call in bind, and because several neighbouring parameters share a type, a swap there
    // would compile and bind the wrong view.
    this.rootView = rootView;
    this.btnAudio = btnAudio;
    this.cameraButton = cameraButton;
    this.cameraView = cameraView;
    this.constraintLayout = constraintLayout;
    this.defaultQualityEntry = defaultQualityEntry;
    this.gravitySensorButton = gravitySensorButton;
    this.gravitySensorView = gravitySensorView;
    this.imageView10 = imageView10;
    this.imageView11 = imageView11;
    this.imageView12 = imageView12;
    this.imageView13 = imageView13;
    this.imageView14 = imageView14;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.imageView7 = imageView7;
    this.imageView8 = imageView8;
    this.imageView9 = imageView9;
    this.imageViewShaker = imageViewShaker;
    this.ivBack = ivBack;
    this.ivBack2 = ivBack2;
    this.ivDelete = ivDelete;
    this.ivLost = ivLost;
    this.ivNext = ivNext;
    this.ivPreview = ivPreview;
    this.ivRtt = ivRtt;
    this.ivUpload = ivUpload;
    this.lay2 = lay2;
    this.lay3 = lay3;
    this.lay4 = lay4;
    this.layFullscreen = layFullscreen;
    this.layLocalScreenshot = layLocalScreenshot;
    this.layMain = layMain;
    this.layNext = layNext;
    this.layPaste = layPaste;
    this.layPermission = layPermission;
    this.layPrevious = layPrevious;
    this.layQuality = layQuality;
    this.layQualityLevel = layQualityLevel;
    this.layRtt = layRtt;
    this.layScreenshot = layScreenshot;
    this.layShaker = layShaker;
    this.layTitle = layTitle;
    this.layTitle2 = layTitle2;
    this.layUpload = layUpload;
    this.llClipboard = llClipboard;
    this.llPermission = llPermission;
    this.locationSwitchButton = locationSwitchButton;
    this.locationView = locationView;
    this.microphoneButton = microphoneButton;
    this.microphoneView = microphoneView;
    this.playbackModeFloat = playbackModeFloat;
    this.playbackModePro = playbackModePro;
    this.playbackModeSwitch = playbackModeSwitch;
    this.rvClip = rvClip;
    this.sv2 = sv2;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.tvClip1 = tvClip1;
    this.tvClip2 = tvClip2;
    this.tvDelay = tvDelay;
    this.tvExit = tvExit;
    this.tvId = tvId;
    this.tvLost = tvLost;
    this.tvName = tvName;
    this.tvQuality = tvQuality;
    this.tvQuality1 = tvQuality1;
    this.tvQuality2 = tvQuality2;
    this.tvQuality3 = tvQuality3;
    this.tvQuality4 = tvQuality4;
    this.tvReboot = tvReboot;
    this.tvSensor = tvSensor;
    this.tvSensorTip = tvSensorTip;
    this.tvSettingsTitle = tvSettingsTitle;
    this.tvVibrator = tvVibrator;
    this.vibratorSwitchButton = vibratorSwitchButton;
    this.vibratorView = vibratorView;
    this.view2 = view2;
    this.wifiButton = wifiButton;
    this.wifiView = wifiView;
  }

  /**
   * Required by ViewBinding; the narrowed return type lets callers use ConstraintLayout methods on
   * the root without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root object that bind received, so adding it to a window or parent shows
    // exactly the tree these fields point into.
    return rootView;
  }

  /**
   * Convenience form for a binding with no parent, such as content for a dialog or a window.
   */
  @NonNull
  public static DialogFloatBallTab1Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the layout is inflated without parent-derived layout params, and since
    // attachToParent is false, parent is never dereferenced.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it; the parent, if given, supplies layout params, and
   * attachToParent decides whether the new root is added to it.
   */
  @NonNull
  public static DialogFloatBallTab1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root rather than parent, which
    // is what bind needs; the parent is still passed so the root gets layout params that fit it.
    View root = inflater.inflate(R.layout.dialog_float_ball_tab1, parent, false);
    // Precondition: attachToParent true needs a non-null parent, since the addView call below
    // dereferences it and would otherwise throw NullPointerException.
    if (attachToParent) {
      // Attaching is done here rather than by the inflater, so the value handed to bind is always
      // the inflated root and never the parent.
      parent.addView(root);
    }
    // Any lookup failure in bind propagates from here, after the root may already have been added
    // to parent.
    return bind(root);
  }

  /**
   * Works on any already inflated tree, not only one built by inflate; the root must be a
   * ConstraintLayout or the cast at the end throws ClassCastException.
   */
  @NonNull
  public static DialogFloatBallTab1Binding bind(@NonNull View rootView) {
    // Required views break out with the id of the first one missing; optional ones may be null.
    int id;
    // Labeled block: the only normal exit is the return at its end, so any break lands directly on
    // the code that reports the missing id; the label shares its name with the String below, which
    // Java allows because labels and variables live in separate namespaces.
    missingId: {
      // id is set before each required lookup so that, at a break, it still holds the id that
      // failed; optional lookups pass their id directly and never change it.
      id = R.id.btn_audio;
      // The generic return is assigned to the declared type, so a view of the wrong class under
      // this id throws ClassCastException here instead of being stored.
      AppCompatButton btnAudio = ViewBindings.findChildViewById(rootView, id);
      // Lookups run in a fixed order and stop at the first required miss; for example, with
      // btn_audio found and camera_button absent, id equals R.id.camera_button at the break and no
      // later view is checked.
      if (btnAudio == null) {
        break missingId;
      }

      id = R.id.camera_button;
      SwitchButton cameraButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraButton == null) {
        break missingId;
      }

      id = R.id.camera_view;
      View cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.default_quality_entry;
      TextView defaultQualityEntry = ViewBindings.findChildViewById(rootView, id);
      if (defaultQualityEntry == null) {
        break missingId;
      }

      id = R.id.gravity_sensor_button;
      SwitchButton gravitySensorButton = ViewBindings.findChildViewById(rootView, id);
      if (gravitySensorButton == null) {
        break missingId;
      }

      id = R.id.gravity_sensor_view;
      View gravitySensorView = ViewBindings.findChildViewById(rootView, id);
      if (gravitySensorView == null) {
        break missingId;
      }

      // Optional lookup: the result, null or not, goes straight to the constructor, and no failure
      // is recorded for it.
      ImageView imageView10 = ViewBindings.findChildViewById(rootView, R.id.imageView10);

      ImageView imageView11 = ViewBindings.findChildViewById(rootView, R.id.imageView11);

      ImageView imageView12 = ViewBindings.findChildViewById(rootView, R.id.imageView12);

      ImageView imageView13 = ViewBindings.findChildViewById(rootView, R.id.imageView13);

      ImageView imageView14 = ViewBindings.findChildViewById(rootView, R.id.imageView14);

      ImageView imageView2 = ViewBindings.findChildViewById(rootView, R.id.imageView2);

      ImageView imageView3 = ViewBindings.findChildViewById(rootView, R.id.imageView3);

      ImageView imageView4 = ViewBindings.findChildViewById(rootView, R.id.imageView4);

      ImageView imageView5 = ViewBindings.findChildViewById(rootView, R.id.imageView5);

      ImageView imageView6 = ViewBindings.findChildViewById(rootView, R.id.imageView6);

      ImageView imageView7 = ViewBindings.findChildViewById(rootView, R.id.imageView7);

      ImageView imageView8 = ViewBindings.findChildViewById(rootView, R.id.imageView8);

      ImageView imageView9 = ViewBindings.findChildViewById(rootView, R.id.imageView9);

      // Required lookups resume here; from now on a miss reports imageView_shaker or a later id.
      id = R.id.imageView_shaker;
      ImageView imageViewShaker = ViewBindings.findChildViewById(rootView, id);
      if (imageViewShaker == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_back2;
      ImageView ivBack2 = ViewBindings.findChildViewById(rootView, id);
      if (ivBack2 == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_lost;
      ImageView ivLost = ViewBindings.findChildViewById(rootView, id);
      if (ivLost == null) {
        break missingId;
      }

      // ivNext and ivPreview are fetched without touching id, so a missing iv_next never appears
      // in the exception message.
      ImageView ivNext = ViewBindings.findChildViewById(rootView, R.id.iv_next);

      ImageView ivPreview = ViewBindings.findChildViewById(rootView, R.id.iv_preview);

      id = R.id.iv_rtt;
      ImageView ivRtt = ViewBindings.findChildViewById(rootView, id);
      if (ivRtt == null) {
        break missingId;
      }

      // Optional, like ivNext and ivPreview; sits between the required iv_rtt and lay_2 lookups,
      // which keeps the lookup order the same as the field order.
      ImageView ivUpload = ViewBindings.findChildViewById(rootView, R.id.iv_upload);

      id = R.id.lay_2;
      LinearLayoutCompat lay2 = ViewBindings.findChildViewById(rootView, id);
      if (lay2 == null) {
        break missingId;
      }

      id = R.id.lay_3;
      LinearLayoutCompat lay3 = ViewBindings.findChildViewById(rootView, id);
      if (lay3 == null) {
        break missingId;
      }

      id = R.id.lay_4;
      LinearLayoutCompat lay4 = ViewBindings.findChildViewById(rootView, id);
      if (lay4 == null) {
        break missingId;
      }

      id = R.id.lay_fullscreen;
      ConstraintLayout layFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (layFullscreen == null) {
        break missingId;
      }

      id = R.id.lay_local_screenshot;
      ConstraintLayout layLocalScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (layLocalScreenshot == null) {
        break missingId;
      }

      // Fetched as plain View, so any view type with this id satisfies the check; only absence
      // triggers the break.
      id = R.id.lay_main;
      View layMain = ViewBindings.findChildViewById(rootView, id);
      if (layMain == null) {
        break missingId;
      }

      id = R.id.lay_next;
      ConstraintLayout layNext = ViewBindings.findChildViewById(rootView, id);
      if (layNext == null) {
        break missingId;
      }

      id = R.id.lay_paste;
      ConstraintLayout layPaste = ViewBindings.findChildViewById(rootView, id);
      if (layPaste == null) {
        break missingId;
      }

      id = R.id.lay_permission;
      ConstraintLayout layPermission = ViewBindings.findChildViewById(rootView, id);
      if (layPermission == null) {
        break missingId;
      }

      id = R.id.lay_previous;
      ConstraintLayout layPrevious = ViewBindings.findChildViewById(rootView, id);
      if (layPrevious == null) {
        break missingId;
      }

      id = R.id.lay_quality;
      ConstraintLayout layQuality = ViewBindings.findChildViewById(rootView, id);
      if (layQuality == null) {
        break missingId;
      }

      id = R.id.lay_quality_level;
      ConstraintLayout layQualityLevel = ViewBindings.findChildViewById(rootView, id);
      if (layQualityLevel == null) {
        break missingId;
      }

      id = R.id.lay_rtt;
      ConstraintLayout layRtt = ViewBindings.findChildViewById(rootView, id);
      if (layRtt == null) {
        break missingId;
      }

      id = R.id.lay_screenshot;
      ConstraintLayout layScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (layScreenshot == null) {
        break missingId;
      }

      id = R.id.lay_shaker;
      ConstraintLayout layShaker = ViewBindings.findChildViewById(rootView, id);
      if (layShaker == null) {
        break missingId;
      }

      id = R.id.lay_title;
      LinearLayoutCompat layTitle = ViewBindings.findChildViewById(rootView, id);
      if (layTitle == null) {
        break missingId;
      }

      id = R.id.lay_title2;
      ConstraintLayout layTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (layTitle2 == null) {
        break missingId;
      }

      id = R.id.lay_upload;
      ConstraintLayout layUpload = ViewBindings.findChildViewById(rootView, id);
      if (layUpload == null) {
        break missingId;
      }

      id = R.id.ll_clipboard;
      LinearLayoutCompat llClipboard = ViewBindings.findChildViewById(rootView, id);
      if (llClipboard == null) {
        break missingId;
      }

      id = R.id.ll_permission;
      LinearLayoutCompat llPermission = ViewBindings.findChildViewById(rootView, id);
      if (llPermission == null) {
        break missingId;
      }

      id = R.id.location_switch_button;
      SwitchButton locationSwitchButton = ViewBindings.findChildViewById(rootView, id);
      if (locationSwitchButton == null) {
        break missingId;
      }

      id = R.id.location_view;
      View locationView = ViewBindings.findChildViewById(rootView, id);
      if (locationView == null) {
        break missingId;
      }

      id = R.id.microphone_button;
      SwitchButton microphoneButton = ViewBindings.findChildViewById(rootView, id);
      if (microphoneButton == null) {
        break missingId;
      }

      id = R.id.microphone_view;
      View microphoneView = ViewBindings.findChildViewById(rootView, id);
      if (microphoneView == null) {
        break missingId;
      }

      id = R.id.playback_mode_float;
      TextView playbackModeFloat = ViewBindings.findChildViewById(rootView, id);
      if (playbackModeFloat == null) {
        break missingId;
      }

      id = R.id.playback_mode_pro;
      TextView playbackModePro = ViewBindings.findChildViewById(rootView, id);
      if (playbackModePro == null) {
        break missingId;
      }

      id = R.id.playback_mode_switch;
      // The declared LinearLayout type also accepts subclasses of LinearLayout; an unrelated type
      // under this id fails the assignment.
      LinearLayout playbackModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (playbackModeSwitch == null) {
        break missingId;
      }

      id = R.id.rv_clip;
      // A miss here means the list is absent, and no binding is produced even though every earlier
      // required view was found.
      RecyclerView rvClip = ViewBindings.findChildViewById(rootView, id);
      if (rvClip == null) {
        break missingId;
      }

      id = R.id.sv_2;
      HorizontalScrollView sv2 = ViewBindings.findChildViewById(rootView, id);
      if (sv2 == null) {
        break missingId;
      }

      // Optional TextViews fetched with their ids inline; null is stored as-is.
      TextView textView2 = ViewBindings.findChildViewById(rootView, R.id.textView2);

      TextView textView3 = ViewBindings.findChildViewById(rootView, R.id.textView3);

      TextView textView4 = ViewBindings.findChildViewById(rootView, R.id.textView4);

      id = R.id.tv_clip_1;
      TextView tvClip1 = ViewBindings.findChildViewById(rootView, id);
      if (tvClip1 == null) {
        break missingId;
      }

      id = R.id.tv_clip_2;
      TextView tvClip2 = ViewBindings.findChildViewById(rootView, id);
      if (tvClip2 == null) {
        break missingId;
      }

      id = R.id.tv_delay;
      TextView tvDelay = ViewBindings.findChildViewById(rootView, id);
      if (tvDelay == null) {
        break missingId;
      }

      id = R.id.tv_exit;
      TextView tvExit = ViewBindings.findChildViewById(rootView, id);
      if (tvExit == null) {
        break missingId;
      }

      id = R.id.tv_id;
      TextView tvId = ViewBindings.findChildViewById(rootView, id);
      if (tvId == null) {
        break missingId;
      }

      id = R.id.tv_lost;
      TextView tvLost = ViewBindings.findChildViewById(rootView, id);
      if (tvLost == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_quality;
      TextView tvQuality = ViewBindings.findChildViewById(rootView, id);
      if (tvQuality == null) {
        break missingId;
      }

      id = R.id.tv_quality_1;
      TextView tvQuality1 = ViewBindings.findChildViewById(rootView, id);
      if (tvQuality1 == null) {
        break missingId;
      }

      id = R.id.tv_quality_2;
      TextView tvQuality2 = ViewBindings.findChildViewById(rootView, id);
      if (tvQuality2 == null) {
        break missingId;
      }

      id = R.id.tv_quality_3;
      TextView tvQuality3 = ViewBindings.findChildViewById(rootView, id);
      if (tvQuality3 == null) {
        break missingId;
      }

      id = R.id.tv_quality_4;
      TextView tvQuality4 = ViewBindings.findChildViewById(rootView, id);
      if (tvQuality4 == null) {
        break missingId;
      }

      id = R.id.tv_reboot;
      TextView tvReboot = ViewBindings.findChildViewById(rootView, id);
      if (tvReboot == null) {
        break missingId;
      }

      // This id is written in camel case, unlike most ids here, and the lookup uses it exactly as
      // written.
      id = R.id.tvSensor;
      TextView tvSensor = ViewBindings.findChildViewById(rootView, id);
      if (tvSensor == null) {
        break missingId;
      }

      id = R.id.tvSensorTip;
      TextView tvSensorTip = ViewBindings.findChildViewById(rootView, id);
      if (tvSensorTip == null) {
        break missingId;
      }

      id = R.id.tv_settings_title;
      TextView tvSettingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingsTitle == null) {
        break missingId;
      }

      id = R.id.tv_vibrator;
      TextView tvVibrator = ViewBindings.findChildViewById(rootView, id);
      if (tvVibrator == null) {
        break missingId;
      }

      id = R.id.vibrator_switch_button;
      SwitchButton vibratorSwitchButton = ViewBindings.findChildViewById(rootView, id);
      if (vibratorSwitchButton == null) {
        break missingId;
      }

      id = R.id.vibrator_view;
      View vibratorView = ViewBindings.findChildViewById(rootView, id);
      if (vibratorView == null) {
        break missingId;
      }

      // Optional lookup placed between required ones; it does not reset id, so a later miss still
      // reports the correct required id.
      View view2 = ViewBindings.findChildViewById(rootView, R.id.view2);

      id = R.id.wifi_button;
      SwitchButton wifiButton = ViewBindings.findChildViewById(rootView, id);
      if (wifiButton == null) {
        break missingId;
      }

      id = R.id.wifi_view;
      View wifiView = ViewBindings.findChildViewById(rootView, id);
      if (wifiView == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded; the cast assumes the root is a
      // ConstraintLayout and throws ClassCastException otherwise, after all the child lookups have
      // run.
      return new DialogFloatBallTab1Binding((ConstraintLayout) rootView, btnAudio, cameraButton,
          cameraView, constraintLayout, defaultQualityEntry, gravitySensorButton, gravitySensorView,
          imageView10, imageView11, imageView12, imageView13, imageView14, imageView2, imageView3,
          imageView4, imageView5, imageView6, imageView7, imageView8, imageView9, imageViewShaker,
          ivBack, ivBack2, ivDelete, ivLost, ivNext, ivPreview, ivRtt, ivUpload, lay2, lay3, lay4,
          layFullscreen, layLocalScreenshot, layMain, layNext, layPaste, layPermission,
          layPrevious, layQuality, layQualityLevel, layRtt, layScreenshot, layShaker, layTitle,
          layTitle2, layUpload, llClipboard, llPermission, locationSwitchButton, locationView,
          microphoneButton, microphoneView, playbackModeFloat, playbackModePro, playbackModeSwitch,
          rvClip, sv2, textView2, textView3, textView4, tvClip1, tvClip2, tvDelay, tvExit, tvId,
          tvLost, tvName, tvQuality, tvQuality1, tvQuality2, tvQuality3, tvQuality4, tvReboot,
          tvSensor, tvSensorTip, tvSettingsTitle, tvVibrator, vibratorSwitchButton, vibratorView,
          view2, wifiButton, wifiView);
    }
    // Reached only through a break, so id holds the first missing required view; getResourceName
    // returns the full package:type/entry name, for example com.galtator:id/camera_button.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the failure as a NullPointerException whose message ends with that resource name, so
    // no partly filled binding ever reaches a caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
