/*
 * Binds the order-detail screen's layout to typed view references. Either inflate method builds
 * the tree from R.layout.activity_order_manage_detail and hands its root to bind. bind looks up
 * thirty-two child views by id and passes them, with the root, to the private constructor. The
 * lookups run in a fixed order and stop at the first absent id by throwing, so a binding object
 * exists only when every reference was found. Callers show getRoot as the content view and read or
 * update the buttons, containers, labels, values and summary texts through the public fields.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;
import com.galtator.pro.view.Toolbar;

/**
 * Each instance holds the views found at bind time. The fields are final and never looked up
 * again, so they keep pointing at those views even if the tree is later rebuilt or a view is
 * replaced.
 */
public final class ActivityOrderManageDetailBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot. It is the same object bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnContactCustomer;

  @NonNull
  public final TextView btnOrderCancel;

  @NonNull
  public final TextView btnOrderRepay;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout layoutOrderActions;

  /**
   * Typed as the project's own Toolbar class, so the assignment in bind throws ClassCastException
   * if the layout puts a different view class under layout_top_bar.
   */
  @NonNull
  public final Toolbar layoutTopBar;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final TextView tvLabelCount;

  @NonNull
  public final TextView tvLabelDuration;

  @NonNull
  public final TextView tvLabelModel;

  @NonNull
  public final TextView tvLabelOrderId;

  @NonNull
  public final TextView tvLabelPayTime;

  @NonNull
  public final TextView tvLabelPayType;

  @NonNull
  public final TextView tvLabelRemark;

  @NonNull
  public final TextView tvLabelTotal;

  @NonNull
  public final TextView tvLabelUnit;

  @NonNull
  public final TextView tvLabelVersion;

  @NonNull
  public final TextView tvSummaryAmount;

  @NonNull
  public final TextView tvSummaryOrderTime;

  @NonNull
  public final TextView tvSummaryStatus;

  @NonNull
  public final TextView tvSummaryType;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvValueCount;

  @NonNull
  public final TextView tvValueDuration;

  @NonNull
  public final TextView tvValueModel;

  @NonNull
  public final TextView tvValueOrderId;

  @NonNull
  public final TextView tvValuePayTime;

  @NonNull
  public final TextView tvValuePayType;

  @NonNull
  public final TextView tvValueRemark;

  @NonNull
  public final TextView tvValueTotal;

  @NonNull
  public final TextView tvValueUnit;

  @NonNull
  public final TextView tvValueVersion;

  /**
   * Only bind calls this, after checking every argument for null, which is what makes the non-null
   * annotations on the fields hold. The parameter order must match the argument order of the call
   * in bind exactly, because most arguments share the TextView type and a swap would still
   * compile.
   */
  private ActivityOrderManageDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnContactCustomer, @NonNull TextView btnOrderCancel,
      @NonNull TextView btnOrderRepay, @NonNull ImageView ivBack,
      @NonNull LinearLayout layoutOrderActions, @NonNull Toolbar layoutTopBar,
      @NonNull ScrollView scrollContent, @NonNull TextView tvLabelCount,
      @NonNull TextView tvLabelDuration, @NonNull TextView tvLabelModel,
      @NonNull TextView tvLabelOrderId, @NonNull TextView tvLabelPayTime,
      @NonNull TextView tvLabelPayType, @NonNull TextView tvLabelRemark,
      @NonNull TextView tvLabelTotal, @NonNull TextView tvLabelUnit,
      @NonNull TextView tvLabelVersion, @NonNull TextView tvSummaryAmount,
      @NonNull TextView tvSummaryOrderTime, @NonNull TextView tvSummaryStatus,
      @NonNull TextView tvSummaryType, @NonNull TextView tvTitle, @NonNull TextView tvValueCount,
      @NonNull TextView tvValueDuration, @NonNull TextView tvValueModel,
      @NonNull TextView tvValueOrderId, @NonNull TextView tvValuePayTime,
      @NonNull TextView tvValuePayType, @NonNull TextView tvValueRemark,
      @NonNull TextView tvValueTotal, @NonNull TextView tvValueUnit,
      @NonNull TextView tvValueVersion) {
    this.rootView = rootView;
    this.btnContactCustomer = btnContactCustomer;
    this.btnOrderCancel = btnOrderCancel;
    this.btnOrderRepay = btnOrderRepay;
    this.ivBack = ivBack;
    this.layoutOrderActions = layoutOrderActions;
    this.layoutTopBar = layoutTopBar;
    this.scrollContent = scrollContent;
    this.tvLabelCount = tvLabelCount;
    this.tvLabelDuration = tvLabelDuration;
    this.tvLabelModel = tvLabelModel;
    this.tvLabelOrderId = tvLabelOrderId;
    this.tvLabelPayTime = tvLabelPayTime;
    this.tvLabelPayType = tvLabelPayType;
    this.tvLabelRemark = tvLabelRemark;
    this.tvLabelTotal = tvLabelTotal;
    this.tvLabelUnit = tvLabelUnit;
    this.tvLabelVersion = tvLabelVersion;
    this.tvSummaryAmount = tvSummaryAmount;
    this.tvSummaryOrderTime = tvSummaryOrderTime;
    this.tvSummaryStatus = tvSummaryStatus;
    this.tvSummaryType = tvSummaryType;
    this.tvTitle = tvTitle;
    this.tvValueCount = tvValueCount;
    this.tvValueDuration = tvValueDuration;
    this.tvValueModel = tvValueModel;
    this.tvValueOrderId = tvValueOrderId;
    this.tvValuePayTime = tvValuePayTime;
    this.tvValuePayType = tvValuePayType;
    this.tvValueRemark = tvValueRemark;
    this.tvValueTotal = tvValueTotal;
    this.tvValueUnit = tvValueUnit;
    this.tvValueVersion = tvValueVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // When the binding came from inflate, this is the freshly inflated root. Otherwise it is
    // whatever view was given to bind.
    return rootView;
  }

  @NonNull
  public static ActivityOrderManageDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach. Because no parent is given, layout parameters
    // declared on the layout's root element are not resolved, and the caller decides where the
    // root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderManageDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build LayoutParams that fit that parent. Passing false
    // keeps the inflater from attaching the view, so attaching is left to the explicit addView
    // below.
    View root = inflater.inflate(R.layout.activity_order_manage_detail, parent, false);
    // When attachToParent is true, parent must be non-null, or addView fails with a
    // NullPointerException before any binding is made.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind searches only inside root, so attaching first does not change which views are found. A
    // missing id still throws even after root has been added to parent.
    return bind(root);
  }

  /**
   * Accepts any view already inflated from this layout. The view must be a ConstraintLayout and
   * must contain all thirty-two ids, or the method throws instead of returning.
   */
  @NonNull
  public static ActivityOrderManageDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in `id` for the error below.
    int id;
    // The only normal exit from this labeled block is the return at its end. Reaching the code
    // after the block therefore always means one lookup came back null.
    missingId: {
      id = R.id.btn_contact_customer;
      // findChildViewById returns null when no descendant of rootView has the id. The result is
      // cast to the declared local type through the method's generic return.
      TextView btnContactCustomer = ViewBindings.findChildViewById(rootView, id);
      if (btnContactCustomer == null) {
        break missingId;
      }

      id = R.id.btn_order_cancel;
      TextView btnOrderCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderCancel == null) {
        break missingId;
      }

      id = R.id.btn_order_repay;
      TextView btnOrderRepay = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderRepay == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_order_actions;
      LinearLayout layoutOrderActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderActions == null) {
        break missingId;
      }

      id = R.id.layout_top_bar;
      Toolbar layoutTopBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutTopBar == null) {
        break missingId;
      }

      id = R.id.scroll_content;
      ScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.tv_label_count;
      TextView tvLabelCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelCount == null) {
        break missingId;
      }

      id = R.id.tv_label_duration;
      TextView tvLabelDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelDuration == null) {
        break missingId;
      }

      id = R.id.tv_label_model;
      TextView tvLabelModel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelModel == null) {
        break missingId;
      }

      id = R.id.tv_label_order_id;
      TextView tvLabelOrderId = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelOrderId == null) {
        break missingId;
      }

      id = R.id.tv_label_pay_time;
      TextView tvLabelPayTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelPayTime == null) {
        break missingId;
      }

      id = R.id.tv_label_pay_type;
      TextView tvLabelPayType = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelPayType == null) {
        break missingId;
      }

      id = R.id.tv_label_remark;
      TextView tvLabelRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelRemark == null) {
        break missingId;
      }

      id = R.id.tv_label_total;
      TextView tvLabelTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelTotal == null) {
        break missingId;
      }

      id = R.id.tv_label_unit;
      TextView tvLabelUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelUnit == null) {
        break missingId;
      }

      id = R.id.tv_label_version;
      TextView tvLabelVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelVersion == null) {
        break missingId;
      }

      id = R.id.tv_summary_amount;
      TextView tvSummaryAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvSummaryAmount == null) {
        break missingId;
      }

      id = R.id.tv_summary_order_time;
      TextView tvSummaryOrderTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSummaryOrderTime == null) {
        break missingId;
      }

      id = R.id.tv_summary_status;
      TextView tvSummaryStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSummaryStatus == null) {
        break missingId;
      }

      id = R.id.tv_summary_type;
      TextView tvSummaryType = ViewBindings.findChildViewById(rootView, id);
      if (tvSummaryType == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_value_count;
      TextView tvValueCount = ViewBindings.findChildViewById(rootView, id);
      if (tvValueCount == null) {
        break missingId;
      }

      id = R.id.tv_value_duration;
      TextView tvValueDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvValueDuration == null) {
        break missingId;
      }

      id = R.id.tv_value_model;
      TextView tvValueModel = ViewBindings.findChildViewById(rootView, id);
      if (tvValueModel == null) {
        break missingId;
      }

      id = R.id.tv_value_order_id;
      TextView tvValueOrderId = ViewBindings.findChildViewById(rootView, id);
      if (tvValueOrderId == null) {
        break missingId;
      }

      id = R.id.tv_value_pay_time;
      TextView tvValuePayTime = ViewBindings.findChildViewById(rootView, id);
      if (tvValuePayTime == null) {
        break missingId;
      }

      id = R.id.tv_value_pay_type;
      TextView tvValuePayType = ViewBindings.findChildViewById(rootView, id);
      if (tvValuePayType == null) {
        break missingId;
      }

      id = R.id.tv_value_remark;
      TextView tvValueRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvValueRemark == null) {
        break missingId;
      }

      id = R.id.tv_value_total;
      TextView tvValueTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvValueTotal == null) {
        break missingId;
      }

      id = R.id.tv_value_unit;
      TextView tvValueUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvValueUnit == null) {
        break missingId;
      }

      id = R.id.tv_value_version;
      TextView tvValueVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvValueVersion == null) {
        break missingId;
      }

      // The cast of rootView happens only after every lookup has succeeded. So a
      // non-ConstraintLayout root that has all the children fails with ClassCastException, not
      // with the missing-view error below.
      return new ActivityOrderManageDetailBinding((ConstraintLayout) rootView, btnContactCustomer,
          btnOrderCancel, btnOrderRepay, ivBack, layoutOrderActions, layoutTopBar, scrollContent,
          tvLabelCount, tvLabelDuration, tvLabelModel, tvLabelOrderId, tvLabelPayTime,
          tvLabelPayType, tvLabelRemark, tvLabelTotal, tvLabelUnit, tvLabelVersion, tvSummaryAmount,
          tvSummaryOrderTime, tvSummaryStatus, tvSummaryType, tvTitle, tvValueCount,
          tvValueDuration, tvValueModel, tvValueOrderId, tvValuePayTime, tvValuePayType,
          tvValueRemark, tvValueTotal, tvValueUnit, tvValueVersion);
    }
    // getResourceName turns the stored id into its full name. For example, if tv_value_remark is
    // absent, the first twenty-eight lookups succeed and the twenty-ninth returns null. id still
    // holds R.id.tv_value_remark, and the message ends with the package's id/tv_value_remark
    // entry. An id unknown to these resources would instead raise Resources.NotFoundException
    // here.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here catches the exception, so it reaches whoever called bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
