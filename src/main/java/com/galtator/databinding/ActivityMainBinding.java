/*
 * Binds activity_main, a LinearLayout root with a FrameLayout, a FrostedBottomNavLayout and three
 * groups, each made of a LinearLayout, an ImageView and a TextView. Instead of one local variable
 * per view, bind walks an id array and stores the results in a parallel View array. The private
 * constructor then unpacks that array by position and casts each entry to its field's type. The
 * two lists are linked only by index, so adding, removing or reordering a view means editing both
 * in step.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.galtator.cloudphone.widget.FrostedBottomNavLayout;
import com.galtator.R;

/**
 * Typed handles to the views of activity_main, the tab host of MainActivity.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final FrostedBottomNavLayout mainBottomNav;

  @NonNull
  public final LinearLayout tabHome;

  @NonNull
  public final ImageView tabHomeIcon;

  @NonNull
  public final TextView tabHomeText;

  @NonNull
  public final LinearLayout tabCreate;

  @NonNull
  public final ImageView tabCreateIcon;

  @NonNull
  public final TextView tabCreateText;

  @NonNull
  public final LinearLayout tabMine;

  @NonNull
  public final ImageView tabMineIcon;

  @NonNull
  public final TextView tabMineText;

  /**
   * views must hold eleven entries in the same order as ids in bind. A mismatch surfaces here as
   * ClassCastException or ArrayIndexOutOfBoundsException, not in bind.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
    this.rootView = rootView;
    this.mainContainer = (FrameLayout) views[0];
    this.mainBottomNav = (FrostedBottomNavLayout) views[1];
    this.tabHome = (LinearLayout) views[2];
    this.tabHomeIcon = (ImageView) views[3];
    this.tabHomeText = (TextView) views[4];
    this.tabCreate = (LinearLayout) views[5];
    this.tabCreateIcon = (ImageView) views[6];
    this.tabCreateText = (TextView) views[7];
    this.tabMine = (LinearLayout) views[8];
    this.tabMineIcon = (ImageView) views[9];
    this.tabMineText = (TextView) views[10];
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Position i here decides which field receives views[i]. For example, index 3 is tab_home_icon
    // and is cast to ImageView for tabHomeIcon.
    int[] ids = {R.id.main_container, R.id.main_bottom_nav, R.id.tab_home, R.id.tab_home_icon,
        R.id.tab_home_text, R.id.tab_create, R.id.tab_create_icon, R.id.tab_create_text,
        R.id.tab_mine, R.id.tab_mine_icon, R.id.tab_mine_text};
    View[] views = new View[ids.length];
    // Stops at the first null. If tab_create_icon (index 6) is absent, indexes 7 to 10 are never
    // searched and the exception names tab_create_icon.
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // The root cast throws ClassCastException if activity_main's top element is not a
    // LinearLayout.
    return new ActivityMainBinding((LinearLayout) rootView, views);
  }
}
