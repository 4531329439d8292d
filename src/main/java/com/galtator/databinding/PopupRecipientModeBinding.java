/*
 * Inflates or wraps the R.layout.popup_recipient_mode tree and holds its LinearLayout root plus
 * two TextViews found by id; every inflate path ends in bind, so both fields are set and non-null
 * in any instance.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class PopupRecipientModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView idMode;

  @NonNull
  public final TextView phoneMode;

  private PopupRecipientModeBinding(@NonNull LinearLayout rootView, @NonNull TextView idMode,
      @NonNull TextView phoneMode) {
    this.rootView = rootView;
    this.idMode = idMode;
    this.phoneMode = phoneMode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupRecipientModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupRecipientModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so inflate returns the layout root, not parent; attaching is a
    // separate step that needs parent to be non-null.
    View root = inflater.inflate(R.layout.popup_recipient_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupRecipientModeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If id_mode is missing, the block exits at once with id still R.id.id_mode; phone_mode is
    // only checked after id_mode is found, so when both views are absent, id_mode is reported.
    missingId: {
      id = R.id.id_mode;
      TextView idMode = ViewBindings.findChildViewById(rootView, id);
      if (idMode == null) {
        break missingId;
      }

      id = R.id.phone_mode;
      TextView phoneMode = ViewBindings.findChildViewById(rootView, id);
      if (phoneMode == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the given root is not a LinearLayout.
      return new PopupRecipientModeBinding((LinearLayout) rootView, idMode, phoneMode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
