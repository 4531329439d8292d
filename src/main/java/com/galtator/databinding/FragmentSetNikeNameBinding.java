/*
 * Binds the set-nickname layout, whose one required child is a nested title layout exposed as its
 * own CommonTitleLayoutBinding. inflate leads to bind, which finds the child by id, delegates to
 * CommonTitleLayoutBinding.bind for its inner views, and wraps the result together with the
 * LinearLayout root.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class FragmentSetNikeNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommonTitleLayoutBinding nicknameView;

  private FragmentSetNikeNameBinding(@NonNull LinearLayout rootView,
      @NonNull CommonTitleLayoutBinding nicknameView) {
    this.rootView = rootView;
    this.nicknameView = nicknameView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetNikeNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetNikeNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_set_nike_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetNikeNameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.nickname_view;
      // Fetched as a plain View because its inner widgets are resolved by the nested binding, not
      // here.
      View nicknameView = ViewBindings.findChildViewById(rootView, id);
      if (nicknameView == null) {
        break missingId;
      }
      // Runs only after the id was found, so the nested bind always receives a non-null view.
      CommonTitleLayoutBinding binding_nicknameView = CommonTitleLayoutBinding.bind(nicknameView);

      return new FragmentSetNikeNameBinding((LinearLayout) rootView, binding_nicknameView);
    }
    // Reached only when nickname_view itself is absent; whatever the nested bind does about its
    // own views is not handled here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
