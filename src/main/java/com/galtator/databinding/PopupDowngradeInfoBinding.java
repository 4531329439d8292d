/*
 * Binds the popup_downgrade_info layout: a LinearLayout root with nine required TextViews. inflate
 * creates the view tree and passes its root to bind. bind resolves the nine ids in a fixed order
 * and passes the views to the private constructor, which fills the public final fields once. When
 * an id is not found, bind throws a NullPointerException naming it instead of returning a partly
 * filled holder.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Typed references to the views of popup_downgrade_info.
 */
public final class PopupDowngradeInfoBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as LinearLayout because bind casts the root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvOriginalDeviceBalanceTitle;

  @NonNull
  public final TextView tvOriginalDeviceBalanceAmount;

  @NonNull
  public final TextView tvStorageSizeAmount;

  @NonNull
  public final TextView tvNewDeviceCostTitle;

  @NonNull
  public final TextView tvNewDeviceCostAmount;

  @NonNull
  public final TextView tvNewConfigPrice2;

  @NonNull
  public final TextView tvNewDeviceDurationTitle;

  @NonNull
  public final TextView tvNewDeviceDurationAmount;

  @NonNull
  public final TextView tvCalculationResult;

  /**
   * Every parameter is a TextView, so the constructor's order alone decides which view each field
   * receives.
   */
  private PopupDowngradeInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvOriginalDeviceBalanceTitle,
      @NonNull TextView tvOriginalDeviceBalanceAmount,
      @NonNull TextView tvStorageSizeAmount,
      @NonNull TextView tvNewDeviceCostTitle,
      @NonNull TextView tvNewDeviceCostAmount,
      @NonNull TextView tvNewConfigPrice2,
      @NonNull TextView tvNewDeviceDurationTitle,
      @NonNull TextView tvNewDeviceDurationAmount,
      @NonNull TextView tvCalculationResult) {
    this.rootView = rootView;
    this.tvOriginalDeviceBalanceTitle = tvOriginalDeviceBalanceTitle;
    this.tvOriginalDeviceBalanceAmount = tvOriginalDeviceBalanceAmount;
    this.tvStorageSizeAmount = tvStorageSizeAmount;
    this.tvNewDeviceCostTitle = tvNewDeviceCostTitle;
    this.tvNewDeviceCostAmount = tvNewDeviceCostAmount;
    this.tvNewConfigPrice2 = tvNewConfigPrice2;
    this.tvNewDeviceDurationTitle = tvNewDeviceDurationTitle;
    this.tvNewDeviceDurationAmount = tvNewDeviceDurationAmount;
    this.tvCalculationResult = tvCalculationResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupDowngradeInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form passes no parent and attach false, so the caller must add the returned
    // root to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupDowngradeInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is fixed at false so the returned view is this layout's root; attaching happens below
    // through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_downgrade_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupDowngradeInfoBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the single throw below, with id
    // left holding the id that failed.
    missingId: {
      // The search covers the root's descendants but not the root itself; a root that is not a
      // ViewGroup makes this first lookup return null, and the message names
      // tv_original_device_balance_title.
      id = R.id.tv_original_device_balance_title;
      TextView tvOriginalDeviceBalanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalDeviceBalanceTitle == null) {
        break missingId;
      }

      id = R.id.tv_original_device_balance_amount;
      TextView tvOriginalDeviceBalanceAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalDeviceBalanceAmount == null) {
        break missingId;
      }

      id = R.id.tv_storage_size_amount;
      TextView tvStorageSizeAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvStorageSizeAmount == null) {
        break missingId;
      }

      id = R.id.tv_new_device_cost_title;
      TextView tvNewDeviceCostTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNewDeviceCostTitle == null) {
        break missingId;
      }

      id = R.id.tv_new_device_cost_amount;
      TextView tvNewDeviceCostAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvNewDeviceCostAmount == null) {
        break missingId;
      }

      // Only tv_new_config_price2 is searched; no tv_new_config_price1 id takes part in this
      // binding.
      id = R.id.tv_new_config_price2;
      TextView tvNewConfigPrice2 = ViewBindings.findChildViewById(rootView, id);
      if (tvNewConfigPrice2 == null) {
        break missingId;
      }

      id = R.id.tv_new_device_duration_title;
      TextView tvNewDeviceDurationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNewDeviceDurationTitle == null) {
        break missingId;
      }

      id = R.id.tv_new_device_duration_amount;
      TextView tvNewDeviceDurationAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvNewDeviceDurationAmount == null) {
        break missingId;
      }

      id = R.id.tv_calculation_result;
      TextView tvCalculationResult = ViewBindings.findChildViewById(rootView, id);
      if (tvCalculationResult == null) {
        break missingId;
      }
      // All nine arguments are TextViews, so swapping two compiles yet binds the wrong views;
      // order must match the constructor exactly.
      return new PopupDowngradeInfoBinding((LinearLayout) rootView, tvOriginalDeviceBalanceTitle, tvOriginalDeviceBalanceAmount, tvStorageSizeAmount, tvNewDeviceCostTitle, tvNewDeviceCostAmount, tvNewConfigPrice2, tvNewDeviceDurationTitle, tvNewDeviceDurationAmount, tvCalculationResult);
    }
    // The id reaching this line is whichever lookup broke out first. For example, a missing
    // tv_new_device_cost_title is reported even if tv_calculation_result is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
