/*
 * Wraps the activity_authorization_renewal view tree in an object holding one typed reference per
 * required child, with a ConstraintLayout root. Callers either inflate, which builds the tree and
 * passes it to bind, or call bind on a tree they already have. bind looks up the ids in a fixed
 * sequence. It then either builds the object with every reference filled, or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galtator.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * Typed references to the views of activity_authorization_renewal.
 */
public final class ActivityAuthorizationRenewalBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; bind casts the root to ConstraintLayout before
   * storing it here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Stores a nested binding built from the included title view, not the view itself, so the
   * title's own views are reached through this object.
   */
  @NonNull
  public final CommonTitleLayoutBinding appbar;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvPhoneLabel;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvAuthRemain;

  @NonNull
  public final TextView tvExpire;

  @NonNull
  public final TextView tvRenewalDurationLabel;

  @NonNull
  public final TextView tvRenewalDuration;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final CheckBox cbAgreement;

  @NonNull
  public final TextView tvAgreementLink;

  @NonNull
  public final TextView tvConfirm;

  /**
   * Private, so instances come only from bind, which passes each argument after its null check.
   */
  private ActivityAuthorizationRenewalBinding(@NonNull ConstraintLayout rootView,
      @NonNull CommonTitleLayoutBinding appbar,
      @NonNull TextView tvDeviceName,
      @NonNull TextView tvPhoneLabel,
      @NonNull TextView tvPhone,
      @NonNull TextView tvAuthRemain,
      @NonNull TextView tvExpire,
      @NonNull TextView tvRenewalDurationLabel,
      @NonNull TextView tvRenewalDuration,
      @NonNull ImageView ivArrow,
      @NonNull CheckBox cbAgreement,
      @NonNull TextView tvAgreementLink,
      @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.tvDeviceName = tvDeviceName;
    this.tvPhoneLabel = tvPhoneLabel;
    this.tvPhone = tvPhone;
    this.tvAuthRemain = tvAuthRemain;
    this.tvExpire = tvExpire;
    this.tvRenewalDurationLabel = tvRenewalDurationLabel;
    this.tvRenewalDuration = tvRenewalDuration;
    this.ivArrow = ivArrow;
    this.cbAgreement = cbAgreement;
    this.tvAgreementLink = tvAgreementLink;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthorizationRenewalBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and false, so the root gets no parent layout params and is not attached;
    // the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthorizationRenewalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so the returned view is the layout's own root rather than
    // parent; a non-null parent still lets the inflater give the root matching layout params.
    View root = inflater.inflate(R.layout.activity_authorization_renewal, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthorizationRenewalBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still names the view that failed. For example,
    // if tv_expire is absent, id equals R.id.tv_expire when control leaves the block.
    int id;
    missingId: {
      id = R.id.appbar;
      // Only the include's root is checked here; its inner views are handled by
      // CommonTitleLayoutBinding.bind on the next line.
      View appbarView = ViewBindings.findChildViewById(rootView, id);
      if (appbarView == null) {
        break missingId;
      }
      CommonTitleLayoutBinding appbar = CommonTitleLayoutBinding.bind(appbarView);

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_phone_label;
      TextView tvPhoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneLabel == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tv_auth_remain;
      TextView tvAuthRemain = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthRemain == null) {
        break missingId;
      }

      id = R.id.tv_expire;
      TextView tvExpire = ViewBindings.findChildViewById(rootView, id);
      if (tvExpire == null) {
        break missingId;
      }

      id = R.id.tv_renewal_duration_label;
      TextView tvRenewalDurationLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewalDurationLabel == null) {
        break missingId;
      }

      id = R.id.tv_renewal_duration;
      TextView tvRenewalDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewalDuration == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.cb_agreement;
      CheckBox cbAgreement = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreement == null) {
        break missingId;
      }

      id = R.id.tv_agreement_link;
      TextView tvAgreementLink = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementLink == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }
      // Reached only when all twelve lookups returned non-null; the cast throws ClassCastException
      // if the root is not a ConstraintLayout.
      return new ActivityAuthorizationRenewalBinding((ConstraintLayout) rootView, appbar, tvDeviceName, tvPhoneLabel, tvPhone, tvAuthRemain, tvExpire, tvRenewalDurationLabel, tvRenewalDuration, ivArrow, cbAgreement, tvAgreementLink, tvConfirm);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
