/*
 * Gives typed, non-null access to the views of the fragment_device_grant layout. inflate builds
 * the hierarchy from that layout and passes its root to bind. bind looks up each required child by
 * id and builds the binding through the private constructor. If any child is missing, bind stops
 * and throws a NullPointerException naming that id. The child with id recipient is wrapped in its
 * own ViewDeviceRecipientBinding instead of being stored as a raw view. The root must be a
 * ConstraintLayout, and every field is final, so a binding always refers to the one hierarchy it
 * was built from.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class FragmentDeviceGrantBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy, returned by getRoot; bind stores the exact view it was given,
   * cast to ConstraintLayout.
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
  public final LinearLayout clAuthorizeType;

  @NonNull
  public final FrameLayout clGrantDuration;

  @NonNull
  public final LinearLayout clGrantRoot;

  @NonNull
  public final FrameLayout clSelectDevice;

  @NonNull
  public final ImageView deviceGrantArrow;

  @NonNull
  public final ImageView ivAuthorizeTypeArrow;

  /**
   * Holds a nested binding for the recipient child, not the child view itself, so that child's own
   * views are reached through this object.
   */
  @NonNull
  public final ViewDeviceRecipientBinding recipient;

  @NonNull
  public final RecyclerView rvDeviceGrant;

  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final TextView tvAuthorizeTypeCount;

  @NonNull
  public final TextView tvAuthorizeTypeValue;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvDeviceGrantTitle;

  @NonNull
  public final TextView tvDuration1;

  @NonNull
  public final TextView tvDuration3;

  @NonNull
  public final TextView tvDuration30;

  @NonNull
  public final TextView tvDuration7;

  /**
   * Holds an ImageView, unlike the TextView fields whose names share its prefix; the
   * tv_duration_arrow lookup in bind expects the same type.
   */
  @NonNull
  public final ImageView tvDurationArrow;

  @NonNull
  public final TextView tvDurationCount;

  @NonNull
  public final TextView tvDurationError;

  @NonNull
  public final TextView tvDurationTitle;

  @NonNull
  public final TextView tvGrantInfo;

  @NonNull
  public final TextView tvGrantProtocol;

  @NonNull
  public final TextView tvGrantTip;

  /**
   * Private, so instances come only from bind, after every view has been found; it only stores its
   * arguments, which bind passes in field order.
   */
  private FragmentDeviceGrantBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomBar, @NonNull AppCompatButton btnConfirm,
      @NonNull AppCompatCheckBox cbAgree, @NonNull LinearLayout clAuthorizeType,
      @NonNull FrameLayout clGrantDuration, @NonNull LinearLayout clGrantRoot,
      @NonNull FrameLayout clSelectDevice, @NonNull ImageView deviceGrantArrow,
      @NonNull ImageView ivAuthorizeTypeArrow, @NonNull ViewDeviceRecipientBinding recipient,
      @NonNull RecyclerView rvDeviceGrant, @NonNull NestedScrollView scrollContent,
      @NonNull TextView tvAuthorizeTypeCount, @NonNull TextView tvAuthorizeTypeValue,
      @NonNull TextView tvCount, @NonNull TextView tvDeviceGrantTitle, @NonNull TextView tvDuration1,
      @NonNull TextView tvDuration3, @NonNull TextView tvDuration30, @NonNull TextView tvDuration7,
      @NonNull ImageView tvDurationArrow, @NonNull TextView tvDurationCount,
      @NonNull TextView tvDurationError, @NonNull TextView tvDurationTitle,
      @NonNull TextView tvGrantInfo, @NonNull TextView tvGrantProtocol,
      @NonNull TextView tvGrantTip) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.btnConfirm = btnConfirm;
    this.cbAgree = cbAgree;
    this.clAuthorizeType = clAuthorizeType;
    this.clGrantDuration = clGrantDuration;
    this.clGrantRoot = clGrantRoot;
    this.clSelectDevice = clSelectDevice;
    this.deviceGrantArrow = deviceGrantArrow;
    this.ivAuthorizeTypeArrow = ivAuthorizeTypeArrow;
    this.recipient = recipient;
    this.rvDeviceGrant = rvDeviceGrant;
    this.scrollContent = scrollContent;
    this.tvAuthorizeTypeCount = tvAuthorizeTypeCount;
    this.tvAuthorizeTypeValue = tvAuthorizeTypeValue;
    this.tvCount = tvCount;
    this.tvDeviceGrantTitle = tvDeviceGrantTitle;
    this.tvDuration1 = tvDuration1;
    this.tvDuration3 = tvDuration3;
    this.tvDuration30 = tvDuration30;
    this.tvDuration7 = tvDuration7;
    this.tvDurationArrow = tvDurationArrow;
    this.tvDurationCount = tvDurationCount;
    this.tvDurationError = tvDurationError;
    this.tvDurationTitle = tvDurationTitle;
    this.tvGrantInfo = tvGrantInfo;
    this.tvGrantProtocol = tvGrantProtocol;
    this.tvGrantTip = tvGrantTip;
  }

  /**
   * Returns the stored root typed as ConstraintLayout, narrower than the View that ViewBinding
   * declares, so callers can use layout methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere; the caller must add it to a view tree.
   */
  @NonNull
  public static FragmentDeviceGrantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent supplies the layout params for the root; when attachToParent is true, parent
   * must be non-null, because parent.addView is called on it.
   */
  @NonNull
  public static FragmentDeviceGrantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here so that inflate returns the layout's own root and not the
    // parent; attaching is done separately below, and bind then gets the same root either way.
    View root = inflater.inflate(R.layout.fragment_device_grant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the required views under rootView in a fixed order; the first one not found ends the
   * search, so each call reports only one missing id even if several are absent.
   */
  @NonNull
  public static FragmentDeviceGrantBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can be named below.
    int id;
    // A break out of this labelled block skips the return and lands on the throw below, with id
    // still holding the id whose lookup failed.
    missingId: {
      id = R.id.bottom_bar;
      // ViewBindings.findChildViewById searches the descendants of rootView, not rootView itself,
      // and returns null when rootView is not a ViewGroup; the result is cast to the declared
      // type, so a view of another class with this id throws ClassCastException.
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

      id = R.id.cl_authorize_type;
      LinearLayout clAuthorizeType = ViewBindings.findChildViewById(rootView, id);
      if (clAuthorizeType == null) {
        break missingId;
      }

      id = R.id.cl_grant_duration;
      FrameLayout clGrantDuration = ViewBindings.findChildViewById(rootView, id);
      if (clGrantDuration == null) {
        break missingId;
      }

      id = R.id.cl_grant_root;
      LinearLayout clGrantRoot = ViewBindings.findChildViewById(rootView, id);
      if (clGrantRoot == null) {
        break missingId;
      }

      id = R.id.cl_select_device;
      FrameLayout clSelectDevice = ViewBindings.findChildViewById(rootView, id);
      if (clSelectDevice == null) {
        break missingId;
      }

      id = R.id.device_grant_arrow;
      ImageView deviceGrantArrow = ViewBindings.findChildViewById(rootView, id);
      if (deviceGrantArrow == null) {
        break missingId;
      }

      id = R.id.iv_authorize_type_arrow;
      ImageView ivAuthorizeTypeArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivAuthorizeTypeArrow == null) {
        break missingId;
      }

      id = R.id.recipient;
      // Fetched as a plain View because only its presence is checked here; the next step wraps it
      // in ViewDeviceRecipientBinding, and that binding, not the view, is passed to the
      // constructor.
      View recipient = ViewBindings.findChildViewById(rootView, id);
      if (recipient == null) {
        break missingId;
      }
      ViewDeviceRecipientBinding binding_recipient = ViewDeviceRecipientBinding.bind(recipient);

      id = R.id.rv_device_grant;
      RecyclerView rvDeviceGrant = ViewBindings.findChildViewById(rootView, id);
      if (rvDeviceGrant == null) {
        break missingId;
      }

      id = R.id.scroll_content;
      NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.tv_authorize_type_count;
      TextView tvAuthorizeTypeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorizeTypeCount == null) {
        break missingId;
      }

      id = R.id.tv_authorize_type_value;
      TextView tvAuthorizeTypeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorizeTypeValue == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_device_grant_title;
      TextView tvDeviceGrantTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceGrantTitle == null) {
        break missingId;
      }

      id = R.id.tv_duration_1;
      TextView tvDuration1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration1 == null) {
        break missingId;
      }

      id = R.id.tv_duration_3;
      TextView tvDuration3 = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration3 == null) {
        break missingId;
      }

      id = R.id.tv_duration_30;
      TextView tvDuration30 = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration30 == null) {
        break missingId;
      }

      id = R.id.tv_duration_7;
      TextView tvDuration7 = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration7 == null) {
        break missingId;
      }

      id = R.id.tv_duration_arrow;
      ImageView tvDurationArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationArrow == null) {
        break missingId;
      }

      id = R.id.tv_duration_count;
      TextView tvDurationCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationCount == null) {
        break missingId;
      }

      id = R.id.tv_duration_error;
      TextView tvDurationError = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationError == null) {
        break missingId;
      }

      id = R.id.tv_duration_title;
      TextView tvDurationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationTitle == null) {
        break missingId;
      }

      id = R.id.tv_grant_info;
      TextView tvGrantInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvGrantInfo == null) {
        break missingId;
      }

      id = R.id.tv_grant_protocol;
      TextView tvGrantProtocol = ViewBindings.findChildViewById(rootView, id);
      if (tvGrantProtocol == null) {
        break missingId;
      }

      id = R.id.tv_grant_tip;
      TextView tvGrantTip = ViewBindings.findChildViewById(rootView, id);
      if (tvGrantTip == null) {
        break missingId;
      }

      // Reached only when all 27 lookups succeeded; the cast throws ClassCastException if the view
      // given to bind is not a ConstraintLayout.
      return new FragmentDeviceGrantBinding((ConstraintLayout) rootView, bottomBar, btnConfirm,
          cbAgree, clAuthorizeType, clGrantDuration, clGrantRoot, clSelectDevice, deviceGrantArrow,
          ivAuthorizeTypeArrow, binding_recipient, rvDeviceGrant, scrollContent,
          tvAuthorizeTypeCount, tvAuthorizeTypeValue, tvCount, tvDeviceGrantTitle, tvDuration1,
          tvDuration3, tvDuration30, tvDuration7, tvDurationArrow, tvDurationCount,
          tvDurationError, tvDurationTitle, tvGrantInfo, tvGrantProtocol, tvGrantTip);
    }
    // Turns the failing id into its full resource name, such as one ending in id/tv_grant_tip, so
    // the message names the view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails here, at bind time, and not later as a null field; this is what lets
    // every field be declared @NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
