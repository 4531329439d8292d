/*
 * Wraps an inflated item_cvm_vip card, rooted in a LinearLayout, and exposes its text, list,
 * container, number editor and buy-button views as typed public final fields. inflate inflates the
 * layout, optionally adds it to the parent, and passes the root to bind. bind casts the root, and
 * the constructor resolves all thirteen children once with findViewById. Callers fill the two
 * RecyclerViews and read the NumberEditView through these fields.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import cn.galtator.cloudphone.widget.NumberEditView;
import com.galtator.R;

/** View binding for item_cvm_vip, the purchase list's VIP good card. */
public final class ItemCvmVipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final TextView tvGoodName;
  @NonNull
  public final TextView tvGoodBlurb;
  @NonNull
  public final TextView tvApplicableGames;
  @NonNull
  public final RecyclerView rvGameIcon;
  @NonNull
  public final RecyclerView rvCard;
  @NonNull
  public final TextView tvSeeMore;
  @NonNull
  public final ConstraintLayout clPlant1;
  @NonNull
  public final TextView tvCountLimit;
  @NonNull
  public final NumberEditView numberEditor;
  @NonNull
  public final ConstraintLayout clPlant2;
  @NonNull
  public final TextView tvTotalPrice;
  @NonNull
  public final FrameLayout btnBuy;
  @NonNull
  public final TextView tvBuyStatus;

  /**
   * Each lookup is cast to the field's declared type, so a view in the layout under one of these
   * ids must be of that class or a subclass, or construction throws ClassCastException.
   */
  private ItemCvmVipBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.tvGoodName = (TextView) rootView.findViewById(R.id.tv_good_name);
    this.tvGoodBlurb = (TextView) rootView.findViewById(R.id.tv_good_blurb);
    this.tvApplicableGames = (TextView) rootView.findViewById(R.id.tv_applicable_games);
    this.rvGameIcon = (RecyclerView) rootView.findViewById(R.id.rv_game_icon);
    this.rvCard = (RecyclerView) rootView.findViewById(R.id.rv_card);
    this.tvSeeMore = (TextView) rootView.findViewById(R.id.tv_see_more);
    this.clPlant1 = (ConstraintLayout) rootView.findViewById(R.id.cl_plant1);
    this.tvCountLimit = (TextView) rootView.findViewById(R.id.tv_count_limit);
    // NumberEditView is a project widget, so the layout must declare that class under
    // number_editor for this cast to hold.
    this.numberEditor = (NumberEditView) rootView.findViewById(R.id.number_editor);
    this.clPlant2 = (ConstraintLayout) rootView.findViewById(R.id.cl_plant2);
    this.tvTotalPrice = (TextView) rootView.findViewById(R.id.tv_total_price);
    // btnBuy is held as a FrameLayout, so the buy control's container under btn_buy must be a
    // FrameLayout, with its label in the separate tvBuyStatus view.
    this.btnBuy = (FrameLayout) rootView.findViewById(R.id.btn_buy);
    this.tvBuyStatus = (TextView) rootView.findViewById(R.id.tv_buy_status);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCvmVipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout parameters for the root from it, while
    // attaching is still decided only by the flag below.
    View root = inflater.inflate(R.layout.item_cvm_vip, parent, false);
    // attachToParent true needs a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCvmVipBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout; another root type throws ClassCastException here.
    return new ItemCvmVipBinding((LinearLayout) rootView);
  }
}
