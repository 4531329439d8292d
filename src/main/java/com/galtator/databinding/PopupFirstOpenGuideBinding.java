/*
 * Binds the popup_first_open_guide layout: inflate builds the view tree and hands its root to
 * bind. bind looks up the container, guide image and skip text by id, in that order, and either
 * wraps them with the root or throws, naming the first id it could not find. The root must be a
 * ConstraintLayout for bind's final cast to succeed.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.galtator.cloudphone.widget.RatioConstraintLayout;

import com.galtator.R;

public final class PopupFirstOpenGuideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * RatioConstraintLayout is the app's own widget from cn.galtator.cloudphone.widget; its sizing
   * rules are defined there.
   */
  @NonNull
  public final RatioConstraintLayout clContainer;

  @NonNull
  public final ImageView ivGuide;

  @NonNull
  public final TextView tvSkipGuide;

  private PopupFirstOpenGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull RatioConstraintLayout clContainer, @NonNull ImageView ivGuide,
      @NonNull TextView tvSkipGuide) {
    this.rootView = rootView;
    this.clContainer = clContainer;
    this.ivGuide = ivGuide;
    this.tvSkipGuide = tvSkipGuide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupFirstOpenGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupFirstOpenGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; with attachToParent true, parent must be non-null, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.popup_first_open_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupFirstOpenGuideBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // As each lookup runs, id is set first, so a break leaves it naming the view that was not
    // found.
    missingId: {
      id = R.id.cl_container;
      RatioConstraintLayout clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.iv_guide;
      ImageView ivGuide = ViewBindings.findChildViewById(rootView, id);
      if (ivGuide == null) {
        break missingId;
      }

      id = R.id.tv_skip_guide;
      TextView tvSkipGuide = ViewBindings.findChildViewById(rootView, id);
      if (tvSkipGuide == null) {
        break missingId;
      }

      // Reached only once all three lookups succeed; the constructor performs no checks of its
      // own.
      return new PopupFirstOpenGuideBinding((ConstraintLayout) rootView, clContainer, ivGuide,
          tvSkipGuide);
    }
    // Converts the failed id into its resource name, so the exception message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
