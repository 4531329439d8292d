/*
 * Builds a stacked video surface: initView adds TCP and WebRTC renderers at full size but hidden,
 * a 1x1 TextureView handed to AvSender as the preview, a bottom bar, and a 1x1 transparent
 * EditText that forwards typed text and key presses to an EditTextChangeListener.
 * setUsingSoftDecode records the display type and sends a message to a main-looper handler, which
 * shows the chosen renderer and hides the other; getYsDisplay picks the renderer from that same
 * type. A runnable posted after the first layout stores the measured screen size, and together
 * with setVideoSize and setVideoOrientation it feeds setViewPortrait, which resizes the visible
 * renderer in portrait mode. Showing the bar shrinks the video by 48dp, and a real orientation
 * change makes the view watch its parent's layout so its fixed width and height can be swapped
 * once the parent has rotated.
 */
package com.smart.play.api;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garritor.AvSender;
import com.garritor.ConnectionMode;
import com.smart.log.SmartLog;
import com.smart.play.SdkVideoDisplay;
import com.smart.videorender.TcpVideoRender;
import com.smart.videorender.webrtc.widget.WebRtcViewRender;

import java.lang.ref.WeakReference;

/**
 * View that holds the TCP and WebRTC video renderers, the bottom bar and a hidden
 * input view, and adjusts its size on rotation.
 **/
public class SdkView extends FrameLayout {
    /**
     * Used both as the handler's message codes and as values of mDisplayType; any other value
     * makes getYsDisplay fall back to the TCP renderer.
     */
    public static final int WEBRTC_RENDER_SET = 2;
    public static final int TCP_RENDER_SET = 1;
    private BottomBar bottomBar;

    private TextureView cameraPreview;
    private EditText inputView;

    private EditTextChangeListener editTextChangeListener;

    /**
     * Stays -1 until setUsingSoftDecode runs, which routes getYsDisplay to its default TCP case.
     */
    private int mDisplayType = -1;

    /**
     * These -1 values act as "unknown"; setViewPortrait returns early until both video sizes and
     * both screen sizes are positive and the video orientation is 0 or more.
     */
    private int mVideoWidth = -1;
    private int mVideoHeight = -1;
    private int mVideoOrientation = -1;
    private int mScreenWidth = -1;
    private int mScreenHeight = -1;
    /**
     * Set together by watchParentLayoutForRotation and cleared together by
     * clearOrientationParentListener.
     */
    private View orientationParent;
    private View.OnLayoutChangeListener orientationParentListener;
    /**
     * Last orientation reported to onConfigurationChanged; it starts at 0,
     * Configuration.ORIENTATION_UNDEFINED, so both bar sizing methods treat it as the
     * non-landscape case.
     */
    private int orientation;
    private WebRtcViewRender mWebRtcViewRender;

    private TcpVideoRender mTcpVideoRender;

    /**
     * Orientation captured when a parent watch starts; updateSizeForParentRotation ignores parent
     * layouts whose shape does not yet agree with it.
     */
    private int pendingOrientation;
    private WeakReference<Context> context;

    private MessageHandler mSdkHandler;

    public SdkView(Context context) {
        super(context);
        this.context = new WeakReference<>(context);
        initView(this.context.get());
    }

    /**
     * Nulling orientationParent also disarms the runnable posted in watchParentLayoutForRotation,
     * because updateSizeForParentRotation then fails its parent identity check and returns.
     */
    private void clearOrientationParentListener() {
        View listenedView = orientationParent;
        if (listenedView != null && orientationParentListener != null) {
            listenedView.removeOnLayoutChangeListener(orientationParentListener);
        }
        orientationParent = null;
        orientationParentListener = null;
    }

    public BottomBar getBottomBar() {
        return bottomBar;
    }


    public int getBottomBarVisibility() {
        // Reports GONE once onDetachedFromWindow has nulled the bar.
        return bottomBar != null ? bottomBar.getVisibility() : View.GONE;
    }

    public EditTextChangeListener getEditTextChangeListener() {
        return editTextChangeListener;
    }

    public EditText getInputView() {
        return inputView;
    }

