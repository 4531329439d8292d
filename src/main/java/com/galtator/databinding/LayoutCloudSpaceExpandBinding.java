/*
 * Binds the cloud-space expand layout, which is inflated straight into a caller-supplied parent
 * instead of getting a root of its own. inflate adds the layout's content to parent and then binds
 * against parent itself. As a result, getRoot returns the caller's view, and the tip images and
 * cloud-space texts are searched for beneath it. bind resolves them in a fixed order and throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class LayoutCloudSpaceExpandBinding implements ViewBinding {
  /**
   * Typed as plain View because the root is whatever container the content was placed into, not a
   * type fixed by this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView ivExplanationTip;

  @NonNull
  public final AppCompatImageView ivRenewalTip;

  @NonNull
  public final AppCompatTextView tvCloudSpaceExplanation;

  @NonNull
  public final AppCompatTextView tvCloudSpaceFailureTime;

  @NonNull
  public final AppCompatTextView tvCloudSpacePurchased;

  @NonNull
  public final AppCompatTextView tvCloudSpaceRenewal;

  private LayoutCloudSpaceExpandBinding(@NonNull View rootView,
      @NonNull AppCompatImageView ivExplanationTip, @NonNull AppCompatImageView ivRenewalTip,
      @NonNull AppCompatTextView tvCloudSpaceExplanation,
      @NonNull AppCompatTextView tvCloudSpaceFailureTime,
      @NonNull AppCompatTextView tvCloudSpacePurchased,
      @NonNull AppCompatTextView tvCloudSpaceRenewal) {
    this.rootView = rootView;
    this.ivExplanationTip = ivExplanationTip;
    this.ivRenewalTip = ivRenewalTip;
    this.tvCloudSpaceExplanation = tvCloudSpaceExplanation;
    this.tvCloudSpaceFailureTime = tvCloudSpaceFailureTime;
    this.tvCloudSpacePurchased = tvCloudSpacePurchased;
    this.tvCloudSpaceRenewal = tvCloudSpaceRenewal;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * This is the only inflate form, and it requires a parent. The two-argument
   * LayoutInflater.inflate attaches the content to a non-null root, so calling this twice on one
   * parent adds the views to it again.
   */
  @NonNull
  public static LayoutCloudSpaceExpandBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Turns a null parent into a NullPointerException with the message "parent" before any
    // inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_cloud_space_expand, parent);
    // bind is given parent rather than the inflate result. Its lookups therefore cover all of
    // parent's children, not just the ones just added.
    return bind(parent);
  }

  /**
   * There is no cast here, so rootView is stored as it is. Any View type works as long as the
   * required ids are found beneath it.
   */
  @NonNull
  public static LayoutCloudSpaceExpandBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.iv_explanation_tip;
      AppCompatImageView ivExplanationTip = ViewBindings.findChildViewById(rootView, id);
      if (ivExplanationTip == null) {
        break missingId;
      }

      id = R.id.iv_renewal_tip;
      AppCompatImageView ivRenewalTip = ViewBindings.findChildViewById(rootView, id);
      if (ivRenewalTip == null) {
        break missingId;
      }

      id = R.id.tv_cloud_space_explanation;
      AppCompatTextView tvCloudSpaceExplanation = ViewBindings.findChildViewById(rootView, id);
      if (tvCloudSpaceExplanation == null) {
        break missingId;
      }

      id = R.id.tv_cloud_space_failure_time;
      AppCompatTextView tvCloudSpaceFailureTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCloudSpaceFailureTime == null) {
        break missingId;
      }

      id = R.id.tv_cloud_space_purchased;
      AppCompatTextView tvCloudSpacePurchased = ViewBindings.findChildViewById(rootView, id);
      if (tvCloudSpacePurchased == null) {
        break missingId;
      }

      id = R.id.tv_cloud_space_renewal;
      AppCompatTextView tvCloudSpaceRenewal = ViewBindings.findChildViewById(rootView, id);
      if (tvCloudSpaceRenewal == null) {
        break missingId;
      }

      return new LayoutCloudSpaceExpandBinding(rootView, ivExplanationTip, ivRenewalTip,
          tvCloudSpaceExplanation, tvCloudSpaceFailureTime, tvCloudSpacePurchased,
          tvCloudSpaceRenewal);
    }
    // Example: if iv_renewal_tip is not found under the root, id is R.id.iv_renewal_tip when the
    // block breaks, and that resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
