/*
 * Gives typed, non-null references to fourteen child views of item_authorization_record: six label
 * and value TextView pairs (tvLabelUser pairs with tvUserPhone), the tvStatus TextView and the
 * ivTimeHint ImageView. Both inflate overloads inflate the layout and pass its root to bind, which
 * looks up the ids one at a time in field order. Only when all fourteen are found does it call the
 * private constructor. The first missing id stops the search and is named in a
 * NullPointerException.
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
 * View binding for item_authorization_record.xml.
 * Root: LinearLayout.
 */
public final class ItemAuthorizationRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each tvLabel field is required just like its value field, so removing a label's id from the
   * layout makes bind throw.
   */
  @NonNull
  public final TextView tvLabelUser;

  @NonNull
  public final TextView tvUserPhone;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvLabelDuration;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvLabelDeviceId;

  @NonNull
  public final TextView tvDeviceId;

  @NonNull
  public final TextView tvLabelModel;

  @NonNull
  public final TextView tvModel;

  @NonNull
  public final TextView tvLabelStartTime;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvLabelEndTime;

  @NonNull
  public final TextView tvEndTime;

  /**
   * The only child that is not a TextView; a view under iv_time_hint must be an ImageView or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageView ivTimeHint;

  /**
   * Takes fifteen arguments in field order; thirteen share the TextView type, so arguments swapped
   * here would still compile and bind the wrong views.
   */
  private ItemAuthorizationRecordBinding(@NonNull LinearLayout rootView, @NonNull TextView tvLabelUser, @NonNull TextView tvUserPhone, @NonNull TextView tvStatus, @NonNull TextView tvLabelDuration, @NonNull TextView tvDuration, @NonNull TextView tvLabelDeviceId, @NonNull TextView tvDeviceId, @NonNull TextView tvLabelModel, @NonNull TextView tvModel, @NonNull TextView tvLabelStartTime, @NonNull TextView tvStartTime, @NonNull TextView tvLabelEndTime, @NonNull TextView tvEndTime, @NonNull ImageView ivTimeHint) {
    this.rootView = rootView;
    this.tvLabelUser = tvLabelUser;
    this.tvUserPhone = tvUserPhone;
    this.tvStatus = tvStatus;
    this.tvLabelDuration = tvLabelDuration;
    this.tvDuration = tvDuration;
    this.tvLabelDeviceId = tvLabelDeviceId;
    this.tvDeviceId = tvDeviceId;
    this.tvLabelModel = tvLabelModel;
    this.tvModel = tvModel;
    this.tvLabelStartTime = tvLabelStartTime;
    this.tvStartTime = tvStartTime;
    this.tvLabelEndTime = tvLabelEndTime;
    this.tvEndTime = tvEndTime;
    this.ivTimeHint = ivTimeHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAuthorizationRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller adds getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAuthorizationRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forcing attachToParent to false at inflation keeps the inflated root as the return value,
    // while parent only supplies LayoutParams.
    View root = inflater.inflate(R.layout.item_authorization_record, parent, false);
    // attachToParent true requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAuthorizationRecordBinding bind(@NonNull View rootView) {
    int id;
    // Example: if only tv_model is absent, the eight lookups before it succeed and id is left
    // holding tv_model's id. The five lookups after it never run, and control falls through to the
    // message below.
    missingId: {
      id = R.id.tv_label_user;
      TextView tvLabelUser = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelUser == null) {
        break missingId;
      }

      id = R.id.tv_user_phone;
      TextView tvUserPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvUserPhone == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_label_duration;
      TextView tvLabelDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelDuration == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_label_device_id;
      TextView tvLabelDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelDeviceId == null) {
        break missingId;
      }

      id = R.id.tv_device_id;
      TextView tvDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceId == null) {
        break missingId;
      }

      id = R.id.tv_label_model;
      TextView tvLabelModel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelModel == null) {
        break missingId;
      }

      id = R.id.tv_model;
      TextView tvModel = ViewBindings.findChildViewById(rootView, id);
      if (tvModel == null) {
        break missingId;
      }

      id = R.id.tv_label_start_time;
      TextView tvLabelStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelStartTime == null) {
        break missingId;
      }

      id = R.id.tv_start_time;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tv_label_end_time;
      TextView tvLabelEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelEndTime == null) {
        break missingId;
      }

      id = R.id.tv_end_time;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.iv_time_hint;
      ImageView ivTimeHint = ViewBindings.findChildViewById(rootView, id);
      if (ivTimeHint == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the layout's root is not a LinearLayout.
      return new ItemAuthorizationRecordBinding((LinearLayout) rootView, tvLabelUser, tvUserPhone, tvStatus, tvLabelDuration, tvDuration, tvLabelDeviceId, tvDeviceId, tvLabelModel, tvModel, tvLabelStartTime, tvStartTime, tvLabelEndTime, tvEndTime, ivTimeHint);
    }
    // getResourceName gives the full package:id/entry name, so the message identifies exactly
    // which id of this layout is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
