/*
 * Holds direct references to the views of layout activit_renew_device_layout so callers skip
 * repeated lookups. inflate builds the view tree, optionally adds it to a parent, and hands the
 * root to bind. bind resolves each child id once, wraps the view with id renew_devices in its own
 * CommonTitleLayoutBinding, and passes everything to the private constructor. Every field is
 * final, and a layout missing any expected id makes bind throw instead of returning a partial
 * binding.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.galtator.R;

/**
 * Instances come only from bind, since the constructor is private; both inflate overloads end in
 * bind.
 */
public final class ActivitRenewDeviceLayoutBinding implements ViewBinding {
  /**
   * Outermost view of the layout; bind casts the root it was given to this type, and getRoot
   * returns it.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ConstraintLayout bottomBar;

  @NonNull
  public final AppCompatButton btnRenew;

  @NonNull
  public final AppCompatButton btnRenewByCode;

  @NonNull
  public final NestedScrollView contentPanel;

  @NonNull
  public final LinearLayoutCompat deviceListCard;

  @NonNull
  public final AppCompatEditText edSearch;

  @NonNull
  public final LinearLayoutCompat filterCard;

  @NonNull
  public final AppCompatImageView ivEmpty;

  @NonNull
  public final ConstraintLayout layEmpty;

  @NonNull
  public final ConstraintLayout layNormal;

  @NonNull
  public final LinearLayoutCompat llGroupOptions;

  /**
   * Looked up as an AppCompatTextView, so the view with id ll_header must be that class or a
   * subclass.
   */
  @NonNull
  public final AppCompatTextView llHeader;

  @NonNull
  public final ConstraintLayout llHeaderVersion;

  @NonNull
  public final LinearLayoutCompat llRemainingOptions;

  @NonNull
  public final LinearLayoutCompat llTypeOptions;

  /**
   * Nested binding built from the view with id renew_devices, held instead of the view itself.
   */
  @NonNull
  public final CommonTitleLayoutBinding renewDevices;

  /**
   * RecyclerViews are only found here; no adapter or layout manager is attached by this class.
   */
  @NonNull
  public final RecyclerView renewList;

  @NonNull
  public final RecyclerView rvVersion;

  /**
   * Found like the other views; no tabs or listeners are added by this class.
   */
  @NonNull
  public final TabLayout tabGoods;

  @NonNull
  public final AppCompatTextView tvAll;

  /**
   * The only field typed as a plain TextView, so the view with id tvBuyCvm may be any TextView.
   */
  @NonNull
  public final TextView tvBuyCvm;

  @NonNull
  public final AppCompatTextView tvDeviceCount;

  @NonNull
  public final AppCompatTextView tvEmpty;

  @NonNull
  public final AppCompatTextView tvGroupLabel;

  @NonNull
  public final AppCompatTextView tvGroupSelected;

  @NonNull
  public final AppCompatTextView tvRemainingLabel;

  @NonNull
  public final AppCompatTextView tvRemainingSelected;

  @NonNull
  public final AppCompatTextView tvResetFilter;

  @NonNull
  public final AppCompatTextView tvSelectedCount;

  @NonNull
  public final AppCompatTextView tvSelectedHint;

  @NonNull
  public final AppCompatTextView tvSwitchMode;

  @NonNull
  public final AppCompatTextView tvTypeLabel;

  @NonNull
  public final AppCompatTextView tvTypeSelected;

  @NonNull
  public final AppCompatTextView tvVersion;

  @NonNull
  public final AppCompatTextView tvVersionLabel;

  @NonNull
  public final AppCompatTextView tvVersionSelected;

