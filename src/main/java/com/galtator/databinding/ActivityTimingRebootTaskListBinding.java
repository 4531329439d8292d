/*
 * Binds the timed-reboot task list screen to four typed fields: an add-task button text, a
 * RecyclerView, a SmartRefreshLayout and a nested title binding. inflate builds the
 * activity_timing_reboot_task_list layout and passes its root to bind. bind resolves each id in
 * order and throws on the first absent one.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galtator.R;

public final class ActivityTimingRebootTaskListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnAddTask;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CommonTitleLayoutBinding settingTitle;

  /**
   * A SmartRefreshLayout from the com.scwang smart refresh library, so the smart_refresh view must
   * be of that class for the cast in bind to succeed.
   */
  @NonNull
  public final SmartRefreshLayout smartRefresh;

  private ActivityTimingRebootTaskListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnAddTask, @NonNull RecyclerView recyclerView,
      @NonNull CommonTitleLayoutBinding settingTitle, @NonNull SmartRefreshLayout smartRefresh) {
    this.rootView = rootView;
    this.btnAddTask = btnAddTask;
    this.recyclerView = recyclerView;
    this.settingTitle = settingTitle;
    this.smartRefresh = smartRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTimingRebootTaskListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTimingRebootTaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout root is returned. If attachToParent is true, the
    // root is then added to the parent, which must be non-null.
    View root = inflater.inflate(R.layout.activity_timing_reboot_task_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTimingRebootTaskListBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so that after a break it names the missing view.
    int id;
    // A null lookup breaks out of this block. Falling out of it therefore always means a required
    // view was not found.
    missingId: {
      id = R.id.btn_add_task;
      TextView btnAddTask = ViewBindings.findChildViewById(rootView, id);
      if (btnAddTask == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.setting_title;
      View settingTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingTitle == null) {
        break missingId;
      }
      // Wraps the title view in its nested binding right after its null check, before
      // smart_refresh is looked up.
      CommonTitleLayoutBinding binding_settingTitle = CommonTitleLayoutBinding.bind(settingTitle);

      id = R.id.smart_refresh;
      SmartRefreshLayout smartRefresh = ViewBindings.findChildViewById(rootView, id);
      if (smartRefresh == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, after all four lookups have passed.
      return new ActivityTimingRebootTaskListBinding((ConstraintLayout) rootView, btnAddTask,
          recyclerView, binding_settingTitle, smartRefresh);
    }
    // Example: if only smart_refresh is missing, id still holds that value, and the message ends
    // with a name of the form package:id/smart_refresh.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
