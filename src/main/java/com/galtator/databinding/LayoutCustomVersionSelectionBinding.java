/*
 * Binds the version selection layout, whose root LinearLayout holds a RecyclerView. Inflate builds
 * the tree and passes it to bind, which requires the list child by ID and reuses the root as the
 * container field. If the list is missing, bind throws an exception naming its resource.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class LayoutCustomVersionSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView customSystemVersionList;

  /**
   * Same view as rootView: bind assigns the root rather than a looked-up child.
   */
  @NonNull
  public final LinearLayout customVersionContainer;

  private LayoutCustomVersionSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView customSystemVersionList, @NonNull LinearLayout customVersionContainer) {
    this.rootView = rootView;
    this.customSystemVersionList = customSystemVersionList;
    this.customVersionContainer = customVersionContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomVersionSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomVersionSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only supplies layout params; addView attaches the root,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_custom_version_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomVersionSelectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only the list is looked up here; the container needs no lookup because it is the root
      // itself.
      id = R.id.custom_system_version_list;
      RecyclerView customSystemVersionList = ViewBindings.findChildViewById(rootView, id);
      if (customSystemVersionList == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, which can only happen after
      // the list check has passed.
      LinearLayout customVersionContainer = (LinearLayout) rootView;

      return new LayoutCustomVersionSelectionBinding((LinearLayout) rootView, customSystemVersionList,
          customVersionContainer);
    }
    // The resource name makes the message readable, for example by naming
    // custom_system_version_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