  /**
   * Private so that instances exist only after bind has found each view; it stores each argument
   * under the field of the same name.
   */
  private ActivitRenewDeviceLayoutBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout bottomBar, @NonNull AppCompatButton btnRenew,
      @NonNull AppCompatButton btnRenewByCode, @NonNull NestedScrollView contentPanel,
      @NonNull LinearLayoutCompat deviceListCard, @NonNull AppCompatEditText edSearch,
      @NonNull LinearLayoutCompat filterCard, @NonNull AppCompatImageView ivEmpty,
      @NonNull ConstraintLayout layEmpty, @NonNull ConstraintLayout layNormal,
      @NonNull LinearLayoutCompat llGroupOptions, @NonNull AppCompatTextView llHeader,
      @NonNull ConstraintLayout llHeaderVersion, @NonNull LinearLayoutCompat llRemainingOptions,
      @NonNull LinearLayoutCompat llTypeOptions, @NonNull CommonTitleLayoutBinding renewDevices,
      @NonNull RecyclerView renewList, @NonNull RecyclerView rvVersion, @NonNull TabLayout tabGoods,
      @NonNull AppCompatTextView tvAll, @NonNull TextView tvBuyCvm,
      @NonNull AppCompatTextView tvDeviceCount, @NonNull AppCompatTextView tvEmpty,
      @NonNull AppCompatTextView tvGroupLabel, @NonNull AppCompatTextView tvGroupSelected,
      @NonNull AppCompatTextView tvRemainingLabel, @NonNull AppCompatTextView tvRemainingSelected,
      @NonNull AppCompatTextView tvResetFilter, @NonNull AppCompatTextView tvSelectedCount,
      @NonNull AppCompatTextView tvSelectedHint, @NonNull AppCompatTextView tvSwitchMode,
      @NonNull AppCompatTextView tvTypeLabel, @NonNull AppCompatTextView tvTypeSelected,
      @NonNull AppCompatTextView tvVersion, @NonNull AppCompatTextView tvVersionLabel,
      @NonNull AppCompatTextView tvVersionSelected) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.btnRenew = btnRenew;
    this.btnRenewByCode = btnRenewByCode;
    this.contentPanel = contentPanel;
    this.deviceListCard = deviceListCard;
    this.edSearch = edSearch;
    this.filterCard = filterCard;
    this.ivEmpty = ivEmpty;
    this.layEmpty = layEmpty;
    this.layNormal = layNormal;
    this.llGroupOptions = llGroupOptions;
    this.llHeader = llHeader;
    this.llHeaderVersion = llHeaderVersion;
    this.llRemainingOptions = llRemainingOptions;
    this.llTypeOptions = llTypeOptions;
    this.renewDevices = renewDevices;
    this.renewList = renewList;
    this.rvVersion = rvVersion;
    this.tabGoods = tabGoods;
    this.tvAll = tvAll;
    this.tvBuyCvm = tvBuyCvm;
    this.tvDeviceCount = tvDeviceCount;
    this.tvEmpty = tvEmpty;
    this.tvGroupLabel = tvGroupLabel;
    this.tvGroupSelected = tvGroupSelected;
    this.tvRemainingLabel = tvRemainingLabel;
    this.tvRemainingSelected = tvRemainingSelected;
    this.tvResetFilter = tvResetFilter;
    this.tvSelectedCount = tvSelectedCount;
    this.tvSelectedHint = tvSelectedHint;
    this.tvSwitchMode = tvSwitchMode;
    this.tvTypeLabel = tvTypeLabel;
    this.tvTypeSelected = tvTypeSelected;
    this.tvVersion = tvVersion;
    this.tvVersionLabel = tvVersionLabel;
    this.tvVersionSelected = tvVersionSelected;
  }

  /**
   * Returns the same root that was passed to bind, typed as LinearLayoutCompat so callers need no
   * cast.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivitRenewDeviceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or parent.addView throws
   * NullPointerException.
   */
  @NonNull
  public static ActivitRenewDeviceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the returned View is the layout's own root
    // rather than the parent; a non-null parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.activit_renew_device_layout, parent, false);
    if (attachToParent) {
      // Adding after inflation keeps root pointing at the layout's top view, which bind needs.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required view beneath rootView by id in a fixed order and builds the binding
   * only if all are found. findChildViewById returns null for an absent id, so the first miss in
   * this order decides the error: with both btn_renew and tv_empty missing, the exception names
   * btn_renew. A view whose class differs from its declared type fails instead with
   * ClassCastException at its assignment.
   */
  @NonNull
  public static ActivitRenewDeviceLayoutBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still in "id" for the error below.
    int id;
    missingId: {
      // id is overwritten before each lookup, so it always holds the id of the view currently
      // being sought.
      id = R.id.bottom_bar;
      ConstraintLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btn_renew;
      AppCompatButton btnRenew = ViewBindings.findChildViewById(rootView, id);
      if (btnRenew == null) {
        break missingId;
      }

      id = R.id.btn_renew_by_code;
      AppCompatButton btnRenewByCode = ViewBindings.findChildViewById(rootView, id);
      if (btnRenewByCode == null) {
        break missingId;
      }

      id = R.id.content_panel;
      NestedScrollView contentPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }

      id = R.id.device_list_card;
      LinearLayoutCompat deviceListCard = ViewBindings.findChildViewById(rootView, id);
      if (deviceListCard == null) {
        break missingId;
      }

      id = R.id.ed_search;
      AppCompatEditText edSearch = ViewBindings.findChildViewById(rootView, id);
      if (edSearch == null) {
        break missingId;
      }

      id = R.id.filter_card;
      LinearLayoutCompat filterCard = ViewBindings.findChildViewById(rootView, id);
      if (filterCard == null) {
        break missingId;
      }

      id = R.id.ivEmpty;
      AppCompatImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.layEmpty;
      ConstraintLayout layEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layEmpty == null) {
        break missingId;
      }

      id = R.id.layNormal;
      ConstraintLayout layNormal = ViewBindings.findChildViewById(rootView, id);
      if (layNormal == null) {
        break missingId;
      }

      id = R.id.ll_group_options;
      LinearLayoutCompat llGroupOptions = ViewBindings.findChildViewById(rootView, id);
      if (llGroupOptions == null) {
        break missingId;
      }

      id = R.id.ll_header;
      AppCompatTextView llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.ll_header_version;
      ConstraintLayout llHeaderVersion = ViewBindings.findChildViewById(rootView, id);
      if (llHeaderVersion == null) {
        break missingId;
      }

      id = R.id.ll_remaining_options;
      LinearLayoutCompat llRemainingOptions = ViewBindings.findChildViewById(rootView, id);
      if (llRemainingOptions == null) {
        break missingId;
      }

      id = R.id.ll_type_options;
      LinearLayoutCompat llTypeOptions = ViewBindings.findChildViewById(rootView, id);
      if (llTypeOptions == null) {
        break missingId;
      }

      id = R.id.renew_devices;
      // Kept as a plain View because only the CommonTitleLayoutBinding built from it is stored.
      View renewDevices = ViewBindings.findChildViewById(rootView, id);
      if (renewDevices == null) {
        break missingId;
      }
      // Leaves the included layout's own lookups to CommonTitleLayoutBinding.bind, so whatever
      // that method checks or throws is not reported through the missing-id error below.
      CommonTitleLayoutBinding binding_renewDevices = CommonTitleLayoutBinding.bind(renewDevices);

      id = R.id.renew_list;
      RecyclerView renewList = ViewBindings.findChildViewById(rootView, id);
      if (renewList == null) {
        break missingId;
      }

      id = R.id.rv_version;
      RecyclerView rvVersion = ViewBindings.findChildViewById(rootView, id);
      if (rvVersion == null) {
        break missingId;
      }

      id = R.id.tab_goods;
      TabLayout tabGoods = ViewBindings.findChildViewById(rootView, id);
      if (tabGoods == null) {
        break missingId;
      }

      id = R.id.tv_all;
      AppCompatTextView tvAll = ViewBindings.findChildViewById(rootView, id);
      if (tvAll == null) {
        break missingId;
      }

      id = R.id.tvBuyCvm;
      TextView tvBuyCvm = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyCvm == null) {
        break missingId;
      }

      id = R.id.tv_device_count;
      AppCompatTextView tvDeviceCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceCount == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      AppCompatTextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_group_label;
      AppCompatTextView tvGroupLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupLabel == null) {
        break missingId;
      }

      id = R.id.tv_group_selected;
      AppCompatTextView tvGroupSelected = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupSelected == null) {
        break missingId;
      }

      id = R.id.tv_remaining_label;
      AppCompatTextView tvRemainingLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingLabel == null) {
        break missingId;
      }

      id = R.id.tv_remaining_selected;
      AppCompatTextView tvRemainingSelected = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingSelected == null) {
        break missingId;
      }

      id = R.id.tv_reset_filter;
      AppCompatTextView tvResetFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvResetFilter == null) {
        break missingId;
      }

      id = R.id.tv_selected_count;
      AppCompatTextView tvSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCount == null) {
        break missingId;
      }

      id = R.id.tv_selected_hint;
      AppCompatTextView tvSelectedHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedHint == null) {
        break missingId;
      }

      id = R.id.tv_switch_mode;
      AppCompatTextView tvSwitchMode = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchMode == null) {
        break missingId;
      }

      id = R.id.tv_type_label;
      AppCompatTextView tvTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeLabel == null) {
        break missingId;
      }

      id = R.id.tv_type_selected;
      AppCompatTextView tvTypeSelected = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeSelected == null) {
        break missingId;
      }

      id = R.id.tv_version;
      AppCompatTextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.tv_version_label;
      AppCompatTextView tvVersionLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionLabel == null) {
        break missingId;
      }

      id = R.id.tv_version_selected;
      // Last lookup; exposing a further view needs a new lookup block, field, constructor
      // parameter and argument, all kept in matching order.
      AppCompatTextView tvVersionSelected = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionSelected == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast requires the layout's root to be a
      // LinearLayoutCompat, otherwise ClassCastException is thrown here. The arguments must follow
      // the constructor's parameter order exactly.
      return new ActivitRenewDeviceLayoutBinding((LinearLayoutCompat) rootView, bottomBar, btnRenew,
          btnRenewByCode, contentPanel, deviceListCard, edSearch, filterCard, ivEmpty, layEmpty,
          layNormal, llGroupOptions, llHeader, llHeaderVersion, llRemainingOptions, llTypeOptions,
          binding_renewDevices, renewList, rvVersion, tabGoods, tvAll, tvBuyCvm, tvDeviceCount,
          tvEmpty, tvGroupLabel, tvGroupSelected, tvRemainingLabel, tvRemainingSelected,
          tvResetFilter, tvSelectedCount, tvSelectedHint, tvSwitchMode, tvTypeLabel, tvTypeSelected,
          tvVersion, tvVersionLabel, tvVersionSelected);
    }
    // getResourceName turns the numeric id into a package:type/entry name ending, for example, in
    // :id/btn_renew, so the message shows a readable id.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers of bind and inflate need not declare it; a layout edited to drop or
    // rename any id above fails here at runtime.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
