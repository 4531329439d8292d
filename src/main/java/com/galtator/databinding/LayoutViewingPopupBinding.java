package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.galtator.R;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * Binding for layout_viewing_popup: the home tab's view-mode rows (ViewingPopup).
 */
public final class LayoutViewingPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayoutCompat llSingle;

  @NonNull
  public final AppCompatImageView ivSingle;

  @NonNull
  public final AppCompatTextView tvSingle;

  @NonNull
  public final LinearLayoutCompat llFour;

  @NonNull
  public final AppCompatImageView ivFour;

  @NonNull
  public final AppCompatTextView tvFour;

  @NonNull
  public final LinearLayoutCompat llNine;

  @NonNull
  public final AppCompatImageView ivNine;

  @NonNull
  public final AppCompatTextView tvNine;

  @NonNull
  public final LinearLayoutCompat llSixteen;

  @NonNull
  public final AppCompatImageView ivSixteen;

  @NonNull
  public final AppCompatTextView tvSixteen;

  @NonNull
  public final LinearLayoutCompat llPenetrate;

  @NonNull
  public final AppCompatImageView ivPenetrate;

  @NonNull
  public final AppCompatTextView tvPenetrate;

  @NonNull
  public final LinearLayout llSimpleMode;

  @NonNull
  public final SwitchButton swSimpleMode;

  @NonNull
  public final SwitchButton swTurnOn;

  private LayoutViewingPopupBinding(@NonNull LinearLayout rootView, @NonNull LinearLayoutCompat llSingle, @NonNull AppCompatImageView ivSingle, @NonNull AppCompatTextView tvSingle, @NonNull LinearLayoutCompat llFour, @NonNull AppCompatImageView ivFour, @NonNull AppCompatTextView tvFour, @NonNull LinearLayoutCompat llNine, @NonNull AppCompatImageView ivNine, @NonNull AppCompatTextView tvNine, @NonNull LinearLayoutCompat llSixteen, @NonNull AppCompatImageView ivSixteen, @NonNull AppCompatTextView tvSixteen, @NonNull LinearLayoutCompat llPenetrate, @NonNull AppCompatImageView ivPenetrate, @NonNull AppCompatTextView tvPenetrate, @NonNull LinearLayout llSimpleMode, @NonNull SwitchButton swSimpleMode, @NonNull SwitchButton swTurnOn) {
    this.rootView = rootView;
    this.llSingle = llSingle;
    this.ivSingle = ivSingle;
    this.tvSingle = tvSingle;
    this.llFour = llFour;
    this.ivFour = ivFour;
    this.tvFour = tvFour;
    this.llNine = llNine;
    this.ivNine = ivNine;
    this.tvNine = tvNine;
    this.llSixteen = llSixteen;
    this.ivSixteen = ivSixteen;
    this.tvSixteen = tvSixteen;
    this.llPenetrate = llPenetrate;
    this.ivPenetrate = ivPenetrate;
    this.tvPenetrate = tvPenetrate;
    this.llSimpleMode = llSimpleMode;
    this.swSimpleMode = swSimpleMode;
    this.swTurnOn = swTurnOn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutViewingPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutViewingPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_viewing_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutViewingPopupBinding bind(@NonNull View rootView) {
    LinearLayoutCompat llSingle = rootView.findViewById(R.id.ll_single);
    if (llSingle == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_single));
    }
    AppCompatImageView ivSingle = rootView.findViewById(R.id.iv_single);
    if (ivSingle == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_single));
    }
    AppCompatTextView tvSingle = rootView.findViewById(R.id.tv_single);
    if (tvSingle == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_single));
    }
    LinearLayoutCompat llFour = rootView.findViewById(R.id.ll_four);
    if (llFour == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_four));
    }
    AppCompatImageView ivFour = rootView.findViewById(R.id.iv_four);
    if (ivFour == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_four));
    }
    AppCompatTextView tvFour = rootView.findViewById(R.id.tv_four);
    if (tvFour == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_four));
    }
    LinearLayoutCompat llNine = rootView.findViewById(R.id.ll_nine);
    if (llNine == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_nine));
    }
    AppCompatImageView ivNine = rootView.findViewById(R.id.iv_nine);
    if (ivNine == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_nine));
    }
    AppCompatTextView tvNine = rootView.findViewById(R.id.tv_nine);
    if (tvNine == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_nine));
    }
    LinearLayoutCompat llSixteen = rootView.findViewById(R.id.ll_sixteen);
    if (llSixteen == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_sixteen));
    }
    AppCompatImageView ivSixteen = rootView.findViewById(R.id.iv_sixteen);
    if (ivSixteen == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_sixteen));
    }
    AppCompatTextView tvSixteen = rootView.findViewById(R.id.tv_sixteen);
    if (tvSixteen == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_sixteen));
    }
    LinearLayoutCompat llPenetrate = rootView.findViewById(R.id.ll_penetrate);
    if (llPenetrate == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_penetrate));
    }
    AppCompatImageView ivPenetrate = rootView.findViewById(R.id.iv_penetrate);
    if (ivPenetrate == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_penetrate));
    }
    AppCompatTextView tvPenetrate = rootView.findViewById(R.id.tv_penetrate);
    if (tvPenetrate == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_penetrate));
    }
    LinearLayout llSimpleMode = rootView.findViewById(R.id.ll_simple_mode);
    if (llSimpleMode == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_simple_mode));
    }
    SwitchButton swSimpleMode = rootView.findViewById(R.id.sw_simple_mode);
    if (swSimpleMode == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.sw_simple_mode));
    }
    SwitchButton swTurnOn = rootView.findViewById(R.id.sw_turn_on);
    if (swTurnOn == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.sw_turn_on));
    }
    return new LayoutViewingPopupBinding((LinearLayout) rootView, llSingle, ivSingle, tvSingle, llFour, ivFour, tvFour, llNine, ivNine, tvNine, llSixteen, ivSixteen, tvSixteen, llPenetrate, ivPenetrate, tvPenetrate, llSimpleMode, swSimpleMode, swTurnOn);
  }
}
