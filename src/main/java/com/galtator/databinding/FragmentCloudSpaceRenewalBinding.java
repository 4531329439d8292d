/*
 * Gives typed, non-null access to seven views of the fragment_cloud_space_renewal layout under a
 * LinearLayout root. Both inflate overloads inflate that layout and pass its root to bind. bind
 * looks the ids up one by one and calls the private constructor only when every lookup succeeds.
 * If any id is absent, bind throws a NullPointerException naming the first id it could not find.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.galtator.cloudphone.widget.NumberEditView;
import com.galtator.R;

public final class FragmentCloudSpaceRenewalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnRecharge;

  @NonNull
  public final NumberEditView neRenewalMonths;

  @NonNull
  public final TextView tvInsufficientBalance;

  @NonNull
  public final TextView tvRenewalSpace;

  @NonNull
  public final TextView tvRenewalTime;

  @NonNull
  public final TextView tvYunDou;

  @NonNull
  public final TextView tvYundouBalance;

  private FragmentCloudSpaceRenewalBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnRecharge, @NonNull NumberEditView neRenewalMonths, @NonNull TextView tvInsufficientBalance, @NonNull TextView tvRenewalSpace, @NonNull TextView tvRenewalTime, @NonNull TextView tvYunDou, @NonNull TextView tvYundouBalance) {
    this.rootView = rootView;
    this.btnRecharge = btnRecharge;
    this.neRenewalMonths = neRenewalMonths;
    this.tvInsufficientBalance = tvInsufficientBalance;
    this.tvRenewalSpace = tvRenewalSpace;
    this.tvRenewalTime = tvRenewalTime;
    this.tvYunDou = tvYunDou;
    this.tvYundouBalance = tvYundouBalance;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCloudSpaceRenewalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCloudSpaceRenewalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so the root's XML layout attributes become
    // LayoutParams for that parent. Attaching is done below, which keeps this call returning the
    // inflated root.
    View root = inflater.inflate(R.layout.fragment_cloud_space_renewal, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws
    // NullPointerException; the root is added as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCloudSpaceRenewalBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the search, so breaking out of this labeled block leaves id
    // set to the id that failed, and no later id is checked.
    missingId: {
      id = R.id.btn_recharge;
      // Because the lookup is generic, the cast to AppCompatButton happens at this assignment; a
      // view of another class under this id throws ClassCastException instead of breaking out.
      AppCompatButton btnRecharge = ViewBindings.findChildViewById(rootView, id);
      if (btnRecharge == null) {
        break missingId;
      }

      id = R.id.ne_renewal_months;
      NumberEditView neRenewalMonths = ViewBindings.findChildViewById(rootView, id);
      if (neRenewalMonths == null) {
        break missingId;
      }

      id = R.id.tv_insufficient_balance;
      TextView tvInsufficientBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvInsufficientBalance == null) {
        break missingId;
      }

      id = R.id.tv_renewal_space;
      TextView tvRenewalSpace = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewalSpace == null) {
        break missingId;
      }

      id = R.id.tv_renewal_time;
      TextView tvRenewalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewalTime == null) {
        break missingId;
      }

      id = R.id.tv_yun_dou;
      TextView tvYunDou = ViewBindings.findChildViewById(rootView, id);
      if (tvYunDou == null) {
        break missingId;
      }

      id = R.id.tv_yundou_balance;
      TextView tvYundouBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvYundouBalance == null) {
        break missingId;
      }

      return new FragmentCloudSpaceRenewalBinding((LinearLayout) rootView, btnRecharge, neRenewalMonths, tvInsufficientBalance, tvRenewalSpace, tvRenewalTime, tvYunDou, tvYundouBalance);
    }
    // Example: if only tv_renewal_time is absent, the first four lookups succeed and id keeps that
    // id's value. getResourceName then turns it into a package:id/tv_renewal_time style name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
