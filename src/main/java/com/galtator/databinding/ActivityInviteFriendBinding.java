/*
 * Binds the activity_invite_friend layout: a LinearLayout root holding a title bar, a RecyclerView
 * and three TextViews. inflate creates the tree and hands it to bind. bind resolves each id in
 * order and either returns a complete binding or throws an exception naming the first id it could
 * not find. The title bar is found as a plain view and then rebound through
 * CommonTitleLayoutBinding, so that binding's own checks run before the remaining lookups here.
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

/**
 * View binding of R.layout.activity_invite_friend.
 */
public final class ActivityInviteFriendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Built from the view whose id is invite_title, not found as a separate field of this layout.
   */
  @NonNull
  public final CommonTitleLayoutBinding inviteTitle;

  @NonNull
  public final RecyclerView rvInviteRule;

  @NonNull
  public final TextView tvCopyCode;

  @NonNull
  public final TextView tvInviteCode;

  @NonNull
  public final TextView tvInviteShare;

  private ActivityInviteFriendBinding(@NonNull LinearLayout rootView,
      @NonNull CommonTitleLayoutBinding inviteTitle,
      @NonNull RecyclerView rvInviteRule,
      @NonNull TextView tvCopyCode,
      @NonNull TextView tvInviteCode,
      @NonNull TextView tvInviteShare) {
    this.rootView = rootView;
    this.inviteTitle = inviteTitle;
    this.rvInviteRule = rvInviteRule;
    this.tvCopyCode = tvCopyCode;
    this.tvInviteCode = tvInviteCode;
    this.tvInviteShare = tvInviteShare;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInviteFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInviteFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the new root, not parent. attachToParent with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.activity_invite_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInviteFriendBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.invite_title;
      // Looked up as a plain View because only CommonTitleLayoutBinding.bind needs its concrete
      // type.
      View inviteTitle = ViewBindings.findChildViewById(rootView, id);
      if (inviteTitle == null) {
        break missingId;
      }
      // Runs before rv_invite_rule is searched, so a fault inside the title bar is reported ahead
      // of any later missing id in this layout.
      CommonTitleLayoutBinding binding_inviteTitle = CommonTitleLayoutBinding.bind(inviteTitle);

      id = R.id.rv_invite_rule;
      RecyclerView rvInviteRule = ViewBindings.findChildViewById(rootView, id);
      if (rvInviteRule == null) {
        break missingId;
      }

      id = R.id.tv_copy_code;
      TextView tvCopyCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyCode == null) {
        break missingId;
      }

      id = R.id.tv_invite_code;
      TextView tvInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteCode == null) {
        break missingId;
      }

      id = R.id.tv_invite_share;
      TextView tvInviteShare = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteShare == null) {
        break missingId;
      }

      // Argument order must match the constructor. The three TextViews share a type, so swapping
      // two of them would still compile and silently mix up the fields.
      return new ActivityInviteFriendBinding((LinearLayout) rootView, binding_inviteTitle, rvInviteRule, tvCopyCode, tvInviteCode, tvInviteShare);
    }
    // Only reached after a break; id still names the failed lookup, which becomes the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
