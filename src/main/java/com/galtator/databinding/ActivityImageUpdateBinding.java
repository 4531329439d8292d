/*
 * Wraps an inflated activity_image_update tree in an object whose final fields point at its eight
 * required views. One of those fields is itself a CommonTitleLayoutBinding. Both inflate overloads
 * end in bind. bind finds each id under the root in a fixed order and builds the instance only
 * after every lookup succeeds, so a caller gets either a fully populated binding or an exception.
 * The fields are set once in the private constructor and cannot later be pointed at other views.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

/**
 * View binding for activity_image_update.xml.
 */
public final class ActivityImageUpdateBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, whose return type is narrowed to LinearLayout so
   * callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a raw view: the title bar's own back icon, title and right text
   * are reached through it.
   */
  @NonNull
  public final CommonTitleLayoutBinding toolbar;

  @NonNull
  public final TextView tvHomeGroupTitle;

  @NonNull
  public final TextView tvCurrTitle;

  @NonNull
  public final TextView tvNewVersion;

  @NonNull
  public final TextView tvCurrVersion;

  @NonNull
  public final TextView tvCurrDesc;

  @NonNull
  public final TextView tvUpdateNow;

  @NonNull
  public final RecyclerView rvVersion;

  private ActivityImageUpdateBinding(@NonNull LinearLayout rootView, @NonNull CommonTitleLayoutBinding toolbar, @NonNull TextView tvHomeGroupTitle, @NonNull TextView tvCurrTitle, @NonNull TextView tvNewVersion, @NonNull TextView tvCurrVersion, @NonNull TextView tvCurrDesc, @NonNull TextView tvUpdateNow, @NonNull RecyclerView rvVersion) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.tvHomeGroupTitle = tvHomeGroupTitle;
    this.tvCurrTitle = tvCurrTitle;
    this.tvNewVersion = tvNewVersion;
    this.tvCurrVersion = tvCurrVersion;
    this.tvCurrDesc = tvCurrDesc;
    this.tvUpdateNow = tvUpdateNow;
    this.rvVersion = rvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes produce no LayoutParams until some
    // container adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new root rather than parent, while parent still
    // shapes its LayoutParams. If attachToParent is true, parent must be non-null, or addView
    // throws.
    View root = inflater.inflate(R.layout.activity_image_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageUpdateBinding bind(@NonNull View rootView) {
    // id is updated before every lookup, so when a break leaves the labelled block it still holds
    // the id of the view that was not found.
    int id;
    missingId: {
      id = R.id.toolbar;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // Delegates to the title binding, which casts this view to ConstraintLayout and throws its
      // own error naming icon_back_icon, right_text or title_text if one of them is absent inside
      // it.
      CommonTitleLayoutBinding toolbar = CommonTitleLayoutBinding.bind(toolbarView);

      id = R.id.tv_home_group_title;
      // The generic lookup is assigned straight to TextView, so a view of an unrelated class under
      // this id throws ClassCastException here instead of producing null.
      TextView tvHomeGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeGroupTitle == null) {
        break missingId;
      }

      id = R.id.tv_curr_title;
      TextView tvCurrTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrTitle == null) {
        break missingId;
      }

      id = R.id.tv_new_version;
      TextView tvNewVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvNewVersion == null) {
        break missingId;
      }

      id = R.id.tv_curr_version;
      TextView tvCurrVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrVersion == null) {
        break missingId;
      }

      id = R.id.tv_curr_desc;
      TextView tvCurrDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrDesc == null) {
        break missingId;
      }

      id = R.id.tv_update_now;
      TextView tvUpdateNow = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateNow == null) {
        break missingId;
      }

      id = R.id.rv_version;
      RecyclerView rvVersion = ViewBindings.findChildViewById(rootView, id);
      if (rvVersion == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a LinearLayout.
      return new ActivityImageUpdateBinding((LinearLayout) rootView, toolbar, tvHomeGroupTitle, tvCurrTitle, tvNewVersion, tvCurrVersion, tvCurrDesc, tvUpdateNow, rvVersion);
    }
    // Reached only through a break. getResourceName turns the int into package:type/entry text, so
    // a missing rv_version produces a message ending in id/rv_version.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
