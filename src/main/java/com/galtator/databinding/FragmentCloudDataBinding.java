/*
 * Binds fragment_cloud_data to a holder with a LinearLayout root, a RecyclerView, a TextView and
 * the app's own Toolbar view. Both inflate overloads lead to bind, which resolves data_list,
 * history_list and toolbar in that order and throws naming the first one missing.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galtator.R;
import com.galtator.pro.view.Toolbar;

public final class FragmentCloudDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView dataList;

  /**
   * Declared as a TextView, so only TextView calls are available on it despite the field name.
   */
  @NonNull
  public final TextView historyList;

  /**
   * The type is com.galtator.pro.view.Toolbar as imported, not a platform or AppCompat toolbar, so
   * it takes only that class's methods.
   */
  @NonNull
  public final Toolbar toolbar;

  private FragmentCloudDataBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView dataList, @NonNull TextView historyList, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.dataList = dataList;
    this.historyList = historyList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCloudDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCloudDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation, and attachment happens only through the
    // explicit addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_cloud_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCloudDataBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is overwritten before each lookup, so after a break it holds the ID that returned null;
      // e.g. if only toolbar is missing the message names toolbar.
      id = R.id.data_list;
      RecyclerView dataList = ViewBindings.findChildViewById(rootView, id);
      if (dataList == null) {
        break missingId;
      }

      id = R.id.history_list;
      TextView historyList = ViewBindings.findChildViewById(rootView, id);
      if (historyList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, and all three children have been found by the time this
      // line runs.
      return new FragmentCloudDataBinding((LinearLayout) rootView, dataList, historyList, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
