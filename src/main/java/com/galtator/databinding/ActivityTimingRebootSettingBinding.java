/*
 * Binds the views of the timed-reboot setting screen to typed fields. These include two sections
 * held as LinearLayouts, two RecyclerViews for hours and minutes, several text views and a nested
 * title binding. inflate builds the activity_timing_reboot_setting layout and passes its root to
 * bind. bind looks up each of the twelve required ids in a fixed order and throws on the first one
 * missing. Because every field is @NonNull and set only in the private constructor, a returned
 * binding always has all of its views.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class ActivityTimingRebootSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnComplete;

  @NonNull
  public final TextView btnViewTaskList;

  /**
   * Typed as LinearLayout despite the cl prefix, which marks ConstraintLayout fields in the other
   * bindings here. bind casts the cl_repeat view to LinearLayout, so the layout must declare that
   * type.
   */
  @NonNull
  public final LinearLayout clRepeat;

  @NonNull
  public final LinearLayout layoutSetting;

  @NonNull
  public final LinearLayout layoutSuccess;

  @NonNull
  public final RecyclerView rvHour;

  @NonNull
  public final RecyclerView rvMinute;

  /**
   * Holds a CommonTitleLayoutBinding built from the setting_title view rather than the view
   * itself. The same id and nested type appear in the other timing-reboot bindings.
   */
  @NonNull
  public final CommonTitleLayoutBinding settingTitle;

  @NonNull
  public final TextView tvDeviceCount;

  @NonNull
  public final TextView tvNextFireTime;

  @NonNull
  public final TextView tvRepeatDays;

  @NonNull
  public final TextView tvSuccessTitle;

  /**
   * Private, so instances come only from bind after all lookups succeed.
   */
  private ActivityTimingRebootSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnComplete, @NonNull TextView btnViewTaskList,
      @NonNull LinearLayout clRepeat, @NonNull LinearLayout layoutSetting,
      @NonNull LinearLayout layoutSuccess, @NonNull RecyclerView rvHour,
      @NonNull RecyclerView rvMinute, @NonNull CommonTitleLayoutBinding settingTitle,
      @NonNull TextView tvDeviceCount, @NonNull TextView tvNextFireTime,
      @NonNull TextView tvRepeatDays, @NonNull TextView tvSuccessTitle) {
    this.rootView = rootView;
    this.btnComplete = btnComplete;
    this.btnViewTaskList = btnViewTaskList;
    this.clRepeat = clRepeat;
    this.layoutSetting = layoutSetting;
    this.layoutSuccess = layoutSuccess;
    this.rvHour = rvHour;
    this.rvMinute = rvMinute;
    this.settingTitle = settingTitle;
    this.tvDeviceCount = tvDeviceCount;
    this.tvNextFireTime = tvNextFireTime;
    this.tvRepeatDays = tvRepeatDays;
    this.tvSuccessTitle = tvSuccessTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTimingRebootSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTimingRebootSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so the returned view is the layout root. Passing the
    // parent only supplies its layout params.
    View root = inflater.inflate(R.layout.activity_timing_reboot_setting, parent, false);
    if (attachToParent) {
      // Manual attach step; it needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTimingRebootSettingBinding bind(@NonNull View rootView) {
    // Carries the id of the current lookup out of the labelled block, so the error can name the
    // view that was missing.
    int id;
    // Any null lookup breaks out of this block, skipping the constructor; the code after it runs
    // only on failure.
    missingId: {
      id = R.id.btn_complete;
      TextView btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.btn_view_task_list;
      TextView btnViewTaskList = ViewBindings.findChildViewById(rootView, id);
      if (btnViewTaskList == null) {
        break missingId;
      }

      id = R.id.cl_repeat;
      // The lookup result is cast to LinearLayout on assignment. A view of another class under
      // cl_repeat raises ClassCastException here, not the missing-view error.
      LinearLayout clRepeat = ViewBindings.findChildViewById(rootView, id);
      if (clRepeat == null) {
        break missingId;
      }

      id = R.id.layout_setting;
      LinearLayout layoutSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutSetting == null) {
        break missingId;
      }

      id = R.id.layout_success;
      LinearLayout layoutSuccess = ViewBindings.findChildViewById(rootView, id);
      if (layoutSuccess == null) {
        break missingId;
      }

      id = R.id.rv_hour;
      RecyclerView rvHour = ViewBindings.findChildViewById(rootView, id);
      if (rvHour == null) {
        break missingId;
      }

      id = R.id.rv_minute;
      RecyclerView rvMinute = ViewBindings.findChildViewById(rootView, id);
      if (rvMinute == null) {
        break missingId;
      }

      // The view is null-checked as a plain View first, so a missing title is reported as
      // setting_title before any nested binding is built.
      id = R.id.setting_title;
      View settingTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingTitle == null) {
        break missingId;
      }
      // The nested binding is created here, before the four remaining text views are looked up.
      CommonTitleLayoutBinding binding_settingTitle = CommonTitleLayoutBinding.bind(settingTitle);

      id = R.id.tv_device_count;
      TextView tvDeviceCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceCount == null) {
        break missingId;
      }

      id = R.id.tv_next_fire_time;
      TextView tvNextFireTime = ViewBindings.findChildViewById(rootView, id);
      if (tvNextFireTime == null) {
        break missingId;
      }

      id = R.id.tv_repeat_days;
      TextView tvRepeatDays = ViewBindings.findChildViewById(rootView, id);
      if (tvRepeatDays == null) {
        break missingId;
      }

      id = R.id.tv_success_title;
      TextView tvSuccessTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSuccessTitle == null) {
        break missingId;
      }

      // Every lookup has succeeded at this point. The root is cast to ConstraintLayout, which
      // fails if the layout's root is any other type.
      return new ActivityTimingRebootSettingBinding((ConstraintLayout) rootView, btnComplete,
          btnViewTaskList, clRepeat, layoutSetting, layoutSuccess, rvHour, rvMinute,
          binding_settingTitle, tvDeviceCount, tvNextFireTime, tvRepeatDays, tvSuccessTitle);
    }
    // Example: if all views through tv_next_fire_time exist but tv_repeat_days does not, the name
    // has the form package:id/tv_repeat_days.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
