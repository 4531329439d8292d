/*
 * Holds typed references to the views of the activity_change_config layout, so callers use fields
 * instead of repeated lookups. Both inflate overloads end in bind, which searches the inflated
 * tree for each required id in a fixed order. Only after every lookup succeeds does bind call the
 * private constructor. Every field is final and set once, so a binding describes one view tree for
 * its whole life. If any id is absent, bind throws a NullPointerException naming that id, and no
 * binding is returned.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class ActivityChangeConfigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The included title layout found under R.id.appbar is exposed through its own binding rather
   * than as a raw View.
   */
  @NonNull
  public final CommonTitleLayoutBinding appbar;

  @NonNull
  public final ConstraintLayout clCurr;

  @NonNull
  public final ConstraintLayout clTarget;

  @NonNull
  public final ImageView iv1;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final TextView tvAvgPrice;

  @NonNull
  public final TextView tvAvgPrice2;

  @NonNull
  public final TextView tvChoose;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvCurrConfig;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvDescTitle;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTargetConfig;

  @NonNull
  public final TextView tvTargetDesc;

  @NonNull
  public final TextView tvTargetTitle;

  /**
   * Private, so bind is the only way to build an instance; it stores its arguments unchecked and
   * relies on bind having already rejected absent views.
   */
  private ActivityChangeConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull CommonTitleLayoutBinding appbar, @NonNull ConstraintLayout clCurr,
      @NonNull ConstraintLayout clTarget, @NonNull ImageView iv1, @NonNull ImageView ivIcon,
      @NonNull ImageView ivLogo, @NonNull NestedScrollView scrollContent,
      @NonNull TextView tvAvgPrice, @NonNull TextView tvAvgPrice2, @NonNull TextView tvChoose,
      @NonNull TextView tvConfirm, @NonNull TextView tvCurrConfig, @NonNull TextView tvDesc,
      @NonNull TextView tvDescTitle, @NonNull TextView tvId, @NonNull TextView tvName,
      @NonNull TextView tvTargetConfig, @NonNull TextView tvTargetDesc,
      @NonNull TextView tvTargetTitle) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.clCurr = clCurr;
    this.clTarget = clTarget;
    this.iv1 = iv1;
    this.ivIcon = ivIcon;
    this.ivLogo = ivLogo;
    this.scrollContent = scrollContent;
    this.tvAvgPrice = tvAvgPrice;
    this.tvAvgPrice2 = tvAvgPrice2;
    this.tvChoose = tvChoose;
    this.tvConfirm = tvConfirm;
    this.tvCurrConfig = tvCurrConfig;
    this.tvDesc = tvDesc;
    this.tvDescTitle = tvDescTitle;
    this.tvId = tvId;
    this.tvName = tvName;
    this.tvTargetConfig = tvTargetConfig;
    this.tvTargetDesc = tvTargetDesc;
    this.tvTargetTitle = tvTargetTitle;
  }

  /**
   * Returns the same root view that was given to bind, typed as ConstraintLayout because bind
   * casts it to that class.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from any
   * container.
   */
  @NonNull
  public static ActivityChangeConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangeConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params for the root;
    // attaching is done separately below, never by the inflater itself.
    View root = inflater.inflate(R.layout.activity_change_config, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a tree that has already been inflated, whose root is a ConstraintLayout holding all
   * nineteen required ids; nothing is inflated here.
   */
  @NonNull
  public static ActivityChangeConfigBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is then reported by resource name.
    int id;
    // Because id is overwritten before each lookup, the first absent view in this order is the one
    // reported. For example, if both tv_desc and tv_name are missing, only tv_desc is named, and
    // the views found before it are dropped.
    missingId: {
      id = R.id.appbar;
      View appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }
      // The include's root view is passed to the nested binding's bind, which builds the appbar
      // binding from it.
      CommonTitleLayoutBinding binding_appbar = CommonTitleLayoutBinding.bind(appbar);

      id = R.id.cl_curr;
      // The result is assigned to the declared type, so a view of another class under this id
      // fails with ClassCastException instead of returning null.
      ConstraintLayout clCurr = ViewBindings.findChildViewById(rootView, id);
      if (clCurr == null) {
        break missingId;
      }

      id = R.id.cl_target;
      ConstraintLayout clTarget = ViewBindings.findChildViewById(rootView, id);
      if (clTarget == null) {
        break missingId;
      }

      id = R.id.iv_1;
      ImageView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.scroll_content;
      NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.tv_avg_price;
      TextView tvAvgPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgPrice == null) {
        break missingId;
      }

      id = R.id.tv_avg_price2;
      TextView tvAvgPrice2 = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgPrice2 == null) {
        break missingId;
      }

      id = R.id.tv_choose;
      TextView tvChoose = ViewBindings.findChildViewById(rootView, id);
      if (tvChoose == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_curr_config;
      TextView tvCurrConfig = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrConfig == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_desc_title;
      TextView tvDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDescTitle == null) {
        break missingId;
      }

      id = R.id.tv_id;
      TextView tvId = ViewBindings.findChildViewById(rootView, id);
      if (tvId == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_target_config;
      TextView tvTargetConfig = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetConfig == null) {
        break missingId;
      }

      id = R.id.tv_target_desc;
      TextView tvTargetDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetDesc == null) {
        break missingId;
      }

      id = R.id.tv_target_title;
      TextView tvTargetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetTitle == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed; the cast requires the root given to bind
      // to be a ConstraintLayout, or a ClassCastException follows.
      return new ActivityChangeConfigBinding((ConstraintLayout) rootView, binding_appbar, clCurr,
          clTarget, iv1, ivIcon, ivLogo, scrollContent, tvAvgPrice, tvAvgPrice2, tvChoose, tvConfirm,
          tvCurrConfig, tvDesc, tvDescTitle, tvId, tvName, tvTargetConfig, tvTargetDesc,
          tvTargetTitle);
    }
    // Converts the numeric id into its full resource name in package:type/entry form, so the
    // message names the view instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means no binding is ever built with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
