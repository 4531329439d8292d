/*
 * Binds the selection icon and the two text views of item_purchase_group_select, whose root is a
 * ConstraintLayout. The inflate overloads inflate the layout and delegate to bind. bind resolves
 * iv_selected, tv_group_count and tv_group_name in that order, then either returns a binding
 * holding all three or throws naming the first missing one.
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
 * View binding for item_purchase_group_select.xml.
 * Root: androidx.constraintlayout.widget.ConstraintLayout.
 */
public final class ItemPurchaseGroupSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The constructor requires a non-null view here, so a binding always has this image view even if
   * callers toggle its visibility.
   */
  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final TextView tvGroupCount;

  @NonNull
  public final TextView tvGroupName;

  private ItemPurchaseGroupSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivSelected, @NonNull TextView tvGroupCount,
      @NonNull TextView tvGroupName) {
    this.rootView = rootView;
    this.ivSelected = ivSelected;
    this.tvGroupCount = tvGroupCount;
    this.tvGroupName = tvGroupName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPurchaseGroupSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent: the root receives no parent-based layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPurchaseGroupSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false yields layout params that match parent without
    // adding the view yet.
    View root = inflater.inflate(R.layout.item_purchase_group_select, parent, false);
    // parent must not be null when attachToParent is true, because addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPurchaseGroupSelectBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it identifies the missing view.
    int id;
    missingId: {
      id = R.id.iv_selected;
      ImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivSelected == null) {
        break missingId;
      }

      id = R.id.tv_group_count;
      TextView tvGroupCount = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupCount == null) {
        break missingId;
      }

      id = R.id.tv_group_name;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout happens only after all three lookups pass, so a wrong
      // root type throws ClassCastException at this point.
      return new ItemPurchaseGroupSelectBinding((ConstraintLayout) rootView, ivSelected,
          tvGroupCount, tvGroupName);
    }
    // Suppose iv_selected exists but tv_group_count does not: id stays R.id.tv_group_count, and
    // the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
