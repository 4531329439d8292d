/*
 * Inflates or wraps the R.layout.view_device_recipient tree and holds its LinearLayout root, a
 * TextInputView from com.galtator.widget and three TextViews, each found by id. Both inflate
 * overloads end in bind, which creates the binding only after all four lookups succeed.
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
import com.galtator.widget.TextInputView;

public final class ViewDeviceRecipientBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputView account;

  @NonNull
  public final TextView check;

  @NonNull
  public final TextView mode;

  @NonNull
  public final TextView result;

  private ViewDeviceRecipientBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputView account, @NonNull TextView check, @NonNull TextView mode,
      @NonNull TextView result) {
    this.rootView = rootView;
    this.account = account;
    this.check = check;
    this.mode = mode;
    this.result = result;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDeviceRecipientBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root comes back without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDeviceRecipientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root is inflated unattached; parent, if non-null, only shapes its layout params
    // until the addView below.
    View root = inflater.inflate(R.layout.view_device_recipient, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDeviceRecipientBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups go account, check, mode, result; the first missing one ends the block, so with only
    // result absent, three succeed before R.id.result is reported.
    missingId: {
      id = R.id.account;
      TextInputView account = ViewBindings.findChildViewById(rootView, id);
      if (account == null) {
        break missingId;
      }

      id = R.id.check;
      TextView check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.mode;
      TextView mode = ViewBindings.findChildViewById(rootView, id);
      if (mode == null) {
        break missingId;
      }

      id = R.id.result;
      TextView result = ViewBindings.findChildViewById(rootView, id);
      if (result == null) {
        break missingId;
      }

      // The root cast needs a LinearLayout; any other type throws ClassCastException after all
      // lookups pass.
      return new ViewDeviceRecipientBinding((LinearLayout) rootView, account, check, mode, result);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
