/*
 * Builds a two-button confirm dialog on top of BaseAlertDialogKt. Every constructor inflates the
 * layout and caches the title, the content container and both buttons, so the setters can be
 * called right after construction. Each button setter goes through bindButton, which sets the
 * text, hides the button when the text is empty and installs a click handler. That handler calls
 * the given listener, or closes the dialog when there is none; when a listener is given, the
 * dialog stays open unless the listener closes it. Setters return this so calls can be chained.
 */
package com.britenia.baseview;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.galtator.R;
import com.galtator.pro.view.BaseAlertDialogKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * An alert with a title, a content view and two buttons (layout base_dialog_confirm_alert). A
 * button shows only once it is given a text; its listener gets this dialog and the button.
 */
public class BaseConfirmAlertDialog extends BaseAlertDialogKt {
    private TextView titleTextView;
    private FrameLayout contentContainer;
    private TextView cancelTextView;
    private TextView confirmTextView;
    private View content;

    public BaseConfirmAlertDialog(Context context) {
        super(context);
        init();
    }

    public BaseConfirmAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public BaseConfirmAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * Runs from every constructor after super, so the fields are set before any setter is called;
     * all four views are looked up by their ids in base_dialog_confirm_alert through
     * getContentView.
     */
    private void init() {
        setDialogContentView(R.layout.base_dialog_confirm_alert);
        titleTextView = getContentView().findViewById(R.id.dialog_title);
        contentContainer = getContentView().findViewById(R.id.dialog_content);
        cancelTextView = getContentView().findViewById(R.id.dialog_cancel);
        confirmTextView = getContentView().findViewById(R.id.dialog_confirm);
    }

    /**
     * Replaces any earlier content view, and null just empties the container; the new view fills
     * the width and takes its own height.
     */
    public void setContent(View view) {
        content = view;
        contentContainer.removeAllViews();
        if (view != null) {
            contentContainer.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public View getContent() {
        return content;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getConfirmTextView() {
        return confirmTextView;
    }

    public TextView getCancelTextView() {
        return cancelTextView;
    }

    public BaseConfirmAlertDialog setDialogTitle(@StringRes int title) {
        // 0 stands for no title: it becomes null, which setDialogTitle(CharSequence) turns into a
        // hidden title.
        return setDialogTitle(title == 0 ? null : getContext().getString(title));
    }

    public BaseConfirmAlertDialog setDialogTitle(CharSequence title) {
        titleTextView.setText(title);
        titleTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public BaseConfirmAlertDialog setConfirmClickListener(@StringRes int text, Function2<? super BaseAlertDialogKt, ? super View, Unit> listener) {
        // As with the title, 0 means no text, so the confirm button is hidden even though it still
        // gets the listener.
        return setConfirmClickListener(text == 0 ? null : getContext().getString(text), listener);
    }

    public BaseConfirmAlertDialog setConfirmClickListener(CharSequence text, Function2<? super BaseAlertDialogKt, ? super View, Unit> listener) {
        bindButton(confirmTextView, text, listener);
        return this;
    }

    public BaseConfirmAlertDialog setCancelClickListener(@StringRes int text, Function2<? super BaseAlertDialogKt, ? super View, Unit> listener) {
        return setCancelClickListener(text == 0 ? null : getContext().getString(text), listener);
    }

    public BaseConfirmAlertDialog setCancelClickListener(CharSequence text, Function2<? super BaseAlertDialogKt, ? super View, Unit> listener) {
        bindButton(cancelTextView, text, listener);
        return this;
    }

    /** AlertDialog's form: the positive button is the confirm one. */
    public BaseConfirmAlertDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // The clicked view is dropped. Because this wrapper is never null, bindButton never falls
        // back to dismissing, so the listener must close the dialog itself.
        return setConfirmClickListener(text, (dialog, view) -> {
            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            return Unit.INSTANCE;
        });
    }

    /** AlertDialog's form: the negative button is the cancel one. */
    public BaseConfirmAlertDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // Same wrapping, with BUTTON_NEGATIVE; the dialog stays open unless the listener closes
        // it.
        return setCancelClickListener(text, (dialog, view) -> {
            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            return Unit.INSTANCE;
        });
    }

    /** The confirm button's word, the button just closing the dialog; no text hides it. */
    public BaseConfirmAlertDialog setConfirmButtonText(CharSequence text) {
        bindButton(confirmTextView, text, null);
        return this;
    }

    /** The cancel button's word, the button just closing the dialog; no text hides it. */
    public BaseConfirmAlertDialog setCancelButtonText(CharSequence text) {
        bindButton(cancelTextView, text, null);
        return this;
    }

    public BaseConfirmAlertDialog setTitleCenter(boolean center) {
        // START rather than LEFT, so a right-to-left layout puts a title that is not centered on
        // the right.
        titleTextView.setGravity(center ? Gravity.CENTER : Gravity.START);
        return this;
    }

    /** No text hides the button; a button without a listener just closes the dialog. */
    private void bindButton(TextView button, CharSequence text, Function2<? super BaseAlertDialogKt, ? super View, Unit> listener) {
        button.setText(text);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // A new handler replaces the button's earlier one, so the last setter call for a button
        // wins.
        button.setOnClickListener(v -> {
            if (listener != null) {
                // The listener gets this dialog as its first argument; the dialog is not dismissed
                // here.
                listener.invoke(this, v);
            } else {
                dismissDialog();
            }
        });
    }

    /**
     * Overridden only to narrow the return type, so chained calls can still reach this class's
     * setters.
     */
    @Override
    public BaseConfirmAlertDialog setDialogCancelable(boolean cancelable) {
        super.setDialogCancelable(cancelable);
        return this;
    }

    @Override
    public BaseConfirmAlertDialog setDialogOutsideCancelable(boolean cancelable) {
        super.setDialogOutsideCancelable(cancelable);
        return this;
    }
}
