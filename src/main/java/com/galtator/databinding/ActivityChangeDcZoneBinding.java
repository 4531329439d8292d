/*
 * Holds typed references to the views of the activity_change_dc_zone layout for use as plain
 * fields. Either inflate overload produces the root view and then calls bind. bind looks up each
 * required id under that root in a fixed order and builds the instance only when all are found.
 * Every field is final and assigned once in the private constructor. A missing id makes bind throw
 * a NullPointerException carrying that id's resource name.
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

public final class ActivityChangeDcZoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Wraps the included title layout under R.id.appbar in its own binding instead of holding the
   * raw View.
   */
  @NonNull
  public final CommonTitleLayoutBinding appbar;

  @NonNull
  public final ConstraintLayout clCurr;

  @NonNull
  public final ConstraintLayout clTarget;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ImageView iv1;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivStock;

  @NonNull
  public final TextView tvChoose;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvCurrZone;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvDescTitle;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final TextView tvStock;

  @NonNull
  public final TextView tvTargetTitle;

  @NonNull
  public final TextView tvTargetZone;

  @NonNull
  public final TextView tvZone;

  /**
   * Private, so instances exist only through bind, which has already checked every argument for
   * absence before calling this.
   */
  private ActivityChangeDcZoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull CommonTitleLayoutBinding appbar, @NonNull ConstraintLayout clCurr,
      @NonNull ConstraintLayout clTarget, @NonNull LinearLayout content, @NonNull ImageView iv1,
      @NonNull ImageView ivIcon, @NonNull ImageView ivStock, @NonNull TextView tvChoose,
      @NonNull TextView tvConfirm, @NonNull TextView tvCurrZone, @NonNull TextView tvDesc,
      @NonNull TextView tvDescTitle, @NonNull TextView tvId, @NonNull TextView tvName,
      @NonNull TextView tvPageTitle, @NonNull TextView tvStock, @NonNull TextView tvTargetTitle,
      @NonNull TextView tvTargetZone, @NonNull TextView tvZone) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.clCurr = clCurr;
    this.clTarget = clTarget;
    this.content = content;
    this.iv1 = iv1;
    this.ivIcon = ivIcon;
    this.ivStock = ivStock;
    this.tvChoose = tvChoose;
    this.tvConfirm = tvConfirm;
    this.tvCurrZone = tvCurrZone;
    this.tvDesc = tvDesc;
    this.tvDescTitle = tvDescTitle;
    this.tvId = tvId;
    this.tvName = tvName;
    this.tvPageTitle = tvPageTitle;
    this.tvStock = tvStock;
    this.tvTargetTitle = tvTargetTitle;
    this.tvTargetZone = tvTargetZone;
    this.tvZone = tvZone;
  }

  /**
   * Gives back the root passed to bind, typed as ConstraintLayout because bind casts it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflating with a null parent and attachToParent false, so the root receives no
   * parent layout params and stays detached.
   */
  @NonNull
  public static ActivityChangeDcZoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangeDcZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; the inflater is never asked to attach, so
    // attaching happens at most once, below.
    View root = inflater.inflate(R.layout.activity_change_dc_zone, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on parent directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects a root that has already been inflated, of class ConstraintLayout, containing all
   * nineteen required ids.
   */
  @NonNull
  public static ActivityChangeDcZoneBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is then reported by resource name.
    int id;
    // Views are checked in the order written, and id is updated before each one. So when, say,
    // tv_stock and tv_zone are both absent, only tv_stock is reported, and the views already found
    // are discarded.
    missingId: {
      id = R.id.appbar;
      View appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }
      // Builds the nested title binding from the include's root view found above.
      CommonTitleLayoutBinding binding_appbar = CommonTitleLayoutBinding.bind(appbar);

      id = R.id.cl_curr;
      ConstraintLayout clCurr = ViewBindings.findChildViewById(rootView, id);
      if (clCurr == null) {
        break missingId;
      }

      id = R.id.cl_target;
      ConstraintLayout clTarget = ViewBindings.findChildViewById(rootView, id);
      if (clTarget == null) {
        break missingId;
      }

      id = R.id.content;
      // Assigning to the declared type means a view of a different class under this id throws
      // ClassCastException rather than yielding null.
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.iv_1;
      ImageView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_stock;
      ImageView ivStock = ViewBindings.findChildViewById(rootView, id);
      if (ivStock == null) {
        break missingId;
      }

      id = R.id.tv_choose;
      TextView tvChoose = ViewBindings.findChildViewById(rootView, id);
      if (tvChoose == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_curr_zone;
      TextView tvCurrZone = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrZone == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_desc_title;
      TextView tvDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDescTitle == null) {
        break missingId;
      }

      id = R.id.tv_id;
      TextView tvId = ViewBindings.findChildViewById(rootView, id);
      if (tvId == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_page_title;
      TextView tvPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPageTitle == null) {
        break missingId;
      }

      id = R.id.tv_stock;
      TextView tvStock = ViewBindings.findChildViewById(rootView, id);
      if (tvStock == null) {
        break missingId;
      }

      id = R.id.tv_target_title;
      TextView tvTargetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetTitle == null) {
        break missingId;
      }

      id = R.id.tv_target_zone;
      TextView tvTargetZone = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetZone == null) {
        break missingId;
      }

      id = R.id.tv_zone;
      TextView tvZone = ViewBindings.findChildViewById(rootView, id);
      if (tvZone == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded; the root must be a ConstraintLayout for this
      // cast to pass.
      return new ActivityChangeDcZoneBinding((ConstraintLayout) rootView, binding_appbar, clCurr,
          clTarget, content, iv1, ivIcon, ivStock, tvChoose, tvConfirm, tvCurrZone, tvDesc,
          tvDescTitle, tvId, tvName, tvPageTitle, tvStock, tvTargetTitle, tvTargetZone, tvZone);
    }
    // Turns the numeric id into its package:type/entry resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps any binding from existing with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
