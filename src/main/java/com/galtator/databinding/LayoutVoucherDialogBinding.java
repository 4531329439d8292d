/*
 * Wraps the inflated layout_voucher_dialog view tree in an object whose public final fields point
 * at its required child views. Both inflate overloads end in the three-argument one, which builds
 * the tree and passes its root to bind. bind looks up each child by id and either returns a fully
 * populated instance or throws. Callers then reach the tree through getRoot, and nothing is held
 * beyond the references fixed at construction.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galtator.R;

public final class LayoutVoucherDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeDialog;

  @NonNull
  public final ImageView ivTop;

  @NonNull
  public final ImageView ivUserItNow;

  @NonNull
  public final ImageView ivViewDetail;

  @NonNull
  public final RecyclerView rvVoucher;

  private LayoutVoucherDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeDialog, @NonNull ImageView ivTop, @NonNull ImageView ivUserItNow, @NonNull ImageView ivViewDetail, @NonNull RecyclerView rvVoucher) {
    this.rootView = rootView;
    this.closeDialog = closeDialog;
    this.ivTop = ivTop;
    this.ivUserItNow = ivUserItNow;
    this.ivViewDetail = ivViewDetail;
    this.rvVoucher = rvVoucher;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVoucherDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVoucherDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets LayoutParams suited to it; attach is forced false
    // so inflate returns the layout's own root rather than the parent, which is what bind must
    // receive.
    View root = inflater.inflate(R.layout.layout_voucher_dialog, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVoucherDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first required
    // view not found. For example, if close_dialog exists but iv_top does not, the message names
    // iv_top and the last three ids are never searched.
    missingId: {
      id = R.id.close_dialog;
      ImageView closeDialog = ViewBindings.findChildViewById(rootView, id);
      if (closeDialog == null) {
        break missingId;
      }

      id = R.id.iv_top;
      ImageView ivTop = ViewBindings.findChildViewById(rootView, id);
      if (ivTop == null) {
        break missingId;
      }

      id = R.id.iv_user_it_now;
      ImageView ivUserItNow = ViewBindings.findChildViewById(rootView, id);
      if (ivUserItNow == null) {
        break missingId;
      }

      id = R.id.iv_view_detail;
      ImageView ivViewDetail = ViewBindings.findChildViewById(rootView, id);
      if (ivViewDetail == null) {
        break missingId;
      }

      id = R.id.rv_voucher;
      RecyclerView rvVoucher = ViewBindings.findChildViewById(rootView, id);
      if (rvVoucher == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root class makes this cast throw
      // ClassCastException.
      return new LayoutVoucherDialogBinding((ConstraintLayout) rootView, closeDialog, ivTop, ivUserItNow, ivViewDetail, rvVoucher);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
