/*
 * Binds item_home_cvm_penetrate, a FrameLayout holding a ConstraintLayout, a renderer FrameLayout,
 * a loading ConstraintLayout and a LinearLayout with three FrameLayout buttons. bind looks up the
 * seven ids in a fixed order, stores the views in an array and throws for the first missing one.
 * The constructor assigns fields by array index, so the ids order and the constructor's indices
 * must match. inflate creates and optionally attaches the tree before calling bind.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

/**
 * Typed handles to the views of item_home_cvm_penetrate, one live phone of penetrate mode (PenetrateVH).
 */
public final class ItemHomeCvmPenetrateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clItemHomeCvmRoot;

  @NonNull
  public final FrameLayout rendererContainer;

  @NonNull
  public final ConstraintLayout clLoading;

  @NonNull
  public final LinearLayout navView;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final FrameLayout flHome;

  @NonNull
  public final FrameLayout flTask;

  /**
   * views holds cl_item_home_cvm_root at 0, renderer_container at 1, cl_loading at 2, nav_view at
   * 3 and fl_back, fl_home, fl_task at 4 to 6.
   */
  private ItemHomeCvmPenetrateBinding(@NonNull FrameLayout rootView, @NonNull View[] views) {
    this.rootView = rootView;
    this.clItemHomeCvmRoot = (ConstraintLayout) views[0];
    // rendererContainer is typed FrameLayout, so the view under renderer_container must be a
    // FrameLayout or a subclass.
    this.rendererContainer = (FrameLayout) views[1];
    this.clLoading = (ConstraintLayout) views[2];
    this.navView = (LinearLayout) views[3];
    this.flBack = (FrameLayout) views[4];
    this.flHome = (FrameLayout) views[5];
    this.flTask = (FrameLayout) views[6];
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeCvmPenetrateBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no layout parameters and stays detached until added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeCvmPenetrateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_home_cvm_penetrate, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent because of this addView call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeCvmPenetrateBinding bind(@NonNull View rootView) {
    // Any reordering here must be mirrored in the constructor's indices, or fields get the wrong
    // views or cast errors.
    int[] ids = {R.id.cl_item_home_cvm_root, R.id.renderer_container, R.id.cl_loading,
        R.id.nav_view, R.id.fl_back, R.id.fl_home, R.id.fl_task};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // The search stops at the first missing id; with fl_home absent it throws at i = 5 before
      // fl_task is checked.
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        // getResourceName turns the int id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // The root must be a FrameLayout, otherwise this cast throws ClassCastException.
    return new ItemHomeCvmPenetrateBinding((FrameLayout) rootView, views);
  }
}
