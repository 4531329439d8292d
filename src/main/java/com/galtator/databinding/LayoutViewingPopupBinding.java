/*
 * Binds layout_viewing_popup's LinearLayout root and its 18 required views: five option rows that
 * each pair an image with a text view, one more row container, and two SwitchButton toggles. bind
 * resolves the ids from one array in a loop. The constructor maps each array slot to a field by
 * position, so the ids list and the constructor's indices must stay in the same order.
 */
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
import androidx.viewbinding.ViewBindings;

import com.galtator.R;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * Typed handles to the views of layout_viewing_popup, the home list's view-mode menu (dialog.ViewingPopup).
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
  public final LinearLayoutCompat llSimpleMode;

  @NonNull
  public final SwitchButton swSimpleMode;

  @NonNull
  public final SwitchButton swTurnOn;

  /**
   * views[i] is the view found for the i-th id in bind. The id names carry a viewing_ part that
   * the field names drop, for example R.id.ll_viewing_four becomes llFour at index 3.
   */
  private LayoutViewingPopupBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
    this.rootView = rootView;
    // Types are checked only by these casts, so a view with the right id but another class throws
    // ClassCastException after all lookups have passed.
    this.llSingle = (LinearLayoutCompat) views[0];
    this.ivSingle = (AppCompatImageView) views[1];
    this.tvSingle = (AppCompatTextView) views[2];
    this.llFour = (LinearLayoutCompat) views[3];
    this.ivFour = (AppCompatImageView) views[4];
    this.tvFour = (AppCompatTextView) views[5];
    this.llNine = (LinearLayoutCompat) views[6];
    this.ivNine = (AppCompatImageView) views[7];
    this.tvNine = (AppCompatTextView) views[8];
    this.llSixteen = (LinearLayoutCompat) views[9];
    this.ivSixteen = (AppCompatImageView) views[10];
    this.tvSixteen = (AppCompatTextView) views[11];
    this.llPenetrate = (LinearLayoutCompat) views[12];
    this.ivPenetrate = (AppCompatImageView) views[13];
    this.tvPenetrate = (AppCompatTextView) views[14];
    this.llSimpleMode = (LinearLayoutCompat) views[15];
    // Both toggles are cast to the SwitchButton class, so the views under sw_viewing_simple_mode
    // and sw_viewing_turn_on must be of that type.
    this.swSimpleMode = (SwitchButton) views[16];
    this.swTurnOn = (SwitchButton) views[17];
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutViewingPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params while inflating, and the returned view is the layout root
    // that bind casts. Attaching happens afterwards and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_viewing_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutViewingPopupBinding bind(@NonNull View rootView) {
    // Position i here feeds views[i] in the constructor. The five options each contribute their
    // ll, iv and tv ids in that order at indices 0 to 14, then the simple-mode row and the two
    // switches fill indices 15 to 17.
    int[] ids = {R.id.ll_viewing_single, R.id.iv_viewing_single, R.id.tv_viewing_single, R.id.ll_viewing_four, R.id.iv_viewing_four, R.id.tv_viewing_four, R.id.ll_viewing_nine, R.id.iv_viewing_nine, R.id.tv_viewing_nine, R.id.ll_viewing_sixteen, R.id.iv_viewing_sixteen, R.id.tv_viewing_sixteen, R.id.ll_viewing_penetrate, R.id.iv_viewing_penetrate, R.id.tv_viewing_penetrate, R.id.ll_viewing_simple_mode, R.id.sw_viewing_simple_mode, R.id.sw_viewing_turn_on};
    View[] views = new View[ids.length];
    // The loop stops at the first id with no matching view and reports it by resource name; later
    // ids are not searched.
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // The root must be a LinearLayout, or this cast throws ClassCastException after all 18 views
    // were found.
    return new LayoutViewingPopupBinding((LinearLayout) rootView, views);
  }
}
