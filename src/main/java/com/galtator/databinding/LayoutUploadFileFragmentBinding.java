/*
 * Binds the upload-file fragment layout: a ConstraintLayout root with six required children,
 * namely a Guideline, an ImageView, a nested ConstraintLayout, a RecyclerView and two TextViews.
 * The inflate overloads load the layout and hand the root to bind. bind looks up each child in
 * turn and either builds a binding whose fields are all non-null or throws a NullPointerException
 * naming the first missing id.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class LayoutUploadFileFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideLine1;

  @NonNull
  public final ImageView ivBatch;

  /**
   * A ConstraintLayout child distinct from the root. Both share a type, so swapping this argument
   * with rootView in the constructor call would still compile.
   */
  @NonNull
  public final ConstraintLayout uploadCompleteContainer;

  @NonNull
  public final RecyclerView uploadCompleteList;

  @NonNull
  public final TextView uploadCompleteRightTitle;

  @NonNull
  public final TextView uploadCompleteTitle;

  /**
   * Private; bind calls it only after every lookup has succeeded.
   */
  private LayoutUploadFileFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideLine1, @NonNull ImageView ivBatch,
      @NonNull ConstraintLayout uploadCompleteContainer,
      @NonNull RecyclerView uploadCompleteList, @NonNull TextView uploadCompleteRightTitle,
      @NonNull TextView uploadCompleteTitle) {
    this.rootView = rootView;
    this.guideLine1 = guideLine1;
    this.ivBatch = ivBatch;
    this.uploadCompleteContainer = uploadCompleteContainer;
    this.uploadCompleteList = uploadCompleteList;
    this.uploadCompleteRightTitle = uploadCompleteRightTitle;
    this.uploadCompleteTitle = uploadCompleteTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUploadFileFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUploadFileFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_upload_file_fragment, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true; a null parent then throws NullPointerException
      // here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUploadFileFragmentBinding bind(@NonNull View rootView) {
    // Tracks the id of the latest lookup so that the code after the labeled block can report which
    // view was absent.
    int id;
    missingId: {
      // Lookups go in this order. If guide_line1 and iv_batch are found but
      // upload_complete_container is not, id is R.id.upload_complete_container at the break. The
      // list and the titles are never searched, and the exception names the container id.
      id = R.id.guide_line1;
      Guideline guideLine1 = ViewBindings.findChildViewById(rootView, id);
      if (guideLine1 == null) {
        break missingId;
      }

      id = R.id.iv_batch;
      ImageView ivBatch = ViewBindings.findChildViewById(rootView, id);
      if (ivBatch == null) {
        break missingId;
      }

      id = R.id.upload_complete_container;
      ConstraintLayout uploadCompleteContainer = ViewBindings.findChildViewById(rootView, id);
      if (uploadCompleteContainer == null) {
        break missingId;
      }

      id = R.id.upload_complete_list;
      RecyclerView uploadCompleteList = ViewBindings.findChildViewById(rootView, id);
      if (uploadCompleteList == null) {
        break missingId;
      }

      id = R.id.upload_complete_right_title;
      TextView uploadCompleteRightTitle = ViewBindings.findChildViewById(rootView, id);
      if (uploadCompleteRightTitle == null) {
        break missingId;
      }

      id = R.id.upload_complete_title;
      TextView uploadCompleteTitle = ViewBindings.findChildViewById(rootView, id);
      if (uploadCompleteTitle == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup has succeeded. A root that is not a
      // ConstraintLayout therefore still runs all six lookups and then fails with
      // ClassCastException rather than the missing-view exception.
      return new LayoutUploadFileFragmentBinding((ConstraintLayout) rootView, guideLine1, ivBatch,
          uploadCompleteContainer, uploadCompleteList, uploadCompleteRightTitle,
          uploadCompleteTitle);
    }
    // Reached only through a break, with id still set to the lookup that returned null;
    // getResourceName gives its readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
