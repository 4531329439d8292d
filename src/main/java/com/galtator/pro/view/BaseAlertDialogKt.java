package com.galtator.pro.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatDialog;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.JobKt;

/**
 * The app's base alert dialog: a content layout, click listeners that get the dialog and the
 * clicked view, and show/dismiss under the names the screens call. Written in Java so that
 * {@code contentView} and {@code getContentView()} both work from Kotlin.
 */
public class BaseAlertDialogKt extends AppCompatDialog {
    private View contentView;
    private final List<Function0<Unit>> dismissListeners = new ArrayList<>();
    /** Work of the shown dialog (as lifecycleScope); its jobs are cancelled on dismiss. */
    private final CoroutineScope lifecycleScope = CoroutineScopeKt.MainScope();

    public BaseAlertDialogKt(Context context) {
        super(context);
        init();
    }

    public BaseAlertDialogKt(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public BaseAlertDialogKt(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        super.setOnDismissListener(dialog -> {
            JobKt.cancelChildren(lifecycleScope.getCoroutineContext(), null);
            for (Function0<Unit> listener : new ArrayList<>(dismissListeners)) {
                listener.invoke();
            }
        });
    }

    public CoroutineScope getLifecycleScope() {
        return lifecycleScope;
    }

    public BaseAlertDialogKt setDialogContentView(@LayoutRes int layoutId) {
        return setDialogContentView(LayoutInflater.from(getContext()).inflate(layoutId, null, false));
    }

    public BaseAlertDialogKt setDialogContentView(View view) {
        contentView = view;
        setContentView(view);
        return this;
    }

    /** The content's views are always there, so Kotlin callers get them as non-null views. */
    @androidx.annotation.NonNull
    @Override
    public <T extends View> T findViewById(@IdRes int id) {
        return super.findViewById(id);
    }

    public View getContentView() {
        return contentView;
    }

    /** Clicks on the view {@code id} of the content call {@code listener} with this dialog. */
    public BaseAlertDialogKt setViewClickListener(@IdRes int id, Function2<? super BaseAlertDialogKt, ? super View, Unit> listener) {
        View view = contentView == null ? null : contentView.findViewById(id);
        if (view != null) {
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.invoke(this, v);
                }
            });
        }
        return this;
    }

    public BaseAlertDialogKt addDialogDismissListener(Function0<Unit> listener) {
        dismissListeners.add(listener);
        return this;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Kept beside the added dismiss listeners instead of replacing them.
        dismissListeners.add(() -> {
            if (listener != null) {
                listener.onDismiss(this);
            }
            return Unit.INSTANCE;
        });
    }

    public BaseAlertDialogKt setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public BaseAlertDialogKt setDialogOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void close() {
        dismissDialog();
    }
}
