/*
 * Binds the item_account layout, whose root is itself a ConstraintLayout exposed twice: privately
 * as rootView and publicly as clGoodTime. inflate builds the view tree and passes it to bind. bind
 * checks five child views by id in order and throws on the first missing one, naming its resource,
 * so only a fully resolved tree reaches the constructor.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, since bind assigns the root to both.
   */
  @NonNull
  public final ConstraintLayout clGoodTime;

  @NonNull
  public final TextView delete;

  @NonNull
  public final ConstraintLayout llCard;

  /**
   * Typed as the circleimageview library's CircleImageView, so the view with id user_avatar must
   * be of that class or bind throws ClassCastException.
   */
  @NonNull
  public final CircleImageView userAvatar;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView userPhone;

  private ItemAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clGoodTime, @NonNull TextView delete,
      @NonNull ConstraintLayout llCard, @NonNull CircleImageView userAvatar,
      @NonNull TextView userName, @NonNull TextView userPhone) {
    this.rootView = rootView;
    this.clGoodTime = clGoodTime;
    this.delete = delete;
    this.llCard = llCard;
    this.userAvatar = userAvatar;
    this.userName = userName;
    this.userPhone = userPhone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params here; addView below attaches it, and only when
    // asked.
    View root = inflater.inflate(R.layout.item_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAccountBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      // No lookup is done for this one, since findChildViewById does not match the root itself;
      // the cast throws ClassCastException for a non-ConstraintLayout root before any id is
      // checked.
      ConstraintLayout clGoodTime = (ConstraintLayout) rootView;

      id = R.id.delete;
      TextView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.ll_card;
      ConstraintLayout llCard = ViewBindings.findChildViewById(rootView, id);
      if (llCard == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      CircleImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_phone;
      TextView userPhone = ViewBindings.findChildViewById(rootView, id);
      if (userPhone == null) {
        break missingId;
      }

      return new ItemAccountBinding((ConstraintLayout) rootView, clGoodTime, delete, llCard,
          userAvatar, userName, userPhone);
    }
    // Reached only through a break; for a missing user_phone the message ends in :id/user_phone,
    // the full resource name of the id recorded just before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
