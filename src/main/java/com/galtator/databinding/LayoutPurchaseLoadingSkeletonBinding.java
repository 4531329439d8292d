/*
 * Binds the purchase loading skeleton layout, whose root must be a ConstraintLayout and which
 * needs three LinearLayout children by id. The inflate overloads load the layout, attach it only
 * on request, and pass the root to bind. bind either returns a binding with every field non-null
 * or throws, naming the first id it could not find.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class LayoutPurchaseLoadingSkeletonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView, so the root is reachable both by this name and through
   * getRoot.
   */
  @NonNull
  public final ConstraintLayout purchaseSkeleton;

  @NonNull
  public final LinearLayout skeletonDurationCard;

  @NonNull
  public final LinearLayout skeletonHeroCard;

  @NonNull
  public final LinearLayout skeletonVersionCard;

  private LayoutPurchaseLoadingSkeletonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout purchaseSkeleton, @NonNull LinearLayout skeletonDurationCard,
      @NonNull LinearLayout skeletonHeroCard, @NonNull LinearLayout skeletonVersionCard) {
    this.rootView = rootView;
    this.purchaseSkeleton = purchaseSkeleton;
    this.skeletonDurationCard = skeletonDurationCard;
    this.skeletonHeroCard = skeletonHeroCard;
    this.skeletonVersionCard = skeletonVersionCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPurchaseLoadingSkeletonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPurchaseLoadingSkeletonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; with attachToParent true and a null parent, addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_purchase_loading_skeleton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPurchaseLoadingSkeletonBinding bind(@NonNull View rootView) {
    // Always holds the id of the most recent lookup, so after a break it names the view that was
    // missing.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout fails at once
      // with ClassCastException.
      ConstraintLayout purchaseSkeleton = (ConstraintLayout) rootView;

      // Lookups run in this order and stop at the first miss. If the duration card is found but
      // skeleton_hero_card is not, id stays at R.id.skeleton_hero_card, the version card is never
      // searched, and the message names the hero card id.
      id = R.id.skeleton_duration_card;
      LinearLayout skeletonDurationCard = ViewBindings.findChildViewById(rootView, id);
      if (skeletonDurationCard == null) {
        break missingId;
      }

      id = R.id.skeleton_hero_card;
      LinearLayout skeletonHeroCard = ViewBindings.findChildViewById(rootView, id);
      if (skeletonHeroCard == null) {
        break missingId;
      }

      id = R.id.skeleton_version_card;
      LinearLayout skeletonVersionCard = ViewBindings.findChildViewById(rootView, id);
      if (skeletonVersionCard == null) {
        break missingId;
      }

      return new LayoutPurchaseLoadingSkeletonBinding((ConstraintLayout) rootView,
          purchaseSkeleton, skeletonDurationCard, skeletonHeroCard, skeletonVersionCard);
    }
    // Reached only by a break; getResourceName turns the int id into a readable resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
