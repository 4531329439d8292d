/*
 * Binds item_my_bean_cvm_buy, whose ConstraintLayout root holds a nested ConstraintLayout card and
 * four text views. inflate creates the view tree and hands its root to bind. bind checks all five
 * ids in order and only then constructs the binding, whose final fields keep the same views for
 * its lifetime.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

/**
 * View binding of R.layout.item_my_bean_cvm_buy.
 */
public final class ItemMyBeanCvmBuyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout found below the root and separate from rootView; getRoot returns the outer
   * one, not this card.
   */
  @NonNull
  public final ConstraintLayout clCard;

  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final TextView tvModelDesc;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTitle;

  private ItemMyBeanCvmBuyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCard,
      @NonNull TextView tvBuy,
      @NonNull TextView tvModelDesc,
      @NonNull TextView tvPrice,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clCard = clCard;
    this.tvBuy = tvBuy;
    this.tvModelDesc = tvModelDesc;
    this.tvPrice = tvPrice;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyBeanCvmBuyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, giving a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyBeanCvmBuyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation. When attachToParent is true the root is
    // added by addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_my_bean_cvm_buy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyBeanCvmBuyBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so on a break id names exactly the view that was not
    // found. Views already found are discarded along with the block.
    missingId: {
      id = R.id.cl_card;
      ConstraintLayout clCard = ViewBindings.findChildViewById(rootView, id);
      if (clCard == null) {
        break missingId;
      }

      id = R.id.tv_buy;
      TextView tvBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvBuy == null) {
        break missingId;
      }

      id = R.id.tv_model_desc;
      TextView tvModelDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvModelDesc == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Both the root and cl_card must be ConstraintLayouts: the root because of this cast, and
      // cl_card because the typed lookup is assigned to a ConstraintLayout variable. Either
      // mismatch throws ClassCastException.
      return new ItemMyBeanCvmBuyBinding((ConstraintLayout) rootView, clCard, tvBuy, tvModelDesc, tvPrice, tvTitle);
    }
    // Example: if tv_price is absent, the three earlier lookups succeed, tv_title is never
    // searched, and the message carries the resource name of tv_price.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
