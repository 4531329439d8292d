/*
 * Holds typed references to the ten required child views of the region stock shortage dialog: two
 * LinearLayout containers, one RecyclerView and seven TextViews. The layout is either inflated
 * through inflate or passed to bind directly. bind resolves the ids in a fixed order and builds
 * the binding only after all ten are found. Fields are final and assigned once, in the
 * constructor.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class DialogRegionStockShortageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionContent;

  @NonNull
  public final TextView cancelPurchase;

  @NonNull
  public final TextView randomAllocate;

  @NonNull
  public final TextView regionBack;

  @NonNull
  public final TextView regionConfirm;

  @NonNull
  public final LinearLayout regionContent;

  @NonNull
  public final RecyclerView regionList;

  @NonNull
  public final TextView regionTip;

  @NonNull
  public final TextView selectOtherRegion;

  @NonNull
  public final TextView summary;

  /**
   * Private; bind is its only caller in this class and passes views it has already null-checked.
   */
  private DialogRegionStockShortageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionContent, @NonNull TextView cancelPurchase,
      @NonNull TextView randomAllocate, @NonNull TextView regionBack,
      @NonNull TextView regionConfirm, @NonNull LinearLayout regionContent,
      @NonNull RecyclerView regionList, @NonNull TextView regionTip,
      @NonNull TextView selectOtherRegion, @NonNull TextView summary) {
    this.rootView = rootView;
    this.actionContent = actionContent;
    this.cancelPurchase = cancelPurchase;
    this.randomAllocate = randomAllocate;
    this.regionBack = regionBack;
    this.regionConfirm = regionConfirm;
    this.regionContent = regionContent;
    this.regionList = regionList;
    this.regionTip = regionTip;
    this.selectOtherRegion = selectOtherRegion;
    this.summary = summary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRegionStockShortageBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRegionStockShortageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // bind needs the layout root, so the inflater never attaches; with attachToRoot true it would
    // return parent instead.
    View root = inflater.inflate(R.layout.dialog_region_stock_shortage, parent, false);
    // Attaching requires parent to be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRegionStockShortageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    // Ten lookups run in sequence. A failure breaks out with id naming that view, and the views
    // after it are never searched. For example, with region_list absent, the first six lookups
    // succeed, id becomes R.id.region_list, and the error names region_list even if later views
    // are also absent.
    missingId: {
      id = R.id.action_content;
      LinearLayout actionContent = ViewBindings.findChildViewById(rootView, id);
      if (actionContent == null) {
        break missingId;
      }

      id = R.id.cancel_purchase;
      TextView cancelPurchase = ViewBindings.findChildViewById(rootView, id);
      if (cancelPurchase == null) {
        break missingId;
      }

      id = R.id.random_allocate;
      TextView randomAllocate = ViewBindings.findChildViewById(rootView, id);
      if (randomAllocate == null) {
        break missingId;
      }

      id = R.id.region_back;
      TextView regionBack = ViewBindings.findChildViewById(rootView, id);
      if (regionBack == null) {
        break missingId;
      }

      id = R.id.region_confirm;
      TextView regionConfirm = ViewBindings.findChildViewById(rootView, id);
      if (regionConfirm == null) {
        break missingId;
      }

      id = R.id.region_content;
      LinearLayout regionContent = ViewBindings.findChildViewById(rootView, id);
      if (regionContent == null) {
        break missingId;
      }

      id = R.id.region_list;
      RecyclerView regionList = ViewBindings.findChildViewById(rootView, id);
      if (regionList == null) {
        break missingId;
      }

      id = R.id.region_tip;
      TextView regionTip = ViewBindings.findChildViewById(rootView, id);
      if (regionTip == null) {
        break missingId;
      }

      id = R.id.select_other_region;
      TextView selectOtherRegion = ViewBindings.findChildViewById(rootView, id);
      if (selectOtherRegion == null) {
        break missingId;
      }

      id = R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout, so a layout with a different root type fails here with
      // ClassCastException rather than a missing-view error.
      return new DialogRegionStockShortageBinding((LinearLayout) rootView, actionContent,
          cancelPurchase, randomAllocate, regionBack, regionConfirm, regionContent, regionList,
          regionTip, selectOtherRegion, summary);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
