/*
 * Binds the two children of item_order_manage_tab, a text view and an indicator view, under a
 * LinearLayout root. Both inflate methods end in bind, which resolves tv_tab_text and then
 * view_tab_indicator. If either is missing, bind throws, naming whichever one it did not find
 * first.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

/**
 * View binding for item_order_manage_tab.xml.
 * Root: LinearLayout.
 */
public final class ItemOrderManageTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTabText;

  /**
   * Declared as a plain View, so any view carrying this id is accepted.
   */
  @NonNull
  public final View viewTabIndicator;

  private ItemOrderManageTabBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTabText,
      @NonNull View viewTabIndicator) {
    this.rootView = rootView;
    this.tvTabText = tvTabText;
    this.viewTabIndicator = viewTabIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderManageTabBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root keeps no container-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderManageTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent for layout params but attachToRoot false; attachment, if requested, is
    // a separate addView.
    View root = inflater.inflate(R.layout.item_order_manage_tab, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderManageTabBinding bind(@NonNull View rootView) {
    // Tracks the id of the lookup in progress so the thrown message can name it.
    int id;
    missingId: {
      id = R.id.tv_tab_text;
      TextView tvTabText = ViewBindings.findChildViewById(rootView, id);
      if (tvTabText == null) {
        break missingId;
      }

      id = R.id.view_tab_indicator;
      View viewTabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewTabIndicator == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, and only after both
      // children were found.
      return new ItemOrderManageTabBinding((LinearLayout) rootView, tvTabText, viewTabIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
