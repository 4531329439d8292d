/*
 * Binds item_home_cvm, a ConstraintLayout phone card, to 39 typed child handles covering preview,
 * overlay, status, animation, selection and time-remaining views. bind looks up a fixed ids array
 * in order, stores each view in a parallel array and throws a NullPointerException naming the
 * first missing id. The private constructor copies that array into fields by index and casts each
 * to its declared type, so the ids order in bind and the constructor's indices are one contract.
 * inflate creates the tree, optionally attaches it, and always goes through bind.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.galtator.R;

/**
 * Typed handles to the views of item_home_cvm, one phone card of the home list (HomeCVMAdapter.VerticalVH).
 */
public final class ItemHomeCvmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The fields follow the same order as the ids array in bind; a field's position in that order is
   * the index it reads from views, starting with this card at 0.
   */
  @NonNull
  public final CardView cvItemHomeCvmPreview;

  @NonNull
  public final ImageView ivItemHomeCvmScreenshot;

  /**
   * Declared as a plain View, so any view class may carry the v_item_home_cvm_top_gradient id.
   */
  @NonNull
  public final View vItemHomeCvmTopGradient;

  @NonNull
  public final ImageView androidLogo;

  @NonNull
  public final TextView tvGrantState;

  @NonNull
  public final FrameLayout flItemHomeCvmRefresh;

  @NonNull
  public final ImageView ivItemHomeCvmRefresh;

  @NonNull
  public final TextView tvItemHomeCvmRefreshTitle;

  @NonNull
  public final TextView tvItemHomeCvmRefreshMsg;

  @NonNull
  public final FrameLayout flItemHomeCvmError;

  @NonNull
  public final TextView tvItemHomeCvmErrorTitle;

  @NonNull
  public final TextView tvItemHomeCvmErrorRetry;

  @NonNull
  public final TextView tvItemHomeCvmErrorNewDevice;

  @NonNull
  public final FrameLayout flItemHomeCvmStopped;

  @NonNull
  public final LinearLayout llItemHomeCvmShutdown;

  @NonNull
  public final TextView tvItemHomeCvmStopped;

  @NonNull
  public final ImageView ivItemHomeCvmMeteredBoot;

  @NonNull
  public final TextView tvItemHomeCvmBoot;

  @NonNull
  public final TextView bootText;

  @NonNull
  public final LinearLayout deviceMaintainLayout;

  @NonNull
  public final TextView deviceMaintainDuration;

  @NonNull
  public final TextView tvItemHomeCvmTaskStatus;

  @NonNull
  public final TextView tvStatusConfigTip;

  /**
   * Both LottieAnimationView handles, at indices 23 and 24, require views of that library class
   * under these ids, or the constructor cast fails.
   */
  @NonNull
  public final LottieAnimationView lottieBackUpView;

  @NonNull
  public final LottieAnimationView lottieRecoverView;

  @NonNull
  public final ConstraintLayout clBatchSelected;

  /**
   * Another plain View field, at index 26; no particular view class is required under its id.
   */
  @NonNull
  public final View vTimeRemainingUnderlay;

  @NonNull
  public final ConstraintLayout clItemHomeCvmInfo;

  @NonNull
  public final TextView tvItemHomeCvmName;

  @NonNull
  public final ImageView ivItemHomeCvmMenu;

  @NonNull
  public final TextView tvDuration;

  /**
   * space1, a Space at index 31, is still a required view, so removing it from the layout makes
   * bind throw.
   */
  @NonNull
  public final Space space1;

  @NonNull
  public final TextView tvRenew;

  @NonNull
  public final ConstraintLayout clTimeRemainingMonth;

  @NonNull
  public final TextView tvStrongTitleMonth;

  @NonNull
  public final ImageView ivTimeRemainingClose;

  @NonNull
  public final TextView tvTimeRemainingMonth;

  @NonNull
  public final TextView tvGrantRemainingMonth;

  /**
   * btnRenewMonth is a TextView and, at index 38, the last of the 39 entries.
   */
  @NonNull
  public final TextView btnRenewMonth;

  /**
   * Reads views by fixed index, so views must have exactly the 39 entries bind builds, in the same
   * order; a shorter array throws ArrayIndexOutOfBoundsException, and a view of the wrong class
   * throws ClassCastException.
   */
  private ItemHomeCvmBinding(@NonNull ConstraintLayout rootView, @NonNull View[] views) {
    this.rootView = rootView;
    this.cvItemHomeCvmPreview = (CardView) views[0];
    this.ivItemHomeCvmScreenshot = (ImageView) views[1];
    // The cast to View always succeeds; it is kept only to match the other lines.
    this.vItemHomeCvmTopGradient = (View) views[2];
    this.androidLogo = (ImageView) views[3];
    this.tvGrantState = (TextView) views[4];
    this.flItemHomeCvmRefresh = (FrameLayout) views[5];
    this.ivItemHomeCvmRefresh = (ImageView) views[6];
    this.tvItemHomeCvmRefreshTitle = (TextView) views[7];
    this.tvItemHomeCvmRefreshMsg = (TextView) views[8];
    this.flItemHomeCvmError = (FrameLayout) views[9];
    this.tvItemHomeCvmErrorTitle = (TextView) views[10];
    this.tvItemHomeCvmErrorRetry = (TextView) views[11];
    this.tvItemHomeCvmErrorNewDevice = (TextView) views[12];
    this.flItemHomeCvmStopped = (FrameLayout) views[13];
    this.llItemHomeCvmShutdown = (LinearLayout) views[14];
    this.tvItemHomeCvmStopped = (TextView) views[15];
    this.ivItemHomeCvmMeteredBoot = (ImageView) views[16];
    this.tvItemHomeCvmBoot = (TextView) views[17];
    this.bootText = (TextView) views[18];
    this.deviceMaintainLayout = (LinearLayout) views[19];
    this.deviceMaintainDuration = (TextView) views[20];
    this.tvItemHomeCvmTaskStatus = (TextView) views[21];
    this.tvStatusConfigTip = (TextView) views[22];
    this.lottieBackUpView = (LottieAnimationView) views[23];
    this.lottieRecoverView = (LottieAnimationView) views[24];
    this.clBatchSelected = (ConstraintLayout) views[25];
    this.vTimeRemainingUnderlay = (View) views[26];
    this.clItemHomeCvmInfo = (ConstraintLayout) views[27];
    this.tvItemHomeCvmName = (TextView) views[28];
    this.ivItemHomeCvmMenu = (ImageView) views[29];
    this.tvDuration = (TextView) views[30];
    this.space1 = (Space) views[31];
    this.tvRenew = (TextView) views[32];
    this.clTimeRemainingMonth = (ConstraintLayout) views[33];
    this.tvStrongTitleMonth = (TextView) views[34];
    this.ivTimeRemainingClose = (ImageView) views[35];
    this.tvTimeRemainingMonth = (TextView) views[36];
    this.tvGrantRemainingMonth = (TextView) views[37];
    this.btnRenewMonth = (TextView) views[38];
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeCvmBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout parameters from a container and is not attached; a
    // list adapter usually passes the parent instead.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeCvmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout parameters only; attachToRoot stays false so that attaching follows
    // the flag below.
    View root = inflater.inflate(R.layout.item_home_cvm, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeCvmBinding bind(@NonNull View rootView) {
    // Order matters: entry i here is read as views[i] by the constructor, so new ids go at the end
    // with matching new constructor lines, or every later index shifts.
    int[] ids = {R.id.cv_item_home_cvm_preview, R.id.iv_item_home_cvm_screenshot,
        R.id.v_item_home_cvm_top_gradient, R.id.android_logo, R.id.tv_grant_state,
        R.id.fl_item_home_cvm_refresh, R.id.iv_item_home_cvm_refresh,
        R.id.tv_item_home_cvm_refresh_title, R.id.tv_item_home_cvm_refresh_msg,
        R.id.fl_item_home_cvm_error, R.id.tv_item_home_cvm_error_title,
        R.id.tv_item_home_cvm_error_retry, R.id.tv_item_home_cvm_error_new_device,
        R.id.fl_item_home_cvm_stopped, R.id.ll_item_home_cvm_shutdown,
        R.id.tv_item_home_cvm_stopped, R.id.iv_item_home_cvm_metered_boot,
        R.id.tv_item_home_cvm_boot, R.id.boot_text, R.id.device_maintain_layout,
        R.id.device_maintain_duration, R.id.tv_item_home_cvm_task_status,
        R.id.tv_status_config_tip, R.id.lottie_back_up_view, R.id.lottie_recover_view,
        R.id.cl_batch_selected, R.id.v_time_remaining_underlay, R.id.cl_item_home_cvm_info,
        R.id.tv_item_home_cvm_name, R.id.iv_item_home_cvm_menu, R.id.tv_duration, R.id.space1,
        R.id.tv_renew, R.id.cl_time_remaining_month, R.id.tv_strong_title_month,
        R.id.iv_time_remaining_close, R.id.tv_time_remaining_month, R.id.tv_grant_remaining_month,
        R.id.btn_renew_month};
    // Parallel to ids; it is filled completely or not at all, since the loop throws part-way
    // through on a miss.
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // For example if tv_renew, entry 32, is missing, views 0 to 31 are found first and the loop
      // throws at i = 32 without checking the six entries after it.
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        // getResourceName gives the full name, ending in id/ and the id's name, so the message
        // identifies the view.
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException.
    return new ItemHomeCvmBinding((ConstraintLayout) rootView, views);
  }
}
