/*
 * Binds the view tree of R.layout.activity_my_beans_history to five typed fields, one of them a
 * nested binding for an included title layout. The two inflate overloads inflate the layout and
 * hand its root to bind. bind checks each id in order and throws on the first one missing, so no
 * field is ever null.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class ActivityMyBeansHistoryBinding implements ViewBinding {
  /**
   * bind casts its argument to ConstraintLayout, so the layout's top element must be one; any
   * other type fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView historyList;

  /**
   * Built by CommonTitleLayoutBinding.bind on the view found under my_beans_history_title, so the
   * title's own views live one level down.
   */
  @NonNull
  public final CommonTitleLayoutBinding myBeansHistoryTitle;

  @NonNull
  public final TextView tvVbeanHistoryDateFilter;

  @NonNull
  public final TextView tvVbeanHistoryDelete;

  @NonNull
  public final TextView tvVbeanHistoryTypeFilter;

  private ActivityMyBeansHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView historyList,
      @NonNull CommonTitleLayoutBinding myBeansHistoryTitle,
      @NonNull TextView tvVbeanHistoryDateFilter, @NonNull TextView tvVbeanHistoryDelete,
      @NonNull TextView tvVbeanHistoryTypeFilter) {
    this.rootView = rootView;
    this.historyList = historyList;
    this.myBeansHistoryTitle = myBeansHistoryTitle;
    this.tvVbeanHistoryDateFilter = tvVbeanHistoryDateFilter;
    this.tvVbeanHistoryDelete = tvVbeanHistoryDelete;
    this.tvVbeanHistoryTypeFilter = tvVbeanHistoryTypeFilter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyBeansHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyBeansHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that root is the inflated layout itself; a true value would make
    // the inflater return the parent instead.
    View root = inflater.inflate(R.layout.activity_my_beans_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyBeansHistoryBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Leaving this block early means a lookup failed. Example: without tv_vbean_history_delete, id
    // holds that id when control reaches the throw.
    missingId: {
      id = R.id.history_list;
      RecyclerView historyList = ViewBindings.findChildViewById(rootView, id);
      if (historyList == null) {
        break missingId;
      }

      id = R.id.my_beans_history_title;
      View myBeansHistoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (myBeansHistoryTitle == null) {
        break missingId;
      }
      // A failure inside the nested bind propagates out of this method, since nothing here catches
      // it.
      CommonTitleLayoutBinding binding_myBeansHistoryTitle = CommonTitleLayoutBinding.bind(myBeansHistoryTitle);

      id = R.id.tv_vbean_history_date_filter;
      TextView tvVbeanHistoryDateFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvVbeanHistoryDateFilter == null) {
        break missingId;
      }

      id = R.id.tv_vbean_history_delete;
      TextView tvVbeanHistoryDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvVbeanHistoryDelete == null) {
        break missingId;
      }

      id = R.id.tv_vbean_history_type_filter;
      TextView tvVbeanHistoryTypeFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvVbeanHistoryTypeFilter == null) {
        break missingId;
      }

      return new ActivityMyBeansHistoryBinding((ConstraintLayout) rootView, historyList,
          binding_myBeansHistoryTitle, tvVbeanHistoryDateFilter, tvVbeanHistoryDelete,
          tvVbeanHistoryTypeFilter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
