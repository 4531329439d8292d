/*
 * Binds the popup_change_zone_confirm layout. It exposes seven required children of its
 * LinearLayout root: five TextViews and two ImageViews. inflate builds the view tree and hands its
 * root to bind. bind checks each id in turn and, only when all seven are present, constructs the
 * immutable holder. The first absent id ends binding with a NullPointerException carrying that
 * id's resource name.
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
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * Typed references to the views of popup_change_zone_confirm.
 */
public final class PopupChangeZoneConfirmBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout; bind's cast guarantees that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCurrZone2;

  @NonNull
  public final TextView tvCurrStock2;

  @NonNull
  public final ImageView ivCurrStock3;

  @NonNull
  public final TextView tvTargetZone2;

  @NonNull
  public final TextView tvTargetStock2;

  @NonNull
  public final ImageView ivTargetStock3;

  @NonNull
  public final TextView tvConfirm;

  /**
   * Only bind calls this, after confirming every argument is non-null.
   */
  private PopupChangeZoneConfirmBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCurrZone2,
      @NonNull TextView tvCurrStock2,
      @NonNull ImageView ivCurrStock3,
      @NonNull TextView tvTargetZone2,
      @NonNull TextView tvTargetStock2,
      @NonNull ImageView ivTargetStock3,
      @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.tvCurrZone2 = tvCurrZone2;
    this.tvCurrStock2 = tvCurrStock2;
    this.ivCurrStock3 = ivCurrStock3;
    this.tvTargetZone2 = tvTargetZone2;
    this.tvTargetStock2 = tvTargetStock2;
    this.ivTargetStock3 = ivTargetStock3;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupChangeZoneConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupChangeZoneConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false so inflate returns the layout's own root; addView below performs
    // the attach only when attachToParent is true.
    View root = inflater.inflate(R.layout.popup_change_zone_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupChangeZoneConfirmBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is written before each search so that, after a break, it still names the view that was
      // missing. For example, a missing iv_curr_stock3 skips the last four lookups and is reported
      // by name.
      id = R.id.tv_curr_zone2;
      TextView tvCurrZone2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrZone2 == null) {
        break missingId;
      }

      id = R.id.tv_curr_stock2;
      TextView tvCurrStock2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrStock2 == null) {
        break missingId;
      }

      id = R.id.iv_curr_stock3;
      ImageView ivCurrStock3 = ViewBindings.findChildViewById(rootView, id);
      if (ivCurrStock3 == null) {
        break missingId;
      }

      id = R.id.tv_target_zone2;
      TextView tvTargetZone2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetZone2 == null) {
        break missingId;
      }

      id = R.id.tv_target_stock2;
      TextView tvTargetStock2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetStock2 == null) {
        break missingId;
      }

      id = R.id.iv_target_stock3;
      ImageView ivTargetStock3 = ViewBindings.findChildViewById(rootView, id);
      if (ivTargetStock3 == null) {
        break missingId;
      }

      // Other layouts also use tv_confirm, but the search is confined to this root, so only a view
      // inside this tree can match.
      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }
      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new PopupChangeZoneConfirmBinding((LinearLayout) rootView, tvCurrZone2, tvCurrStock2, ivCurrStock3, tvTargetZone2, tvTargetStock2, ivTargetStock3, tvConfirm);
    }
    // Reached only through a break, so id holds the failing lookup's id here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
