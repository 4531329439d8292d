/*
 * Binds R.layout.activity_new_cvm to fourteen typed fields: image views, linear layouts, text
 * views and a ViewPager2. inflate creates the view tree and, if asked, adds it to a parent. bind
 * resolves each id in a fixed order and constructs the binding only when every one is present,
 * otherwise it throws naming the first missing id. The root is held privately and returned by
 * getRoot.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.galtator.R;

public final class ActivityNewCvmBinding implements ViewBinding {
  /**
   * Only bind sets this, casting its argument to ConstraintLayout, so a layout whose top element
   * is another type cannot be bound.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivCustomMadeLine;

  @NonNull
  public final AppCompatImageView ivMonthlyLine;

  @NonNull
  public final AppCompatImageView ivTimedLine;

  @NonNull
  public final LinearLayout layoutCustomMade;

  @NonNull
  public final LinearLayout layoutMonthly;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final LinearLayout titleView;

  @NonNull
  public final AppCompatImageView topBg;

  @NonNull
  public final AppCompatTextView tvCustomMade;

  @NonNull
  public final AppCompatTextView tvMonthly;

  /**
   * Typed as LinearLayout, not a text view, so no text methods are available on it; the layout
   * must declare a LinearLayout or subclass under tv_timed.
   */
  @NonNull
  public final LinearLayout tvTimed;

  @NonNull
  public final AppCompatTextView tvTimedLabel;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityNewCvmBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivCustomMadeLine,
      @NonNull AppCompatImageView ivMonthlyLine, @NonNull AppCompatImageView ivTimedLine,
      @NonNull LinearLayout layoutCustomMade, @NonNull LinearLayout layoutMonthly,
      @NonNull LinearLayout titleLayout, @NonNull LinearLayout titleView,
      @NonNull AppCompatImageView topBg, @NonNull AppCompatTextView tvCustomMade,
      @NonNull AppCompatTextView tvMonthly, @NonNull LinearLayout tvTimed,
      @NonNull AppCompatTextView tvTimedLabel, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivCustomMadeLine = ivCustomMadeLine;
    this.ivMonthlyLine = ivMonthlyLine;
    this.ivTimedLine = ivTimedLine;
    this.layoutCustomMade = layoutCustomMade;
    this.layoutMonthly = layoutMonthly;
    this.titleLayout = titleLayout;
    this.titleView = titleView;
    this.topBg = topBg;
    this.tvCustomMade = tvCustomMade;
    this.tvMonthly = tvMonthly;
    this.tvTimed = tvTimed;
    this.tvTimedLabel = tvTimedLabel;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewCvmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent throws a NullPointerException at parent.addView.
   */
  @NonNull
  public static ActivityNewCvmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout root that bind expects,
    // while parent still supplies LayoutParams.
    View root = inflater.inflate(R.layout.activity_new_cvm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Has no included layouts, so every field is a plain view taken directly from its lookup.
   */
  @NonNull
  public static ActivityNewCvmBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Ids here mix camelCase and snake_case names, and each lookup uses the R.id name exactly as
      // the layout declares it, while the fields are all camelCase.
      id = R.id.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // Resource names are case-sensitive, so this lookup matches only an id declared with the
      // same capital L.
      id = R.id.iv_custom_made_Line;
      AppCompatImageView ivCustomMadeLine = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomMadeLine == null) {
        break missingId;
      }

      id = R.id.ivMonthlyLine;
      AppCompatImageView ivMonthlyLine = ViewBindings.findChildViewById(rootView, id);
      if (ivMonthlyLine == null) {
        break missingId;
      }

      id = R.id.iv_timed_line;
      AppCompatImageView ivTimedLine = ViewBindings.findChildViewById(rootView, id);
      if (ivTimedLine == null) {
        break missingId;
      }

      id = R.id.layout_custom_made;
      LinearLayout layoutCustomMade = ViewBindings.findChildViewById(rootView, id);
      if (layoutCustomMade == null) {
        break missingId;
      }

      id = R.id.layoutMonthly;
      LinearLayout layoutMonthly = ViewBindings.findChildViewById(rootView, id);
      if (layoutMonthly == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.titleView;
      LinearLayout titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.topBg;
      AppCompatImageView topBg = ViewBindings.findChildViewById(rootView, id);
      if (topBg == null) {
        break missingId;
      }

      id = R.id.tv_custom_made;
      AppCompatTextView tvCustomMade = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomMade == null) {
        break missingId;
      }

      id = R.id.tvMonthly;
      AppCompatTextView tvMonthly = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthly == null) {
        break missingId;
      }

      id = R.id.tv_timed;
      LinearLayout tvTimed = ViewBindings.findChildViewById(rootView, id);
      if (tvTimed == null) {
        break missingId;
      }

      id = R.id.tv_timed_label;
      AppCompatTextView tvTimedLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTimedLabel == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // If the view under this id is not a ViewPager2, the cast at this assignment throws a
      // ClassCastException instead of the missing-id error.
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups returned non-null views.
      return new ActivityNewCvmBinding((ConstraintLayout) rootView, ivBack, ivCustomMadeLine,
          ivMonthlyLine, ivTimedLine, layoutCustomMade, layoutMonthly, titleLayout, titleView, topBg,
          tvCustomMade, tvMonthly, tvTimed, tvTimedLabel, viewPager);
    }
    // Example: if topBg is absent, the first eight lookups pass and the ninth breaks out, so the
    // message ends with the resource name for topBg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
