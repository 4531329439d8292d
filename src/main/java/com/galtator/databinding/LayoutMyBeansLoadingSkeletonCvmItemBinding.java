/*
 * Wraps the root of the layout_my_beans_loading_skeleton_cvm_item resource in a ViewBinding that
 * exposes only that root LinearLayout and no child views. Both inflate overloads end in bind,
 * which null-checks the root and casts it.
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

public final class LayoutMyBeansLoadingSkeletonCvmItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private LayoutMyBeansLoadingSkeletonCvmItemBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutMyBeansLoadingSkeletonCvmItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutMyBeansLoadingSkeletonCvmItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false still lets a non-null parent supply layout params
        // for the root. Attaching happens separately below, so a true flag needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.layout_my_beans_loading_skeleton_cvm_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutMyBeansLoadingSkeletonCvmItemBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a LinearLayout fails here with ClassCastException.
        return new LayoutMyBeansLoadingSkeletonCvmItemBinding((LinearLayout) rootView);
    }
}
