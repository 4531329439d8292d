/*
 * Inflates or wraps the R.layout.view_number_editor tree and holds its ConstraintLayout root, two
 * ImageViews and an EditText found by id. Three fields come from lookups, while
 * numberEditorContent is the root itself, so the binding is built once those three lookups
 * succeed.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class ViewNumberEditorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView editorMinus;

  @NonNull
  public final ImageView editorPlus;

  @NonNull
  public final EditText editorText;

  /**
   * Refers to the same object as rootView, so changes made through either field affect one view.
   */
  @NonNull
  public final ConstraintLayout numberEditorContent;

  private ViewNumberEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView editorMinus, @NonNull ImageView editorPlus, @NonNull EditText editorText,
      @NonNull ConstraintLayout numberEditorContent) {
    this.rootView = rootView;
    this.editorMinus = editorMinus;
    this.editorPlus = editorPlus;
    this.editorText = editorText;
    this.numberEditorContent = numberEditorContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNumberEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNumberEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root; parent, if present, only
    // supplies layout params until the addView below, which needs parent non-null.
    View root = inflater.inflate(R.layout.view_number_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNumberEditorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The three lookups run minus, plus, text, and the first missing one breaks out with id
    // holding it; for example, with no editor_plus, editor_minus passes and R.id.editor_plus is
    // reported.
    missingId: {
      id = R.id.editor_minus;
      ImageView editorMinus = ViewBindings.findChildViewById(rootView, id);
      if (editorMinus == null) {
        break missingId;
      }

      id = R.id.editor_plus;
      ImageView editorPlus = ViewBindings.findChildViewById(rootView, id);
      if (editorPlus == null) {
        break missingId;
      }

      id = R.id.editor_text;
      EditText editorText = ViewBindings.findChildViewById(rootView, id);
      if (editorText == null) {
        break missingId;
      }

      // No lookup is done here: the root itself is used, and findChildViewById checks only the
      // root's descendants; a root that is not a ConstraintLayout throws ClassCastException.
      ConstraintLayout numberEditorContent = (ConstraintLayout) rootView;

      return new ViewNumberEditorBinding((ConstraintLayout) rootView, editorMinus, editorPlus,
          editorText, numberEditorContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
