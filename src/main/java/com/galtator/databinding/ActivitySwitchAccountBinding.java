/*
 * Binds the switch-account layout's views (add-account card, list, toolbar and tips text) to typed
 * fields. inflate builds the activity_switch_account layout and passes its root to bind. bind
 * looks up the six required ids in order and throws on the first missing one, naming it by
 * resource name.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;
import com.galtator.pro.view.Toolbar;

public final class ActivitySwitchAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardAddAccount;

  @NonNull
  public final ConstraintLayout clAddAccount;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final RecyclerView rvAccount;

  /**
   * This is the project's own Toolbar class from com.galtator.pro.view, not the platform or
   * AppCompat one, so the view under the title id must be of that class.
   */
  @NonNull
  public final Toolbar title;

  @NonNull
  public final AppCompatTextView tvTips;

  private ActivitySwitchAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardAddAccount, @NonNull ConstraintLayout clAddAccount,
      @NonNull ImageView ivAdd, @NonNull RecyclerView rvAccount, @NonNull Toolbar title,
      @NonNull AppCompatTextView tvTips) {
    this.rootView = rootView;
    this.cardAddAccount = cardAddAccount;
    this.clAddAccount = clAddAccount;
    this.ivAdd = ivAdd;
    this.rvAccount = rvAccount;
    this.title = title;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySwitchAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySwitchAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the inflated root is returned, and adds it to the parent by
    // hand when requested. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_switch_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySwitchAccountBinding bind(@NonNull View rootView) {
    // Keeps the last id tried, so that after a break it identifies the view that was not found.
    int id;
    // A null lookup breaks out of this block; only a full set of views reaches the return inside
    // it.
    missingId: {
      id = R.id.card_add_account;
      CardView cardAddAccount = ViewBindings.findChildViewById(rootView, id);
      if (cardAddAccount == null) {
        break missingId;
      }

      id = R.id.cl_add_account;
      ConstraintLayout clAddAccount = ViewBindings.findChildViewById(rootView, id);
      if (clAddAccount == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.rv_account;
      RecyclerView rvAccount = ViewBindings.findChildViewById(rootView, id);
      if (rvAccount == null) {
        break missingId;
      }

      id = R.id.title;
      // The result is cast to the declared type on assignment, so a view under this id of a
      // different class throws ClassCastException here.
      Toolbar title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      AppCompatTextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast fails.
      return new ActivitySwitchAccountBinding((ConstraintLayout) rootView, cardAddAccount,
          clAddAccount, ivAdd, rvAccount, title, tvTips);
    }
    // Example: if card_add_account and cl_add_account are found but iv_add is not, the message
    // ends with a name of the form package:id/iv_add.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
