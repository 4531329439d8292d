/*
 * Binds dialog_day_hour_choose to a holder with a LinearLayout root, a title TextView, a close
 * ImageView, two ItemWheelView instances and a confirm TextView. Callers inflate through either
 * overload or call bind on an existing view; bind checks the five children in the order title,
 * close, wheel1, wheel2, confirm and reports the first one missing. The holder keeps no state
 * beyond these view references, which it never reassigns.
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
import com.galtator.widget.ItemWheelView;

/**
 * View binding for dialog_day_hour_choose.xml.
 * Root: LinearLayout.
 */
public final class DialogDayHourChooseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ItemWheelView wheel1;

  @NonNull
  public final ItemWheelView wheel2;

  @NonNull
  public final TextView tvConfirm;

  private DialogDayHourChooseBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull ImageView ivClose, @NonNull ItemWheelView wheel1, @NonNull ItemWheelView wheel2, @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.ivClose = ivClose;
    this.wheel1 = wheel1;
    this.wheel2 = wheel2;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDayHourChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDayHourChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation rather than by the inflater, so the
    // returned root is always the layout's own top view; a true flag with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.dialog_day_hour_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDayHourChooseBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup shares one exit: a null result breaks here with id naming the child just
    // searched, and the code after the block builds the exception from it.
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // wheel1 and wheel2 are separate IDs of the same view type, so each must be present on its
      // own; finding one does not satisfy the other.
      id = R.id.wheel1;
      ItemWheelView wheel1 = ViewBindings.findChildViewById(rootView, id);
      if (wheel1 == null) {
        break missingId;
      }

      id = R.id.wheel2;
      ItemWheelView wheel2 = ViewBindings.findChildViewById(rootView, id);
      if (wheel2 == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // The root passed in must be the LinearLayout from this layout, since it is cast directly
      // without a type check.
      return new DialogDayHourChooseBinding((LinearLayout) rootView, tvTitle, ivClose, wheel1, wheel2, tvConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
