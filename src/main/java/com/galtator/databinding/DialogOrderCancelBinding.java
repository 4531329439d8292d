/*
 * Binds the two buttons of the order-cancel dialog layout to typed fields. inflate creates the
 * layout and passes it to bind. bind finds both buttons or throws a NullPointerException naming
 * the first one absent, so a constructed instance never holds a null button.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class DialogOrderCancelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton orderCancelConfirm;

  @NonNull
  public final AppCompatButton orderCancelKeep;

  private DialogOrderCancelBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton orderCancelConfirm, @NonNull AppCompatButton orderCancelKeep) {
    this.rootView = rootView;
    this.orderCancelConfirm = orderCancelConfirm;
    this.orderCancelKeep = orderCancelKeep;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOrderCancelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOrderCancelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind gets the layout root, not the parent. parent only
    // supplies layout params, and attaching happens separately below.
    View root = inflater.inflate(R.layout.dialog_order_cancel, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOrderCancelBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    // Lookup order decides which id is reported: if both buttons are missing, order_cancel_confirm
    // is named.
    missingId: {
      id = R.id.order_cancel_confirm;
      AppCompatButton orderCancelConfirm = ViewBindings.findChildViewById(rootView, id);
      if (orderCancelConfirm == null) {
        break missingId;
      }

      id = R.id.order_cancel_keep;
      AppCompatButton orderCancelKeep = ViewBindings.findChildViewById(rootView, id);
      if (orderCancelKeep == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new DialogOrderCancelBinding((LinearLayout) rootView, orderCancelConfirm,
          orderCancelKeep);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
