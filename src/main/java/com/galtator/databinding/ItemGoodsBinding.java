/*
 * Binds item_goods, a ConstraintLayout root with an image view, a nested ConstraintLayout and
 * three text views. Its ids are camel case (ivChip, scaleView, tvSpecs, tvSubtitle, tvTitle), so
 * each R.id name matches its field name directly. Both inflate overloads delegate to bind, which
 * resolves the five ids in order and throws at the first one absent.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class ItemGoodsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivChip;

  /**
   * A child ConstraintLayout found by id, a separate view from the root returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout scaleView;

  @NonNull
  public final AppCompatTextView tvSpecs;

  @NonNull
  public final AppCompatTextView tvSubtitle;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Only bind constructs this, after all five lookups have returned views.
   */
  private ItemGoodsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivChip, @NonNull ConstraintLayout scaleView,
      @NonNull AppCompatTextView tvSpecs, @NonNull AppCompatTextView tvSubtitle,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.ivChip = ivChip;
    this.scaleView = scaleView;
    this.tvSpecs = tvSpecs;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGoodsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGoodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for layout params; the view is attached, if at all, by the addView
    // below.
    View root = inflater.inflate(R.layout.item_goods, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGoodsBinding bind(@NonNull View rootView) {
    int id;
    // Every failed check breaks out of this block to the error path, skipping the constructor.
    missingId: {
      id = R.id.ivChip;
      // Typed AppCompatImageView, so a view of another class under ivChip throws
      // ClassCastException on this assignment.
      AppCompatImageView ivChip = ViewBindings.findChildViewById(rootView, id);
      if (ivChip == null) {
        break missingId;
      }

      id = R.id.scaleView;
      ConstraintLayout scaleView = ViewBindings.findChildViewById(rootView, id);
      if (scaleView == null) {
        break missingId;
      }

      id = R.id.tvSpecs;
      AppCompatTextView tvSpecs = ViewBindings.findChildViewById(rootView, id);
      if (tvSpecs == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      AppCompatTextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new ItemGoodsBinding((ConstraintLayout) rootView, ivChip, scaleView, tvSpecs,
          tvSubtitle, tvTitle);
    }
    // For instance, if tvSubtitle is absent, id holds R.id.tvSubtitle when the block is left, and
    // the exception message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
