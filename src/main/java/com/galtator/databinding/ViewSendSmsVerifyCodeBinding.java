/*
 * Inflates R.layout.view_send_sms_verify_code directly into a required parent and binds that
 * parent, so getRoot returns the parent itself and the one TextView is found among its
 * descendants.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class ViewSendSmsVerifyCodeBinding implements ViewBinding {
  /**
   * Plain View type because the root is whatever parent or view was passed in; no cast is made.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView verifyCodeTime;

  private ViewSendSmsVerifyCodeBinding(@NonNull View rootView, @NonNull TextView verifyCodeTime) {
    this.rootView = rootView;
    this.verifyCodeTime = verifyCodeTime;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSendSmsVerifyCodeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, and bind then searches all
    // of parent, so another view there with the same id could be found first.
    inflater.inflate(R.layout.view_send_sms_verify_code, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewSendSmsVerifyCodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.verify_code_time;
      TextView verifyCodeTime = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeTime == null) {
        break missingId;
      }

      return new ViewSendSmsVerifyCodeBinding(rootView, verifyCodeTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
