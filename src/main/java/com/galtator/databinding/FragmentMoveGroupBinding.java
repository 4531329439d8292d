/*
 * Binds fragment_move_group inside a LinearLayout root: the RecyclerView under group_list, and the
 * view under move_group through CommonTitleLayoutBinding.bind. Either inflate overload creates the
 * tree and passes its root to bind. bind checks group_list before move_group and throws a
 * NullPointerException naming the first id it cannot find.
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

/** Typed handle to the views of R.layout.fragment_move_group: its title bar and group list. */
public final class FragmentMoveGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView groupList;

  /**
   * Holds a nested binding rather than a view, so the views under move_group are reached through
   * this object's own fields.
   */
  @NonNull
  public final CommonTitleLayoutBinding moveGroup;

  private FragmentMoveGroupBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView groupList,
      @NonNull CommonTitleLayoutBinding moveGroup) {
    this.rootView = rootView;
    this.groupList = groupList;
    this.moveGroup = moveGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoveGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoveGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_move_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoveGroupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.group_list;
      RecyclerView groupList = ViewBindings.findChildViewById(rootView, id);
      if (groupList == null) {
        break missingId;
      }

      id = R.id.move_group;
      // Looked up as a plain View, so only its presence is checked here; its contents are left to
      // CommonTitleLayoutBinding.bind.
      View moveGroup = ViewBindings.findChildViewById(rootView, id);
      if (moveGroup == null) {
        break missingId;
      }
      CommonTitleLayoutBinding binding_moveGroup = CommonTitleLayoutBinding.bind(moveGroup);

      // Casting the root throws ClassCastException when the root of fragment_move_group is not a
      // LinearLayout.
      return new FragmentMoveGroupBinding((LinearLayout) rootView, groupList, binding_moveGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
