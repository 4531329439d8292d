/*
 * Wraps the views of the full-screen loading popup layout so callers reach them through typed
 * fields instead of repeated lookups. Callers either use inflate, which creates the layout and
 * hands its root to bind, or pass an already inflated root straight to bind. bind finds six
 * required child views in a fixed order. The constructor runs only once all six are found, so
 * every public field is non-null.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.galtator.R;

public final class DialogFullScreenLoadingPopupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView ivModel;

  @NonNull
  public final AppCompatImageView ivScreenshot;

  @NonNull
  public final LottieAnimationView lavLoading;

  @NonNull
  public final LinearLayoutCompat llLoading;

  @NonNull
  public final AppCompatTextView tvPadCode;

  @NonNull
  public final AppCompatTextView tvPadName;

  /**
   * Private, so instances come only from bind, which has already checked every argument.
   */
  private DialogFullScreenLoadingPopupBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView ivModel, @NonNull AppCompatImageView ivScreenshot,
      @NonNull LottieAnimationView lavLoading, @NonNull LinearLayoutCompat llLoading,
      @NonNull AppCompatTextView tvPadCode, @NonNull AppCompatTextView tvPadName) {
    this.rootView = rootView;
    this.ivModel = ivModel;
    this.ivScreenshot = ivScreenshot;
    this.lavLoading = lavLoading;
    this.llLoading = llLoading;
    this.tvPadCode = tvPadCode;
    this.tvPadName = tvPadName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFullScreenLoadingPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFullScreenLoadingPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. Passing parent only lets it build layout params for
    // the root, and any attaching happens in the next step, so bind always receives the layout's
    // own root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_full_screen_loading_popup, parent, false);
    // A true attachToParent needs a non-null parent, since parent is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFullScreenLoadingPopupBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    // A failed lookup breaks out of this block with id still holding that view's id, so the first
    // missing view in lookup order is the one reported. For example, if iv_model is found but
    // iv_screenshot is not, the exception names iv_screenshot.
    missingId: {
      id = R.id.iv_model;
      AppCompatImageView ivModel = ViewBindings.findChildViewById(rootView, id);
      if (ivModel == null) {
        break missingId;
      }

      id = R.id.iv_screenshot;
      AppCompatImageView ivScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (ivScreenshot == null) {
        break missingId;
      }

      id = R.id.lav_loading;
      LottieAnimationView lavLoading = ViewBindings.findChildViewById(rootView, id);
      if (lavLoading == null) {
        break missingId;
      }

      id = R.id.ll_loading;
      LinearLayoutCompat llLoading = ViewBindings.findChildViewById(rootView, id);
      if (llLoading == null) {
        break missingId;
      }

      id = R.id.tv_pad_code;
      AppCompatTextView tvPadCode = ViewBindings.findChildViewById(rootView, id);
      if (tvPadCode == null) {
        break missingId;
      }

      id = R.id.tv_pad_name;
      AppCompatTextView tvPadName = ViewBindings.findChildViewById(rootView, id);
      if (tvPadName == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; another root type would throw
      // ClassCastException here.
      return new DialogFullScreenLoadingPopupBinding((FrameLayout) rootView, ivModel, ivScreenshot,
          lavLoading, llLoading, tvPadCode, tvPadName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
