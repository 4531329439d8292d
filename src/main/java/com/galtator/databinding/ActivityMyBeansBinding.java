/*
 * Wraps the view tree inflated from R.layout.activity_my_beans in one object holding a typed,
 * final reference to each required child, so callers reach views through fields instead of
 * repeated id lookups. Both inflate overloads end in bind. bind looks up every id under the root
 * in a fixed order, wraps the two included layouts in their own binding classes, and passes
 * everything to the private constructor. If an id is absent, bind stops at the first gap and
 * throws, so a binding is never built with a null field.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galtator.R;

public final class ActivityMyBeansBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. bind casts the root it is given to LinearLayout, so the layout's
   * top element must be a LinearLayout, or bind fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout beanCountContainer;

  @NonNull
  public final TextView beansCount;

  @NonNull
  public final RecyclerView beansList;

  @NonNull
  public final TextView buyNow;

  @NonNull
  public final TextView buyProtocol;

  @NonNull
  public final ConstraintLayout clChargeHeader;

  @NonNull
  public final NestedScrollView container;

  @NonNull
  public final RecyclerView cvmList;

  @NonNull
  public final TextView giveAwayBtn;

  /**
   * Holds a nested binding built from the included skeleton layout, not the raw View; that
   * layout's children are reached through this object.
   */
  @NonNull
  public final LayoutMyBeansLoadingSkeletonBinding myBeansSkeleton;

  @NonNull
  public final CommonTitleLayoutBinding myBeansTitle;

  @NonNull
  public final SmartRefreshLayout srlMyVbean;

  @NonNull
  public final TextView tvBeanTitle;

  @NonNull
  public final TextView tvBuyHeader;

  @NonNull
  public final TextView tvChargeHeader;

  @NonNull
  public final TextView tvCustomChargeHeader;

  private ActivityMyBeansBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout beanCountContainer, @NonNull TextView beansCount,
      @NonNull RecyclerView beansList, @NonNull TextView buyNow, @NonNull TextView buyProtocol,
      @NonNull ConstraintLayout clChargeHeader, @NonNull NestedScrollView container,
      @NonNull RecyclerView cvmList, @NonNull TextView giveAwayBtn,
      @NonNull LayoutMyBeansLoadingSkeletonBinding myBeansSkeleton,
      @NonNull CommonTitleLayoutBinding myBeansTitle, @NonNull SmartRefreshLayout srlMyVbean,
      @NonNull TextView tvBeanTitle, @NonNull TextView tvBuyHeader, @NonNull TextView tvChargeHeader,
      @NonNull TextView tvCustomChargeHeader) {
    this.rootView = rootView;
    this.beanCountContainer = beanCountContainer;
    this.beansCount = beansCount;
    this.beansList = beansList;
    this.buyNow = buyNow;
    this.buyProtocol = buyProtocol;
    this.clChargeHeader = clChargeHeader;
    this.container = container;
    this.cvmList = cvmList;
    this.giveAwayBtn = giveAwayBtn;
    this.myBeansSkeleton = myBeansSkeleton;
    this.myBeansTitle = myBeansTitle;
    this.srlMyVbean = srlMyVbean;
    this.tvBeanTitle = tvBeanTitle;
    this.tvBuyHeader = tvBuyHeader;
    this.tvChargeHeader = tvChargeHeader;
    this.tvCustomChargeHeader = tvCustomChargeHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyBeansBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because parent.addView is called directly;
   * a null parent then throws before any binding exists.
   */
  @NonNull
  public static ActivityMyBeansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive LayoutParams from it without
    // adding the view. Attaching by hand below keeps root as the layout's own top view rather than
    // the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.activity_my_beans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a view inflated elsewhere too, provided it holds all sixteen ids looked up below;
   * none of them is optional.
   */
  @NonNull
  public static ActivityMyBeansBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // The labeled block is the success path. Any lookup that finds nothing breaks out, skipping
    // the constructor, and id still holds the failed lookup's id for the error code after the
    // block.
    missingId: {
      id = R.id.bean_count_container;
      // The generic result is cast to the declared type at this assignment, so a view of another
      // class under this id raises a ClassCastException instead of the missing-id error.
      ConstraintLayout beanCountContainer = ViewBindings.findChildViewById(rootView, id);
      if (beanCountContainer == null) {
        break missingId;
      }

      id = R.id.beans_count;
      TextView beansCount = ViewBindings.findChildViewById(rootView, id);
      if (beansCount == null) {
        break missingId;
      }

      id = R.id.beans_list;
      RecyclerView beansList = ViewBindings.findChildViewById(rootView, id);
      if (beansList == null) {
        break missingId;
      }

      id = R.id.buy_now;
      TextView buyNow = ViewBindings.findChildViewById(rootView, id);
      if (buyNow == null) {
        break missingId;
      }

      id = R.id.buy_protocol;
      TextView buyProtocol = ViewBindings.findChildViewById(rootView, id);
      if (buyProtocol == null) {
        break missingId;
      }

      id = R.id.cl_charge_header;
      ConstraintLayout clChargeHeader = ViewBindings.findChildViewById(rootView, id);
      if (clChargeHeader == null) {
        break missingId;
      }

      id = R.id.container;
      NestedScrollView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.cvm_list;
      RecyclerView cvmList = ViewBindings.findChildViewById(rootView, id);
      if (cvmList == null) {
        break missingId;
      }

      id = R.id.give_away_btn;
      TextView giveAwayBtn = ViewBindings.findChildViewById(rootView, id);
      if (giveAwayBtn == null) {
        break missingId;
      }

      id = R.id.my_beans_skeleton;
      View myBeansSkeleton = ViewBindings.findChildViewById(rootView, id);
      if (myBeansSkeleton == null) {
        break missingId;
      }
      // Runs only after the include's container was found. Exceptions from the nested bind are not
      // caught here and leave this method unchanged.
      LayoutMyBeansLoadingSkeletonBinding binding_myBeansSkeleton = LayoutMyBeansLoadingSkeletonBinding.bind(myBeansSkeleton);

      id = R.id.my_beans_title;
      View myBeansTitle = ViewBindings.findChildViewById(rootView, id);
      if (myBeansTitle == null) {
        break missingId;
      }
      CommonTitleLayoutBinding binding_myBeansTitle = CommonTitleLayoutBinding.bind(myBeansTitle);

      id = R.id.srl_my_vbean;
      SmartRefreshLayout srlMyVbean = ViewBindings.findChildViewById(rootView, id);
      if (srlMyVbean == null) {
        break missingId;
      }

      id = R.id.tv_bean_title;
      TextView tvBeanTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBeanTitle == null) {
        break missingId;
      }

      id = R.id.tv_buy_header;
      TextView tvBuyHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyHeader == null) {
        break missingId;
      }

      id = R.id.tv_charge_header;
      TextView tvChargeHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvChargeHeader == null) {
        break missingId;
      }

      id = R.id.tv_custom_charge_header;
      TextView tvCustomChargeHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomChargeHeader == null) {
        break missingId;
      }

      return new ActivityMyBeansBinding((LinearLayout) rootView, beanCountContainer, beansCount,
          beansList, buyNow, buyProtocol, clChargeHeader, container, cvmList, giveAwayBtn,
          binding_myBeansSkeleton, binding_myBeansTitle, srlMyVbean, tvBeanTitle, tvBuyHeader,
          tvChargeHeader, tvCustomChargeHeader);
    }
    // Example: if beans_list is missing, the first two lookups succeed and the third breaks out
    // with id equal to R.id.beans_list. The message then ends with the full name in
    // package:id/beans_list form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
