/*
 * Builds or wraps the activity_grant_transfer tree and exposes a header, a tab strip with its
 * shape view, a toolbar and a ViewPager2 as typed final fields. The inflate overloads create the
 * tree and pass its root to bind, which resolves six ids in a fixed order and throws on the first
 * one missing. Unlike the playback screens, the root is not exposed as a named field and is cast
 * only once every lookup has passed.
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
import androidx.viewpager2.widget.ViewPager2;

import cn.galtator.cloudphone.mine.granttransfer.GrantTransferTabShapeView;

import com.flyco.tablayout.CommonTabLayout;
import com.galtator.R;
import com.galtator.pro.view.Toolbar;

public final class ActivityGrantTransferBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final FrameLayout tabContainer;

  /**
   * A tab layout from the FlycoTabLayout library; bind only checks that it exists and has this
   * type.
   */
  @NonNull
  public final CommonTabLayout tabLayout;

  /**
   * Looked up like the other children; a view of another class at tab_shape throws
   * ClassCastException in bind.
   */
  @NonNull
  public final GrantTransferTabShapeView tabShape;

  @NonNull
  public final Toolbar toolbar;

  /**
   * A ViewPager2 from AndroidX; bind finds it but sets up no adapter or tab linkage.
   */
  @NonNull
  public final ViewPager2 viewPager;

  private ActivityGrantTransferBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout headerContainer, @NonNull FrameLayout tabContainer,
      @NonNull CommonTabLayout tabLayout, @NonNull GrantTransferTabShapeView tabShape,
      @NonNull Toolbar toolbar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.headerContainer = headerContainer;
    this.tabContainer = tabContainer;
    this.tabLayout = tabLayout;
    this.tabShape = tabShape;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGrantTransferBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is returned unattached and gets no container LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGrantTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, is used here only to build the root's LayoutParams; attaching is
    // done explicitly afterward.
    View root = inflater.inflate(R.layout.activity_grant_transfer, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGrantTransferBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.header_container;
      LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.tab_container;
      FrameLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      CommonTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tab_shape;
      GrantTransferTabShapeView tabShape = ViewBindings.findChildViewById(rootView, id);
      if (tabShape == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // This is the Toolbar class from com.galtator.pro.view. A view of another class at this id
      // throws ClassCastException on assignment.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a ConstraintLayout fails with
      // ClassCastException only after all six lookups have succeeded.
      return new ActivityGrantTransferBinding((ConstraintLayout) rootView, headerContainer,
          tabContainer, tabLayout, tabShape, toolbar, viewPager);
    }
    // Only reached by a break, so id holds the missing view's id; getResourceName renders it as
    // package:type/entry, for example <package>:id/tab_shape.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
