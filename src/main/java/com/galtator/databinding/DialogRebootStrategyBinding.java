/*
 * Gives typed access to the four text views of the reboot strategy dialog layout, whose root is a
 * ConstraintLayout. inflate builds the view tree and passes its root to bind. bind resolves each
 * id in turn. It either returns a binding with all four fields set or throws a
 * NullPointerException carrying the resource name of the first id it could not find.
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

public final class DialogRebootStrategyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvChangeIp;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvNotChangeIp;

  @NonNull
  public final TextView tvTitle;

  private DialogRebootStrategyBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvChangeIp, @NonNull TextView tvContent, @NonNull TextView tvNotChangeIp,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvChangeIp = tvChangeIp;
    this.tvContent = tvContent;
    this.tvNotChangeIp = tvNotChangeIp;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRebootStrategyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRebootStrategyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater give the root layout params for
    // that parent while still returning the root itself for bind.
    View root = inflater.inflate(R.layout.dialog_reboot_strategy, parent, false);
    // Attaches by hand; when attachToParent is true, parent is dereferenced and must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRebootStrategyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    // Lookups run tv_change_ip, tv_content, tv_not_change_ip, tv_title. A break at any step skips
    // the later lookups and the constructor.
    missingId: {
      id = R.id.tv_change_ip;
      TextView tvChangeIp = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeIp == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_not_change_ip;
      TextView tvNotChangeIp = ViewBindings.findChildViewById(rootView, id);
      if (tvNotChangeIp == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws.
      return new DialogRebootStrategyBinding((ConstraintLayout) rootView, tvChangeIp, tvContent,
          tvNotChangeIp, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
