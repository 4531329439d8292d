/*
 * Binds item_timing_reboot_target, whose root is a TimingRebootSwipeRow, to its remove button, its
 * actions container and two device text views. Both inflate overloads end in bind. bind looks up
 * btn_remove_target, timing_reboot_task_actions, tv_device_id and tv_device_name by id, and takes
 * the row field from the root view itself rather than from a lookup. It throws, naming the first
 * id not found, whenever a lookup returns null.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.galtator.cloudphone.home.timingreboot.TimingRebootSwipeRow;

import com.galtator.R;

/**
 * View binding for item_timing_reboot_target.xml.
 * Root: cn.galtator.cloudphone.home.timingreboot.TimingRebootSwipeRow.
 */
public final class ItemTimingRebootTargetBinding implements ViewBinding {
  @NonNull
  private final TimingRebootSwipeRow rootView;

  @NonNull
  public final TextView btnRemoveTarget;

  /**
   * Refers to the same object as rootView, so the row and getRoot() are interchangeable.
   */
  @NonNull
  public final TimingRebootSwipeRow timingRebootTargetRow;

  @NonNull
  public final FrameLayout timingRebootTaskActions;

  @NonNull
  public final TextView tvDeviceId;

  @NonNull
  public final TextView tvDeviceName;

  private ItemTimingRebootTargetBinding(@NonNull TimingRebootSwipeRow rootView,
      @NonNull TextView btnRemoveTarget, @NonNull TimingRebootSwipeRow timingRebootTargetRow,
      @NonNull FrameLayout timingRebootTaskActions, @NonNull TextView tvDeviceId,
      @NonNull TextView tvDeviceName) {
    this.rootView = rootView;
    this.btnRemoveTarget = btnRemoveTarget;
    this.timingRebootTargetRow = timingRebootTargetRow;
    this.timingRebootTaskActions = timingRebootTaskActions;
    this.tvDeviceId = tvDeviceId;
    this.tvDeviceName = tvDeviceName;
  }

  @Override
  @NonNull
  public TimingRebootSwipeRow getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimingRebootTargetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the swipe row starts detached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimingRebootTargetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params only; attachToRoot false leaves attaching to the branch below.
    View root = inflater.inflate(R.layout.item_timing_reboot_target, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a TimingRebootSwipeRow. Here the root is cast right after the first lookup,
   * so a wrong root type throws ClassCastException before the remaining children are checked.
   */
  @NonNull
  public static ItemTimingRebootTargetBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup; the row step does not change it.
    int id;
    missingId: {
      id = R.id.btn_remove_target;
      TextView btnRemoveTarget = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveTarget == null) {
        break missingId;
      }

      // The root view itself is the row
      TimingRebootSwipeRow timingRebootTargetRow = (TimingRebootSwipeRow) rootView;

      // id is reassigned before this lookup, so a missing child from here on is reported by its
      // own name, not by btn_remove_target.
      id = R.id.timing_reboot_task_actions;
      FrameLayout timingRebootTaskActions = ViewBindings.findChildViewById(rootView, id);
      if (timingRebootTaskActions == null) {
        break missingId;
      }

      id = R.id.tv_device_id;
      TextView tvDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceId == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      // The same root object is passed twice: once as rootView and once as timingRebootTargetRow.
      return new ItemTimingRebootTargetBinding((TimingRebootSwipeRow) rootView, btnRemoveTarget,
          timingRebootTargetRow, timingRebootTaskActions, tvDeviceId, tvDeviceName);
    }
    // Suppose tv_device_id is missing: id is R.id.tv_device_id at the break, and the message
    // reports its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
