/*
 * Binds the dialog_activation_group_select layout, whose root is a LinearLayout, to three typed
 * fields: inflate builds the tree detached, optionally adds it to a parent, and passes it to bind,
 * which looks up each view by id and throws naming the first one missing.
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

public final class DialogActivationGroupSelectBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed LinearLayout, so the view at ll_group_list must be a LinearLayout or a subclass, or
     * the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final LinearLayout llGroupList;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvConfirm;

    private DialogActivationGroupSelectBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout llGroupList, @NonNull TextView tvCancel,
            @NonNull TextView tvConfirm) {
        this.rootView = rootView;
        this.llGroupList = llGroupList;
        this.tvCancel = tvCancel;
        this.tvConfirm = tvConfirm;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogActivationGroupSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's XML layout params are not built, so the container that later
        // takes the view supplies them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogActivationGroupSelectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout root rather than parent;
        // attaching happens below via addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_activation_group_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogActivationGroupSelectBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            // id is updated before each lookup, so if tv_cancel is absent the break leaves id at
            // R.id.tv_cancel and the message names it.
            id = R.id.ll_group_list;
            LinearLayout llGroupList = ViewBindings.findChildViewById(rootView, id);
            if (llGroupList == null) {
                break missingId;
            }

            id = R.id.tv_cancel;
            TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tv_confirm;
            TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirm == null) {
                break missingId;
            }

            // Reached only when all three lookups succeed; the cast requires rootView to be a
            // LinearLayout.
            return new DialogActivationGroupSelectBinding((LinearLayout) rootView, llGroupList,
                    tvCancel, tvConfirm);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
