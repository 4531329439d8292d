/*
 * Binds the item_sku layout, whose root is a FrameLayout, to typed fields for its two text views.
 * inflate builds the tree, attaches it to the parent itself when asked, and passes the root to
 * bind. bind looks up both children by id and fails with the resource name of the first one it
 * cannot find.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class ItemSkuBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView tvPreorder;

  @NonNull
  public final AppCompatTextView tvText;

  private ItemSkuBinding(@NonNull FrameLayout rootView, @NonNull AppCompatTextView tvPreorder,
      @NonNull AppCompatTextView tvText) {
    this.rootView = rootView;
    this.tvPreorder = tvPreorder;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSkuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSkuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is never passed to the inflater, so the returned root is the item view
    // itself; a true flag requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_sku, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSkuBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing child view can be reported by name.
    int id;
    // tv_preorder is checked before tv_text, so when both are absent only tv_preorder is named in
    // the exception.
    missingId: {
      id = R.id.tv_preorder;
      AppCompatTextView tvPreorder = ViewBindings.findChildViewById(rootView, id);
      if (tvPreorder == null) {
        break missingId;
      }

      id = R.id.tv_text;
      AppCompatTextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // Casting the root means bind must receive a FrameLayout, or it throws ClassCastException.
      return new ItemSkuBinding((FrameLayout) rootView, tvPreorder, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
