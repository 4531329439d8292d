/*
 * Inflates or wraps the R.layout.view_device_timing_reboot_status tree and holds its LinearLayout
 * root and two TextViews found by id. Every path through inflate ends in bind, so both TextView
 * fields are non-null in any instance.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class ViewDeviceTimingRebootStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvNextFireTime;

  @NonNull
  public final TextView tvViewTimingRebootTask;

  private ViewDeviceTimingRebootStatusBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvNextFireTime, @NonNull TextView tvViewTimingRebootTask) {
    this.rootView = rootView;
    this.tvNextFireTime = tvNextFireTime;
    this.tvViewTimingRebootTask = tvViewTimingRebootTask;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDeviceTimingRebootStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDeviceTimingRebootStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root; parent, if given, supplies layout
    // params, and the root is added to it only when attachToParent is true, which then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_device_timing_reboot_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDeviceTimingRebootStatusBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If tv_next_fire_time is absent, the block exits before tv_view_timing_reboot_task is looked
    // up, so only the first missing id of the two is reported.
    missingId: {
      id = R.id.tv_next_fire_time;
      TextView tvNextFireTime = ViewBindings.findChildViewById(rootView, id);
      if (tvNextFireTime == null) {
        break missingId;
      }

      id = R.id.tv_view_timing_reboot_task;
      TextView tvViewTimingRebootTask = ViewBindings.findChildViewById(rootView, id);
      if (tvViewTimingRebootTask == null) {
        break missingId;
      }

      return new ViewDeviceTimingRebootStatusBinding((LinearLayout) rootView, tvNextFireTime,
          tvViewTimingRebootTask);
    }
    // The int id is turned into its package:id/entry name to make the exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
