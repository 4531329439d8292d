/*
 * Builds or wraps the activity_default_quality tree, binding the included title layout as a nested
 * CommonTitleLayoutBinding and the RadioGroup of quality choices. bind checks appbar first, then
 * quality_choices, and throws naming the first id it cannot find.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class ActivityDefaultQualityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a view: its root is the view found at appbar, and bind builds it
   * through CommonTitleLayoutBinding.bind.
   */
  @NonNull
  public final CommonTitleLayoutBinding appbar;

  @NonNull
  public final RadioGroup qualityChoices;

  private ActivityDefaultQualityBinding(@NonNull LinearLayout rootView,
      @NonNull CommonTitleLayoutBinding appbar, @NonNull RadioGroup qualityChoices) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.qualityChoices = qualityChoices;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDefaultQualityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDefaultQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent from the one-argument overload leaves the root unattached and without
    // container LayoutParams; attachToParent true with a null parent throws NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.activity_default_quality, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDefaultQualityBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.appbar;
      // Looked up as a plain View because its children are resolved by the nested binding.
      View appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }
      // The nested binding is built before quality_choices is checked, so anything it throws
      // surfaces ahead of this method's own error for a missing quality_choices.
      CommonTitleLayoutBinding binding_appbar = CommonTitleLayoutBinding.bind(appbar);

      id = R.id.quality_choices;
      RadioGroup qualityChoices = ViewBindings.findChildViewById(rootView, id);
      if (qualityChoices == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException after both
      // lookups have passed.
      return new ActivityDefaultQualityBinding((LinearLayout) rootView, binding_appbar,
          qualityChoices);
    }
    // id still holds whichever of the two ids was missing; its resource name, e.g.
    // <package>:id/quality_choices, forms the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
