/*
 * Binds item_device_grant_footer_expand, a LinearLayout holding one text view and one image view,
 * and checks that both exist before building the binding. inflate creates the tree and calls bind,
 * and bind looks up each child in turn. On the first child not found it stops and throws a
 * NullPointerException naming that id, so a binding object only ever exists with both fields set.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galtator.R;

/**
 * View binding for item_device_grant_footer_expand.xml.
 * Root: LinearLayout.
 */
public final class ItemDeviceGrantFooterExpandBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvExpand;

  @NonNull
  public final ImageView ivExpand;

  /**
   * Receives views already found and checked by bind, so it only stores them.
   */
  private ItemDeviceGrantFooterExpandBinding(@NonNull LinearLayout rootView, @NonNull TextView tvExpand, @NonNull ImageView ivExpand) {
    this.rootView = rootView;
    this.tvExpand = tvExpand;
    this.ivExpand = ivExpand;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceGrantFooterExpandBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout parameters from a container and is not attached; the
    // adapter or caller attaches it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceGrantFooterExpandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_device_grant_footer_expand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceGrantFooterExpandBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup under way, so after a break it names exactly the view
    // that was missing.
    int id;
    // Any failed lookup breaks out of this labeled block to the throw below, and only a full run
    // reaches the return inside it.
    missingId: {
      id = R.id.tv_expand;
      TextView tvExpand = ViewBindings.findChildViewById(rootView, id);
      if (tvExpand == null) {
        break missingId;
      }

      id = R.id.iv_expand;
      ImageView ivExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivExpand == null) {
        break missingId;
      }

      return new ItemDeviceGrantFooterExpandBinding((LinearLayout) rootView, tvExpand, ivExpand);
    }
    // getResourceName turns the int id into its full resource name, for example one ending in
    // id/iv_expand when the image view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception reports only the first missing view, because tv_expand is looked up before
    // iv_expand and the search stops at the first failure.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
