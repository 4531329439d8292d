/*
 * Collects typed references for the activity_group_manage tree under a FrameLayout root, among
 * them a nested binding for the cl_toolbar include. inflate creates the tree and passes it to
 * bind, which needs all ten ids to resolve before it builds the holder. When one is missing, the
 * id from that lookup is turned into a resource name and thrown in a NullPointerException.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

/**
 * Typed handle to the views of R.layout.activity_group_manage. The drawer's header and move step
 * come from includes without an id, so they are reached through findViewById, not from here.
 */
public final class ActivityGroupManageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView button;

  @NonNull
  public final LinearLayout clSearchBar;

  /**
   * A nested CommonTitleLayoutBinding built from the included view rather than the view itself.
   */
  @NonNull
  public final CommonTitleLayoutBinding clToolbar;

  @NonNull
  public final EditText etSearch;

  /**
   * A FrameLayout referenced by id; its visibility is not set here.
   */
  @NonNull
  public final FrameLayout groupDrawerLoadingOverlay;

  @NonNull
  public final LinearLayout groupManageTop;

  @NonNull
  public final ImageView ivSearchClear;

  @NonNull
  public final TextView recoveryTips;

  @NonNull
  public final RecyclerView rvGroupManage;

  @NonNull
  public final TextView selectionTitle;

  /**
   * Private; bind is the only caller and passes references already checked for null.
   */
  private ActivityGroupManageBinding(@NonNull FrameLayout rootView, @NonNull TextView button,
      @NonNull LinearLayout clSearchBar, @NonNull CommonTitleLayoutBinding clToolbar,
      @NonNull EditText etSearch, @NonNull FrameLayout groupDrawerLoadingOverlay,
      @NonNull LinearLayout groupManageTop, @NonNull ImageView ivSearchClear,
      @NonNull TextView recoveryTips, @NonNull RecyclerView rvGroupManage,
      @NonNull TextView selectionTitle) {
    this.rootView = rootView;
    this.button = button;
    this.clSearchBar = clSearchBar;
    this.clToolbar = clToolbar;
    this.etSearch = etSearch;
    this.groupDrawerLoadingOverlay = groupDrawerLoadingOverlay;
    this.groupManageTop = groupManageTop;
    this.ivSearchClear = ivSearchClear;
    this.recoveryTips = recoveryTips;
    this.rvGroupManage = rvGroupManage;
    this.selectionTitle = selectionTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupManageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching; the caller places getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false; with attachToParent true, addView below runs on parent and
    // so needs it non-null.
    View root = inflater.inflate(R.layout.activity_group_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** The lookups run in declaration order, and the first absent view stops binding. */
  @NonNull
  public static ActivityGroupManageBinding bind(@NonNull View rootView) {
    // Holds the current lookup's id so the code after the block can report it.
    int id;
    missingId: {
      id = R.id.button;
      // The local's type decides the cast, so a view with this id that is not a TextView throws
      // ClassCastException rather than returning null.
      TextView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.cl_search_bar;
      LinearLayout clSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (clSearchBar == null) {
        break missingId;
      }

      id = R.id.cl_toolbar;
      // This local holds the raw include View; the binding made from it gets the separate name
      // binding_clToolbar, and that binding goes into the clToolbar field.
      View clToolbar = ViewBindings.findChildViewById(rootView, id);
      if (clToolbar == null) {
        break missingId;
      }
      // Runs only after the include itself was found, so a missing include is reported as
      // cl_toolbar.
      CommonTitleLayoutBinding binding_clToolbar = CommonTitleLayoutBinding.bind(clToolbar);

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.group_drawer_loading_overlay;
      FrameLayout groupDrawerLoadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (groupDrawerLoadingOverlay == null) {
        break missingId;
      }

      id = R.id.group_manage_top;
      LinearLayout groupManageTop = ViewBindings.findChildViewById(rootView, id);
      if (groupManageTop == null) {
        break missingId;
      }

      id = R.id.iv_search_clear;
      ImageView ivSearchClear = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchClear == null) {
        break missingId;
      }

      id = R.id.recovery_tips;
      TextView recoveryTips = ViewBindings.findChildViewById(rootView, id);
      if (recoveryTips == null) {
        break missingId;
      }

      id = R.id.rv_group_manage;
      RecyclerView rvGroupManage = ViewBindings.findChildViewById(rootView, id);
      if (rvGroupManage == null) {
        break missingId;
      }

      id = R.id.selection_title;
      TextView selectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectionTitle == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the cast throws ClassCastException unless the
      // root is a FrameLayout.
      return new ActivityGroupManageBinding((FrameLayout) rootView, button, clSearchBar,
          binding_clToolbar, etSearch, groupDrawerLoadingOverlay, groupManageTop, ivSearchClear,
          recoveryTips, rvGroupManage, selectionTitle);
    }
    // For example, if selection_title is absent, id still holds R.id.selection_title, and that
    // name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
