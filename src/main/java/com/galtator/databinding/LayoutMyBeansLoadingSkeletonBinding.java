/*
 * Wraps a layout whose only bound view is its root, a ScrollView exposed both through getRoot and
 * as myBeansSkeletonRoot; no child lookups are made.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.R;

/**
 * 「我的小豆」加载骨架占位。
 */
public final class LayoutMyBeansLoadingSkeletonBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Holds the same object as rootView, because bind passes the one root twice.
   */
  @NonNull
  public final ScrollView myBeansSkeletonRoot;

  private LayoutMyBeansLoadingSkeletonBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView myBeansSkeletonRoot) {
    this.rootView = rootView;
    this.myBeansSkeletonRoot = myBeansSkeletonRoot;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMyBeansLoadingSkeletonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMyBeansLoadingSkeletonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_my_beans_loading_skeleton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMyBeansLoadingSkeletonBinding bind(@NonNull View rootView) {
    // Needed because casting null succeeds in Java, so without this check a null root would yield
    // a binding with null fields. A root of another class fails with ClassCastException at the
    // cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ScrollView myBeansSkeletonRoot = (ScrollView) rootView;

    return new LayoutMyBeansLoadingSkeletonBinding((ScrollView) rootView, myBeansSkeletonRoot);
  }
}
