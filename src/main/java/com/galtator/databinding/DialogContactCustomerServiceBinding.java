/*
 * Binds the dialog_contact_customer_service layout to a holder with its LinearLayout root, one
 * ImageView and two TextViews. The single-argument inflate delegates to the three-argument one,
 * which inflates detached, optionally adds the root to the parent, and hands it to bind. bind
 * resolves each child by ID in a fixed order and throws on the first that is absent, so callers
 * never see a partly filled holder.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

/**
 * Holds a reference to every required view in dialog_contact_customer_service.
 */
public final class DialogContactCustomerServiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCustomerService;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvContact;

  private DialogContactCustomerServiceBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCustomerService, @NonNull TextView tvCancel, @NonNull TextView tvContact) {
    this.rootView = rootView;
    this.ivCustomerService = ivCustomerService;
    this.tvCancel = tvCancel;
    this.tvContact = tvContact;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogContactCustomerServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogContactCustomerServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but with attach set to false gives the root the parent's layout
    // params while keeping the root, not the parent, as the returned view.
    View root = inflater.inflate(R.layout.dialog_contact_customer_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogContactCustomerServiceBinding bind(@NonNull View rootView) {
    int id;
    // The id variable records the lookup in progress, so breaking out of the block carries the
    // failing ID to the error message; e.g. if tv_cancel is absent the lookup for tv_contact never
    // runs and the message names tv_cancel.
    missingId: {
      id = R.id.iv_customer_service;
      ImageView ivCustomerService = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomerService == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_contact;
      TextView tvContact = ViewBindings.findChildViewById(rootView, id);
      if (tvContact == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed, and the root must be a LinearLayout for this
      // cast to pass.
      return new DialogContactCustomerServiceBinding((LinearLayout) rootView, ivCustomerService, tvCancel, tvContact);
    }
    // getResourceName turns the numeric ID into a readable name of the form package:id/entry, and
    // it can itself throw if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
