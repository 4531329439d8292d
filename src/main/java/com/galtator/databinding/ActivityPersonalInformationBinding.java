/*
 * Holds typed references to the views of the activity_personal_information layout so callers reach
 * them without repeated lookups. Either inflate overload builds the layout and hands its root to
 * bind. bind looks up each required id in a fixed order and, only when all eighteen are found,
 * passes them with the root to the private constructor. A missing id ends bind with an exception
 * naming that id, so a returned binding always has every field set. The instance keeps no other
 * state, and its fields are final and never reassigned.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;
import com.galtator.pro.view.Toolbar;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityPersonalInformationBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed through getRoot; bind casts it to
   * ConstraintLayout, so any other root type fails there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as plain View, so bind accepts any view type under R.id.bind_phone_number; typed
   * fields such as bindPhoneNumberDirection instead fail with ClassCastException if the layout
   * holds an incompatible type under their id.
   */
  @NonNull
  public final View bindPhoneNumber;

  @NonNull
  public final ImageView bindPhoneNumberDirection;

  @NonNull
  public final TextView changePassword;

  @NonNull
  public final ConstraintLayout clChangePhone;

  @NonNull
  public final TextView logout;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final ImageView nicknameDirection;

  @NonNull
  public final View nicknameView;

  @NonNull
  public final View personalInformation;

  @NonNull
  public final ImageView personalInformationDirection;

  @NonNull
  public final Toolbar personalInformationTitle;

  @NonNull
  public final TextView phoneNumber;

  @NonNull
  public final TextView switchAccount;

  @NonNull
  public final TextView tvChangePhone;

  @NonNull
  public final TextView tvChangePhoneInfo;

  @NonNull
  public final CircleImageView userAvatar;

  @NonNull
  public final LinearLayout userId;

  @NonNull
  public final TextView userIdText;

  private ActivityPersonalInformationBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bindPhoneNumber, @NonNull ImageView bindPhoneNumberDirection,
      @NonNull TextView changePassword, @NonNull ConstraintLayout clChangePhone,
      @NonNull TextView logout, @NonNull TextView nickname, @NonNull ImageView nicknameDirection,
      @NonNull View nicknameView, @NonNull View personalInformation,
      @NonNull ImageView personalInformationDirection, @NonNull Toolbar personalInformationTitle,
      @NonNull TextView phoneNumber, @NonNull TextView switchAccount,
      @NonNull TextView tvChangePhone, @NonNull TextView tvChangePhoneInfo,
      @NonNull CircleImageView userAvatar, @NonNull LinearLayout userId,
      @NonNull TextView userIdText) {
    this.rootView = rootView;
    this.bindPhoneNumber = bindPhoneNumber;
    this.bindPhoneNumberDirection = bindPhoneNumberDirection;
    this.changePassword = changePassword;
    this.clChangePhone = clChangePhone;
    this.logout = logout;
    this.nickname = nickname;
    this.nicknameDirection = nicknameDirection;
    this.nicknameView = nicknameView;
    this.personalInformation = personalInformation;
    this.personalInformationDirection = personalInformationDirection;
    this.personalInformationTitle = personalInformationTitle;
    this.phoneNumber = phoneNumber;
    this.switchAccount = switchAccount;
    this.tvChangePhone = tvChangePhone;
    this.tvChangePhoneInfo = tvChangePhoneInfo;
    this.userAvatar = userAvatar;
    this.userId = userId;
    this.userIdText = userIdText;
  }

  /**
   * Returns the view passed to bind, cast to ConstraintLayout; every bound field was found under
   * this view.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a container
   * until the caller adds it somewhere.
   */
  @NonNull
  public static ActivityPersonalInformationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPersonalInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from parent without
    // attaching; attaching happens separately below, so bind still receives the layout's own root
    // rather than parent.
    View root = inflater.inflate(R.layout.activity_personal_information, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPersonalInformationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step sets id before its lookup, so on a null result the break leaves id naming exactly
    // that view; checks run in field order, so if both bind_phone_number and logout are absent
    // only bind_phone_number is reported.
    missingId: {
      id = R.id.bind_phone_number;
      View bindPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (bindPhoneNumber == null) {
        break missingId;
      }

      id = R.id.bind_phone_number_direction;
      ImageView bindPhoneNumberDirection = ViewBindings.findChildViewById(rootView, id);
      if (bindPhoneNumberDirection == null) {
        break missingId;
      }

      id = R.id.change_password;
      TextView changePassword = ViewBindings.findChildViewById(rootView, id);
      if (changePassword == null) {
        break missingId;
      }

      id = R.id.cl_change_phone;
      ConstraintLayout clChangePhone = ViewBindings.findChildViewById(rootView, id);
      if (clChangePhone == null) {
        break missingId;
      }

      id = R.id.logout;
      TextView logout = ViewBindings.findChildViewById(rootView, id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.nickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.nickname_direction;
      ImageView nicknameDirection = ViewBindings.findChildViewById(rootView, id);
      if (nicknameDirection == null) {
        break missingId;
      }

      id = R.id.nickname_view;
      View nicknameView = ViewBindings.findChildViewById(rootView, id);
      if (nicknameView == null) {
        break missingId;
      }

      id = R.id.personal_information;
      View personalInformation = ViewBindings.findChildViewById(rootView, id);
      if (personalInformation == null) {
        break missingId;
      }

      id = R.id.personal_information_direction;
      ImageView personalInformationDirection = ViewBindings.findChildViewById(rootView, id);
      if (personalInformationDirection == null) {
        break missingId;
      }

      id = R.id.personal_information_title;
      // personal_information_title must resolve to the app's own Toolbar class; a view of another
      // type under that id throws ClassCastException here rather than being reported as missing.
      Toolbar personalInformationTitle = ViewBindings.findChildViewById(rootView, id);
      if (personalInformationTitle == null) {
        break missingId;
      }

      id = R.id.phone_number;
      TextView phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.switch_account;
      TextView switchAccount = ViewBindings.findChildViewById(rootView, id);
      if (switchAccount == null) {
        break missingId;
      }

      id = R.id.tv_change_phone;
      TextView tvChangePhone = ViewBindings.findChildViewById(rootView, id);
      if (tvChangePhone == null) {
        break missingId;
      }

      id = R.id.tv_change_phone_info;
      TextView tvChangePhoneInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvChangePhoneInfo == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      CircleImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.user_id;
      LinearLayout userId = ViewBindings.findChildViewById(rootView, id);
      if (userId == null) {
        break missingId;
      }

      id = R.id.user_id_text;
      TextView userIdText = ViewBindings.findChildViewById(rootView, id);
      if (userIdText == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded; the cast throws ClassCastException if
      // the root passed to bind is not a ConstraintLayout.
      return new ActivityPersonalInformationBinding((ConstraintLayout) rootView, bindPhoneNumber,
          bindPhoneNumberDirection, changePassword, clChangePhone, logout, nickname,
          nicknameDirection, nicknameView, personalInformation, personalInformationDirection,
          personalInformationTitle, phoneNumber, switchAccount, tvChangePhone, tvChangePhoneInfo,
          userAvatar, userId, userIdText);
    }
    // getResourceName turns the numeric id into its full resource name for the message; this runs
    // only after a break, so id always holds the id of a missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
