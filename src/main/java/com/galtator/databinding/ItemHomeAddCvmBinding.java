/*
 * Binds item_home_add_cvm, a FrameLayout with two ConstraintLayout blocks, two images and a text
 * view, by looking up a fixed list of ids. bind walks the ids array in order, stores each found
 * view in a parallel array and throws on the first id that is absent. The private constructor then
 * reads that array by position, so the array order and the constructor's indices must stay in
 * step.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

/**
 * Typed handles to the views of item_home_add_cvm, the "create a phone" cell of the home list (HomeCVMAdapter.AddVH).
 */
public final class ItemHomeAddCvmBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clAddCvm;

  @NonNull
  public final ImageView ivAddCvm;

  @NonNull
  public final TextView tvCreateCvm;

  @NonNull
  public final ConstraintLayout clEmptyDevice;

  @NonNull
  public final ImageView itemImg;

  /**
   * views[i] must be the view found for ids[i] in bind, so index 0 is cl_add_cvm through index 4
   * item_img; reordering either side alone assigns or casts the wrong view.
   */
  private ItemHomeAddCvmBinding(@NonNull FrameLayout rootView, @NonNull View[] views) {
    this.rootView = rootView;
    this.clAddCvm = (ConstraintLayout) views[0];
    this.ivAddCvm = (ImageView) views[1];
    this.tvCreateCvm = (TextView) views[2];
    this.clEmptyDevice = (ConstraintLayout) views[3];
    this.itemImg = (ImageView) views[4];
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeAddCvmBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and gets no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeAddCvmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_home_add_cvm, parent, false);
    // attachToParent true requires a non-null parent for this addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeAddCvmBinding bind(@NonNull View rootView) {
    // The order of these five ids defines the indices the constructor reads; a new view needs an
    // id appended here and a field reading the matching index.
    int[] ids = {R.id.cl_add_cvm, R.id.iv_add_cvm, R.id.tv_create_cvm, R.id.cl_empty_device,
        R.id.item_img};
    View[] views = new View[ids.length];
    // Stops at the first missing id; for example if tv_create_cvm is absent the loop throws at i =
    // 2 and never looks up the later ids.
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        // The message shows the full resource name of the absent id, not its number.
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // Every slot is non-null by now, because the loop throws before reaching here on any missing
    // view.
    return new ItemHomeAddCvmBinding((FrameLayout) rootView, views);
  }
}
