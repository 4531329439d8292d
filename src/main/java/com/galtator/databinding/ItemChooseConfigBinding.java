/*
 * Binds item_choose_config to final fields; its ConstraintLayout root holds two ImageView and four
 * TextView children. Either inflate overload inflates the layout and passes its root to bind. bind
 * resolves iv_logo, iv_check, tv_target_config, tv_avg_price, tv_target_desc and tv_badge in that
 * order, and throws a NullPointerException naming the first one absent.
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
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * Typed references to the views of item_choose_config.
 */
public final class ItemChooseConfigBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, so getRoot gives callers ConstraintLayout methods without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final TextView tvTargetConfig;

  @NonNull
  public final TextView tvAvgPrice;

  @NonNull
  public final TextView tvTargetDesc;

  @NonNull
  public final TextView tvBadge;

  /**
   * Parameters follow field order; ivLogo and ivCheck share a type, as do the four TextViews, so a
   * swap here compiles unnoticed.
   */
  private ItemChooseConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivLogo,
      @NonNull ImageView ivCheck,
      @NonNull TextView tvTargetConfig,
      @NonNull TextView tvAvgPrice,
      @NonNull TextView tvTargetDesc,
      @NonNull TextView tvBadge) {
    this.rootView = rootView;
    this.ivLogo = ivLogo;
    this.ivCheck = ivCheck;
    this.tvTargetConfig = tvTargetConfig;
    this.tvAvgPrice = tvAvgPrice;
    this.tvTargetDesc = tvTargetDesc;
    this.tvBadge = tvBadge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChooseConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root's XML layout attributes are not applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChooseConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_choose_config, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChooseConfigBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each search so the code after the block can name the id that failed;
    // if iv_logo is missing, nothing else is looked up.
    missingId: {
      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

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

      id = R.id.tv_avg_price;
      TextView tvAvgPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgPrice == null) {
        break missingId;
      }

      id = R.id.tv_target_desc;
      TextView tvTargetDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetDesc == null) {
        break missingId;
      }

      id = R.id.tv_badge;
      TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }
      // Throws ClassCastException if the root of item_choose_config is not a ConstraintLayout.
      return new ItemChooseConfigBinding((ConstraintLayout) rootView, ivLogo, ivCheck, tvTargetConfig, tvAvgPrice, tvTargetDesc, tvBadge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
