/*
 * Holds typed references to the views of the fragment_single_code layout, so callers reach them
 * without repeated id lookups. The inflate overloads build the view tree from the layout resource
 * and pass its root to bind. bind finds each required descendant by id and wraps the title block
 * in its own CommonTitleLayoutBinding. It then feeds everything into the private constructor. bind
 * stops at the first id it cannot find and throws, so a binding that is returned has every field
 * set; getRoot hands back the root ConstraintLayout for callers to attach or display.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.galtator.R;
import com.galtator.widget.TextInputView;

/**
 * Instances come only from inflate or bind, since the constructor is private; every field is final
 * and assigned once.
 */
public final class FragmentSingleCodeBinding implements ViewBinding {
  /**
   * Top-level ConstraintLayout of the inflated tree, kept private and exposed only through
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout activeCodeContainer;

  /**
   * Holds a nested binding rather than a plain view, so access to the title block goes through
   * that binding.
   */
  @NonNull
  public final CommonTitleLayoutBinding activeCodeTitle;

  @NonNull
  public final TextView activeNow;

  @NonNull
  public final AppCompatCheckBox cbExchangeNew;

  @NonNull
  public final ConstraintLayout clExchangeNew;

  @NonNull
  public final ConstraintLayout clGroupActions;

  @NonNull
  public final LinearLayoutCompat clGroupSelect;

  @NonNull
  public final ConstraintLayout clInput;

  @NonNull
  public final ConstraintLayout clRenew;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView ivActivationInfoArt;

  @NonNull
  public final ImageView ivNewDevice;

  @NonNull
  public final TextView query;

