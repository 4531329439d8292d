/*
 * Binds the dialog_float_ball_tab2 layout, rooted at a ConstraintLayout, to typed fields for its
 * buttons, switches and labels. inflate builds the tree detached, optionally adds it to a parent,
 * and passes it to bind. bind requires nine views and throws naming the first one missing, while
 * cl_audio_inject is looked up without a check, so clAudioInject is the only field that may be
 * null. Ids that also appear in other layouts, such as btn_audio, do not clash because each lookup
 * starts from the given root.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;
import com.galtator.R;

public final class DialogFloatBallTab2Binding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton btnAudio;

    /**
     * Null whenever the bound layout has no cl_audio_inject, so callers must check it before use,
     * unlike every other field here.
     */
    @Nullable
    public final ConstraintLayout clAudioInject;

    @NonNull
    public final ConstraintLayout clClipboardToReal;

    @NonNull
    public final ConstraintLayout clNaviBar;

    /**
     * SwitchButton comes from the com.kyleduo.switchbutton library; each of the four switch fields
     * needs a view of that class at its id.
     */
    @NonNull
    public final SwitchButton localInputButton;

    @NonNull
    public final SwitchButton sbAudioInject;

    @NonNull
    public final SwitchButton swcClipboardToReal;

    @NonNull
    public final SwitchButton swcNaviBar;

    @NonNull
    public final TextView tvId;

    @NonNull
    public final TextView tvName;

    /**
     * Accepts clAudioInject as null; the remaining arguments have already been null-checked in
     * bind.
     */
    private DialogFloatBallTab2Binding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton btnAudio, @Nullable ConstraintLayout clAudioInject,
            @NonNull ConstraintLayout clClipboardToReal, @NonNull ConstraintLayout clNaviBar,
            @NonNull SwitchButton localInputButton, @NonNull SwitchButton sbAudioInject,
            @NonNull SwitchButton swcClipboardToReal, @NonNull SwitchButton swcNaviBar,
            @NonNull TextView tvId, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.btnAudio = btnAudio;
        this.clAudioInject = clAudioInject;
        this.clClipboardToReal = clClipboardToReal;
        this.clNaviBar = clNaviBar;
        this.localInputButton = localInputButton;
        this.sbAudioInject = sbAudioInject;
        this.swcClipboardToReal = swcClipboardToReal;
        this.swcNaviBar = swcNaviBar;
        this.tvId = tvId;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogFloatBallTab2Binding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root's XML layout params are not built and the receiving container
        // supplies them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogFloatBallTab2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the layout root, not parent, is returned; adding happens
        // next and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_float_ball_tab2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogFloatBallTab2Binding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.btn_audio;
            AppCompatButton btnAudio = ViewBindings.findChildViewById(rootView, id);
            if (btnAudio == null) {
                break missingId;
            }

            // Optional view: not present in every layout variant.
            ConstraintLayout clAudioInject = ViewBindings.findChildViewById(rootView, R.id.cl_audio_inject);

            // The optional lookup above does not touch id, which still holds R.id.btn_audio;
            // assigning id here keeps the failure message pointing at cl_clipboard_to_real if that
            // view is absent.
            id = R.id.cl_clipboard_to_real;
            ConstraintLayout clClipboardToReal = ViewBindings.findChildViewById(rootView, id);
            if (clClipboardToReal == null) {
                break missingId;
            }

            id = R.id.cl_navi_bar;
            ConstraintLayout clNaviBar = ViewBindings.findChildViewById(rootView, id);
            if (clNaviBar == null) {
                break missingId;
            }

            id = R.id.local_input_button;
            SwitchButton localInputButton = ViewBindings.findChildViewById(rootView, id);
            if (localInputButton == null) {
                break missingId;
            }

            id = R.id.sb_audio_inject;
            SwitchButton sbAudioInject = ViewBindings.findChildViewById(rootView, id);
            if (sbAudioInject == null) {
                break missingId;
            }

            id = R.id.swc_clipboard_to_real;
            SwitchButton swcClipboardToReal = ViewBindings.findChildViewById(rootView, id);
            if (swcClipboardToReal == null) {
                break missingId;
            }

            id = R.id.swc_navi_bar;
            SwitchButton swcNaviBar = ViewBindings.findChildViewById(rootView, id);
            if (swcNaviBar == null) {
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

            // clAudioInject goes in as found, possibly null; the cast requires rootView to be a
            // ConstraintLayout.
            return new DialogFloatBallTab2Binding((ConstraintLayout) rootView, btnAudio,
                    clAudioInject, clClipboardToReal, clNaviBar, localInputButton, sbAudioInject,
                    swcClipboardToReal, swcNaviBar, tvId, tvName);
        }
        // getResourceName converts id to its package:type/name string and throws
        // Resources.NotFoundException if the id is unknown.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
