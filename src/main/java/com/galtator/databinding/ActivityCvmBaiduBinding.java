/*
 * Builds or wraps the activity_cvm_baidu view tree and exposes its required children as typed
 * final fields. Callers either use an inflate overload, which creates the tree and passes its root
 * to bind, or call bind directly on a tree they already hold. bind looks up each child by id in a
 * fixed order and throws on the first one it cannot find, so an instance exists only when every
 * field is non-null. The root also serves as playbackModeHost, so both references point to the
 * same ConstraintLayout.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.galtator.cloudphone.widget.NavView;

import com.baidu.armvm.api.SdkView;
import com.galtator.R;

public final class ActivityCvmBaiduBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout landNavigation;

  @NonNull
  public final LinearLayoutCompat navBar;

  @NonNull
  public final NavView navView;

  @NonNull
  public final NavView navViewLand;

  @NonNull
  public final FrameLayout playbackModeContent;

  /**
   * Not looked up by id: bind stores the root view here, so this field and getRoot() return the
   * same object.
   */
  @NonNull
  public final ConstraintLayout playbackModeHost;

  @NonNull
  public final FrameLayout playbackProHeader;

  @NonNull
  public final FrameLayout playbackProSidebar;

  /**
   * Typed as the SdkView imported at the top of this file; a view of another class at sdk_view
   * makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final SdkView sdkView;

  private ActivityCvmBaiduBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout landNavigation, @NonNull LinearLayoutCompat navBar,
      @NonNull NavView navView, @NonNull NavView navViewLand,
      @NonNull FrameLayout playbackModeContent, @NonNull ConstraintLayout playbackModeHost,
      @NonNull FrameLayout playbackProHeader, @NonNull FrameLayout playbackProSidebar,
      @NonNull SdkView sdkView) {
    this.rootView = rootView;
    this.landNavigation = landNavigation;
    this.navBar = navBar;
    this.navView = navView;
    this.navViewLand = navViewLand;
    this.playbackModeContent = playbackModeContent;
    this.playbackModeHost = playbackModeHost;
    this.playbackProHeader = playbackProHeader;
    this.playbackProSidebar = playbackProSidebar;
    this.sdkView = sdkView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCvmBaiduBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to generate LayoutParams from, so the root is
    // returned unattached and without params from its layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCvmBaiduBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but attachment is refused here, so the root gets LayoutParams built for
    // that parent; attaching is done explicitly below so both cases share one path.
    View root = inflater.inflate(R.layout.activity_cvm_baidu, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent; with null this call throws
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById searches only the descendants of rootView, never rootView itself. Only the
   * first missing id in lookup order is reported: if nav_bar and sdk_view are both absent, the
   * message names nav_bar.
   */
  @NonNull
  public static ActivityCvmBaiduBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.land_navigation;
      ConstraintLayout landNavigation = ViewBindings.findChildViewById(rootView, id);
      if (landNavigation == null) {
        break missingId;
      }

      id = R.id.nav_bar;
      LinearLayoutCompat navBar = ViewBindings.findChildViewById(rootView, id);
      if (navBar == null) {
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

      // Taken from the root because findChildViewById skips rootView itself; the cast throws
      // ClassCastException if the root is not a ConstraintLayout, even after five lookups have
      // succeeded.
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

      id = R.id.sdk_view;
      SdkView sdkView = ViewBindings.findChildViewById(rootView, id);
      if (sdkView == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the root is cast again for the rootView
      // field, giving the same object as playbackModeHost.
      return new ActivityCvmBaiduBinding((ConstraintLayout) rootView, landNavigation, navBar,
          navView, navViewLand, playbackModeContent, playbackModeHost, playbackProHeader,
          playbackProSidebar, sdkView);
    }
    // Reached only through a break, so id still holds the missing view's id; getResourceName turns
    // it into package:type/entry form, for example <package>:id/nav_view_land.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
