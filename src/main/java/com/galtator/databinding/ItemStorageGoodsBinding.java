/*
 * Binds item_storage_goods, a ConstraintLayout root with a tip image, a buy label, a name and two
 * price text views. Both inflate overloads route the inflated root into bind. bind resolves the
 * five ids one after another and fails with the first missing one, so construction happens only
 * when the whole set is present.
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

/**
 * Instances come only from bind, because the constructor is private and stores its arguments
 * without checks of its own.
 */
public final class ItemStorageGoodsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivStorageTip;

  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final TextView tvStorageName;

  @NonNull
  public final TextView tvStorageOldPrice;

  @NonNull
  public final TextView tvStoragePrice;

  private ItemStorageGoodsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivStorageTip, @NonNull TextView tvBuy, @NonNull TextView tvStorageName, @NonNull TextView tvStorageOldPrice, @NonNull TextView tvStoragePrice) {
    this.rootView = rootView;
    this.ivStorageTip = ivStorageTip;
    this.tvBuy = tvBuy;
    this.tvStorageName = tvStorageName;
    this.tvStorageOldPrice = tvStorageOldPrice;
    this.tvStoragePrice = tvStoragePrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStorageGoodsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so no container layout params are applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStorageGoodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so that inflate returns the root for bind. Attaching is done here
    // instead, and a null parent with attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.item_storage_goods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStorageGoodsBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is tip image, buy, name, old price, price. id is overwritten before each
    // search, so at the break it holds the failing id.
    missingId: {
      id = R.id.iv_storage_tip;
      ImageView ivStorageTip = ViewBindings.findChildViewById(rootView, id);
      if (ivStorageTip == null) {
        break missingId;
      }

      id = R.id.tv_buy;
      TextView tvBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvBuy == null) {
        break missingId;
      }

      id = R.id.tv_storage_name;
      TextView tvStorageName = ViewBindings.findChildViewById(rootView, id);
      if (tvStorageName == null) {
        break missingId;
      }

      id = R.id.tv_storage_old_price;
      TextView tvStorageOldPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvStorageOldPrice == null) {
        break missingId;
      }

      id = R.id.tv_storage_price;
      TextView tvStoragePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvStoragePrice == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or the cast throws ClassCastException.
      return new ItemStorageGoodsBinding((ConstraintLayout) rootView, ivStorageTip, tvBuy, tvStorageName, tvStorageOldPrice, tvStoragePrice);
    }
    // Example: if tv_storage_old_price is absent, tv_storage_price is never searched and the
    // message names tv_storage_old_price by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
