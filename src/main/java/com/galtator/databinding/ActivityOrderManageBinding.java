/*
 * Binds R.layout.activity_order_manage to nine typed child views, among them a TabLayout, a
 * SmartRefreshLayout wrapping a RecyclerView, and a Toolbar class from the app's own view package.
 * Each inflate overload inflates the layout, optionally attaches it to a parent, then calls bind.
 * bind resolves the ids in order and returns a fully populated binding. If one is missing, it
 * throws a NullPointerException carrying that id's resource name.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galtator.R;
import com.galtator.pro.view.Toolbar;

public final class ActivityOrderManageBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts its argument to ConstraintLayout, so the layout's top element
   * must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout layoutFilter;

  @NonNull
  public final ConstraintLayout layoutTabs;

  /**
   * The Toolbar type is the one imported from com.galtator.pro.view, not a platform toolbar. The
   * layout must declare that class for this view to bind.
   */
  @NonNull
  public final Toolbar layoutTopBar;

  @NonNull
  public final RecyclerView rvOrderManage;

  /**
   * Typed as the SmartRefreshLayout library class, so the layout must declare that class or a
   * subclass under srl_order_manage.
   */
  @NonNull
  public final SmartRefreshLayout srlOrderManage;

  @NonNull
  public final TabLayout tabOrderType;

  @NonNull
  public final TextView tvTimeFilter;

  @NonNull
  public final TextView tvTitle;

  private ActivityOrderManageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull LinearLayout layoutFilter,
      @NonNull ConstraintLayout layoutTabs, @NonNull Toolbar layoutTopBar,
      @NonNull RecyclerView rvOrderManage, @NonNull SmartRefreshLayout srlOrderManage,
      @NonNull TabLayout tabOrderType, @NonNull TextView tvTimeFilter, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.layoutFilter = layoutFilter;
    this.layoutTabs = layoutTabs;
    this.layoutTopBar = layoutTopBar;
    this.rvOrderManage = rvOrderManage;
    this.srlOrderManage = srlOrderManage;
    this.tabOrderType = tabOrderType;
    this.tvTimeFilter = tvTimeFilter;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent is allowed only while attachToParent is false, since attaching calls
   * parent.addView directly.
   */
  @NonNull
  public static ActivityOrderManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false makes root the layout's own top view, which bind then casts,
    // rather than the parent the inflater would otherwise return.
    View root = inflater.inflate(R.layout.activity_order_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * All nine lookups are required and none comes from an included layout.
   */
  @NonNull
  public static ActivityOrderManageBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_filter;
      LinearLayout layoutFilter = ViewBindings.findChildViewById(rootView, id);
      if (layoutFilter == null) {
        break missingId;
      }

      id = R.id.layout_tabs;
      ConstraintLayout layoutTabs = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabs == null) {
        break missingId;
      }

      id = R.id.layout_top_bar;
      // A view of any other class under layout_top_bar makes this assignment throw a
      // ClassCastException rather than taking the missing-id path.
      Toolbar layoutTopBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutTopBar == null) {
        break missingId;
      }

      id = R.id.rv_order_manage;
      RecyclerView rvOrderManage = ViewBindings.findChildViewById(rootView, id);
      if (rvOrderManage == null) {
        break missingId;
      }

      id = R.id.srl_order_manage;
      SmartRefreshLayout srlOrderManage = ViewBindings.findChildViewById(rootView, id);
      if (srlOrderManage == null) {
        break missingId;
      }

      id = R.id.tab_order_type;
      TabLayout tabOrderType = ViewBindings.findChildViewById(rootView, id);
      if (tabOrderType == null) {
        break missingId;
      }

      id = R.id.tv_time_filter;
      TextView tvTimeFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeFilter == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null.
      return new ActivityOrderManageBinding((ConstraintLayout) rootView, ivBack, layoutFilter,
          layoutTabs, layoutTopBar, rvOrderManage, srlOrderManage, tabOrderType, tvTimeFilter,
          tvTitle);
    }
    // Example: if tab_order_type is absent, six lookups pass and the seventh breaks out, so the
    // message ends with the resource name for tab_order_type. getResourceName itself throws
    // Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
