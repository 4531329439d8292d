/*
 * Binds the rows of item_region_stock_shortage, a FrameLayout root containing a name label, an
 * option container and a radio image. inflate always delegates to bind, which resolves name,
 * option_container and radio in sequence. bind builds the binding only when all three exist and
 * otherwise throws, naming the first id it could not find.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

/**
 * View binding for item_region_stock_shortage.xml.
 * Root: FrameLayout.
 */
public final class ItemRegionStockShortageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Uses the same R.id.name as other option layouts; each lookup searches only below its own root,
   * so shared ids do not collide.
   */
  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout optionContainer;

  /**
   * An ImageView standing in for the radio mark, not a RadioButton, so any checked state has to be
   * shown by changing its image.
   */
  @NonNull
  public final ImageView radio;

  private ItemRegionStockShortageBinding(@NonNull FrameLayout rootView, @NonNull TextView name,
      @NonNull LinearLayout optionContainer, @NonNull ImageView radio) {
    this.rootView = rootView;
    this.name = name;
    this.optionContainer = optionContainer;
    this.radio = radio;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRegionStockShortageBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflation: the root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRegionStockShortageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attachToRoot stays false so attaching remains optional
    // below.
    View root = inflater.inflate(R.layout.item_region_stock_shortage, parent, false);
    // Calls addView on parent, so parent must be non-null whenever this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRegionStockShortageBinding bind(@NonNull View rootView) {
    // Updated before each lookup so a break leaves it naming the missing view.
    int id;
    missingId: {
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.option_container;
      LinearLayout optionContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionContainer == null) {
        break missingId;
      }

      id = R.id.radio;
      ImageView radio = ViewBindings.findChildViewById(rootView, id);
      if (radio == null) {
        break missingId;
      }

      // Casting the root to FrameLayout happens after all three lookups succeed.
      return new ItemRegionStockShortageBinding((FrameLayout) rootView, name, optionContainer,
          radio);
    }
    // Suppose name and option_container are found but radio is not: id is R.id.radio, and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
