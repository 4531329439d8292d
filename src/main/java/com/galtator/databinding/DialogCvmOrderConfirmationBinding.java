/*
 * Binds the dialog_cvm_order_confirmation layout, rooted at a LinearLayout, to three typed fields.
 * inflate builds the tree without attaching during inflation, adds it to parent only when asked,
 * then calls bind, which finds each view by id in order and throws naming the first one it cannot
 * find.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class DialogCvmOrderConfirmationBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed FrameLayout, so the view at order_content_container must be a FrameLayout or a
     * subclass for bind to succeed.
     */
    @NonNull
    public final FrameLayout orderContentContainer;

    @NonNull
    public final TextView tvClose;

    @NonNull
    public final TextView tvConfirmOrder;

    private DialogCvmOrderConfirmationBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout orderContentContainer, @NonNull TextView tvClose,
            @NonNull TextView tvConfirmOrder) {
        this.rootView = rootView;
        this.orderContentContainer = orderContentContainer;
        this.tvClose = tvClose;
        this.tvConfirmOrder = tvConfirmOrder;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCvmOrderConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent: the root's XML layout params are not built, so the container that later
        // takes the view supplies them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCvmOrderConfirmationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_cvm_order_confirmation, parent, false);
        if (attachToParent) {
            // Runs only when attachToParent is true, which requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCvmOrderConfirmationBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            // Because id is set before the lookup, a missing order_content_container leaves id at
            // R.id.order_content_container for the message below.
            id = R.id.order_content_container;
            FrameLayout orderContentContainer = ViewBindings.findChildViewById(rootView, id);
            if (orderContentContainer == null) {
                break missingId;
            }

            id = R.id.tv_close;
            TextView tvClose = ViewBindings.findChildViewById(rootView, id);
            if (tvClose == null) {
                break missingId;
            }

            id = R.id.tv_confirm_order;
            TextView tvConfirmOrder = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirmOrder == null) {
                break missingId;
            }

            // Reached only after all three lookups succeed; the cast requires rootView to be a
            // LinearLayout.
            return new DialogCvmOrderConfirmationBinding((LinearLayout) rootView,
                    orderContentContainer, tvClose, tvConfirmOrder);
        }
        // getResourceName gives the package:type/name form of id and throws
        // Resources.NotFoundException if the id is unknown.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
