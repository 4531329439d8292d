/*
 * Holds typed references to the title include, the refresh layout and the list in
 * activity_buy_storage, with a LinearLayout root. inflate builds the tree and calls bind. bind
 * checks the three ids in turn and either returns the holder or throws a NullPointerException
 * naming the first missing id.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galtator.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Immutable after construction: every field is final and set once by the private constructor,
 * which only bind calls.
 */
public final class ActivityBuyStorageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding made from the included title view, not a View.
   */
  @NonNull
  public final CommonTitleLayoutBinding buyStorageTitle;

  @NonNull
  public final SmartRefreshLayout srlBuyStorage;

  @NonNull
  public final RecyclerView storageList;

  private ActivityBuyStorageBinding(@NonNull LinearLayout rootView, @NonNull CommonTitleLayoutBinding buyStorageTitle, @NonNull SmartRefreshLayout srlBuyStorage, @NonNull RecyclerView storageList) {
    this.rootView = rootView;
    this.buyStorageTitle = buyStorageTitle;
    this.srlBuyStorage = srlBuyStorage;
    this.storageList = storageList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBuyStorageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves attaching to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBuyStorageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails at addView below, since parent is used
    // directly.
    View root = inflater.inflate(R.layout.activity_buy_storage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBuyStorageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buy_storage_title;
      // The include is first fetched as a plain View and bound only after the null check, so a
      // missing include is reported as buy_storage_title.
      View buyStorageTitle_ = ViewBindings.findChildViewById(rootView, id);
      if (buyStorageTitle_ == null) {
        break missingId;
      }
      CommonTitleLayoutBinding buyStorageTitle = CommonTitleLayoutBinding.bind(buyStorageTitle_);

      id = R.id.srl_buy_storage;
      SmartRefreshLayout srlBuyStorage = ViewBindings.findChildViewById(rootView, id);
      if (srlBuyStorage == null) {
        break missingId;
      }

      id = R.id.storage_list;
      RecyclerView storageList = ViewBindings.findChildViewById(rootView, id);
      if (storageList == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityBuyStorageBinding((LinearLayout) rootView, buyStorageTitle, srlBuyStorage, storageList);
    }
    // The id left over from the failed lookup becomes a resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
