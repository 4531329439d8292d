/*
 * Binds item_image_version, a LinearLayout holding seven text views and one image view, as typed
 * public fields. bind looks up each child in a fixed sequence inside a labeled block and breaks
 * out on the first missing view. Code after the block then throws a NullPointerException naming
 * that id, so a binding is only created once all eight are found. inflate creates the layout,
 * optionally attaches it, and delegates to bind.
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
 * View binding for item_image_version.xml.
 */
public final class ItemImageVersionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvVersionName;

  @NonNull
  public final TextView tvBadge1;

  @NonNull
  public final TextView tvBadge2;

  @NonNull
  public final ImageView ivGms;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvCurrDesc;

  @NonNull
  public final TextView tvUpdate;

  /**
   * All eight views are passed in already found and checked by bind, so the constructor only
   * assigns them.
   */
  private ItemImageVersionBinding(@NonNull LinearLayout rootView, @NonNull TextView tvVersionName, @NonNull TextView tvBadge1, @NonNull TextView tvBadge2, @NonNull ImageView ivGms, @NonNull TextView tvTip, @NonNull TextView tvTime, @NonNull TextView tvCurrDesc, @NonNull TextView tvUpdate) {
    this.rootView = rootView;
    this.tvVersionName = tvVersionName;
    this.tvBadge1 = tvBadge1;
    this.tvBadge2 = tvBadge2;
    this.ivGms = ivGms;
    this.tvTip = tvTip;
    this.tvTime = tvTime;
    this.tvCurrDesc = tvCurrDesc;
    this.tvUpdate = tvUpdate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageVersionBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is not attached and gets no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_image_version, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageVersionBinding bind(@NonNull View rootView) {
    // id is overwritten before every lookup, so when the block is left early it holds the id whose
    // view was not found.
    int id;
    // Any break jumps past the return to the throw below; falling through the block is impossible,
    // since its last statement returns.
    missingId: {
      // Lookups run in layout-declaration order, tv_version_name first and tv_update last, and the
      // first miss decides the reported id.
      id = R.id.tv_version_name;
      TextView tvVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionName == null) {
        break missingId;
      }

      id = R.id.tv_badge1;
      TextView tvBadge1 = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge1 == null) {
        break missingId;
      }

      id = R.id.tv_badge2;
      TextView tvBadge2 = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge2 == null) {
        break missingId;
      }

      // The only ImageView in the set; it must be an ImageView or a subclass for the generic
      // findChildViewById result to fit this variable.
      id = R.id.iv_gms;
      ImageView ivGms = ViewBindings.findChildViewById(rootView, id);
      if (ivGms == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_curr_desc;
      TextView tvCurrDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrDesc == null) {
        break missingId;
      }

      // tv_update is checked last, so it is reported only if all seven earlier views were found.
      id = R.id.tv_update;
      TextView tvUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdate == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast; all eight views are non-null at this point.
      return new ItemImageVersionBinding((LinearLayout) rootView, tvVersionName, tvBadge1, tvBadge2, ivGms, tvTip, tvTime, tvCurrDesc, tvUpdate);
    }
    // getResourceName gives the full resource name of the missing id; for example with tv_badge2
    // absent, the message ends in id/tv_badge2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
