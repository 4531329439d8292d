/*
 * Binds item_exchange_select_device, a ConstraintLayout holding a check box, an image view and two
 * text views. Callers either inflate through this class or pass an already inflated view to bind.
 * Both paths resolve the same four ids in order and throw NullPointerException naming the first
 * one that is absent.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class ItemExchangeSelectDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed AppCompatCheckBox, so the view under cb_exchange_new must be that class or a subclass,
   * or the lookup's assignment throws ClassCastException.
   */
  @NonNull
  public final AppCompatCheckBox cbExchangeNew;

  @NonNull
  public final ImageView ivDeviceIcon;

  @NonNull
  public final TextView tvEquipment;

  @NonNull
  public final TextView tvLeftDuration;

  /**
   * Private, so bind is the only way to get an instance, which keeps every field non-null.
   */
  private ItemExchangeSelectDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox cbExchangeNew, @NonNull ImageView ivDeviceIcon,
      @NonNull TextView tvEquipment, @NonNull TextView tvLeftDuration) {
    this.rootView = rootView;
    this.cbExchangeNew = cbExchangeNew;
    this.ivDeviceIcon = ivDeviceIcon;
    this.tvEquipment = tvEquipment;
    this.tvLeftDuration = tvLeftDuration;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and without attaching, leaving layout params unset until the view is
   * added somewhere.
   */
  @NonNull
  public static ItemExchangeSelectDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExchangeSelectDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_exchange_select_device, parent, false);
    // Needs a non-null parent whenever attachToParent is true, because addView on null throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExchangeSelectDeviceBinding bind(@NonNull View rootView) {
    int id;
    // A break from any failed lookup skips the constructor and lands on the error path below, so a
    // binding is never built with a missing view.
    missingId: {
      id = R.id.cb_exchange_new;
      AppCompatCheckBox cbExchangeNew = ViewBindings.findChildViewById(rootView, id);
      if (cbExchangeNew == null) {
        break missingId;
      }

      id = R.id.iv_device_icon;
      ImageView ivDeviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceIcon == null) {
        break missingId;
      }

      id = R.id.tv_equipment;
      TextView tvEquipment = ViewBindings.findChildViewById(rootView, id);
      if (tvEquipment == null) {
        break missingId;
      }

      id = R.id.tv_left_duration;
      TextView tvLeftDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftDuration == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ItemExchangeSelectDeviceBinding((ConstraintLayout) rootView, cbExchangeNew,
          ivDeviceIcon, tvEquipment, tvLeftDuration);
    }
    // Example: if only tv_left_duration is absent, three lookups pass, id ends as
    // R.id.tv_left_duration, and that resource name appears in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
