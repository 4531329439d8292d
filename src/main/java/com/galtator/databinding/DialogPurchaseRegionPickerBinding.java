/*
 * Exposes the region picker dialog's cancel and confirm text views and its region RecyclerView as
 * typed fields. Views come from bind, reached directly or through inflate. bind checks the three
 * ids in order and builds the binding only when all resolve; otherwise it throws, naming the first
 * missing one.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class DialogPurchaseRegionPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final RecyclerView regionList;

  private DialogPurchaseRegionPickerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancel, @NonNull TextView confirm, @NonNull RecyclerView regionList) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.confirm = confirm;
    this.regionList = regionList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPurchaseRegionPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attaching give a detached root without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPurchaseRegionPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the return value the layout root itself, which bind
    // expects. Attaching is done by hand afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_purchase_region_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPurchaseRegionPickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    // If cancel and confirm are found but regionList is not, the break leaves id at
    // R.id.regionList and the exception names it.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.regionList;
      RecyclerView regionList = ViewBindings.findChildViewById(rootView, id);
      if (regionList == null) {
        break missingId;
      }

      return new DialogPurchaseRegionPickerBinding((LinearLayout) rootView, cancel, confirm,
          regionList);
    }
    // Reached only through a break, so id here is the first unresolved view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
