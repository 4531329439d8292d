/*
 * Binds the item_package_hourly layout to typed references for a card container and three text
 * labels. The inflate overloads and bind work together in the same way as in the other bindings
 * here: inflate, optionally attach, then bind. bind fails fast with the resource name of the first
 * child it cannot find.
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

/**
 * Created only through bind; the private constructor guarantees that every field is set and
 * non-null.
 */
public final class ItemPackageHourlyBinding implements ViewBinding {
  /**
   * bind casts its argument to ConstraintLayout, so the layout root must be one.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat llCard;

  @NonNull
  public final AppCompatTextView tvActive;

  @NonNull
  public final AppCompatTextView tvPriceAvg;

  @NonNull
  public final AppCompatTextView tvTitle;

  private ItemPackageHourlyBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat llCard, @NonNull AppCompatTextView tvActive,
      @NonNull AppCompatTextView tvPriceAvg, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.llCard = llCard;
    this.tvActive = tvActive;
    this.tvPriceAvg = tvPriceAvg;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the item root's XML layout parameters are not applied. The three-argument
   * overload with a parent and false keeps them.
   */
  @NonNull
  public static ItemPackageHourlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the view is passed to addView.
   */
  @NonNull
  public static ItemPackageHourlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the inflater returns the item root; attachment, if requested,
    // happens separately below.
    View root = inflater.inflate(R.layout.item_package_hourly, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPackageHourlyBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // id tracks the lookup in progress; for example, if tv_price_avg is absent, the break leaves
    // id equal to R.id.tv_price_avg.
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

      id = R.id.tv_price_avg;
      AppCompatTextView tvPriceAvg = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceAvg == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemPackageHourlyBinding((ConstraintLayout) rootView, llCard, tvActive, tvPriceAvg,
          tvTitle);
    }
    // Only the first missing view in lookup order is named; for example, tv_active is reported
    // before tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
