/*
 * Binds layout_topup_beans_item, a ConstraintLayout root with five text views: description, item
 * name, item price, a recharge label and a recommend label. Both inflate overloads feed the
 * inflated root to bind. bind searches the five ids in constructor order and throws on the first
 * one missing, so a binding exists only when every text view is present.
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
 * View binding of R.layout.layout_topup_beans_item.
 */
public final class LayoutTopupBeansItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvItemVbeanGoodName;

  @NonNull
  public final TextView tvItemVbeanGoodPrice;

  @NonNull
  public final TextView tvRecharge;

  @NonNull
  public final TextView tvRecommend;

  private LayoutTopupBeansItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvDesc,
      @NonNull TextView tvItemVbeanGoodName,
      @NonNull TextView tvItemVbeanGoodPrice,
      @NonNull TextView tvRecharge,
      @NonNull TextView tvRecommend) {
    this.rootView = rootView;
    this.tvDesc = tvDesc;
    this.tvItemVbeanGoodName = tvItemVbeanGoodName;
    this.tvItemVbeanGoodPrice = tvItemVbeanGoodPrice;
    this.tvRecharge = tvRecharge;
    this.tvRecommend = tvRecommend;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTopupBeansItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, giving a detached root without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTopupBeansItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root, which bind needs. When
    // attachToParent is true the root is then added by addView, so parent must be non-null in that
    // case.
    View root = inflater.inflate(R.layout.layout_topup_beans_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTopupBeansItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed search breaks out of this block with id naming the view that was just looked
    // for. Views found earlier are dropped and later ones are not searched.
    missingId: {
      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // The tv_item_vbean_good ids map to the fields of the same stem, tvItemVbeanGoodName and
      // tvItemVbeanGoodPrice.
      id = R.id.tv_item_vbean_good_name;
      TextView tvItemVbeanGoodName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemVbeanGoodName == null) {
        break missingId;
      }

      id = R.id.tv_item_vbean_good_price;
      TextView tvItemVbeanGoodPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvItemVbeanGoodPrice == null) {
        break missingId;
      }

      id = R.id.tv_recharge;
      TextView tvRecharge = ViewBindings.findChildViewById(rootView, id);
      if (tvRecharge == null) {
        break missingId;
      }

      id = R.id.tv_recommend;
      TextView tvRecommend = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommend == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all five
      // views were found.
      return new LayoutTopupBeansItemBinding((ConstraintLayout) rootView, tvDesc, tvItemVbeanGoodName, tvItemVbeanGoodPrice, tvRecharge, tvRecommend);
    }
    // Example: if tv_recharge is absent, tv_recommend is never searched and the message carries
    // the resource name of tv_recharge.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
