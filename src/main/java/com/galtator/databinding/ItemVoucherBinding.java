/*
 * Binds item_voucher, a ConstraintLayout root with four text views for time left, condition, name
 * and value. inflate creates the tree and passes its root to bind. bind resolves each id in order
 * and builds the binding only once all four views are found, otherwise it throws naming the first
 * gap.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galtator.R;

/**
 * The private constructor means every instance is made through bind and has all four text views
 * set.
 */
public final class ItemVoucherBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvLeftTime;

  @NonNull
  public final TextView tvVoucherCondition;

  @NonNull
  public final TextView tvVoucherName;

  @NonNull
  public final TextView tvVoucherValue;

  private ItemVoucherBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvLeftTime, @NonNull TextView tvVoucherCondition, @NonNull TextView tvVoucherName, @NonNull TextView tvVoucherValue) {
    this.rootView = rootView;
    this.tvLeftTime = tvLeftTime;
    this.tvVoucherCondition = tvVoucherCondition;
    this.tvVoucherName = tvVoucherName;
    this.tvVoucherValue = tvVoucherValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVoucherBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates without a parent, returning a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVoucherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only shapes the root's layout params during inflation. addView attaches
    // it afterwards and needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_voucher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVoucherBinding bind(@NonNull View rootView) {
    int id;
    // On any null result the block is left with id still set to the id just searched, and later
    // lookups are skipped.
    missingId: {
      id = R.id.tv_left_time;
      TextView tvLeftTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftTime == null) {
        break missingId;
      }

      id = R.id.tv_voucher_condition;
      TextView tvVoucherCondition = ViewBindings.findChildViewById(rootView, id);
      if (tvVoucherCondition == null) {
        break missingId;
      }

      id = R.id.tv_voucher_name;
      TextView tvVoucherName = ViewBindings.findChildViewById(rootView, id);
      if (tvVoucherName == null) {
        break missingId;
      }

      id = R.id.tv_voucher_value;
      TextView tvVoucherValue = ViewBindings.findChildViewById(rootView, id);
      if (tvVoucherValue == null) {
        break missingId;
      }

      // A root of any type other than ConstraintLayout makes this cast throw ClassCastException.
      return new ItemVoucherBinding((ConstraintLayout) rootView, tvLeftTime, tvVoucherCondition, tvVoucherName, tvVoucherValue);
    }
    // Example: if tv_voucher_name is missing, the message carries its resource name, and
    // tv_voucher_value is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
