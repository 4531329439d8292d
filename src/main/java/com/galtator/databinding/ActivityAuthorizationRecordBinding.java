/*
 * Binds the authorization record screen's layout under a LinearLayout root: a toolbar, a search
 * row with an edit text, a clear icon and a search label, a tab layout and a view pager. inflate
 * builds the view tree and passes it to bind. bind looks up each child by id in a fixed order and
 * throws at the first one that is absent. All fields are set once in the private constructor, so a
 * binding object always holds every view.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.flyco.tablayout.CommonTabLayout;
import com.galtator.R;
import com.galtator.pro.view.Toolbar;

/**
 * View binding for activity_authorization_record.xml.
 * Root: LinearLayout.
 */
public final class ActivityAuthorizationRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout clSearch;

  @NonNull
  public final EditText edSearch;

  @NonNull
  public final ImageView ivSearchClear;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final CommonTabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityAuthorizationRecordBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull LinearLayout clSearch, @NonNull EditText edSearch, @NonNull ImageView ivSearchClear, @NonNull TextView tvSearch, @NonNull CommonTabLayout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.clSearch = clSearch;
    this.edSearch = edSearch;
    this.ivSearchClear = ivSearchClear;
    this.tvSearch = tvSearch;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthorizationRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthorizationRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. When attachToParent is true the add happens
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_authorization_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthorizationRecordBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this labeled block to one shared error path. Since id always
    // holds the id being searched, the message names the first missing view.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.cl_search;
      LinearLayout clSearch = ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }

      id = R.id.ed_search;
      EditText edSearch = ViewBindings.findChildViewById(rootView, id);
      if (edSearch == null) {
        break missingId;
      }

      id = R.id.iv_search_clear;
      ImageView ivSearchClear = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchClear == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      CommonTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the root passed in to be a LinearLayout; any other view type throws
      // ClassCastException here.
      return new ActivityAuthorizationRecordBinding((LinearLayout) rootView, toolbar, clSearch, edSearch, ivSearchClear, tvSearch, tabLayout, viewPager);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
