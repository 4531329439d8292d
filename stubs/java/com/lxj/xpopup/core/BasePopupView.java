// Stand-in for XPopup's BasePopupView (com.lxj.xpopup.core), which Maven Central does not serve. The
// popup is a full-screen view (its background the shadow) holding a frame with the subclass's layout;
// it shows in a full-screen transparent Dialog, or in the activity's decor view in view mode. It is a
// LifecycleOwner: created on first show, resumed while shown, destroyed on destroy() or with its
// activity.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.lxj.xpopup.interfaces.XPopupCallback;

public class BasePopupView extends FrameLayout implements LifecycleOwner {
    public PopupInfo popupInfo = new PopupInfo();
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private final FrameLayout contentView;
    private View implView;
    private Dialog dialog;
    private boolean created;
    private boolean shown;
    private Runnable afterDismiss;

    public BasePopupView(@NonNull Context context) {
        super(context);
        contentView = new ContentFrame(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** The subclass's layout, inflated on first show. */
    public View getPopupImplView() {
        return implView;
    }

    /** The frame that holds the subclass's layout. */
    public View getPopupContentView() {
        return contentView;
    }

    protected int getMaxWidth() {
        return 0;
    }

    protected int getMaxHeight() {
        return popupInfo.maxHeight;
    }

    protected int getPopupWidth() {
        return 0;
    }

    protected int getPopupHeight() {
        return 0;
    }

    /** Where the content frame sits in the popup; subclasses place it. */
    LayoutParams contentParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    protected void onDestroy() {
    }

    public boolean isShow() {
        return shown;
    }

    public boolean isDismiss() {
        return !shown;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * This stub never reads the builder's enableDrag, autoFocusEditText, hasNavigationBar,
     * hasStatusBarShadow or popupAnimation options. XPopup acts on each of them, for instance by
     * focusing an EditText or by playing its built-in show and dismiss animations.
     */
    public BasePopupView show() {
        if (shown) return this;
        Activity activity = getActivity();
        if (!created) {
            created = true;
            implView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), contentView, false);
            contentView.addView(implView);
            addView(contentView, contentParams());
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
            if (activity instanceof LifecycleOwner) {
                ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        if (dialog != null) dialog.dismiss();
                        destroy();
                    }
                });
            }
            onCreate();
            XPopupCallback callback = popupInfo.xPopupCallback;
            if (callback != null) callback.onCreated(this);
        }
        shown = true;
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onShowing(this);
        setBackgroundColor(popupInfo.hasShadowBg ? popupInfo.shadowBgColor : 0);
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        if (popupInfo.isViewMode && activity != null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                    new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setFocusableInTouchMode(true);
            setOnKeyListener((v, keyCode, event) -> onBackKey(keyCode, event));
            requestFocus();
        } else {
            dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setCancelable(false);
            dialog.setContentView(this);
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (!popupInfo.hasStatusBar) dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setOnKeyListener((d, keyCode, event) -> onBackKey(keyCode, event));
            dialog.show();
        }
        // Only a custom animator runs here, and animationDuration is never read, so with no custom
        // animator the content appears at once.
        if (popupInfo.customAnimator != null) {
            popupInfo.customAnimator.targetView = contentView;
            popupInfo.customAnimator.animateShow();
        }
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        onShow();
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onShow(this);
        return this;
    }

    public void dismiss() {
        if (!shown) return;
        shown = false;
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onDismissing(this);
        if (popupInfo.customAnimator != null) popupInfo.customAnimator.animateDismiss();
        // The popup is removed straight after animateDismiss is started, without waiting for it to
        // finish. XPopup instead waits for the animation duration before it completes the dismiss
        // and calls onDismiss.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        } else if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        onDismiss();
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onDismiss(this);
        Runnable after = afterDismiss;
        afterDismiss = null;
        if (after != null) after.run();
        if (popupInfo.isDestroyOnDismiss) destroy();
    }

    /** Dismisses, then runs [after]. */
    public void dismissWith(Runnable after) {
        afterDismiss = after;
        dismiss();
    }

    public void destroy() {
        if (!created || lifecycleRegistry.getCurrentState() == Lifecycle.State.DESTROYED) return;
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        onDestroy();
    }

    /** Back goes to the callback first; unless it consumes it, the popup dismisses when so built. */
    private boolean onBackKey(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return keyCode == KeyEvent.KEYCODE_BACK;
        }
        XPopupCallback callback = popupInfo.xPopupCallback;
        if ((callback == null || !callback.onBackPressed(this)) && popupInfo.isDismissOnBackPressed) dismiss();
        return true;
    }

    /** A tap outside the content dismisses when so built; in touch-through mode the activity gets it too. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (popupInfo.isTouchThrough && dialog != null && getActivity() != null) getActivity().dispatchTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo.isDismissOnTouchOutside
                && (event.getX() < contentView.getX() || event.getX() > contentView.getX() + contentView.getWidth()
                || event.getY() < contentView.getY() || event.getY() > contentView.getY() + contentView.getHeight())) {
            dismiss();
        }
        return true;
    }

    /** The activity the popup's context belongs to, or null. */
    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Holds the subclass's layout at the popup's width and height, within its maximums. */
    private class ContentFrame extends FrameLayout {
        ContentFrame(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(spec(widthMeasureSpec, getPopupWidth(), getMaxWidth()),
                    spec(heightMeasureSpec, getPopupHeight(), getMaxHeight()));
        }

        private int spec(int measureSpec, int exact, int max) {
            if (exact > 0) return MeasureSpec.makeMeasureSpec(exact, MeasureSpec.EXACTLY);
            int mode = MeasureSpec.getMode(measureSpec);
            if (max > 0 && (mode == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(measureSpec) > max)) {
                return MeasureSpec.makeMeasureSpec(max, mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            }
            return measureSpec;
        }
    }
}
