/*
 * Binds the popup_cvm_ios layout. It exposes its LinearLayout root and eleven required children:
 * eight ConstraintLayouts, one ImageView and two TextViews. inflate builds the tree and hands it
 * to bind. bind searches for each child by id in declaration order and constructs the holder only
 * after all eleven are found. Otherwise it throws a NullPointerException with the first missing
 * id's resource name. Fields are final and public, so callers read views directly and cannot swap
 * them.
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

/**
 * Typed references for popup_cvm_ios, the iOS player's action panel: the device's id and line,
 * customer service, and one row per action (home, task, float ball, clipboard, clear memory,
 * rotate, reboot, exit).
 */
public final class PopupCvmIosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as ConstraintLayout, so the layout's view with this id must be that class or a subclass;
   * the same holds for the seven cl_vm fields below.
   */
  @NonNull
  public final ConstraintLayout clVmBall;

  @NonNull
  public final ConstraintLayout clVmClear;

  @NonNull
  public final ConstraintLayout clVmClip;

  @NonNull
  public final ConstraintLayout clVmExit;

  @NonNull
  public final ConstraintLayout clVmHome;

  @NonNull
  public final ConstraintLayout clVmReboot;

  @NonNull
  public final ConstraintLayout clVmRotate;

  @NonNull
  public final ConstraintLayout clVmTask;

  @NonNull
  public final ImageView ivCustomer;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final TextView tvLine;

  /**
   * Private, so a holder exists only when bind has found every one of the eleven views.
   */
  private PopupCvmIosBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clVmBall, @NonNull ConstraintLayout clVmClear, @NonNull ConstraintLayout clVmClip, @NonNull ConstraintLayout clVmExit, @NonNull ConstraintLayout clVmHome, @NonNull ConstraintLayout clVmReboot, @NonNull ConstraintLayout clVmRotate, @NonNull ConstraintLayout clVmTask, @NonNull ImageView ivCustomer, @NonNull TextView tvId, @NonNull TextView tvLine) {
    this.rootView = rootView;
    this.clVmBall = clVmBall;
    this.clVmClear = clVmClear;
    this.clVmClip = clVmClip;
    this.clVmExit = clVmExit;
    this.clVmHome = clVmHome;
    this.clVmReboot = clVmReboot;
    this.clVmRotate = clVmRotate;
    this.clVmTask = clVmTask;
    this.ivCustomer = ivCustomer;
    this.tvId = tvId;
    this.tvLine = tvLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupCvmIosBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attach false yields a detached root whose own layout_ attributes are not
    // turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupCvmIosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attach keeps the returned view as this layout's root; a true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.popup_cvm_ios, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupCvmIosBinding bind(@NonNull View rootView) {
    int id;
    // A break from any step leaves id holding the id just searched. If all eight cl_vm rows exist
    // but iv_customer does not, the message names iv_customer, and tv_id and tv_line are never
    // searched.
    missingId: {
      id = R.id.cl_vm_ball;
      // The found view is cast to ConstraintLayout at assignment; a view of another class under
      // this id throws ClassCastException rather than being treated as missing.
      ConstraintLayout clVmBall = ViewBindings.findChildViewById(rootView, id);
      if (clVmBall == null) {
        break missingId;
      }

      id = R.id.cl_vm_clear;
      ConstraintLayout clVmClear = ViewBindings.findChildViewById(rootView, id);
      if (clVmClear == null) {
        break missingId;
      }

      id = R.id.cl_vm_clip;
      ConstraintLayout clVmClip = ViewBindings.findChildViewById(rootView, id);
      if (clVmClip == null) {
        break missingId;
      }

      id = R.id.cl_vm_exit;
      ConstraintLayout clVmExit = ViewBindings.findChildViewById(rootView, id);
      if (clVmExit == null) {
        break missingId;
      }

      id = R.id.cl_vm_home;
      ConstraintLayout clVmHome = ViewBindings.findChildViewById(rootView, id);
      if (clVmHome == null) {
        break missingId;
      }

      id = R.id.cl_vm_reboot;
      ConstraintLayout clVmReboot = ViewBindings.findChildViewById(rootView, id);
      if (clVmReboot == null) {
        break missingId;
      }

      id = R.id.cl_vm_rotate;
      ConstraintLayout clVmRotate = ViewBindings.findChildViewById(rootView, id);
      if (clVmRotate == null) {
        break missingId;
      }

      id = R.id.cl_vm_task;
      ConstraintLayout clVmTask = ViewBindings.findChildViewById(rootView, id);
      if (clVmTask == null) {
        break missingId;
      }

      id = R.id.iv_customer;
      ImageView ivCustomer = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomer == null) {
        break missingId;
      }

      id = R.id.tv_id;
      TextView tvId = ViewBindings.findChildViewById(rootView, id);
      if (tvId == null) {
        break missingId;
      }

      id = R.id.tv_line;
      TextView tvLine = ViewBindings.findChildViewById(rootView, id);
      if (tvLine == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout even though its children are ConstraintLayouts;
      // otherwise this cast throws ClassCastException.
      return new PopupCvmIosBinding((LinearLayout) rootView, clVmBall, clVmClear, clVmClip, clVmExit, clVmHome, clVmReboot, clVmRotate, clVmTask, ivCustomer, tvId, tvLine);
    }
    // Runs only after a break, turning the numeric id into its package:id/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
