/*
 * Gives typed access to the views of the fragment_login_by_password layout, whose root is a
 * FrameLayout. inflate builds the hierarchy and passes it to bind. bind resolves eight required
 * children by id and throws a NullPointerException naming the first one that is missing. Three of
 * these children are app-specific view classes rather than platform widgets.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;
import com.galtator.pro.view.EditorView;
import com.galtator.pro.view.Toolbar;
import com.galtator.widget.PasswordInputView;

public final class FragmentLoginByPasswordBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to FrameLayout and returned by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatCheckBox cbAgree;

  @NonNull
  public final TextView contactCustomer;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final TextView login;

  @NonNull
  public final TextView loginTitle;

  /**
   * Typed as the app's PasswordInputView, so the layout's password view must be that class or a
   * subclass.
   */
  @NonNull
  public final PasswordInputView password;

  /**
   * Typed as the app's EditorView; a view of any other class with this id makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final EditorView phoneNumber;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Reachable only through bind, once all eight views have been found.
   */
  private FragmentLoginByPasswordBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatCheckBox cbAgree, @NonNull TextView contactCustomer,
      @NonNull TextView errorMessage, @NonNull TextView login, @NonNull TextView loginTitle,
      @NonNull PasswordInputView password, @NonNull EditorView phoneNumber,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.cbAgree = cbAgree;
    this.contactCustomer = contactCustomer;
    this.errorMessage = errorMessage;
    this.login = login;
    this.loginTitle = loginTitle;
    this.password = password;
    this.phoneNumber = phoneNumber;
    this.toolbar = toolbar;
  }

  /**
   * Returns the root as FrameLayout, narrower than the ViewBinding interface type.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginByPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because parent.addView is called
   * directly.
   */
  @NonNull
  public static FragmentLoginByPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root and not the parent; attaching is
    // done by the addView below.
    View root = inflater.inflate(R.layout.fragment_login_by_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order, so if several views are missing, only the first one is reported.
   */
  @NonNull
  public static FragmentLoginByPasswordBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can be named below.
    int id;
    // Any break leaves id set to the failed lookup and skips straight to the throw below.
    missingId: {
      id = R.id.cb_agree;
      AppCompatCheckBox cbAgree = ViewBindings.findChildViewById(rootView, id);
      if (cbAgree == null) {
        break missingId;
      }

      id = R.id.contact_customer;
      TextView contactCustomer = ViewBindings.findChildViewById(rootView, id);
      if (contactCustomer == null) {
        break missingId;
      }

      id = R.id.error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.login;
      TextView login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.login_title;
      TextView loginTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginTitle == null) {
        break missingId;
      }

      id = R.id.password;
      PasswordInputView password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.phone_number;
      EditorView phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      // Toolbar here is com.galtator.pro.view.Toolbar, not a platform or AppCompat toolbar. A view of
      // another class with this id fails with ClassCastException.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a FrameLayout.
      return new FragmentLoginByPasswordBinding((FrameLayout) rootView, cbAgree, contactCustomer,
          errorMessage, login, loginTitle, password, phoneNumber, toolbar);
    }
    // Converts the failing id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
