/*
 * Gives typed access to the nine required views of the activity_purchase_group_select layout,
 * including a SmartRefreshLayout and a RecyclerView. Either inflate overload inflates the layout,
 * optionally adds it to a parent, and calls bind. bind resolves every id or throws, naming the
 * first one absent. Each field is final, so a binding stays tied to one inflated view tree.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galtator.R;

public final class ActivityPurchaseGroupSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final LinearLayout groupSelectActions;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final FrameLayout pageHeader;

  @NonNull
  public final RecyclerView rvGroup;

  /**
   * Typed as the SmartRefreshLayout from the refresh library; bind's assignment casts to this type
   * and fails with ClassCastException if the layout holds another view type under srl_group.
   */
  @NonNull
  public final SmartRefreshLayout srlGroup;

  @NonNull
  public final TextView tvCurrentGroup;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvNewGroup;

  /**
   * Only reachable through bind after every lookup succeeded; stores each view reference as
   * passed.
   */
  private ActivityPurchaseGroupSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnConfirm, @NonNull LinearLayout groupSelectActions,
      @NonNull ImageView ivClose, @NonNull FrameLayout pageHeader, @NonNull RecyclerView rvGroup,
      @NonNull SmartRefreshLayout srlGroup, @NonNull TextView tvCurrentGroup,
      @NonNull TextView tvEmpty, @NonNull TextView tvNewGroup) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.groupSelectActions = groupSelectActions;
    this.ivClose = ivClose;
    this.pageHeader = pageHeader;
    this.rvGroup = rvGroup;
    this.srlGroup = srlGroup;
    this.tvCurrentGroup = tvCurrentGroup;
    this.tvEmpty = tvEmpty;
    this.tvNewGroup = tvNewGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument overload with a null parent and no attaching; the caller must place
   * getRoot in a view hierarchy.
   */
  @NonNull
  public static ActivityPurchaseGroupSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPurchaseGroupSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when a parent is given, so root is the layout's own top view;
    // addView below does the attaching and needs parent to be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_purchase_group_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPurchaseGroupSelectBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Checks run from btn_confirm to tv_new_group; the first missing view stops the search with id
    // holding its resource id, so a layout lacking both iv_close and tv_empty reports iv_close.
    missingId: {
      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.group_select_actions;
      LinearLayout groupSelectActions = ViewBindings.findChildViewById(rootView, id);
      if (groupSelectActions == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.page_header;
      FrameLayout pageHeader = ViewBindings.findChildViewById(rootView, id);
      if (pageHeader == null) {
        break missingId;
      }

      id = R.id.rv_group;
      RecyclerView rvGroup = ViewBindings.findChildViewById(rootView, id);
      if (rvGroup == null) {
        break missingId;
      }

      id = R.id.srl_group;
      SmartRefreshLayout srlGroup = ViewBindings.findChildViewById(rootView, id);
      if (srlGroup == null) {
        break missingId;
      }

      id = R.id.tv_current_group;
      TextView tvCurrentGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentGroup == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_new_group;
      TextView tvNewGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvNewGroup == null) {
        break missingId;
      }

      return new ActivityPurchaseGroupSelectBinding((ConstraintLayout) rootView, btnConfirm,
          groupSelectActions, ivClose, pageHeader, rvGroup, srlGroup, tvCurrentGroup, tvEmpty,
          tvNewGroup);
    }
    // Translates the numeric id into a resource name for the exception message; this line runs
    // only after a break, never after a successful chain of lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
