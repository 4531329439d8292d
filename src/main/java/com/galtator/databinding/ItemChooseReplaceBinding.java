/*
 * Binds item_choose_replace, a ConstraintLayout root with one ImageView and four TextView
 * children, to final fields; either inflate overload passes the inflated root to bind. bind
 * resolves iv_check, tv_target_config, tv_blurb, tv_badge and tv_target_desc in that order. It
 * throws a NullPointerException naming the first id absent.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galtator.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * Typed references to the views of item_choose_replace.
 */
public final class ItemChooseReplaceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * iv_check, tv_target_config, tv_badge and tv_target_desc are also ids in item_choose_config.
   * Each binding searches only under its own root, so the shared names do not mix views of the two
   * layouts.
   */
  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final TextView tvTargetConfig;

  @NonNull
  public final TextView tvBlurb;

  @NonNull
  public final TextView tvBadge;

  @NonNull
  public final TextView tvTargetDesc;

  /**
   * Four TextView parameters come in a row, so an argument swap here compiles and assigns views to
   * the wrong fields.
   */
  private ItemChooseReplaceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCheck,
      @NonNull TextView tvTargetConfig,
      @NonNull TextView tvBlurb,
      @NonNull TextView tvBadge,
      @NonNull TextView tvTargetDesc) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.tvTargetConfig = tvTargetConfig;
    this.tvBlurb = tvBlurb;
    this.tvBadge = tvBadge;
    this.tvTargetDesc = tvTargetDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChooseReplaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChooseReplaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams; attaching is left to the step below so that the inflated
    // root is returned.
    View root = inflater.inflate(R.layout.item_choose_replace, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChooseReplaceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_check;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.tv_target_config;
      TextView tvTargetConfig = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetConfig == null) {
        break missingId;
      }

      id = R.id.tv_blurb;
      TextView tvBlurb = ViewBindings.findChildViewById(rootView, id);
      if (tvBlurb == null) {
        break missingId;
      }

      // Example: with tv_blurb present but tv_badge absent, bind breaks here with id set to
      // tv_badge's id, and tv_target_desc is never searched.
      id = R.id.tv_badge;
      TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.tv_target_desc;
      TextView tvTargetDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetDesc == null) {
        break missingId;
      }
      // Throws ClassCastException if the root of item_choose_replace is not a ConstraintLayout.
      return new ItemChooseReplaceBinding((ConstraintLayout) rootView, ivCheck, tvTargetConfig, tvBlurb, tvBadge, tvTargetDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
