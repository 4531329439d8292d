/*
 * Binds the dialog_float_ball_tab3 layout, rooted at a ConstraintLayout, to four typed fields
 * including a RecyclerView. inflate builds the tree detached, adds it to parent only when asked,
 * and calls bind, which looks up btn_audio, rv, tv_id and tv_name in that order and throws naming
 * the first one missing.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class DialogFloatBallTab3Binding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton btnAudio;

    /**
     * Typed RecyclerView, so the view at rv must be a RecyclerView or a subclass; bind only finds
     * it and sets no adapter or layout manager.
     */
    @NonNull
    public final RecyclerView rv;

    @NonNull
    public final TextView tvId;

    @NonNull
    public final TextView tvName;

    private DialogFloatBallTab3Binding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton btnAudio, @NonNull RecyclerView rv, @NonNull TextView tvId,
            @NonNull TextView tvName) {
        this.rootView = rootView;
        this.btnAudio = btnAudio;
        this.rv = rv;
        this.tvId = tvId;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogFloatBallTab3Binding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root's XML layout params are not built; the caller's container
        // provides them when it adds the view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogFloatBallTab3Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the return value as the layout root; attachToParent true then
        // needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.dialog_float_ball_tab3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogFloatBallTab3Binding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            // With id set before each lookup, a layout that has btn_audio but lacks rv breaks with
            // id equal to R.id.rv.
            id = R.id.btn_audio;
            AppCompatButton btnAudio = ViewBindings.findChildViewById(rootView, id);
            if (btnAudio == null) {
                break missingId;
            }

            id = R.id.rv;
            RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
            if (rv == null) {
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

            // Reached only after all four lookups succeed; the cast requires rootView to be a
            // ConstraintLayout.
            return new DialogFloatBallTab3Binding((ConstraintLayout) rootView, btnAudio, rv, tvId,
                    tvName);
        }
        // getResourceName yields the package:type/name string for the message and throws
        // Resources.NotFoundException for an unknown id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
