/*
 * Collects the 44 required views of layout_home_fragment below a FrameLayout root. Unlike the
 * smaller item bindings, bind keeps the ids in one array and looks them up in a loop. The private
 * constructor then reads the found views back by array index and casts each one to its field type.
 * The ids array and the constructor's indices therefore form one shared ordering that must be
 * edited together, and a binding is produced only when all 44 lookups succeed.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.galtator.R;

/**
 * Typed handles to the views of layout_home_fragment, the home tab of MainActivity (HomeFragment).
 */
public final class LayoutHomeFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clHomeContent;

  @NonNull
  public final Banner banner;

  /**
   * Typed as a plain View, so any view class with this id passes the cast.
   */
  @NonNull
  public final View bannerCollapsedDivider;

  @NonNull
  public final ImageView ivBannerToggle;

  @NonNull
  public final ConstraintLayout clHeader;

  @NonNull
  public final ImageView ivHomeTitleIcon;

  @NonNull
  public final TextView tvHomeGroupTitle;

  @NonNull
  public final TextView tvHomeDeviceCount;

  @NonNull
  public final ConstraintLayout clSearch;

  @NonNull
  public final EditText edSearch;

  @NonNull
  public final ImageView ivSearchClear;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final TextView tvHomeSort;

  @NonNull
  public final TextView tvHomeGroupControl;

  @NonNull
  public final ImageView ivHomeViewing;

  @NonNull
  public final ConstraintLayout clBatchOperate;

  @NonNull
  public final ConstraintLayout clPenetrateTitle;

  @NonNull
  public final TextView tvVmName;

  @NonNull
  public final ImageView ivPenetrateMenu;

  @NonNull
  public final TextView btnPenetrateCancel;

  @NonNull
  public final ConstraintLayout clBatchHeader;

  @NonNull
  public final ImageView ivBatchCancel;

  @NonNull
  public final ConstraintLayout clBatchSelected;

  @NonNull
  public final TextView tvSelectVmCount;

  @NonNull
  public final TextView btnBatchAll;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ConstraintLayout clRv;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final TextView tvQualificationRules;

  @NonNull
  public final SmartRefreshLayout refreshCvm;

  @NonNull
  public final RecyclerView rvHome;

  @NonNull
  public final ConstraintLayout clHomeEmptyState;

  @NonNull
  public final ImageView ivHomeEmptyDevice;

  @NonNull
  public final LinearLayout llHomeEmptyDescription;

  @NonNull
  public final TextView tvHomeEmptyWelcome;

  @NonNull
  public final TextView tvHomeEmptyCreateHint;

  @NonNull
  public final TextView tvHomeEmptyCreate;

  @NonNull
  public final ConstraintLayout clPenetrateBottom;

  @NonNull
  public final RecyclerView rvPenetrateNumber;

  @NonNull
  public final ConstraintLayout clBatchNext;

  @NonNull
  public final ConstraintLayout clFloatBall;

  @NonNull
  public final ImageView ivFloatImage;

  @NonNull
  public final ImageView ivFloatClose;

  @NonNull
  public final ImageView ivFloatHide;

  /**
   * views must come from bind: index i holds the view found for ids[i], and the array must have at
   * least 44 slots or the reads below throw ArrayIndexOutOfBoundsException.
   */
  private LayoutHomeFragmentBinding(@NonNull FrameLayout rootView, @NonNull View[] views) {
    this.rootView = rootView;
    // Types are checked only by these casts, after every lookup has succeeded. A view with the
    // right id but the wrong class throws ClassCastException from the constructor instead of the
    // missing-view exception.
    this.clHomeContent = (ConstraintLayout) views[0];
    this.banner = (Banner) views[1];
    this.bannerCollapsedDivider = (View) views[2];
    this.ivBannerToggle = (ImageView) views[3];
    this.clHeader = (ConstraintLayout) views[4];
    this.ivHomeTitleIcon = (ImageView) views[5];
    this.tvHomeGroupTitle = (TextView) views[6];
    this.tvHomeDeviceCount = (TextView) views[7];
    this.clSearch = (ConstraintLayout) views[8];
    // Example: ids[9] is R.id.ed_search, so views[9] is that view and becomes edSearch as an
    // EditText. Inserting an id before it in bind would shift it to index 10 and break every later
    // cast.
    this.edSearch = (EditText) views[9];
    this.ivSearchClear = (ImageView) views[10];
    this.ivSearch = (ImageView) views[11];
    this.tvHomeSort = (TextView) views[12];
    this.tvHomeGroupControl = (TextView) views[13];
    this.ivHomeViewing = (ImageView) views[14];
    this.clBatchOperate = (ConstraintLayout) views[15];
    this.clPenetrateTitle = (ConstraintLayout) views[16];
    this.tvVmName = (TextView) views[17];
    this.ivPenetrateMenu = (ImageView) views[18];
    this.btnPenetrateCancel = (TextView) views[19];
    this.clBatchHeader = (ConstraintLayout) views[20];
    this.ivBatchCancel = (ImageView) views[21];
    this.clBatchSelected = (ConstraintLayout) views[22];
    this.tvSelectVmCount = (TextView) views[23];
    this.btnBatchAll = (TextView) views[24];
    this.tabLayout = (TabLayout) views[25];
    this.clRv = (ConstraintLayout) views[26];
    this.appbar = (AppBarLayout) views[27];
    this.tvQualificationRules = (TextView) views[28];
    this.refreshCvm = (SmartRefreshLayout) views[29];
    this.rvHome = (RecyclerView) views[30];
    this.clHomeEmptyState = (ConstraintLayout) views[31];
    this.ivHomeEmptyDevice = (ImageView) views[32];
    this.llHomeEmptyDescription = (LinearLayout) views[33];
    this.tvHomeEmptyWelcome = (TextView) views[34];
    this.tvHomeEmptyCreateHint = (TextView) views[35];
    this.tvHomeEmptyCreate = (TextView) views[36];
    this.clPenetrateBottom = (ConstraintLayout) views[37];
    this.rvPenetrateNumber = (RecyclerView) views[38];
    this.clBatchNext = (ConstraintLayout) views[39];
    this.clFloatBall = (ConstraintLayout) views[40];
    this.ivFloatImage = (ImageView) views[41];
    this.ivFloatClose = (ImageView) views[42];
    // Index 43 is the last entry, matching the 44 ids listed in bind.
    this.ivFloatHide = (ImageView) views[43];
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root that bind
    // casts. parent only lends layout params, and a null parent with attachToParent true fails in
    // addView.
    View root = inflater.inflate(R.layout.layout_home_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHomeFragmentBinding bind(@NonNull View rootView) {
    // Order here is the contract with the constructor: position i in this list feeds views[i]
    // there, for example position 29 is refresh_cvm and becomes the SmartRefreshLayout field.
    int[] ids = {R.id.cl_home_content, R.id.banner, R.id.banner_collapsed_divider,
        R.id.iv_banner_toggle, R.id.cl_header, R.id.iv_home_title_icon, R.id.tv_home_group_title,
        R.id.tv_home_device_count, R.id.cl_search, R.id.ed_search, R.id.iv_search_clear,
        R.id.iv_search, R.id.tv_home_sort, R.id.tv_home_group_control, R.id.iv_home_viewing,
        R.id.cl_batch_operate, R.id.cl_penetrate_title, R.id.tv_vm_name, R.id.iv_penetrate_menu,
        R.id.btn_penetrate_cancel, R.id.cl_batch_header, R.id.iv_batch_cancel,
        R.id.cl_batch_selected, R.id.tv_select_vm_count, R.id.btn_batch_all, R.id.tab_layout,
        R.id.cl_rv, R.id.appbar, R.id.tv_qualification_rules, R.id.refresh_cvm, R.id.rv_home,
        R.id.cl_home_empty_state, R.id.iv_home_empty_device, R.id.ll_home_empty_description,
        R.id.tv_home_empty_welcome, R.id.tv_home_empty_create_hint, R.id.tv_home_empty_create,
        R.id.cl_penetrate_bottom, R.id.rv_penetrate_number, R.id.cl_batch_next, R.id.cl_float_ball,
        R.id.iv_float_image, R.id.iv_float_close, R.id.iv_float_hide};
    // Sized from ids, so the array always has one slot per listed id.
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // A null result means no view with that id was found below the root.
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        // The loop stops at the first missing id in list order. Example: if both cl_search and
        // rv_home are absent, only cl_search at index 8 is reported.
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // The root must be a FrameLayout. Because the lookups ran first, a wrong root type fails only
    // after all 44 views were found.
    return new LayoutHomeFragmentBinding((FrameLayout) rootView, views);
  }
}
