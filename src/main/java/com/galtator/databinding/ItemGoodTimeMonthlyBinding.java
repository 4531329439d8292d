/*
 * Binds item_good_time_monthly, whose ConstraintLayout root holds a nested ConstraintLayout, an
 * image view, a FrameLayout and six AppCompatTextViews. clGoodTime is not searched for like the
 * other fields. It is the root view itself, so getRoot and clGoodTime return the same object. bind
 * then resolves nine child ids in order and throws naming the first one missing.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class ItemGoodTimeMonthlyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, reachable both under this name and through getRoot.
   */
  @NonNull
  public final ConstraintLayout clGoodTime;

  @NonNull
  public final ConstraintLayout llCard;

  @NonNull
  public final ImageView selectedCheck;

  @NonNull
  public final FrameLayout selectedCorner;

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

  @NonNull
  public final AppCompatTextView tvTitleTips;

  /**
   * Receives the root twice, once as rootView and once as clGoodTime.
   */
  private ItemGoodTimeMonthlyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clGoodTime, @NonNull ConstraintLayout llCard,
      @NonNull ImageView selectedCheck, @NonNull FrameLayout selectedCorner,
      @NonNull AppCompatTextView tvActive, @NonNull AppCompatTextView tvOldPrice,
      @NonNull AppCompatTextView tvPriceAvg, @NonNull AppCompatTextView tvPriceNow,
      @NonNull AppCompatTextView tvTitle, @NonNull AppCompatTextView tvTitleTips) {
    this.rootView = rootView;
    this.clGoodTime = clGoodTime;
    this.llCard = llCard;
    this.selectedCheck = selectedCheck;
    this.selectedCorner = selectedCorner;
    this.tvActive = tvActive;
    this.tvOldPrice = tvOldPrice;
    this.tvPriceAvg = tvPriceAvg;
    this.tvPriceNow = tvPriceNow;
    this.tvTitle = tvTitle;
    this.tvTitleTips = tvTitleTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGoodTimeMonthlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGoodTimeMonthlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params; attaching is done in the step below, and true for
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_good_time_monthly, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGoodTimeMonthlyBinding bind(@NonNull View rootView) {
    // The cast that sets clGoodTime runs before any lookup, so a root of another type throws
    // ClassCastException before any id is checked. id is first set at the first child lookup,
    // which covers every path that can break.
    int id;
    missingId: {
      // The root layout itself is bound as clGoodTime.
      ConstraintLayout clGoodTime = (ConstraintLayout) rootView;

      // findChildViewById searches only below the root, so the root's own view cannot be found
      // this way. That is why clGoodTime comes from a cast instead.
      id = R.id.ll_card;
      ConstraintLayout llCard = ViewBindings.findChildViewById(rootView, id);
      if (llCard == null) {
        break missingId;
      }

      id = R.id.selected_check;
      ImageView selectedCheck = ViewBindings.findChildViewById(rootView, id);
      if (selectedCheck == null) {
        break missingId;
      }

      id = R.id.selected_corner;
      FrameLayout selectedCorner = ViewBindings.findChildViewById(rootView, id);
      if (selectedCorner == null) {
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

      id = R.id.tv_title_tips;
      AppCompatTextView tvTitleTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleTips == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView parameter; both casts give the same
      // object.
      return new ItemGoodTimeMonthlyBinding((ConstraintLayout) rootView, clGoodTime, llCard,
          selectedCheck, selectedCorner, tvActive, tvOldPrice, tvPriceAvg, tvPriceNow, tvTitle,
          tvTitleTips);
    }
    // If selected_corner is missing, llCard and selectedCheck are found, id holds
    // R.id.selected_corner, and the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