  /**
   * Typed as the app's TextInputView, so the view with id query_code must be of that class; a view
   * of another class under that id makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final TextInputView queryCode;

  @NonNull
  public final RecyclerView rvRenew;

  @NonNull
  public final TabLayout tabGroup;

  @NonNull
  public final TextView tvChoose;

  @NonNull
  public final TextView tvExchangeNew;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final TextView tvGroupSelectAll;

  @NonNull
  public final TextView tvGroupTip;

  @NonNull
  public final TextView tvGroupTitle;

  @NonNull
  public final TextView tvGroupTitle2;

  @NonNull
  public final TextView tvGroupUnselect;

  @NonNull
  public final TextView tvRenewTitle;

  @NonNull
  public final TextView tvSelectAll;

  @NonNull
  public final TextView tvShoppingContent;

  @NonNull
  public final TextView tvShoppingCount;

  @NonNull
  public final TextView tvShoppingName;

  @NonNull
  public final TextView tvSpec;

  @NonNull
  public final TextView tvUnselect;

  @NonNull
  public final TextView tvVbeanContent;

  @NonNull
  public final TextView userDes;

  /**
   * Only stores its arguments; all lookups and null checks happen in bind before this runs, so no
   * argument reaches here as null.
   */
  private FragmentSingleCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout activeCodeContainer,
      @NonNull CommonTitleLayoutBinding activeCodeTitle, @NonNull TextView activeNow,
      @NonNull AppCompatCheckBox cbExchangeNew, @NonNull ConstraintLayout clExchangeNew,
      @NonNull ConstraintLayout clGroupActions, @NonNull LinearLayoutCompat clGroupSelect,
      @NonNull ConstraintLayout clInput, @NonNull ConstraintLayout clRenew,
      @NonNull TextView description, @NonNull ImageView ivActivationInfoArt,
      @NonNull ImageView ivNewDevice, @NonNull TextView query, @NonNull TextInputView queryCode,
      @NonNull RecyclerView rvRenew, @NonNull TabLayout tabGroup, @NonNull TextView tvChoose,
      @NonNull TextView tvExchangeNew, @NonNull TextView tvGroupName,
      @NonNull TextView tvGroupSelectAll, @NonNull TextView tvGroupTip,
      @NonNull TextView tvGroupTitle, @NonNull TextView tvGroupTitle2,
      @NonNull TextView tvGroupUnselect, @NonNull TextView tvRenewTitle, @NonNull TextView tvSelectAll,
      @NonNull TextView tvShoppingContent, @NonNull TextView tvShoppingCount,
      @NonNull TextView tvShoppingName, @NonNull TextView tvSpec, @NonNull TextView tvUnselect,
      @NonNull TextView tvVbeanContent, @NonNull TextView userDes) {
    this.rootView = rootView;
    this.activeCodeContainer = activeCodeContainer;
    this.activeCodeTitle = activeCodeTitle;
    this.activeNow = activeNow;
    this.cbExchangeNew = cbExchangeNew;
    this.clExchangeNew = clExchangeNew;
    this.clGroupActions = clGroupActions;
    this.clGroupSelect = clGroupSelect;
    this.clInput = clInput;
    this.clRenew = clRenew;
    this.description = description;
    this.ivActivationInfoArt = ivActivationInfoArt;
    this.ivNewDevice = ivNewDevice;
    this.query = query;
    this.queryCode = queryCode;
    this.rvRenew = rvRenew;
    this.tabGroup = tabGroup;
    this.tvChoose = tvChoose;
    this.tvExchangeNew = tvExchangeNew;
    this.tvGroupName = tvGroupName;
    this.tvGroupSelectAll = tvGroupSelectAll;
    this.tvGroupTip = tvGroupTip;
    this.tvGroupTitle = tvGroupTitle;
    this.tvGroupTitle2 = tvGroupTitle2;
    this.tvGroupUnselect = tvGroupUnselect;
    this.tvRenewTitle = tvRenewTitle;
    this.tvSelectAll = tvSelectAll;
    this.tvShoppingContent = tvShoppingContent;
    this.tvShoppingCount = tvShoppingCount;
    this.tvShoppingName = tvShoppingName;
    this.tvSpec = tvSpec;
    this.tvUnselect = tvUnselect;
    this.tvVbeanContent = tvVbeanContent;
    this.userDes = userDes;
  }

  /**
   * Returns the same root object that bind received, already cast to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static FragmentSingleCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Builds the view tree for fragment_single_code and binds it; attachToParent decides whether the
   * new root is added to parent.
   */
  @NonNull
  public static FragmentSingleCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater use parent to build the root's
    // layout params, while the attach step is left to the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_single_code, parent, false);
    // Attaching happens before bind, so if a lookup in bind fails, the exception is thrown after
    // the root is already in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves every required view under rootView in a fixed order and returns a binding only if all
   * are found; rootView must be the ConstraintLayout root of this layout, because it is cast to
   * that type at the end.
   */
  @NonNull
  public static FragmentSingleCodeBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Each failed lookup uses break to leave this labeled block, skipping the return and falling
    // through to the exception after it; the return inside the block is the only normal exit.
    missingId: {
      // id is reassigned before every lookup, so at a break it names exactly the lookup that
      // failed; the first missing id in this order is the one reported, even when later ones are
      // also missing.
      id = R.id.active_code_container;
      // ViewBindings.findChildViewById searches the children of rootView and their descendants,
      // not rootView itself, and returns null when nothing matches.
      ConstraintLayout activeCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (activeCodeContainer == null) {
        break missingId;
      }

      id = R.id.active_code_title;
      // Found as a plain View and then handed to CommonTitleLayoutBinding.bind, instead of being
      // stored directly.
      View activeCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (activeCodeTitle == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates straight out of this method, before the
      // remaining lookups below run.
      CommonTitleLayoutBinding binding_activeCodeTitle = CommonTitleLayoutBinding.bind(activeCodeTitle);

      id = R.id.active_now;
      TextView activeNow = ViewBindings.findChildViewById(rootView, id);
      if (activeNow == null) {
        break missingId;
      }

      id = R.id.cb_exchange_new;
      AppCompatCheckBox cbExchangeNew = ViewBindings.findChildViewById(rootView, id);
      if (cbExchangeNew == null) {
        break missingId;
      }

      id = R.id.cl_exchange_new;
      ConstraintLayout clExchangeNew = ViewBindings.findChildViewById(rootView, id);
      if (clExchangeNew == null) {
        break missingId;
      }

      id = R.id.cl_group_actions;
      ConstraintLayout clGroupActions = ViewBindings.findChildViewById(rootView, id);
      if (clGroupActions == null) {
        break missingId;
      }

      id = R.id.cl_group_select;
      LinearLayoutCompat clGroupSelect = ViewBindings.findChildViewById(rootView, id);
      if (clGroupSelect == null) {
        break missingId;
      }

      id = R.id.cl_input;
      ConstraintLayout clInput = ViewBindings.findChildViewById(rootView, id);
      if (clInput == null) {
        break missingId;
      }

      id = R.id.cl_renew;
      ConstraintLayout clRenew = ViewBindings.findChildViewById(rootView, id);
      if (clRenew == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.iv_activation_info_art;
      ImageView ivActivationInfoArt = ViewBindings.findChildViewById(rootView, id);
      if (ivActivationInfoArt == null) {
        break missingId;
      }

      id = R.id.iv_new_device;
      ImageView ivNewDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivNewDevice == null) {
        break missingId;
      }

      id = R.id.query;
      TextView query = ViewBindings.findChildViewById(rootView, id);
      if (query == null) {
        break missingId;
      }

      id = R.id.query_code;
      TextInputView queryCode = ViewBindings.findChildViewById(rootView, id);
      if (queryCode == null) {
        break missingId;
      }

      id = R.id.rv_renew;
      RecyclerView rvRenew = ViewBindings.findChildViewById(rootView, id);
      if (rvRenew == null) {
        break missingId;
      }

      id = R.id.tab_group;
      TabLayout tabGroup = ViewBindings.findChildViewById(rootView, id);
      if (tabGroup == null) {
        break missingId;
      }

      id = R.id.tv_choose;
      TextView tvChoose = ViewBindings.findChildViewById(rootView, id);
      if (tvChoose == null) {
        break missingId;
      }

      id = R.id.tv_exchange_new;
      TextView tvExchangeNew = ViewBindings.findChildViewById(rootView, id);
      if (tvExchangeNew == null) {
        break missingId;
      }

      id = R.id.tv_group_name;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.tv_group_select_all;
      TextView tvGroupSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupSelectAll == null) {
        break missingId;
      }

      id = R.id.tv_group_tip;
      TextView tvGroupTip = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupTip == null) {
        break missingId;
      }

      id = R.id.tv_group_title;
      TextView tvGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupTitle == null) {
        break missingId;
      }

      id = R.id.tv_group_title2;
      TextView tvGroupTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupTitle2 == null) {
        break missingId;
      }

      id = R.id.tv_group_unselect;
      TextView tvGroupUnselect = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupUnselect == null) {
        break missingId;
      }

      id = R.id.tv_renew_title;
      TextView tvRenewTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewTitle == null) {
        break missingId;
      }

      id = R.id.tv_select_all;
      TextView tvSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAll == null) {
        break missingId;
      }

      id = R.id.tv_shopping_content;
      TextView tvShoppingContent = ViewBindings.findChildViewById(rootView, id);
      if (tvShoppingContent == null) {
        break missingId;
      }

      id = R.id.tv_shopping_count;
      TextView tvShoppingCount = ViewBindings.findChildViewById(rootView, id);
      if (tvShoppingCount == null) {
        break missingId;
      }

      id = R.id.tv_shopping_name;
      TextView tvShoppingName = ViewBindings.findChildViewById(rootView, id);
      if (tvShoppingName == null) {
        break missingId;
      }

      id = R.id.tv_spec;
      TextView tvSpec = ViewBindings.findChildViewById(rootView, id);
      if (tvSpec == null) {
        break missingId;
      }

      id = R.id.tv_unselect;
      TextView tvUnselect = ViewBindings.findChildViewById(rootView, id);
      if (tvUnselect == null) {
        break missingId;
      }

      id = R.id.tv_vbean_content;
      TextView tvVbeanContent = ViewBindings.findChildViewById(rootView, id);
      if (tvVbeanContent == null) {
        break missingId;
      }

      // Last required lookup; once it passes, every local collected above is non-null.
      id = R.id.user_des;
      TextView userDes = ViewBindings.findChildViewById(rootView, id);
      if (userDes == null) {
        break missingId;
      }

      // rootView is cast only here, after all lookups, so a root that is not a ConstraintLayout
      // throws ClassCastException even when every child was found.
      return new FragmentSingleCodeBinding((ConstraintLayout) rootView, activeCodeContainer,
          binding_activeCodeTitle, activeNow, cbExchangeNew, clExchangeNew, clGroupActions,
          clGroupSelect, clInput, clRenew, description, ivActivationInfoArt, ivNewDevice, query,
          queryCode, rvRenew, tabGroup, tvChoose, tvExchangeNew, tvGroupName, tvGroupSelectAll,
          tvGroupTip, tvGroupTitle, tvGroupTitle2, tvGroupUnselect, tvRenewTitle, tvSelectAll,
          tvShoppingContent, tvShoppingCount, tvShoppingName, tvSpec, tvUnselect, tvVbeanContent,
          userDes);
    }
    // Resources.getResourceName returns the full name in package:type/entry form; a missing
    // active_now yields the app's package name followed by :id/active_now.
    String missingId = rootView.getResources().getResourceName(id);
    // In that example the message reads "Missing required view with ID: " followed by that full
    // name, so bind never returns a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
