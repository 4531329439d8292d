package com.britenia.baseview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBinding;

import com.britenia.baseview.api.OnDialogKeyListener;
import com.galtator.R;

/**
 * Base of the app's fragments. onCreateView inflates the binding from inflateViewBinding into
 * mBinding; setUp runs from onViewCreated. A hosting activity asks shouldHandleBackPressed and then
 * calls onFragmentBackPressed. Written in Java so that {@code mBinding} and {@code getMBinding()}
 * both work from Kotlin.
 */
public abstract class BaseCompatFragment<Binding extends ViewBinding> extends Fragment {
    protected Binding mBinding;
    private CommonLoadingDialog commonLoadingDialog;
    private boolean commonLoadingCancellable;

    protected abstract Binding inflateViewBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);

    protected void setUp(@Nullable Bundle savedInstanceState) {
    }

    public Binding getMBinding() {
        return mBinding;
    }

    /** The same binding, for callers that read {@code binding}. */
    public Binding getBinding() {
        return mBinding;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = inflateViewBinding(inflater, container);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUp(savedInstanceState);
    }

    /** True when back presses should go to {@link #onFragmentBackPressed()}. */
    public boolean shouldHandleBackPressed() {
        return false;
    }

    public void onFragmentBackPressed() {
    }

    /** The hosting activity while it is neither finishing nor destroyed, else null. */
    @Nullable
    public FragmentActivity getLifecycleActivity() {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        return activity;
    }

    public void showCommonLoading() {
        showCommonLoading(true);
    }

    public void showCommonLoading(boolean cancellable) {
        showCommonLoading(R.string.loading, cancellable, null);
    }

    /** The dialog is reused until dismissLoading or a change of cancellable. */
    public void showCommonLoading(@StringRes int content, boolean cancellable, @Nullable OnDialogKeyListener dialogKeyListener) {
        FragmentActivity activity = getLifecycleActivity();
        if (activity == null) {
            return;
        }
        if (commonLoadingDialog != null && commonLoadingCancellable != cancellable) {
            commonLoadingDialog.dismiss();
            commonLoadingDialog = null;
        }
        if (commonLoadingDialog == null) {
            commonLoadingDialog = CommonLoadingDialog.defaultLoadingView(cancellable);
            commonLoadingCancellable = cancellable;
        }
        commonLoadingDialog.setLoadingContent(content);
        commonLoadingDialog.setOnDialogKeyListener(dialogKeyListener);
        commonLoadingDialog.show(activity);
    }

    public void dismissLoading() {
        if (commonLoadingDialog != null) {
            commonLoadingDialog.dismiss();
            commonLoadingDialog = null;
        }
    }

    /** Same as {@link #showCommonLoading()}. */
    public void showLoading() {
        showCommonLoading();
    }

    public void showLoading(boolean cancellable) {
        showCommonLoading(cancellable);
    }

    /** Same as {@link #dismissLoading()}. */
    public void hideLoading() {
        dismissLoading();
    }
}
