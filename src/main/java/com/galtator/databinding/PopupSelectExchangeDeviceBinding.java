/*
 * Binds the popup_select_exchange_device layout's LinearLayout root to its two required children:
 * a TextView and a RecyclerView. inflate creates the tree and calls bind. bind uses the root's own
 * findViewById and checks each result immediately. A missing view throws a NullPointerException
 * naming its id, and a holder is built only once both views are found.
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

import com.galtator.R;

/**
 * Binding for popup_select_exchange_device: the "new device" entry and the list of devices to renew.
 */
public final class PopupSelectExchangeDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvExchangeNew;

  @NonNull
  public final RecyclerView recyclerView;

  private PopupSelectExchangeDeviceBinding(@NonNull LinearLayout rootView, @NonNull TextView tvExchangeNew,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.tvExchangeNew = tvExchangeNew;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupSelectExchangeDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupSelectExchangeDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_select_exchange_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSelectExchangeDeviceBinding bind(@NonNull View rootView) {
    // View.findViewById also matches the root itself, not only its descendants, so a root carrying
    // this id would be returned here.
    TextView tvExchangeNew = rootView.findViewById(R.id.tv_exchange_new);
    if (tvExchangeNew == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_exchange_new));
    }
    // Reached only when tv_exchange_new was found, so at most one missing id is reported; if both
    // are absent, only tv_exchange_new is named.
    RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
    if (recyclerView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.recycler_view));
    }
    // The root must be a LinearLayout; any other class throws ClassCastException at this cast.
    return new PopupSelectExchangeDeviceBinding((LinearLayout) rootView, tvExchangeNew, recyclerView);
  }
}
