/*
 * Binds the item_cloud_system layout, whose root is a FrameLayout holding four required views.
 * inflate creates the tree and hands it to bind. bind looks up iv_selected, tv_coupon, tv_preorder
 * and tv_text in that order and builds the binding only when all are present; otherwise it throws
 * with the resource name of the first id not found.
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

public final class ItemCloudSystemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final TextView tvCoupon;

  @NonNull
  public final TextView tvPreorder;

  /**
   * Declared as AppCompatTextView while the other text fields are plain TextView, so tv_text must
   * resolve to that subclass or bind fails with ClassCastException.
   */
  @NonNull
  public final AppCompatTextView tvText;

  private ItemCloudSystemBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivSelected,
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
  public static ItemCloudSystemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCloudSystemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other layouts, parent only supplies layout params here; attaching is done by
    // addView when attachToParent is true.
    View root = inflater.inflate(R.layout.item_cloud_system, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCloudSystemBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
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
      AppCompatTextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // The root is cast here, so a root that is not a FrameLayout fails only after all four
      // lookups have passed.
      return new ItemCloudSystemBinding((FrameLayout) rootView, ivSelected, tvCoupon, tvPreorder,
          tvText);
    }
    // id still holds the first lookup that failed; for example, if iv_selected and tv_coupon were
    // found, it is tv_preorder and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
