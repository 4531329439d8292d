/*
 * Binds item_home_cvm_simple by holding only its ConstraintLayout root, with no child views looked
 * up. inflate creates the tree, optionally attaches it, and passes the root to bind, which rejects
 * null and casts it.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.R;

/**
 * Binding of item_home_cvm_simple, a phone tile of simple mode (HomeCVMAdapter.SimpleVH); only the root is held.
 */
public final class ItemHomeCvmSimpleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Stores only the root; callers that need children must search it themselves.
   */
  private ItemHomeCvmSimpleBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeCvmSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeCvmSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_home_cvm_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind checks no children, so this succeeds for any layout whose root is a ConstraintLayout.
    return bind(root);
  }

  @NonNull
  public static ItemHomeCvmSimpleBinding bind(@NonNull View rootView) {
    // An explicit null check, so a null root fails with a NullPointerException whose message is
    // rootView rather than failing later on first use.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of any other class throws ClassCastException here.
    return new ItemHomeCvmSimpleBinding((ConstraintLayout) rootView);
  }
}
