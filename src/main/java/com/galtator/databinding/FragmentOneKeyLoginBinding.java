package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.R;

/**
 * Holds only the FrameLayout root of fragment_one_key_login: the one-tap login page is drawn by the
 * auth SDK, so no child views are bound.
 */
public final class FragmentOneKeyLoginBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private FragmentOneKeyLoginBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentOneKeyLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentOneKeyLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false here lets parent supply LayoutParams while still returning the inflated
        // root rather than the parent.
        View root = inflater.inflate(R.layout.fragment_one_key_login, parent, false);
        // A null parent combined with a true flag throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentOneKeyLoginBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException for any root that is not a FrameLayout.
        return new FragmentOneKeyLoginBinding((FrameLayout) rootView);
    }
}