    /**
     * For one manufacturer it takes the real display height and subtracts the navigation bar
     * dimension, e.g. 2340 - 130 = 2210; when that dimension is missing it re-reads the metrics
     * with getMetrics and subtracts nothing. Other devices use getMetrics directly, and any
     * exception is logged and yields 0.
     */
    public int getScreenHeight(Context context) {
        int dpi = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
                int naviBarHeight = 0;//虚拟按键高度
                int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    naviBarHeight = getResources().getDimensionPixelSize(resourceId);
                } else {
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                }
                dpi = displayMetrics.heightPixels - naviBarHeight;
            } else {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                dpi = displayMetrics.heightPixels;
            }
        } catch (Exception ex) {
            SmartLog.d(10, "获取屏幕高度异常:" + ex.getMessage());
        }
        return dpi;
    }


    public View getTcpView() {
        return mTcpVideoRender;
    }

    /**
     * Returns null after releaseRender or onDetachedFromWindow, so callers such as setVisibility
     * check the result before using it.
     */
    public View getYsDisplay() {
        switch (mDisplayType) {
            case TCP_RENDER_SET:
                return mTcpVideoRender;
            case WEBRTC_RENDER_SET:
                return mWebRtcViewRender;
            default:
                return mTcpVideoRender;
        }
    }

    /**
     * The add order fixes child indices: TCP renderer 0, WebRTC renderer 1, preview 2, bottom bar
     * 3, input 4, so the bar and input are drawn above the video.
     */
    private void initView(Context context) {
        mWebRtcViewRender = new WebRtcViewRender(context.getApplicationContext());
        mTcpVideoRender = new TcpVideoRender(context.getApplicationContext());
        FrameLayout.LayoutParams videoLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mWebRtcViewRender.setZOrderOnTop(false);
        mWebRtcViewRender.setLayoutParams(videoLp);
        mTcpVideoRender.setLayoutParams(videoLp);
        addView(mTcpVideoRender);
        addView(mWebRtcViewRender);
        // A fresh params object is needed because the previous one now belongs to both renderers;
        // the preview stays at one pixel so it takes almost no space.
        videoLp = new FrameLayout.LayoutParams(1, 1);
        cameraPreview = new TextureView(context.getApplicationContext());
        cameraPreview.setLayoutParams(videoLp);
        addView(cameraPreview);
        AvSender.setPreviewView(cameraPreview);
        mTcpVideoRender.setVisibility(GONE);
        mWebRtcViewRender.setVisibility(GONE);
        // Posting waits until after layout, when getMeasuredWidth and getMeasuredHeight return
        // real sizes; posting on both renderers runs the runnable twice.
        mTcpVideoRender.post(mScreenSizeRunnable);
        mWebRtcViewRender.post(mScreenSizeRunnable);
        // Bound to the main looper so renderer visibility changes from setUsingSoftDecode run on
        // the UI thread, whatever thread sends the message.
        mSdkHandler = new MessageHandler(Looper.getMainLooper());
        bottomBar = new BottomBar(context.getApplicationContext());
        bottomBar.setVisibility(GONE);
        addView(bottomBar, 3);
        videoLp = new FrameLayout.LayoutParams(1, 1);
        videoLp.gravity = Gravity.TOP;
        inputView = new EditText(context.getApplicationContext());
        inputView.setVisibility(GONE);
        inputView.setLayoutParams(videoLp);
        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);
        // Transparent text and background keep typed characters from showing while the field still
        // takes keyboard input.
        inputView.setTextColor(Color.TRANSPARENT);
        inputView.setBackgroundColor(Color.TRANSPARENT);
        inputView.setCursorVisible(true);
        inputView.setImeOptions(EditorInfo.IME_ACTION_UNSPECIFIED);
        inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | InputType.TYPE_TEXT_VARIATION_FILTER);
        inputView.setPrivateImeOptions("nm");
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty content is passed on and the field is cleared, so the next
                // callback carries only new input; the clear triggers this method again with
                // length 0, which the check ignores. With no listener set, text builds up in the
                // field.
                if (s.length() > 0) {
                    if (editTextChangeListener != null) {
                        editTextChangeListener.onTextChange(s.toString());
                        inputView.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // With a listener set, the back key returns false so the system still handles it, and
        // every other key goes to onKeyChange and is consumed; with no listener every key is
        // consumed.
        inputView.setOnKeyListener((v, keyCode, event) -> {
            if (editTextChangeListener != null) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                editTextChangeListener.onKeyChange(keyCode, event.getAction());
            }
            return true;
        });
        // An IME action without a KeyEvent is sent as action 0 (ACTION_DOWN) followed by
        // ACTION_UP, so the receiver always sees a full Enter press; with a real event only its
        // own action is sent.
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (editTextChangeListener == null) {
                    return true;
                }
                editTextChangeListener.onKeyChange(KeyEvent.KEYCODE_ENTER, event == null ? 0 : event.getAction());
                if (event == null) {
                    editTextChangeListener.onKeyChange(KeyEvent.KEYCODE_ENTER, KeyEvent.ACTION_UP);
                }
                return true;
            }
        });
        addView(inputView, 4);
    }

    /**
     * The view still has its old size here, so the larger side is passed as width for landscape
     * and the smaller side otherwise; e.g. moving to portrait from 1920x1080 passes 1080 and 1920.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final int previousOrientation = orientation;
        orientation = newConfig.orientation;
        if (bottomBar != null && bottomBar.getVisibility() == VISIBLE) {
            int wtmp = getWidth(), htmp = getHeight();
            if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                if (htmp > wtmp) {
                    setBottomBarVisibility(VISIBLE, wtmp, htmp);
                } else {
                    setBottomBarVisibility(VISIBLE, htmp, wtmp);
                }
            } else {
                if (wtmp > htmp) {
                    setBottomBarVisibility(VISIBLE, wtmp, htmp);
                } else {
                    setBottomBarVisibility(VISIBLE, htmp, wtmp);
                }
            }

            if (bottomBar != null) {
                bottomBar.setBarOrientation(orientation);
            }
        }
        // The parent is watched only on a real change to landscape or portrait, since its size may
        // update after this callback.
        if (previousOrientation != orientation
                && (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT)) {
            watchParentLayoutForRotation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        clearOrientationParentListener();
        super.onDetachedFromWindow();
        // Removing queued messages keeps a pending renderer switch from running after detach.
        if (mSdkHandler != null) {
            mSdkHandler.removeCallbacksAndMessages(null);
            mSdkHandler = null;
        }
        mTcpVideoRender=null;
        mWebRtcViewRender=null;
        if (bottomBar != null) {
            bottomBar.removeAllViews();
            bottomBar = null;
        }
        cameraPreview = null;
        removeAllViews();
        if (context != null) {
            context.clear();
            context = null;
        }
    }

    /**
     * Releases and nulls each renderer, so a second call finds both null and does nothing.
     */
    public void releaseRender() {
        if (mTcpVideoRender != null) {
            mTcpVideoRender.release();
            mTcpVideoRender = null;
        }
        if (mWebRtcViewRender != null) {
            mWebRtcViewRender.release();
            mWebRtcViewRender = null;
        }
    }

    /**
     * Removes every child and releases both renderers, but leaves the bar, input view, handler and
     * context reference in place.
     */
    public void removeAll() {
        super.onDetachedFromWindow();
        removeAllViews();
        if (mTcpVideoRender != null) {
            mTcpVideoRender.release();
            mTcpVideoRender = null;
        }

        if (mWebRtcViewRender != null) {
            mWebRtcViewRender.release();
            mWebRtcViewRender = null;
        }
        cameraPreview = null;
    }

    /**
     * Uses the view's current size. When the bar is shown, 48dp is taken from the width in
     * landscape and from the height otherwise, e.g. 1080x1920 in portrait at density 3 gives
     * 1080x1776, and the result is returned; when hidden, the renderer is set to MATCH_PARENT but
     * the unreduced size is returned. A null bar yields {0, 0}.
     */
    public int[] setBottomBarVisibility(int visibility) {
        int bottombarHeight = 0, bottombarWidth = 0;
        if (bottomBar != null) {
            bottombarHeight = getHeight();
            bottombarWidth = getWidth();
            bottomBar.setBarVisibility(visibility);
            // The WebRTC renderer is resized when visible; otherwise the TCP renderer is resized.
            final View v = mWebRtcViewRender.getVisibility() == View.VISIBLE ? mWebRtcViewRender : (mTcpVideoRender.getVisibility() == View.VISIBLE ? mTcpVideoRender : mTcpVideoRender);
            bottomBar.setBarOrientation(orientation);
            FrameLayout.LayoutParams videoLp;
            if (visibility != View.VISIBLE) {
                videoLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else {// 只需要设置宽度或者高度
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    bottombarWidth -= dpToPx(48);
                } else {
                    bottombarHeight -= dpToPx(48);
                }
                videoLp = new FrameLayout.LayoutParams(bottombarWidth, bottombarHeight);
            }
            v.setLayoutParams(videoLp);
        }
        return new int[]{bottombarWidth, bottombarHeight};
    }

    /**
     * Same sizing as the one-argument form, but with caller-supplied width and height and without
     * setting the bar orientation.
     */
    public void setBottomBarVisibility(int visibility, int w, int h) {
        if (bottomBar != null) {
            bottomBar.setBarVisibility(visibility);
            final View v = mWebRtcViewRender.getVisibility() == View.VISIBLE ? mWebRtcViewRender : (mTcpVideoRender.getVisibility() == View.VISIBLE ? mTcpVideoRender : mTcpVideoRender);
            FrameLayout.LayoutParams videoLp;
            if (visibility != View.VISIBLE) {
                videoLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else {// 只需要设置宽度或者高度
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    videoLp = new FrameLayout.LayoutParams(w - dpToPx(48), h);
                } else {
                    videoLp = new FrameLayout.LayoutParams(w, h - dpToPx(48));
                }
            }
            v.setLayoutParams(videoLp);
        }
    }

    public void setEditTextChangeListener(EditTextChangeListener editTextChangeListener) {
        this.editTextChangeListener = editTextChangeListener;
    }

    /**
     * Forwards only when the current display renderer implements SdkVideoDisplay; otherwise the
     * call has no effect.
     */
    public void setOrientation(int orientation) {
        if (getYsDisplay() instanceof SdkVideoDisplay) {
            ((SdkVideoDisplay) getYsDisplay()).setOrientation(orientation);
        }
    }

    /**
     * The type is stored at once, but the visibility switch runs later on the main thread, so
     * getYsDisplay can name a renderer that is not yet visible. Values other than 1 and 2 are
     * stored yet ignored by the handler.
     */
    public void setUsingSoftDecode(int useSoftDecode) {
        this.mDisplayType = useSoftDecode;
        if (mSdkHandler != null) {
            mSdkHandler.sendEmptyMessage(useSoftDecode);
        }
    }

    public void setVideoOrientation(int videoOrientation) {
        this.mVideoOrientation = videoOrientation;
        setViewPortrait();
    }

    public void setVideoSize(int w, int h) {
        this.mVideoWidth = w;
        this.mVideoHeight = h;
        setViewPortrait();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (getYsDisplay() != null) {
            getYsDisplay().setVisibility(visibility);
        }
    }

    public void setZOrderOnTop(boolean onTop) {
        // The TCP renderer is checked first, so it wins if both are visible; if neither is visible
        // nothing changes.
        if (mTcpVideoRender.getVisibility() == View.VISIBLE) {
            mTcpVideoRender.setZOrderOnTop(onTop);
        } else if (mWebRtcViewRender.getVisibility() == View.VISIBLE) {
            mWebRtcViewRender.setZOrderOnTop(onTop);
        }
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 48dp at density 1.33 gives
     * 63.84 + 0.5, cast to 64.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Runs only in portrait mode. On a tall screen, video orientation 0 keeps screen width as
     * height and scales width by the video ratio, e.g. 1080x1920 screen with 1000x500 video gives
     * 2160x1080; orientation 1 swaps the screen sides; others fill the screen. On a wide screen,
     * orientation 0 uses screen height, e.g. 1920x1080 gives 2160x1080, and other cases fill the
     * screen.
     */
    private void setViewPortrait() {
        if (ConnectionMode.isPortraitMode()) {
            if (mVideoWidth <= 0 || mVideoHeight <= 0 || mVideoOrientation <= -1 || mScreenWidth <= 0 || mScreenHeight <= 0) {
                return;
            }
            SmartLog.d(10,
                    "videoWidth = " + mVideoWidth + ", videoHeight = " + mVideoHeight + ", videoOrientation = " + mVideoOrientation + ", mScreenWidth = " + mScreenWidth + ", mScreenHeight = " + mScreenHeight);
            int dstWidth;
            int dstHeight;
            // The TCP renderer is the default target when neither renderer is visible.
            View view = mTcpVideoRender;
            if (mTcpVideoRender.getVisibility() == VISIBLE) {
                view = mTcpVideoRender;
            } else if (mWebRtcViewRender.getVisibility() == VISIBLE) {
                view = mWebRtcViewRender;
            }
            float sw = (float) mVideoWidth;
            float sh = (float) mVideoHeight;
            float screenSh = sw / sh;
            if (mScreenWidth < mScreenHeight) {
                if (mVideoOrientation == 0 && ConnectionMode.isPortraitMode()) {
                    dstHeight = mScreenWidth;
                    dstWidth = (int) (dstHeight * screenSh);
                } else if (mVideoOrientation == 1) {
                    dstWidth = mScreenHeight;
                    dstHeight = mScreenWidth;
                } else {
                    dstWidth = mScreenWidth;
                    dstHeight = mScreenHeight;
                }
            } else {
                if (mVideoOrientation == 0 && ConnectionMode.isPortraitMode()) {
                    dstHeight = mScreenHeight;
                    dstWidth = (int) (dstHeight * screenSh);
                } else {
                    dstWidth = mScreenWidth;
                    dstHeight = mScreenHeight;
                }
            }
            SmartLog.d(10, "dstWidth = " + dstWidth + "; dstHeight = " + dstHeight);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = dstWidth;
            lp.height = dstHeight;
            view.setLayoutParams(lp);
        }
    }

    /**
     * Reads the TCP renderer's measured size first and falls back to the WebRTC renderer when
     * either side is below 1, then recomputes the layout with the new screen size.
     */
    private Runnable mScreenSizeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (mTcpVideoRender != null) {
                    mScreenWidth = mTcpVideoRender.getMeasuredWidth();
                    mScreenHeight = mTcpVideoRender.getMeasuredHeight();
                }
                if ((mScreenWidth < 1 || mScreenHeight < 1) && mWebRtcViewRender != null) {
                    mScreenWidth = mWebRtcViewRender.getMeasuredWidth();
                    mScreenHeight = mWebRtcViewRender.getMeasuredHeight();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setViewPortrait();
        }
    };

    public SdkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = new WeakReference<>(context);
        initView(this.context.get());
    }

    public SdkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = new WeakReference<>(context);
        initView(this.context.get());
    }

    public SdkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = new WeakReference<>(context);
        initView(this.context.get());
    }

    /**
     * Ignores calls for a parent no longer watched or no longer attached, and waits while the
     * parent is empty, square or still shaped against pendingOrientation, keeping the listener.
     * Fixed, non-square params that differ from the parent's size are swapped to match its shape,
     * e.g. 600x400 under a 1080x1920 parent becomes 400x600. After any handled case the listener
     * is removed, so at most one swap happens per watch.
     */
    private void updateSizeForParentRotation(final View parent) {
        if (parent != orientationParent || parent != getParent()) {
            return;
        }
        final int parentWidth = parent.getWidth();
        final int parentHeight = parent.getHeight();
        if (parentWidth <= 0 || parentHeight <= 0 || parentWidth == parentHeight) {
            return;
        }
        final boolean parentLandscape = parentWidth > parentHeight;
        if (pendingOrientation == Configuration.ORIENTATION_PORTRAIT && parentLandscape) {
            return;  // 等旋转完成后再处理。
        } else if (pendingOrientation == Configuration.ORIENTATION_LANDSCAPE && !parentLandscape) {
            return;  // 等旋转完成后再处理。
        }
        final ViewGroup.LayoutParams rawParams = getLayoutParams();
        if (!(rawParams instanceof FrameLayout.LayoutParams)) {
            clearOrientationParentListener();
            return;
        }
        final FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) rawParams;
        if (p.width <= 0 || p.height <= 0 || p.width == p.height || (getWidth() == parentWidth && getHeight() == parentHeight)) {
            clearOrientationParentListener();
            return;  // 可能它就是全屏或不需要处理。
        }
        if ((p.width > p.height) != parentLandscape) {
            final int wTmp = p.width;
            p.width = p.height;
            p.height = wTmp;
            setLayoutParams(p);
        }
        clearOrientationParentListener();
    }

    /**
     * Requires a FrameLayout parent and FrameLayout params, the only params
     * updateSizeForParentRotation can resize. The extra post checks the parent once even if it has
     * already laid out and fires no further layout change.
     */
    private void watchParentLayoutForRotation() {
        // 旋转后父容器可能稍后才更新尺寸，所以监听其布局变化。
        clearOrientationParentListener();
        if (!(getParent() instanceof FrameLayout) || !(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        } else {
            final FrameLayout p = (FrameLayout) getParent();
            this.pendingOrientation = orientation;
            this.orientationParent = p;
            this.orientationParentListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> updateSizeForParentRotation(v);
            p.addOnLayoutChangeListener(orientationParentListener);
            p.post(() -> updateSizeForParentRotation(p));
        }
    }

    /**
     * onTextChange receives each non-empty text typed into the hidden input; onKeyChange receives
     * a key code and a KeyEvent action.
     */
    public interface EditTextChangeListener {
        void onTextChange(String text);

        void onKeyChange(int keyCode, int action);
    }

    /**
     * Each message shows one renderer and hides the other; if the renderer to show is null,
     * neither renderer changes.
     */
    private class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TCP_RENDER_SET:
                    if (mTcpVideoRender != null) {
                        mTcpVideoRender.setVisibility(View.VISIBLE);
                        if (mWebRtcViewRender != null) {
                            mWebRtcViewRender.setVisibility(View.GONE);
                        }
                    }
                    break;
                case WEBRTC_RENDER_SET:
                    if (mWebRtcViewRender != null) {
                        mWebRtcViewRender.setVisibility(View.VISIBLE);
                        if (mTcpVideoRender != null) {
                            mTcpVideoRender.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    }

}
