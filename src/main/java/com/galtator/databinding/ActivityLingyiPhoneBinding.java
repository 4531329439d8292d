/*
 * Builds or wraps the activity_lingyi_phone view tree and exposes its required children as typed
 * final fields, with both portrait and landscape navigation and an SdkView. The inflate overloads
 * create the tree and pass its root to bind, which can also be called directly on an existing
 * tree. bind resolves eight ids in a fixed order and throws naming the first one it cannot find,
 * so every field of a returned instance is non-null. The root is reused as playbackModeHost, the
 * same ConstraintLayout that getRoot() returns.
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

import com.smart.play.api.SdkView;
import com.galtator.R;

public final class ActivityLingyiPhoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout landNavigation;

  @NonNull
  public final NavView navView;

  @NonNull
  public final NavView navViewLand;

  @NonNull
  public final FrameLayout playbackModeContent;

  /**
   * Not resolved by id: bind stores the root view here, so this field and getRoot() are one
   * object.
   */
  @NonNull
  public final ConstraintLayout playbackModeHost;

  @NonNull
  public final FrameLayout playbackProHeader;

  @NonNull
  public final FrameLayout playbackProSidebar;

  /**
   * Required along with landNavigation, so any layout variant picked at inflation must contain
   * both navigation containers.
   */
  @NonNull
  public final ConstraintLayout portraitNavigation;

  /**
   * Typed as the SdkView imported at the top of this file, not the one used by
   * ActivityCvmBaiduBinding; a view of another class at sdk_view throws ClassCastException in
   * bind.
   */
  @NonNull
  public final SdkView sdkView;

  private ActivityLingyiPhoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout landNavigation, @NonNull NavView navView,
      @NonNull NavView navViewLand, @NonNull FrameLayout playbackModeContent,
      @NonNull ConstraintLayout playbackModeHost, @NonNull FrameLayout playbackProHeader,
      @NonNull FrameLayout playbackProSidebar, @NonNull ConstraintLayout portraitNavigation,
      @NonNull SdkView sdkView) {
    this.rootView = rootView;
    this.landNavigation = landNavigation;
    this.navView = navView;
    this.navViewLand = navViewLand;
    this.playbackModeContent = playbackModeContent;
    this.playbackModeHost = playbackModeHost;
    this.playbackProHeader = playbackProHeader;
    this.playbackProSidebar = playbackProSidebar;
    this.portraitNavigation = portraitNavigation;
    this.sdkView = sdkView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLingyiPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached and without LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLingyiPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent but not attaching lets it build the root's LayoutParams for
    // that parent; attaching is done by the explicit step below.
    View root = inflater.inflate(R.layout.activity_lingyi_phone, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLingyiPhoneBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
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

      // Taken from the root because a child lookup cannot match rootView; the cast throws
      // ClassCastException for a non-ConstraintLayout root after only four lookups, earlier here
      // than in the other playback bindings.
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

      id = R.id.sdk_view;
      SdkView sdkView = ViewBindings.findChildViewById(rootView, id);
      if (sdkView == null) {
        break missingId;
      }

      // Reached once all eight lookups succeed; the root is cast again for rootView, giving the
      // same object as playbackModeHost.
      return new ActivityLingyiPhoneBinding((ConstraintLayout) rootView, landNavigation, navView,
          navViewLand, playbackModeContent, playbackModeHost, playbackProHeader, playbackProSidebar,
          portraitNavigation, sdkView);
    }
    // Reachable only through a break, so id still holds the missing view's id; getResourceName
    // turns it into package:type/entry form, for example <package>:id/sdk_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
