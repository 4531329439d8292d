/*
 * Binds the purchase bottom bar layout to typed fields. Inflate builds the view tree from the
 * layout resource and hands it to bind, which finds the confirm button, number editor and payable
 * text by ID. The root LinearLayout also fills the bar field, so both fields point to the same
 * view.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.galtator.cloudphone.widget.NumberEditView;

import com.galtator.R;

public final class LayoutCustomPurchaseBottomBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: bind passes the root itself here rather than looking up a child.
   */
  @NonNull
  public final LinearLayout inlineBottomBar;

  @NonNull
  public final AppCompatButton inlineBtnConfirm;

  @NonNull
  public final NumberEditView inlineNumberEditor;

  @NonNull
  public final TextView inlineTvPayable;

  private LayoutCustomPurchaseBottomBarBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout inlineBottomBar, @NonNull AppCompatButton inlineBtnConfirm,
      @NonNull NumberEditView inlineNumberEditor, @NonNull TextView inlineTvPayable) {
    this.rootView = rootView;
    this.inlineBottomBar = inlineBottomBar;
    this.inlineBtnConfirm = inlineBtnConfirm;
    this.inlineNumberEditor = inlineNumberEditor;
    this.inlineTvPayable = inlineTvPayable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomPurchaseBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomPurchaseBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets attachToRoot false, so parent only supplies layout params and the addView
    // below does the attaching; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_custom_purchase_bottom_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomPurchaseBottomBarBinding bind(@NonNull View rootView) {
    // rootView must be a LinearLayout, or this cast throws ClassCastException before any ID is
    // checked.
    LinearLayout rootView_ = (LinearLayout) rootView;

    int id;
    // id holds the ID being checked, so a break leaves it on the first missing view: with the
    // button present but the editor absent, the error names inline_number_editor.
    missingId: {
      id = R.id.inline_btn_confirm;
      AppCompatButton inlineBtnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (inlineBtnConfirm == null) {
        break missingId;
      }

      id = R.id.inline_number_editor;
      NumberEditView inlineNumberEditor = ViewBindings.findChildViewById(rootView, id);
      if (inlineNumberEditor == null) {
        break missingId;
      }

      id = R.id.inline_tv_payable;
      TextView inlineTvPayable = ViewBindings.findChildViewById(rootView, id);
      if (inlineTvPayable == null) {
        break missingId;
      }

      return new LayoutCustomPurchaseBottomBarBinding((LinearLayout) rootView, rootView_, inlineBtnConfirm,
          inlineNumberEditor, inlineTvPayable);
    }
    // Turns the numeric ID into its resource name so the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
