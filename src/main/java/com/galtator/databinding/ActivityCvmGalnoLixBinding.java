/*
 * Builds or wraps the activity_cvm_arm_cloud view tree and exposes its required children as typed
 * final fields, with a plain FrameLayout, cvmRenderer, where some other bindings in this package
 * hold an SdkView. Both inflate overloads create the tree and pass its root to bind, which can
 * also be called on an existing tree. bind resolves ids in a fixed order and throws on the first
 * missing one, so every field of a returned instance is non-null. The root itself becomes
 * playbackModeHost, which makes that field and getRoot() the same ConstraintLayout.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.galtator.cloudphone.widget.NavView;

import com.galtator.R;

public final class ActivityCvmGalnoLixBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound as a FrameLayout container; any FrameLayout or subclass carrying cvm_renderer satisfies
   * the assignment in bind, while another view class throws ClassCastException there.
   */
  @NonNull
  public final FrameLayout cvmRenderer;

  @NonNull
  public final ConstraintLayout landNavigation;

  @NonNull
  public final NavView navView;

  @NonNull
  public final NavView navViewLand;

  @NonNull
  public final FrameLayout playbackModeContent;

  /**
   * Never looked up by id: bind stores the root view here, so it is the same object getRoot()
   * returns.
   */
  @NonNull
  public final ConstraintLayout playbackModeHost;

  @NonNull
  public final FrameLayout playbackProHeader;

  @NonNull
  public final FrameLayout playbackProSidebar;

  /**
   * Required together with landNavigation, so whichever variant of the layout the inflater picks
   * must contain both the portrait and the landscape navigation ids.
   */
  @NonNull
  public final ConstraintLayout portraitNavigation;

  private ActivityCvmGalnoLixBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout cvmRenderer, @NonNull ConstraintLayout landNavigation,
      @NonNull NavView navView, @NonNull NavView navViewLand,
      @NonNull FrameLayout playbackModeContent, @NonNull ConstraintLayout playbackModeHost,
      @NonNull FrameLayout playbackProHeader, @NonNull FrameLayout playbackProSidebar,
      @NonNull ConstraintLayout portraitNavigation) {
    this.rootView = rootView;
    this.cvmRenderer = cvmRenderer;
    this.landNavigation = landNavigation;
    this.navView = navView;
    this.navViewLand = navViewLand;
    this.playbackModeContent = playbackModeContent;
    this.playbackModeHost = playbackModeHost;
    this.playbackProHeader = playbackProHeader;
    this.playbackProSidebar = playbackProSidebar;
    this.portraitNavigation = portraitNavigation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCvmGalnoLixBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, no LayoutParams are generated for the root and it is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCvmGalnoLixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always loads activity_cvm_arm_cloud. The parent is used only to build the root's
    // LayoutParams here; attaching happens in the next step.
    View root = inflater.inflate(R.layout.activity_cvm_arm_cloud, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent; a null one makes this call throw
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCvmGalnoLixBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.cvm_renderer;
      FrameLayout cvmRenderer = ViewBindings.findChildViewById(rootView, id);
      if (cvmRenderer == null) {
        break missingId;
      }

      id = R.id.land_navigation;
      ConstraintLayout landNavigation = ViewBindings.findChildViewById(rootView, id);
      if (landNavigation == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.nav_view_land;
      NavView navViewLand = ViewBindings.findChildViewById(rootView, id);
      if (navViewLand == null) {
        break missingId;
      }

      id = R.id.playback_mode_content;
      FrameLayout playbackModeContent = ViewBindings.findChildViewById(rootView, id);
      if (playbackModeContent == null) {
        break missingId;
      }

      // The host is the root because a child lookup cannot match rootView; this cast throws
      // ClassCastException if the root is not a ConstraintLayout, after five lookups have already
      // passed.
      ConstraintLayout playbackModeHost = (ConstraintLayout) rootView;

      id = R.id.playback_pro_header;
      FrameLayout playbackProHeader = ViewBindings.findChildViewById(rootView, id);
      if (playbackProHeader == null) {
        break missingId;
      }

      id = R.id.playback_pro_sidebar;
      FrameLayout playbackProSidebar = ViewBindings.findChildViewById(rootView, id);
      if (playbackProSidebar == null) {
        break missingId;
      }

      id = R.id.portrait_navigation;
      ConstraintLayout portraitNavigation = ViewBindings.findChildViewById(rootView, id);
      if (portraitNavigation == null) {
        break missingId;
      }

      // Only reached once all eight lookups return views; the root is cast again for rootView, so
      // it is the same object as playbackModeHost.
      return new ActivityCvmGalnoLixBinding((ConstraintLayout) rootView, cvmRenderer,
          landNavigation, navView, navViewLand, playbackModeContent, playbackModeHost,
          playbackProHeader, playbackProSidebar, portraitNavigation);
    }
    // Only reachable through a break, so id names the missing view; getResourceName yields
    // package:type/entry form such as <package>:id/portrait_navigation.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
