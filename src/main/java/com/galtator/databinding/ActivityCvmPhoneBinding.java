/*
 * Builds or wraps the activity_cvm_phone view tree and exposes its required children as typed
 * final fields, with the same fields and lookup order as ActivityCvmGalnoLixBinding. The inflate
 * overloads create the tree and pass its root to bind, which can also be called on a tree the
 * caller already holds. bind throws on the first id it cannot find, so a returned instance never
 * holds a null field. playbackModeHost is the root itself, the same ConstraintLayout that
 * getRoot() returns.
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

public final class ActivityCvmPhoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Held as a FrameLayout container; a view at cvm_renderer that is not a FrameLayout makes the
   * assignment in bind throw ClassCastException.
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
   * Not resolved by id: bind assigns the root view, so this field and getRoot() refer to one
   * object.
   */
  @NonNull
  public final ConstraintLayout playbackModeHost;

  @NonNull
  public final FrameLayout playbackProHeader;

  @NonNull
  public final FrameLayout playbackProSidebar;

  /**
   * Both this and landNavigation must be present in any layout variant that gets inflated,
   * otherwise bind throws.
   */
  @NonNull
  public final ConstraintLayout portraitNavigation;

  private ActivityCvmPhoneBinding(@NonNull ConstraintLayout rootView,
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
  public static ActivityCvmPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no LayoutParams from a container and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCvmPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false yields LayoutParams for the root without adding
    // it; attaching is done by the explicit step below.
    View root = inflater.inflate(R.layout.activity_cvm_phone, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here, before bind
      // runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCvmPhoneBinding bind(@NonNull View rootView) {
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

      // Taken from the root because a child lookup cannot return rootView; the cast throws
      // ClassCastException for a non-ConstraintLayout root, after five lookups have succeeded.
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

      // Reached only after all eight lookups succeed; rootView and playbackModeHost receive the
      // same cast root.
      return new ActivityCvmPhoneBinding((ConstraintLayout) rootView, cvmRenderer, landNavigation,
          navView, navViewLand, playbackModeContent, playbackModeHost, playbackProHeader,
          playbackProSidebar, portraitNavigation);
    }
    // Only reachable by a break, so id holds the missing view's id; getResourceName gives
    // package:type/entry form, for example <package>:id/cvm_renderer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
