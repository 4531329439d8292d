/*
 * Wraps an inflated item_invite_rule tree so callers get its charge-count and return-rate text
 * views as typed fields. Both inflate overloads end in bind. bind looks up each child by id and
 * builds the instance only after every child is found, so no field of a returned binding is null.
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

/**
 * View binding of R.layout.item_invite_rule.
 */
public final class ItemInviteRuleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvChargeCount;

  @NonNull
  public final TextView tvReturnRate;

  private ItemInviteRuleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvChargeCount,
      @NonNull TextView tvReturnRate) {
    this.rootView = rootView;
    this.tvChargeCount = tvChargeCount;
    this.tvReturnRate = tvReturnRate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInviteRuleBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false gives a detached root that gets no layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInviteRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root, which bind needs, and parent
    // only supplies layout params. Attaching is then done by addView, which throws if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.item_invite_rule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInviteRuleBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to one shared error path while id still
    // holds the id just tried.
    missingId: {
      id = R.id.tv_charge_count;
      TextView tvChargeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvChargeCount == null) {
        break missingId;
      }

      id = R.id.tv_return_rate;
      TextView tvReturnRate = ViewBindings.findChildViewById(rootView, id);
      if (tvReturnRate == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException here.
      return new ItemInviteRuleBinding((LinearLayout) rootView, tvChargeCount, tvReturnRate);
    }
    // Example: if tv_charge_count is found but tv_return_rate is not, id is left at
    // R.id.tv_return_rate, so the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
