/*
 * Binds item_home_cvm_horizontal, a ConstraintLayout row of the home phone list, to seven child
 * views: screenshot, refresh and menu images plus status, boot, retry and new-device texts. bind
 * looks up the ids in a fixed order into a parallel array and throws for the first missing one.
 * The private constructor reads the array by index, so both sides must list the views in the same
 * order. Several of the same id names appear in item_home_cvm, so the two layouts can share ids
 * while each binding holds only its own views.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

/**
 * Typed handles to the views of item_home_cvm_horizontal, one phone of the home list as a row (HomeCVMAdapter.HorizontalVH).
 */
public final class ItemHomeCvmHorizontalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivItemHomeCvmScreenshot;

  @NonNull
  public final ImageView ivItemHomeCvmRefresh;

  @NonNull
  public final ImageView ivItemHomeCvmMenu;

  @NonNull
  public final TextView tvItemHomeCvmTaskStatus;

  @NonNull
  public final TextView tvItemHomeCvmBoot;

  @NonNull
  public final TextView tvItemHomeCvmErrorRetry;

  @NonNull
  public final TextView tvItemHomeCvmErrorNewDevice;

  /**
   * Index 0 is the screenshot image through index 6 the new-device text, matching the ids array in
   * bind; each element is cast to its field's type.
   */
  private ItemHomeCvmHorizontalBinding(@NonNull ConstraintLayout rootView, @NonNull View[] views) {
    this.rootView = rootView;
    this.ivItemHomeCvmScreenshot = (ImageView) views[0];
    this.ivItemHomeCvmRefresh = (ImageView) views[1];
    this.ivItemHomeCvmMenu = (ImageView) views[2];
    this.tvItemHomeCvmTaskStatus = (TextView) views[3];
    this.tvItemHomeCvmBoot = (TextView) views[4];
    this.tvItemHomeCvmErrorRetry = (TextView) views[5];
    this.tvItemHomeCvmErrorNewDevice = (TextView) views[6];
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeCvmHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the row is not attached and gets no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeCvmHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_home_cvm_horizontal, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeCvmHorizontalBinding bind(@NonNull View rootView) {
    // This order defines the indices read by the constructor; append a new id here together with a
    // constructor line for the next index.
    int[] ids = {R.id.iv_item_home_cvm_screenshot, R.id.iv_item_home_cvm_refresh,
        R.id.iv_item_home_cvm_menu, R.id.tv_item_home_cvm_task_status, R.id.tv_item_home_cvm_boot,
        R.id.tv_item_home_cvm_error_retry, R.id.tv_item_home_cvm_error_new_device};
    View[] views = new View[ids.length];
    // Stops at the first missing view; if tv_item_home_cvm_boot is absent it throws at i = 4 and
    // leaves the last two ids unchecked.
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        // The exception names the resource, not the raw int, so a layout mismatch can be traced to
        // a view name.
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // The root must be a ConstraintLayout for this cast to succeed.
    return new ItemHomeCvmHorizontalBinding((ConstraintLayout) rootView, views);
  }
}
