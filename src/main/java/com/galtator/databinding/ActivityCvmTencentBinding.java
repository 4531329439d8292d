/*
 * Wraps the activity_cvm_tencent view tree in typed references: an input field, portrait and
 * landscape navigation containers with their NavViews, and a WebRTC video renderer, under a
 * ConstraintLayout root. inflate creates the tree and calls bind, which requires all six ids to be
 * present at once. Both navigation containers must therefore exist in the same inflated tree. A
 * missing id makes bind throw a NullPointerException naming it.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.galtator.cloudphone.widget.NavView;

import org.webrtc.SurfaceViewRenderer;

import com.galtator.R;

/**
 * Typed references for activity_cvm_tencent: the Tencent stream renders into sdk_view (a direct
 * child of the root, so its layout params are ConstraintLayout's), edt_keyboard feeds the cloud
 * keyboard.
 */
public final class ActivityCvmTencentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText edtKeyboard;

  /**
   * Both this and portraitNavigation are required, so the layout must hold the two containers side
   * by side.
   */
  @NonNull
  public final ConstraintLayout landNavigation;

  @NonNull
  public final NavView navView;

  @NonNull
  public final NavView navViewLand;

  @NonNull
  public final ConstraintLayout portraitNavigation;

  /**
   * A WebRTC SurfaceViewRenderer; this class only stores the reference, and initializing or
   * releasing the renderer is done elsewhere.
   */
  @NonNull
  public final SurfaceViewRenderer sdkView;

  /**
   * Private; bind passes every reference only after its null check.
   */
  private ActivityCvmTencentBinding(@NonNull ConstraintLayout rootView, @NonNull EditText edtKeyboard,
      @NonNull ConstraintLayout landNavigation, @NonNull NavView navView, @NonNull NavView navViewLand,
      @NonNull ConstraintLayout portraitNavigation, @NonNull SurfaceViewRenderer sdkView) {
    this.rootView = rootView;
    this.edtKeyboard = edtKeyboard;
    this.landNavigation = landNavigation;
    this.navView = navView;
    this.navViewLand = navViewLand;
    this.portraitNavigation = portraitNavigation;
    this.sdkView = sdkView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCvmTencentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller adds getRoot() to the window or hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCvmTencentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false; attaching happens through addView below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_cvm_tencent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCvmTencentBinding bind(@NonNull View rootView) {
    // Set before each lookup so that after a break it identifies the absent view.
    int id;
    missingId: {
      id = R.id.edt_keyboard;
      EditText edtKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (edtKeyboard == null) {
        break missingId;
      }

      id = R.id.land_navigation;
      ConstraintLayout landNavigation = ViewBindings.findChildViewById(rootView, id);
      if (landNavigation == null) {
        break missingId;
      }

      id = R.id.nav_view;
      // Typed by the assignment: a view with this id that is not a NavView throws
      // ClassCastException instead of returning null.
      NavView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.nav_view_land;
      NavView navViewLand = ViewBindings.findChildViewById(rootView, id);
      if (navViewLand == null) {
        break missingId;
      }

      id = R.id.portrait_navigation;
      ConstraintLayout portraitNavigation = ViewBindings.findChildViewById(rootView, id);
      if (portraitNavigation == null) {
        break missingId;
      }

      id = R.id.sdk_view;
      SurfaceViewRenderer sdkView = ViewBindings.findChildViewById(rootView, id);
      if (sdkView == null) {
        break missingId;
      }

      // Reached after all six lookups succeed; the root must be a ConstraintLayout or the cast
      // throws.
      return new ActivityCvmTencentBinding((ConstraintLayout) rootView, edtKeyboard, landNavigation,
          navView, navViewLand, portraitNavigation, sdkView);
    }
    // For example, if sdk_view is absent, id still equals R.id.sdk_view, and its resource name
    // ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
