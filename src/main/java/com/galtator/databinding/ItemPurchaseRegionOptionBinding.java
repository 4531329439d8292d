/*
 * Binds item_order_manage_tab's sibling layout for region options: a FrameLayout root holding a
 * name TextView and a nested FrameLayout card. Both inflate forms end in bind, which finds name
 * and then optionCard by id and throws naming the first missing one.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

/**
 * View binding for item_purchase_region_option.xml.
 * Root: FrameLayout.
 */
public final class ItemPurchaseRegionOptionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView name;

  /**
   * Found through findChildViewById, so it is a view below the root, separate from the root
   * FrameLayout itself.
   */
  @NonNull
  public final FrameLayout optionCard;

  private ItemPurchaseRegionOptionBinding(@NonNull FrameLayout rootView, @NonNull TextView name,
      @NonNull FrameLayout optionCard) {
    this.rootView = rootView;
    this.name = name;
    this.optionCard = optionCard;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPurchaseRegionOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and no container layout params are produced.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPurchaseRegionOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params here; addView below does the
    // attaching.
    View root = inflater.inflate(R.layout.item_purchase_region_option, parent, false);
    // A null parent with attachToParent set to true fails at this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPurchaseRegionOptionBinding bind(@NonNull View rootView) {
    // Holds the current lookup's id for the error message.
    int id;
    missingId: {
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // This id is spelled optionCard, in camelCase, so R.id.optionCard must match that exact
      // spelling in the layout.
      id = R.id.optionCard;
      FrameLayout optionCard = ViewBindings.findChildViewById(rootView, id);
      if (optionCard == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new ItemPurchaseRegionOptionBinding((FrameLayout) rootView, name, optionCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
