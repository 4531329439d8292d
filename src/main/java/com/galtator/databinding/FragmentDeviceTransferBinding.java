/*
 * Gives typed, non-null access to the views of the fragment_device_transfer layout. inflate builds
 * the hierarchy and passes its root to bind. bind finds each required child by id, in a fixed
 * order, and constructs the binding only when all of them are present. Otherwise it throws a
 * NullPointerException naming the first missing id. The recipient child is wrapped in a
 * ViewDeviceRecipientBinding, and the root must be a ConstraintLayout.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;
import com.galtator.R;

public final class FragmentDeviceTransferBinding implements ViewBinding {
  /**
   * Root returned by getRoot; it is the same view object passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final AppCompatButton btnConfirm;

  @NonNull
  public final AppCompatCheckBox cbAgree;

  @NonNull
  public final FrameLayout clSelectDevice;

  @NonNull
  public final LinearLayout clTransferRoot;

  @NonNull
  public final ImageView deviceTransferArrow;

  /**
   * Nested binding built from the recipient child, so that child's inner views are reached through
   * it.
   */
  @NonNull
  public final ViewDeviceRecipientBinding recipient;

  @NonNull
  public final RecyclerView rvDeviceTransfer;

  /**
   * SwitchButton comes from the com.kyleduo.switchbutton library; the layout must declare that
   * class for this id, or the typed lookup in bind throws ClassCastException.
   */
  @NonNull
  public final SwitchButton sbTransferClearData;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvDeviceTransferTitle;

  @NonNull
  public final TextView tvTransferClearDataDesc;

  @NonNull
  public final TextView tvTransferClearDataTitle;

  @NonNull
  public final TextView tvTransferInfo;

  @NonNull
  public final TextView tvTransferProtocol;

  @NonNull
  public final TextView tvTransferTip;

  /**
   * Private, so a binding exists only after bind has found every required view; arguments arrive
   * in the same order as the fields they fill.
   */
  private FragmentDeviceTransferBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomBar, @NonNull AppCompatButton btnConfirm,
      @NonNull AppCompatCheckBox cbAgree, @NonNull FrameLayout clSelectDevice,
      @NonNull LinearLayout clTransferRoot, @NonNull ImageView deviceTransferArrow,
      @NonNull ViewDeviceRecipientBinding recipient, @NonNull RecyclerView rvDeviceTransfer,
      @NonNull SwitchButton sbTransferClearData, @NonNull TextView tvCount,
      @NonNull TextView tvDeviceTransferTitle, @NonNull TextView tvTransferClearDataDesc,
      @NonNull TextView tvTransferClearDataTitle, @NonNull TextView tvTransferInfo,
      @NonNull TextView tvTransferProtocol, @NonNull TextView tvTransferTip) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.btnConfirm = btnConfirm;
    this.cbAgree = cbAgree;
    this.clSelectDevice = clSelectDevice;
    this.clTransferRoot = clTransferRoot;
    this.deviceTransferArrow = deviceTransferArrow;
    this.recipient = recipient;
    this.rvDeviceTransfer = rvDeviceTransfer;
    this.sbTransferClearData = sbTransferClearData;
    this.tvCount = tvCount;
    this.tvDeviceTransferTitle = tvDeviceTransferTitle;
    this.tvTransferClearDataDesc = tvTransferClearDataDesc;
    this.tvTransferClearDataTitle = tvTransferClearDataTitle;
    this.tvTransferInfo = tvTransferInfo;
    this.tvTransferProtocol = tvTransferProtocol;
    this.tvTransferTip = tvTransferTip;
  }

  /**
   * Narrows the ViewBinding root type to ConstraintLayout for callers.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflating with a null parent and no attaching, so the returned root has no
   * parent-derived layout params.
   */
  @NonNull
  public static FragmentDeviceTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must not be null, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static FragmentDeviceTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching is wanted, so inflate returns the layout root
    // rather than the parent, and bind always receives the layout root.
    View root = inflater.inflate(R.layout.fragment_device_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step stores the id before the lookup, so that when a lookup returns null, id still names
   * the failing view for the exception below.
   */
  @NonNull
  public static FragmentDeviceTransferBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can be named below.
    int id;
    // break jumps past the return statement to the code after this block, where the exception is
    // built.
    missingId: {
      id = R.id.bottom_bar;
      // findChildViewById searches below rootView, never rootView itself, and yields null when
      // rootView has no children to search.
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      AppCompatButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.cb_agree;
      AppCompatCheckBox cbAgree = ViewBindings.findChildViewById(rootView, id);
      if (cbAgree == null) {
        break missingId;
      }

      id = R.id.cl_select_device;
      FrameLayout clSelectDevice = ViewBindings.findChildViewById(rootView, id);
      if (clSelectDevice == null) {
        break missingId;
      }

      id = R.id.cl_transfer_root;
      LinearLayout clTransferRoot = ViewBindings.findChildViewById(rootView, id);
      if (clTransferRoot == null) {
        break missingId;
      }

      id = R.id.device_transfer_arrow;
      ImageView deviceTransferArrow = ViewBindings.findChildViewById(rootView, id);
      if (deviceTransferArrow == null) {
        break missingId;
      }

      id = R.id.recipient;
      // Only its presence is checked as a plain View; the binding made from it on the next step is
      // what gets stored.
      View recipient = ViewBindings.findChildViewById(rootView, id);
      if (recipient == null) {
        break missingId;
      }
      ViewDeviceRecipientBinding binding_recipient = ViewDeviceRecipientBinding.bind(recipient);

      id = R.id.rv_device_transfer;
      RecyclerView rvDeviceTransfer = ViewBindings.findChildViewById(rootView, id);
      if (rvDeviceTransfer == null) {
        break missingId;
      }

      id = R.id.sb_transfer_clear_data;
      SwitchButton sbTransferClearData = ViewBindings.findChildViewById(rootView, id);
      if (sbTransferClearData == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_device_transfer_title;
      TextView tvDeviceTransferTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceTransferTitle == null) {
        break missingId;
      }

      id = R.id.tv_transfer_clear_data_desc;
      TextView tvTransferClearDataDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferClearDataDesc == null) {
        break missingId;
      }

      id = R.id.tv_transfer_clear_data_title;
      TextView tvTransferClearDataTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferClearDataTitle == null) {
        break missingId;
      }

      id = R.id.tv_transfer_info;
      TextView tvTransferInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferInfo == null) {
        break missingId;
      }

      id = R.id.tv_transfer_protocol;
      TextView tvTransferProtocol = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferProtocol == null) {
        break missingId;
      }

      id = R.id.tv_transfer_tip;
      TextView tvTransferTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferTip == null) {
        break missingId;
      }

      // Runs only after all 16 lookups succeeded; the root cast throws ClassCastException if the
      // bound view is not a ConstraintLayout.
      return new FragmentDeviceTransferBinding((ConstraintLayout) rootView, bottomBar, btnConfirm,
          cbAgree, clSelectDevice, clTransferRoot, deviceTransferArrow, binding_recipient,
          rvDeviceTransfer, sbTransferClearData, tvCount, tvDeviceTransferTitle,
          tvTransferClearDataDesc, tvTransferClearDataTitle, tvTransferInfo, tvTransferProtocol,
          tvTransferTip);
    }
    // getResourceName gives the full package:type/entry name of the failing id, which is more
    // useful in a log than the integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means no binding with a null field can exist, which is what the @NonNull field
    // annotations rely on.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
