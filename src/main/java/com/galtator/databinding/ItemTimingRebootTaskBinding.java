/*
 * Wraps the timing-reboot task item layout so callers get typed references to its views instead of
 * repeated lookups. The inflate overloads build the view tree and always hand it to bind. bind
 * checks the required children in a fixed order before building the object, and the first one
 * missing aborts with a NullPointerException naming its id. The root must be a
 * TimingRebootSwipeRow, and that same object is exposed both through getRoot and through
 * timingRebootTaskRow.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.galtator.cloudphone.home.timingreboot.TimingRebootSwipeRow;

import com.kyleduo.switchbutton.SwitchButton;
import com.galtator.R;

/**
 * Every field is final and set once in the private constructor, so instances come only from bind,
 * and all references are non-null by the time a caller sees them.
 */
public final class ItemTimingRebootTaskBinding implements ViewBinding {
  @NonNull
  private final TimingRebootSwipeRow rootView;

  @NonNull
  public final TextView btnDeleteTask;

  @NonNull
  public final TextView btnEditTask;

  @NonNull
  public final SwitchButton switchTaskEnabled;

  @NonNull
  public final LinearLayout timingRebootTaskActions;

  @NonNull
  public final ConstraintLayout timingRebootTaskCard;

  /**
   * Same object as rootView: bind takes it from a cast of the root, not from a child lookup.
   */
  @NonNull
  public final TimingRebootSwipeRow timingRebootTaskRow;

  @NonNull
  public final TextView tvTaskSummary;

  @NonNull
  public final TextView tvTaskTime;

  private ItemTimingRebootTaskBinding(@NonNull TimingRebootSwipeRow rootView,
      @NonNull TextView btnDeleteTask, @NonNull TextView btnEditTask,
      @NonNull SwitchButton switchTaskEnabled, @NonNull LinearLayout timingRebootTaskActions,
      @NonNull ConstraintLayout timingRebootTaskCard,
      @NonNull TimingRebootSwipeRow timingRebootTaskRow, @NonNull TextView tvTaskSummary,
      @NonNull TextView tvTaskTime) {
    this.rootView = rootView;
    this.btnDeleteTask = btnDeleteTask;
    this.btnEditTask = btnEditTask;
    this.switchTaskEnabled = switchTaskEnabled;
    this.timingRebootTaskActions = timingRebootTaskActions;
    this.timingRebootTaskCard = timingRebootTaskCard;
    this.timingRebootTaskRow = timingRebootTaskRow;
    this.tvTaskSummary = tvTaskSummary;
    this.tvTaskTime = tvTaskTime;
  }

  @Override
  @NonNull
  public TimingRebootSwipeRow getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimingRebootTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from its XML layout attributes until
    // it is added to some container.
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed with attachToRoot false so that the root can take layout params from it
   * without being added. Attaching is done separately by addView, so a true attachToParent with a
   * null parent throws a NullPointerException there.
   */
  @NonNull
  public static ItemTimingRebootTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_timing_reboot_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated tree. The lookups run in declaration order and id always holds
   * the one currently being checked, which decides which id is reported when several are absent.
   */
  @NonNull
  public static ItemTimingRebootTaskBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btn_delete_task;
      TextView btnDeleteTask = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteTask == null) {
        break missingId;
      }

      id = R.id.btn_edit_task;
      TextView btnEditTask = ViewBindings.findChildViewById(rootView, id);
      if (btnEditTask == null) {
        break missingId;
      }

      id = R.id.switch_task_enabled;
      SwitchButton switchTaskEnabled = ViewBindings.findChildViewById(rootView, id);
      if (switchTaskEnabled == null) {
        break missingId;
      }

      id = R.id.timing_reboot_task_actions;
      LinearLayout timingRebootTaskActions = ViewBindings.findChildViewById(rootView, id);
      if (timingRebootTaskActions == null) {
        break missingId;
      }

      id = R.id.timing_reboot_task_card;
      ConstraintLayout timingRebootTaskCard = ViewBindings.findChildViewById(rootView, id);
      if (timingRebootTaskCard == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a TimingRebootSwipeRow. Because the cast sits
      // between lookups, a missing delete, edit, switch, actions or card view is reported before a
      // wrong root type.
      TimingRebootSwipeRow timingRebootTaskRow = (TimingRebootSwipeRow) rootView;

      id = R.id.tv_task_summary;
      TextView tvTaskSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskSummary == null) {
        break missingId;
      }

      id = R.id.tv_task_time;
      TextView tvTaskTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskTime == null) {
        break missingId;
      }

      return new ItemTimingRebootTaskBinding((TimingRebootSwipeRow) rootView, btnDeleteTask,
          btnEditTask, switchTaskEnabled, timingRebootTaskActions, timingRebootTaskCard,
          timingRebootTaskRow, tvTaskSummary, tvTaskTime);
    }
    // Reached only through a break. For example, if btn_delete_task is present but btn_edit_task
    // is not, id equals R.id.btn_edit_task and the message ends with its full resource name in the
    // package:id/entry form that getResourceName returns. The ids after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
