/*
 * Binds activity_msg_setting: a LinearLayout root with a back icon, a title and a LinearLayout
 * container, each found by id. bind checks the three ids in order and builds the binding only when
 * all of them exist. Both inflate overloads end in bind.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galtator.R;

/**
 * View binding for activity_msg_setting.xml.
 * Root: LinearLayout.
 */
public final class ActivityMsgSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconBackIcon;

  @NonNull
  public final TextView titleText;

  /**
   * Only the container is held; views inside it have no fields here and must be reached through
   * it.
   */
  @NonNull
  public final LinearLayout llSwitches;

  private ActivityMsgSettingBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconBackIcon, @NonNull TextView titleText, @NonNull LinearLayout llSwitches) {
    this.rootView = rootView;
    this.iconBackIcon = iconBackIcon;
    this.titleText = titleText;
    this.llSwitches = llSwitches;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMsgSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMsgSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the new root instead of parent. parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_msg_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMsgSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Found directly under the root, not through a nested title binding.
      id = R.id.icon_back_icon;
      ImageView iconBackIcon = ViewBindings.findChildViewById(rootView, id);
      if (iconBackIcon == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.ll_switches;
      // Typed as LinearLayout, so a view of another class under ll_switches throws
      // ClassCastException.
      LinearLayout llSwitches = ViewBindings.findChildViewById(rootView, id);
      if (llSwitches == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ActivityMsgSettingBinding((LinearLayout) rootView, iconBackIcon, titleText, llSwitches);
    }
    // Builds the message from the id of the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
