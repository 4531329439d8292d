/*
 * Binds item_group, a FrameLayout that holds one text view, tv_content, used for a single line of
 * text in a list. bind checks that the text view exists and throws a NullPointerException naming
 * its id if not. The two inflate overloads create the tree and pass it to bind.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.R;

/**
 * Binding for item_group: one row of text (a group or a bill type).
 */
public final class ItemGroupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvContent;

  private ItemGroupBinding(@NonNull FrameLayout rootView, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller adds the root later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_group, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupBinding bind(@NonNull View rootView) {
    // View.findViewById also tests the root itself, so a root carrying the tv_content id would
    // match here rather than a child.
    TextView tvContent = rootView.findViewById(R.id.tv_content);
    if (tvContent == null) {
      // getResourceName turns the id into its resource name so that the message is readable.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_content));
    }
    // The root must be a FrameLayout; otherwise the cast throws ClassCastException.
    return new ItemGroupBinding((FrameLayout) rootView, tvContent);
  }
}
