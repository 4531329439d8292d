/*
 * Binds item_renew_empty, a LinearLayout root holding the single text view tvEmpty. inflate
 * produces the tree, and bind requires tv_empty to be present below the root before it builds the
 * binding.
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

/**
 * View binding for item_renew_empty.xml.
 * Root: LinearLayout.
 */
public final class ItemRenewEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvEmpty;

  private ItemRenewEmptyBinding(@NonNull LinearLayout rootView, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRenewEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRenewEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the returned view is the layout root itself. It is then
    // added by hand, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_renew_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRenewEmptyBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup the labeled block has a single exit, and id always names tv_empty when
    // it is taken.
    missingId: {
      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type throws ClassCastException.
      return new ItemRenewEmptyBinding((LinearLayout) rootView, tvEmpty);
    }
    // The message uses the full resource name of the id, not its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
