/*
 * Holds final references to the views of layout activity_about_us, including a nested
 * LayoutAboutTitleBinding for the view with id about_us. inflate creates the tree, optionally adds
 * it to a parent, and calls bind. bind resolves each id beneath the root in a fixed order and
 * either builds the object through the private constructor or throws naming the first id it could
 * not find.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class ActivityAboutUsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout aboutPrimaryCard;

  @NonNull
  public final LinearLayout aboutSecondaryCard;

  @NonNull
  public final LayoutAboutTitleBinding aboutUs;

  @NonNull
  public final TextView appName;

  @NonNull
  public final LinearLayout checkUpdate;

  @NonNull
  public final TextView clExempt;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final TextView qualification;

  @NonNull
  public final TextView tvBuildTime;

  @NonNull
  public final TextView tvUpdateState;

  @NonNull
  public final TextView userAgreement;

  @NonNull
  public final TextView versionName;

  /**
   * Private, so bind is the only way to obtain an instance; it stores each argument under the
   * field of the same name.
   */
  private ActivityAboutUsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout aboutPrimaryCard, @NonNull LinearLayout aboutSecondaryCard,
      @NonNull LayoutAboutTitleBinding aboutUs, @NonNull TextView appName,
      @NonNull LinearLayout checkUpdate, @NonNull TextView clExempt, @NonNull ImageView logo,
      @NonNull TextView privacyPolicy, @NonNull TextView qualification,
      @NonNull TextView tvBuildTime, @NonNull TextView tvUpdateState,
      @NonNull TextView userAgreement, @NonNull TextView versionName) {
    this.rootView = rootView;
    this.aboutPrimaryCard = aboutPrimaryCard;
    this.aboutSecondaryCard = aboutSecondaryCard;
    this.aboutUs = aboutUs;
    this.appName = appName;
    this.checkUpdate = checkUpdate;
    this.clExempt = clExempt;
    this.logo = logo;
    this.privacyPolicy = privacyPolicy;
    this.qualification = qualification;
    this.tvBuildTime = tvBuildTime;
    this.tvUpdateState = tvUpdateState;
    this.userAgreement = userAgreement;
    this.versionName = versionName;
  }

  /**
   * Returns the root passed to bind, already cast to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root comes back; when attachToParent is true,
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_about_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches beneath rootView, and the first null result ends the search and is
   * reported: with both app_name and logo absent, the exception names app_name. A view of the
   * wrong class fails with ClassCastException at its assignment.
   */
  @NonNull
  public static ActivityAboutUsBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still in "id" for the error below.
    int id;
    missingId: {
      id = R.id.about_primary_card;
      LinearLayout aboutPrimaryCard = ViewBindings.findChildViewById(rootView, id);
      if (aboutPrimaryCard == null) {
        break missingId;
      }

      id = R.id.about_secondary_card;
      LinearLayout aboutSecondaryCard = ViewBindings.findChildViewById(rootView, id);
      if (aboutSecondaryCard == null) {
        break missingId;
      }

      id = R.id.about_us;
      // Kept as a plain View and passed to LayoutAboutTitleBinding.bind, so checks on the included
      // layout belong to that method rather than to the missing-id path here.
      View aboutUs = ViewBindings.findChildViewById(rootView, id);
      if (aboutUs == null) {
        break missingId;
      }
      LayoutAboutTitleBinding binding_aboutUs = LayoutAboutTitleBinding.bind(aboutUs);

      id = R.id.app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.check_update;
      LinearLayout checkUpdate = ViewBindings.findChildViewById(rootView, id);
      if (checkUpdate == null) {
        break missingId;
      }

      id = R.id.cl_exempt;
      TextView clExempt = ViewBindings.findChildViewById(rootView, id);
      if (clExempt == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.qualification;
      TextView qualification = ViewBindings.findChildViewById(rootView, id);
      if (qualification == null) {
        break missingId;
      }

      id = R.id.tv_build_time;
      TextView tvBuildTime = ViewBindings.findChildViewById(rootView, id);
      if (tvBuildTime == null) {
        break missingId;
      }

      id = R.id.tv_update_state;
      TextView tvUpdateState = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateState == null) {
        break missingId;
      }

      id = R.id.user_agreement;
      TextView userAgreement = ViewBindings.findChildViewById(rootView, id);
      if (userAgreement == null) {
        break missingId;
      }

      id = R.id.version_name;
      TextView versionName = ViewBindings.findChildViewById(rootView, id);
      if (versionName == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout; any other type throws ClassCastException here
      // even though every child was found.
      return new ActivityAboutUsBinding((ConstraintLayout) rootView, aboutPrimaryCard,
          aboutSecondaryCard, binding_aboutUs, appName, checkUpdate, clExempt, logo, privacyPolicy,
          qualification, tvBuildTime, tvUpdateState, userAgreement, versionName);
    }
    // Converts the numeric id to its package:type/entry resource name, so the message ends, for
    // example, in :id/logo.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so inflate passes it straight to its caller without a declaration.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
