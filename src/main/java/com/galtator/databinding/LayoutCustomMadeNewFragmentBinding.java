/*
 * Binds the custom-made fragment layout: the search bar, the game-scan area, the local and
 * more-games lists, the feedback texts and an included bottom purchase bar. The inflate overloads
 * create the tree under a ConstraintLayout root and pass it to bind. bind resolves the children in
 * a fixed order and throws a NullPointerException naming the first id it cannot find. The bottom
 * bar is not stored as a raw view: bind locates its container, hands it to
 * LayoutCustomPurchaseBottomBarBinding.bind and keeps that nested binding, so the bar's own views
 * are reached through inlineBottomBar.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

import org.libpag.PAGImageView;

/**
 * Every field is final and set once in the private constructor, so the references stay fixed for
 * the life of the binding. A new tree needs a fresh inflate or bind.
 */
public final class LayoutCustomMadeNewFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clSearch;

  @NonNull
  public final NestedScrollView customMadeScrollView;

  @NonNull
  public final AppCompatEditText edSearch;

  /**
   * Holds a nested binding rather than a view, built from the view found under inline_bottom_bar
   * in this layout.
   */
  @NonNull
  public final LayoutCustomPurchaseBottomBarBinding inlineBottomBar;

  @NonNull
  public final PAGImageView ivGameScan;

  @NonNull
  public final AppCompatImageView ivSearchClear;

  @NonNull
  public final AppCompatImageView ivSwitchLayout;

  @NonNull
  public final AppCompatTextView jumpToImmediateFeedback;

  @NonNull
  public final ConstraintLayout layGameScan;

  @NonNull
  public final LinearLayout localGameHeader;

  /**
   * Only finds the list. This class attaches no adapter or layout manager to it or to rvMoreGame.
   */
  @NonNull
  public final RecyclerView rvLocalGame;

  @NonNull
  public final RecyclerView rvMoreGame;

  @NonNull
  public final AppCompatTextView tvFeedback;

  @NonNull
  public final TextView tvGameTip;

  @NonNull
  public final AppCompatTextView tvLocalGame;

  @NonNull
  public final AppCompatTextView tvMoreGame;

  @NonNull
  public final TextView tvScan;

  @NonNull
  public final AppCompatTextView tvSearch;

  @NonNull
  public final AppCompatTextView tvShowAllGames;

  private LayoutCustomMadeNewFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSearch, @NonNull NestedScrollView customMadeScrollView,
      @NonNull AppCompatEditText edSearch,
      @NonNull LayoutCustomPurchaseBottomBarBinding inlineBottomBar,
      @NonNull PAGImageView ivGameScan, @NonNull AppCompatImageView ivSearchClear,
      @NonNull AppCompatImageView ivSwitchLayout, @NonNull AppCompatTextView jumpToImmediateFeedback,
      @NonNull ConstraintLayout layGameScan, @NonNull LinearLayout localGameHeader,
      @NonNull RecyclerView rvLocalGame, @NonNull RecyclerView rvMoreGame,
      @NonNull AppCompatTextView tvFeedback, @NonNull TextView tvGameTip,
      @NonNull AppCompatTextView tvLocalGame, @NonNull AppCompatTextView tvMoreGame,
      @NonNull TextView tvScan, @NonNull AppCompatTextView tvSearch,
      @NonNull AppCompatTextView tvShowAllGames) {
    this.rootView = rootView;
    this.clSearch = clSearch;
    this.customMadeScrollView = customMadeScrollView;
    this.edSearch = edSearch;
    this.inlineBottomBar = inlineBottomBar;
    this.ivGameScan = ivGameScan;
    this.ivSearchClear = ivSearchClear;
    this.ivSwitchLayout = ivSwitchLayout;
    this.jumpToImmediateFeedback = jumpToImmediateFeedback;
    this.layGameScan = layGameScan;
    this.localGameHeader = localGameHeader;
    this.rvLocalGame = rvLocalGame;
    this.rvMoreGame = rvMoreGame;
    this.tvFeedback = tvFeedback;
    this.tvGameTip = tvGameTip;
    this.tvLocalGame = tvLocalGame;
    this.tvMoreGame = tvMoreGame;
    this.tvScan = tvScan;
    this.tvSearch = tvSearch;
    this.tvShowAllGames = tvShowAllGames;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomMadeNewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout attributes are dropped until the view is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomMadeNewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params for the root. Attaching happens in the addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_custom_made_new_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Takes an already inflated tree. The order of the checks below decides which missing id is
   * reported when several are absent.
   */
  @NonNull
  public static LayoutCustomMadeNewFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.cl_search;
      ConstraintLayout clSearch = ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }

      id = R.id.custom_made_scroll_view;
      NestedScrollView customMadeScrollView = ViewBindings.findChildViewById(rootView, id);
      if (customMadeScrollView == null) {
        break missingId;
      }

      id = R.id.ed_search;
      AppCompatEditText edSearch = ViewBindings.findChildViewById(rootView, id);
      if (edSearch == null) {
        break missingId;
      }

      id = R.id.inline_bottom_bar;
      // Looked up as a plain View because only the nested binding needs its concrete type. A
      // missing container is reported like any other id.
      View inlineBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (inlineBottomBar == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any exception it throws propagates from this call
      // before ivGameScan and the later ids are checked.
      LayoutCustomPurchaseBottomBarBinding binding_inlineBottomBar = LayoutCustomPurchaseBottomBarBinding.bind(inlineBottomBar);

      id = R.id.ivGameScan;
      PAGImageView ivGameScan = ViewBindings.findChildViewById(rootView, id);
      if (ivGameScan == null) {
        break missingId;
      }

      id = R.id.iv_search_clear;
      AppCompatImageView ivSearchClear = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchClear == null) {
        break missingId;
      }

      id = R.id.ivSwitchLayout;
      AppCompatImageView ivSwitchLayout = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchLayout == null) {
        break missingId;
      }

      id = R.id.jumpToImmediateFeedback;
      AppCompatTextView jumpToImmediateFeedback = ViewBindings.findChildViewById(rootView, id);
      if (jumpToImmediateFeedback == null) {
        break missingId;
      }

      id = R.id.layGameScan;
      ConstraintLayout layGameScan = ViewBindings.findChildViewById(rootView, id);
      if (layGameScan == null) {
        break missingId;
      }

      id = R.id.localGameHeader;
      LinearLayout localGameHeader = ViewBindings.findChildViewById(rootView, id);
      if (localGameHeader == null) {
        break missingId;
      }

      id = R.id.rvLocalGame;
      RecyclerView rvLocalGame = ViewBindings.findChildViewById(rootView, id);
      if (rvLocalGame == null) {
        break missingId;
      }

      id = R.id.rv_more_game;
      RecyclerView rvMoreGame = ViewBindings.findChildViewById(rootView, id);
      if (rvMoreGame == null) {
        break missingId;
      }

      id = R.id.tvFeedback;
      AppCompatTextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tvGameTip;
      TextView tvGameTip = ViewBindings.findChildViewById(rootView, id);
      if (tvGameTip == null) {
        break missingId;
      }

      id = R.id.tvLocalGame;
      AppCompatTextView tvLocalGame = ViewBindings.findChildViewById(rootView, id);
      if (tvLocalGame == null) {
        break missingId;
      }

      id = R.id.tvMoreGame;
      AppCompatTextView tvMoreGame = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreGame == null) {
        break missingId;
      }

      id = R.id.tvScan;
      TextView tvScan = ViewBindings.findChildViewById(rootView, id);
      if (tvScan == null) {
        break missingId;
      }

      id = R.id.tv_search;
      AppCompatTextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.tvShowAllGames;
      AppCompatTextView tvShowAllGames = ViewBindings.findChildViewById(rootView, id);
      if (tvShowAllGames == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after every lookup succeeds. A missing child therefore
      // yields the NullPointerException before a wrong root type can throw ClassCastException.
      return new LayoutCustomMadeNewFragmentBinding((ConstraintLayout) rootView, clSearch,
          customMadeScrollView, edSearch, binding_inlineBottomBar, ivGameScan, ivSearchClear,
          ivSwitchLayout, jumpToImmediateFeedback, layGameScan, localGameHeader, rvLocalGame,
          rvMoreGame, tvFeedback, tvGameTip, tvLocalGame, tvMoreGame, tvScan, tvSearch,
          tvShowAllGames);
    }
    // Example: if every view is present except rv_more_game, the break happens with id equal to
    // R.id.rv_more_game. The message is the fixed prefix followed by that id's resource name, and
    // tvFeedback and the ids after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
