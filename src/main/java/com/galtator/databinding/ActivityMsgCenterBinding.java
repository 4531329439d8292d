/*
 * Binds activity_msg_center: a back icon, a title, a settings image, a SmartRefreshLayout and a
 * RecyclerView found under a LinearLayout root. Some screens include the title bar as a nested
 * binding; here the back icon and title are looked up as plain views, using the same ids that
 * CommonTitleLayoutBinding reads. inflate creates the tree and defers to bind, which checks the
 * ids in declaration order and throws for the first one that is absent.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galtator.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * View binding for activity_msg_center.xml.
 * Root: LinearLayout.
 */
public final class ActivityMsgCenterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconBackIcon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView ivSetting;

  /**
   * Typed as SmartRefreshLayout, so callers use that library's API without a cast.
   */
  @NonNull
  public final SmartRefreshLayout refresh;

  @NonNull
  public final RecyclerView rv;

  private ActivityMsgCenterBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconBackIcon, @NonNull TextView titleText, @NonNull ImageView ivSetting, @NonNull SmartRefreshLayout refresh, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.iconBackIcon = iconBackIcon;
    this.titleText = titleText;
    this.ivSetting = ivSetting;
    this.refresh = refresh;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMsgCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMsgCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned view is the new root, not parent. A true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_msg_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMsgCenterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The search runs through the root's children, so each id must sit inside the layout rather
      // than on the root view itself.
      id = R.id.icon_back_icon;
      ImageView iconBackIcon = ViewBindings.findChildViewById(rootView, id);
      if (iconBackIcon == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.iv_setting;
      ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.refresh;
      // The generic lookup casts on assignment, so a view of another class under id refresh throws
      // ClassCastException.
      SmartRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout at the top of activity_msg_center.
      return new ActivityMsgCenterBinding((LinearLayout) rootView, iconBackIcon, titleText, ivSetting, refresh, rv);
    }
    // The id left from the last lookup names the missing view in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
