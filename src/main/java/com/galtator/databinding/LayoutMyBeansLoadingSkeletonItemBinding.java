/*
 * Same pattern for layout_my_beans_loading_skeleton_item: the binding holds only the inflated root
 * LinearLayout, since no child views are bound. Every creation path ends in bind.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.R;

public final class LayoutMyBeansLoadingSkeletonItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private LayoutMyBeansLoadingSkeletonItemBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutMyBeansLoadingSkeletonItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutMyBeansLoadingSkeletonItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach false gives the root layout params from that parent
        // without adding it. The explicit addView below does the attaching, so parent must be
        // non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.layout_my_beans_loading_skeleton_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutMyBeansLoadingSkeletonItemBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // ClassCastException here if the view is not a LinearLayout.
        return new LayoutMyBeansLoadingSkeletonItemBinding((LinearLayout) rootView);
    }
}
