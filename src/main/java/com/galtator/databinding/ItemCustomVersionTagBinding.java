/*
 * Binds item_custom_version_tag, a FrameLayout root with one image view and three text views, into
 * public final fields. Each inflate overload routes through bind. bind looks up ivSelected,
 * tvCoupon, tvPreorder and tvText in that order and throws at the first missing view, naming its
 * resource id.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class ItemCustomVersionTagBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final TextView tvCoupon;

  @NonNull
  public final TextView tvPreorder;

  @NonNull
  public final AppCompatTextView tvText;

  /**
   * Called only from bind, once all four lookups have succeeded.
   */
  private ItemCustomVersionTagBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivSelected,
      @NonNull TextView tvCoupon, @NonNull TextView tvPreorder, @NonNull AppCompatTextView tvText) {
    this.rootView = rootView;
    this.ivSelected = ivSelected;
    this.tvCoupon = tvCoupon;
    this.tvPreorder = tvPreorder;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomVersionTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomVersionTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params derived from the parent while still
    // returning the item root itself.
    View root = inflater.inflate(R.layout.item_custom_version_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomVersionTagBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so the error path after the block can report which view
    // was absent.
    int id;
    missingId: {
      id = R.id.iv_selected;
      ImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivSelected == null) {
        break missingId;
      }

      id = R.id.tv_coupon;
      TextView tvCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tvCoupon == null) {
        break missingId;
      }

      id = R.id.tv_preorder;
      TextView tvPreorder = ViewBindings.findChildViewById(rootView, id);
      if (tvPreorder == null) {
        break missingId;
      }

      id = R.id.tv_text;
      // tvText is typed AppCompatTextView, so a different view class under tv_text raises
      // ClassCastException here rather than the missing-view error.
      AppCompatTextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      return new ItemCustomVersionTagBinding((FrameLayout) rootView, ivSelected, tvCoupon,
          tvPreorder, tvText);
    }
    // For example, if tv_preorder is missing, the two earlier lookups succeed, id holds
    // R.id.tv_preorder, and the thrown message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
