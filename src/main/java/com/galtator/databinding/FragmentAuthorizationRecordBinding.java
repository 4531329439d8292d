/*
 * Binds fragment_authorization_record to a holder with a FrameLayout root, a SmartRefreshLayout
 * and a RecyclerView. The inflate overloads produce a root and pass it to bind, which resolves
 * refresh and then rv and throws naming the first one absent. Callers reach the two views through
 * the public fields once binding succeeds.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galtator.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * View binding for fragment_authorization_record.xml.
 * Root: FrameLayout.
 */
public final class FragmentAuthorizationRecordBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SmartRefreshLayout refresh;

  @NonNull
  public final RecyclerView rv;

  private FragmentAuthorizationRecordBinding(@NonNull FrameLayout rootView, @NonNull SmartRefreshLayout refresh, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.refresh = refresh;
    this.rv = rv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAuthorizationRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAuthorizationRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; if attachToParent is true the root is added to parent afterwards,
    // so a null parent with a true flag fails at addView.
    View root = inflater.inflate(R.layout.fragment_authorization_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAuthorizationRecordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If refresh is absent, the block is left before rv is searched, and the error names
      // refresh.
      id = R.id.refresh;
      SmartRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      // rv is found by searching the whole subtree below the root, so it may sit inside refresh
      // rather than beside it.
      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // The FrameLayout cast applies only to the root; the two children already have their
      // declared types from the generic lookup.
      return new FragmentAuthorizationRecordBinding((FrameLayout) rootView, refresh, rv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
