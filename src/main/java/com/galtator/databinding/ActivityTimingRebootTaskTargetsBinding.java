/*
 * Binds the timed-reboot task targets screen, which has a search row, an add-target button, a
 * list, a refresh container and a nested title binding. inflate builds the
 * activity_timing_reboot_task_targets layout and passes its root to bind. bind looks up the seven
 * ids in order and throws NullPointerException naming the first one not found. The recycler_view,
 * setting_title and smart_refresh ids are the same as in the task list binding. Each lookup
 * searches only under the given root, so sharing these ids does not make the two screens clash.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galtator.R;

public final class ActivityTimingRebootTaskTargetsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnAddTarget;

  /**
   * The search field, typed as EditText, so its text can be read and set directly.
   */
  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CommonTitleLayoutBinding settingTitle;

  @NonNull
  public final SmartRefreshLayout smartRefresh;

  /**
   * Private, so a binding can only come from bind with every view present.
   */
  private ActivityTimingRebootTaskTargetsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnAddTarget, @NonNull EditText etSearch, @NonNull ImageView ivSearch,
      @NonNull LinearLayout llSearch, @NonNull RecyclerView recyclerView,
      @NonNull CommonTitleLayoutBinding settingTitle, @NonNull SmartRefreshLayout smartRefresh) {
    this.rootView = rootView;
    this.btnAddTarget = btnAddTarget;
    this.etSearch = etSearch;
    this.ivSearch = ivSearch;
    this.llSearch = llSearch;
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
  public static ActivityTimingRebootTaskTargetsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTimingRebootTaskTargetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the returned view is the layout root, which bind
    // needs. The parent, when given, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_timing_reboot_task_targets, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, since the root is added to it here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTimingRebootTaskTargetsBinding bind(@NonNull View rootView) {
    // Remembers the id of the lookup in progress, so the error after the block can name it.
    int id;
    // Each lookup breaks out of this block on null; only when all seven succeed is a binding
    // returned.
    missingId: {
      id = R.id.btn_add_target;
      TextView btnAddTarget = ViewBindings.findChildViewById(rootView, id);
      if (btnAddTarget == null) {
        break missingId;
      }

      id = R.id.et_search;
      // The lookup result is cast to EditText on assignment. A view of a different class under
      // et_search throws ClassCastException rather than taking the missing-id path.
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.ll_search;
      LinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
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
      // The nested title binding is built as soon as the title view passes its null check, before
      // smart_refresh is looked up.
      CommonTitleLayoutBinding binding_settingTitle = CommonTitleLayoutBinding.bind(settingTitle);

      id = R.id.smart_refresh;
      SmartRefreshLayout smartRefresh = ViewBindings.findChildViewById(rootView, id);
      if (smartRefresh == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only once every child view has been found.
      return new ActivityTimingRebootTaskTargetsBinding((ConstraintLayout) rootView, btnAddTarget,
          etSearch, ivSearch, llSearch, recyclerView, binding_settingTitle, smartRefresh);
    }
    // Example: if btn_add_target exists but et_search does not, the lookups stop there, and the
    // message ends with a name of the form package:id/et_search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
