/*
 * Binds activity_web_view, whose root is a ConstraintLayout holding back and close icons, two
 * progress bars, a toolbar, two TextViews and a WebView. bind resolves all eight ids in a fixed
 * order and, if every one is present, passes them to the private constructor. Otherwise it throws
 * an exception naming the first id it could not find. The toolbar is a plain ConstraintLayout
 * field, not a CommonTitleLayoutBinding, so no nested lookups run.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

/**
 * Holds a reference to every required view in activity_web_view, shared by WebViewActivity (which
 * drives pbProgress) and WebViewFragment (which drives progressBar).
 */
public final class ActivityWebViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final ImageView icClose;

  /**
   * Both progress bars are required: bind fails if either id is missing, even for a caller that
   * touches only one of them.
   */
  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Shares the toolbar id name with the nested title bar of other layouts, but here it is bound as
   * a bare ConstraintLayout and its children are found from the root.
   */
  @NonNull
  public final ConstraintLayout toolbar;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebView webView;

  private ActivityWebViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icBack,
      @NonNull ImageView icClose, @NonNull ProgressBar pbProgress,
      @NonNull ProgressBar progressBar, @NonNull ConstraintLayout toolbar,
      @NonNull TextView tvRight, @NonNull TextView tvTitle, @NonNull WebView webView) {
    this.rootView = rootView;
    this.icBack = icBack;
    this.icClose = icClose;
    this.pbProgress = pbProgress;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.tvRight = tvRight;
    this.tvTitle = tvTitle;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned view is the new root, not parent. attachToParent with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.activity_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Every lookup resets id first, so the failure path below always reports the lookup that
      // failed.
      id = R.id.ic_back;
      ImageView icBack = ViewBindings.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.ic_close;
      ImageView icClose = ViewBindings.findChildViewById(rootView, id);
      if (icClose == null) {
        break missingId;
      }

      id = R.id.pb_progress;
      ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_right;
      TextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.web_view;
      // The WebView type is checked on assignment; a view of another class under web_view throws
      // ClassCastException.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root cast means getRoot always returns the ConstraintLayout this tree was inflated
      // with.
      return new ActivityWebViewBinding((ConstraintLayout) rootView, icBack, icClose, pbProgress,
          progressBar, toolbar, tvRight, tvTitle, webView);
    }
    // getResourceName renders id in package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
