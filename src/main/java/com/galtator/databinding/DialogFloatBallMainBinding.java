/*
 * Binds dialog_float_ball_main to a holder with its LinearLayout root, a LinearLayout of tabs and
 * a ViewPager2. The only inflate entry point takes a parent and an attach flag, so detached
 * inflation means passing null and false. bind looks up lay_tabs and then view_pager and throws
 * naming the first one absent.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.galtator.R;

public final class DialogFloatBallMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layTabs;

  @NonNull
  public final ViewPager2 viewPager;

  private DialogFloatBallMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layTabs,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.layTabs = layTabs;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Because the inflater is always told not to attach, attachToParent true adds the root in a
   * separate step and requires parent to be non-null.
   */
  @NonNull
  public static DialogFloatBallMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_float_ball_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFloatBallMainBinding bind(@NonNull View rootView) {
    int id;
    // With lay_tabs missing, the block is left before view_pager is searched, so the error names
    // lay_tabs even if both are absent.
    missingId: {
      id = R.id.lay_tabs;
      LinearLayout layTabs = ViewBindings.findChildViewById(rootView, id);
      if (layTabs == null) {
        break missingId;
      }
      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }
      // layTabs and the root share the LinearLayout type; the root comes from the cast while
      // layTabs comes from the child lookup, which does not match the root itself.
      return new DialogFloatBallMainBinding((LinearLayout) rootView, layTabs, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
