/*
 * Holds typed references to the views of the activity_cloud_space layout, including two project
 * view classes, a tab layout, a toolbar and a ViewPager2. The inflate overloads inflate the layout
 * and hand the root to bind. bind looks up each of the ten required ids in a fixed order and then
 * passes them to the private constructor. Fields are final and set once. A missing id stops bind
 * with a NullPointerException naming it.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.flyco.tablayout.CommonTabLayout;
import com.galtator.R;
import com.galtator.pro.view.Toolbar;
import com.galtator.widget.CloudSpaceExpandView;
import com.galtator.widget.CloudSpaceUsageView;

public final class ActivityCloudSpaceBinding implements ViewBinding {
  /**
   * The root here is a LinearLayoutCompat, so getRoot and the cast in bind both use that class.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final FrameLayout bottomLayout;

  @NonNull
  public final TextView chooseUpload;

  @NonNull
  public final CloudSpaceExpandView cloudSpaceExpand;

  @NonNull
  public final CloudSpaceUsageView cloudSpaceUsage;

  @NonNull
  public final TextView deleteFile;

  @NonNull
  public final LinearLayout deleteOptionLayout;

  @NonNull
  public final TextView installOrDownload;

  @NonNull
  public final CommonTabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private; bind is the only caller and has already confirmed that every view is present.
   */
  private ActivityCloudSpaceBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull FrameLayout bottomLayout, @NonNull TextView chooseUpload,
      @NonNull CloudSpaceExpandView cloudSpaceExpand,
      @NonNull CloudSpaceUsageView cloudSpaceUsage, @NonNull TextView deleteFile,
      @NonNull LinearLayout deleteOptionLayout, @NonNull TextView installOrDownload,
      @NonNull CommonTabLayout tabLayout, @NonNull Toolbar toolbar,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.chooseUpload = chooseUpload;
    this.cloudSpaceExpand = cloudSpaceExpand;
    this.cloudSpaceUsage = cloudSpaceUsage;
    this.deleteFile = deleteFile;
    this.deleteOptionLayout = deleteOptionLayout;
    this.installOrDownload = installOrDownload;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  public static ActivityCloudSpaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCloudSpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout params for the root, while attaching is
    // still left to the check below.
    View root = inflater.inflate(R.layout.activity_cloud_space, parent, false);
    // parent must be non-null whenever attachToParent is true, as addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs a root that has already been inflated, of class LinearLayoutCompat, holding all ten ids.
   */
  @NonNull
  public static ActivityCloudSpaceBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is then reported by resource name.
    int id;
    // id is set before each lookup, so the first absent view in this order is the one reported;
    // for instance, with both toolbar and view_pager missing, toolbar is named.
    missingId: {
      id = R.id.bottom_layout;
      FrameLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.choose_upload;
      TextView chooseUpload = ViewBindings.findChildViewById(rootView, id);
      if (chooseUpload == null) {
        break missingId;
      }

      id = R.id.cloud_space_expand;
      // Assigned to the declared type, so a view of a different class under this id throws
      // ClassCastException instead of returning null.
      CloudSpaceExpandView cloudSpaceExpand = ViewBindings.findChildViewById(rootView, id);
      if (cloudSpaceExpand == null) {
        break missingId;
      }

      id = R.id.cloud_space_usage;
      CloudSpaceUsageView cloudSpaceUsage = ViewBindings.findChildViewById(rootView, id);
      if (cloudSpaceUsage == null) {
        break missingId;
      }

      id = R.id.delete_file;
      TextView deleteFile = ViewBindings.findChildViewById(rootView, id);
      if (deleteFile == null) {
        break missingId;
      }

      id = R.id.delete_option_layout;
      LinearLayout deleteOptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteOptionLayout == null) {
        break missingId;
      }

      id = R.id.install_or_download;
      TextView installOrDownload = ViewBindings.findChildViewById(rootView, id);
      if (installOrDownload == null) {
        break missingId;
      }

      // This id is written in camel case, unlike the others in this layout, and must match the
      // layout exactly.
      id = R.id.tabLayout;
      CommonTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the root given to bind to be a LinearLayoutCompat, or a
      // ClassCastException follows.
      return new ActivityCloudSpaceBinding((LinearLayoutCompat) rootView, bottomLayout, chooseUpload,
          cloudSpaceExpand, cloudSpaceUsage, deleteFile, deleteOptionLayout, installOrDownload,
          tabLayout, toolbar, viewPager);
    }
    // Maps the numeric id to its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
