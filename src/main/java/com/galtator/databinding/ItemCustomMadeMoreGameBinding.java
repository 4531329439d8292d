/*
 * Wraps the item_custom_made_more_game layout, whose root FrameLayout is the only view it exposes;
 * no child views are looked up.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.R;

public final class ItemCustomMadeMoreGameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ItemCustomMadeMoreGameBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomMadeMoreGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomMadeMoreGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here, and attaching happens in the step below. Passing
    // true for attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_custom_made_more_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomMadeMoreGameBinding bind(@NonNull View rootView) {
    // The cast below would let null through, so this check is what stops a null root from
    // producing a binding whose getRoot returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a FrameLayout.
    return new ItemCustomMadeMoreGameBinding((FrameLayout) rootView);
  }
}
