/*
 * Binds the item_package_monthly layout to typed fields. inflate builds the view tree from the
 * layout resource, attaches it to the parent itself when asked, and passes the root to bind. bind
 * looks up six required children by id and stores them with the root in an object whose fields
 * never change. bind can also be called alone on a tree inflated elsewhere, and getRoot returns
 * the ConstraintLayout root that was bound.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class ItemPackageMonthlyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat llCard;

  @NonNull
  public final AppCompatTextView tvActive;

  @NonNull
  public final AppCompatTextView tvOldPrice;

  @NonNull
  public final AppCompatTextView tvPriceAvg;

  @NonNull
  public final AppCompatTextView tvPriceNow;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so none of the fields can be
   * null.
   */
  private ItemPackageMonthlyBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat llCard, @NonNull AppCompatTextView tvActive,
      @NonNull AppCompatTextView tvOldPrice, @NonNull AppCompatTextView tvPriceAvg,
      @NonNull AppCompatTextView tvPriceNow, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.llCard = llCard;
    this.tvActive = tvActive;
    this.tvOldPrice = tvOldPrice;
    this.tvPriceAvg = tvPriceAvg;
    this.tvPriceNow = tvPriceNow;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPackageMonthlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPackageMonthlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the returned root is the item view itself rather
    // than the parent; when attachToParent is true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.item_package_monthly, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPackageMonthlyBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing child view can be reported by name.
    int id;
    // Any failed lookup breaks out of this labeled block, so the code after the block runs only
    // when a view is absent. Lookups run in the order shown, so if tv_active and tv_title are both
    // missing, the message names tv_active.
    missingId: {
      id = R.id.ll_card;
      LinearLayoutCompat llCard = ViewBindings.findChildViewById(rootView, id);
      if (llCard == null) {
        break missingId;
      }

      id = R.id.tv_active;
      AppCompatTextView tvActive = ViewBindings.findChildViewById(rootView, id);
      if (tvActive == null) {
        break missingId;
      }

      id = R.id.tv_old_price;
      AppCompatTextView tvOldPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOldPrice == null) {
        break missingId;
      }

      id = R.id.tv_price_avg;
      AppCompatTextView tvPriceAvg = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceAvg == null) {
        break missingId;
      }

      id = R.id.tv_price_now;
      AppCompatTextView tvPriceNow = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceNow == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root itself is cast, so bind expects a ConstraintLayout root; any other view type
      // throws ClassCastException.
      return new ItemPackageMonthlyBinding((ConstraintLayout) rootView, llCard, tvActive,
          tvOldPrice, tvPriceAvg, tvPriceNow, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
