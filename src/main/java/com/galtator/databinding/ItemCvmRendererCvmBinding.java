/*
 * Binds item_cvm_renderer_cvm, a LinearLayout root with three TextViews under tv_online_time,
 * tv_pad_name and tv_sub_code. Its single inflate overload requires the caller to pass the parent
 * and attach flag, then hands the inflated root to bind. bind checks the ids in that order and
 * throws a NullPointerException naming the first one absent.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galtator.R;

public final class ItemCvmRendererCvmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvOnlineTime;

  @NonNull
  public final TextView tvPadName;

  @NonNull
  public final TextView tvSubCode;

  private ItemCvmRendererCvmBinding(@NonNull LinearLayout rootView, @NonNull TextView tvOnlineTime,
      @NonNull TextView tvPadName, @NonNull TextView tvSubCode) {
    this.rootView = rootView;
    this.tvOnlineTime = tvOnlineTime;
    this.tvPadName = tvPadName;
    this.tvSubCode = tvSubCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCvmRendererCvmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here returns the inflated root instead of parent, while a non-null parent
    // still supplies its LayoutParams type.
    View root = inflater.inflate(R.layout.item_cvm_renderer_cvm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCvmRendererCvmBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_online_time;
      TextView tvOnlineTime = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineTime == null) {
        break missingId;
      }
      // Example: if tv_pad_name and tv_sub_code are both absent, the break here leaves id at
      // tv_pad_name's value, so only tv_pad_name appears in the message.
      id = R.id.tv_pad_name;
      TextView tvPadName = ViewBindings.findChildViewById(rootView, id);
      if (tvPadName == null) {
        break missingId;
      }
      id = R.id.tv_sub_code;
      TextView tvSubCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSubCode == null) {
        break missingId;
      }
      // Throws ClassCastException if the root of item_cvm_renderer_cvm is not a LinearLayout.
      return new ItemCvmRendererCvmBinding((LinearLayout) rootView, tvOnlineTime, tvPadName, tvSubCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
