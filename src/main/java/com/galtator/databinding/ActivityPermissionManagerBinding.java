/*
 * Binds the permission-manager layout to typed view references. inflate builds the tree from
 * R.layout.activity_permission_manager and passes its root to bind, which looks up nineteen views
 * by id and hands them, with the root, to the private constructor. The view under
 * permission_manager is not stored itself: it is wrapped by CommonTitleLayoutBinding.bind, and
 * that nested binding becomes the field. Sixteen of the references form eight pairs of a plain
 * View and a SwitchButton that share a name prefix. Lookups stop at the first absent id by
 * throwing, so a returned binding always holds every reference.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;
import com.galtator.R;

public final class ActivityPermissionManagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchButton cameraButton;

  /**
   * Declared only as View, so any widget class under camera_view is accepted. The same holds for
   * the other View-typed fields.
   */
  @NonNull
  public final View cameraView;

  @NonNull
  public final SwitchButton gravitySensorButton;

  @NonNull
  public final View gravitySensorView;

  @NonNull
  public final View localInput;

  @NonNull
  public final SwitchButton localInputButton;

  @NonNull
  public final SwitchButton locationSwitchButton;

  @NonNull
  public final View locationView;

  @NonNull
  public final SwitchButton microphoneButton;

  @NonNull
  public final View microphoneView;

  /**
   * Holds the result of binding the view found under permission_manager, not that view itself.
   * Reach its parts through this object.
   */
  @NonNull
  public final CommonTitleLayoutBinding permissionManager;

  @NonNull
  public final TextView tvSensor;

  @NonNull
  public final TextView tvSensorTip;

  @NonNull
  public final View userLocalCopy;

  @NonNull
  public final SwitchButton userLocalCopyButton;

  @NonNull
  public final SwitchButton vibratorSwitchButton;

  @NonNull
  public final View vibratorView;

  @NonNull
  public final SwitchButton wifiButton;

  @NonNull
  public final View wifiView;

  /**
   * Only bind calls this, after every null check has passed. The argument order in bind must match
   * these parameters, because several neighbours share the View or SwitchButton type.
   */
  private ActivityPermissionManagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchButton cameraButton, @NonNull View cameraView,
      @NonNull SwitchButton gravitySensorButton, @NonNull View gravitySensorView,
      @NonNull View localInput, @NonNull SwitchButton localInputButton,
      @NonNull SwitchButton locationSwitchButton, @NonNull View locationView,
      @NonNull SwitchButton microphoneButton, @NonNull View microphoneView,
      @NonNull CommonTitleLayoutBinding permissionManager, @NonNull TextView tvSensor,
      @NonNull TextView tvSensorTip, @NonNull View userLocalCopy,
      @NonNull SwitchButton userLocalCopyButton, @NonNull SwitchButton vibratorSwitchButton,
      @NonNull View vibratorView, @NonNull SwitchButton wifiButton, @NonNull View wifiView) {
    this.rootView = rootView;
    this.cameraButton = cameraButton;
    this.cameraView = cameraView;
    this.gravitySensorButton = gravitySensorButton;
    this.gravitySensorView = gravitySensorView;
    this.localInput = localInput;
    this.localInputButton = localInputButton;
    this.locationSwitchButton = locationSwitchButton;
    this.locationView = locationView;
    this.microphoneButton = microphoneButton;
    this.microphoneView = microphoneView;
    this.permissionManager = permissionManager;
    this.tvSensor = tvSensor;
    this.tvSensorTip = tvSensorTip;
    this.userLocalCopy = userLocalCopy;
    this.userLocalCopyButton = userLocalCopyButton;
    this.vibratorSwitchButton = vibratorSwitchButton;
    this.vibratorView = vibratorView;
    this.wifiButton = wifiButton;
    this.wifiView = wifiView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermissionManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so layout parameters on the layout's root element are not resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for its LayoutParams without attaching, then attaches by hand below
    // if asked. parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_permission_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a ConstraintLayout root that contains all nineteen ids. The search is limited to
   * rootView's descendants.
   */
  @NonNull
  public static ActivityPermissionManagerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in `id` for the error below.
    int id;
    missingId: {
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

      id = R.id.local_input;
      View localInput = ViewBindings.findChildViewById(rootView, id);
      if (localInput == null) {
        break missingId;
      }

      id = R.id.local_input_button;
      SwitchButton localInputButton = ViewBindings.findChildViewById(rootView, id);
      if (localInputButton == null) {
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

      id = R.id.permission_manager;
      View permissionManager = ViewBindings.findChildViewById(rootView, id);
      if (permissionManager == null) {
        break missingId;
      }
      // Runs before the remaining lookups. Anything this nested bind throws leaves the method
      // directly, without the missing-view message below. If a later lookup fails, the nested
      // binding made here is discarded.
      CommonTitleLayoutBinding binding_permissionManager = CommonTitleLayoutBinding.bind(permissionManager);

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

      id = R.id.user_local_copy;
      View userLocalCopy = ViewBindings.findChildViewById(rootView, id);
      if (userLocalCopy == null) {
        break missingId;
      }

      id = R.id.user_local_copy_button;
      SwitchButton userLocalCopyButton = ViewBindings.findChildViewById(rootView, id);
      if (userLocalCopyButton == null) {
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

      // The root is cast only after all lookups succeed. A wrong root type with every child
      // present therefore shows up as ClassCastException.
      return new ActivityPermissionManagerBinding((ConstraintLayout) rootView, cameraButton,
          cameraView, gravitySensorButton, gravitySensorView, localInput, localInputButton,
          locationSwitchButton, locationView, microphoneButton, microphoneView,
          binding_permissionManager, tvSensor, tvSensorTip, userLocalCopy, userLocalCopyButton,
          vibratorSwitchButton, vibratorView, wifiButton, wifiView);
    }
    // Example: if wifi_view is absent, the first eighteen lookups succeed and the nineteenth
    // returns null. id still holds R.id.wifi_view, so the exception message names the id/wifi_view
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
