/*
 * Binds item_sec_kill's FrameLayout root, and resolves its banner image and timer text by id
 * inside the constructor, which bind calls directly with the root.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galtator.R;

/** View binding for item_sec_kill, the seckill banner with its countdown. */
public final class ItemSecKillBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;
  @NonNull
  public final ImageView ivBanner;
  @NonNull
  public final TextView tvTimer;

  private ItemSecKillBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    // View.findViewById also checks the root itself as well as its descendants. Each result is
    // cast to its field type, so a view of another class under that id throws ClassCastException.
    this.ivBanner = (ImageView) rootView.findViewById(R.id.iv_banner);
    this.tvTimer = (TextView) rootView.findViewById(R.id.tv_timer);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSecKillBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the three-argument inflate exists here. parent supplies layout params and must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_sec_kill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSecKillBinding bind(@NonNull View rootView) {
    // The cast requires a FrameLayout root and throws ClassCastException before the constructor
    // runs if the root is another type.
    return new ItemSecKillBinding((FrameLayout) rootView);
  }
}
