/*
 * Wraps an inflated item_cvm_renew row, whose root is a LinearLayout, and exposes its card,
 * selection image and four text views as public final fields. inflate builds the view tree and
 * passes it to bind, which casts the root and hands it to the private constructor. The constructor
 * resolves the children by id once, so holders reuse the fields without searching again.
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
import com.galtator.R;

/** View binding for item_cvm_renew, a device row of the renewal list. */
public final class ItemCvmRenewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final LinearLayout llCard;
  @NonNull
  public final ImageView cbSelected;
  @NonNull
  public final TextView tvDeviceName;
  @NonNull
  public final TextView tvDeviceId;
  @NonNull
  public final TextView tvExpiringSoon;
  @NonNull
  public final TextView tvTimeRemaining;

  /**
   * Runs the six findViewById lookups against the root, which searches its whole subtree; they
   * happen once per binding, so a recycled row keeps the same handles.
   */
  private ItemCvmRenewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.llCard = (LinearLayout) rootView.findViewById(R.id.ll_card);
    this.cbSelected = (ImageView) rootView.findViewById(R.id.cb_selected);
    this.tvDeviceName = (TextView) rootView.findViewById(R.id.tv_device_name);
    this.tvDeviceId = (TextView) rootView.findViewById(R.id.tv_device_id);
    this.tvExpiringSoon = (TextView) rootView.findViewById(R.id.tv_expiring_soon);
    this.tvTimeRemaining = (TextView) rootView.findViewById(R.id.tv_time_remaining);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCvmRenewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters for the root here; attachToRoot stays false so
    // that attaching is left to the attachToParent flag below.
    View root = inflater.inflate(R.layout.item_cvm_renew, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCvmRenewBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
    return new ItemCvmRenewBinding((LinearLayout) rootView);
  }
}
