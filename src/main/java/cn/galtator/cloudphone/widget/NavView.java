/*
 * Builds a four-key navigation bar in code: back, home, recent tasks and a ball key. Each tap goes
 * through onKey to the one OnClickCallback set on the view. The ball's TextView is kept so others
 * can anchor a panel to it. The keys share the bar's length equally along the orientation read
 * from XML.
 */
package cn.galtator.cloudphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The player's navigation bar: back, home, recent tasks and the float-ball button. A tap reaches
 * the callback both as the key's own method and as onClick(keyCode); the ball button is also the
 * anchor the float-ball panel opens at. Its layout orientation (from XML) makes it the portrait
 * bar or the landscape rail.
 */
public class NavView extends LinearLayout {

    /**
     * Every method defaults to doing nothing, so an implementer overrides only what it uses. This
     * view calls onBack, onHome and onTask, then their click variants, then onClick, plus
     * onShowBallClick.
     */
    public interface OnClickCallback {
        default void onBack() {}
        default void onHome() {}
        default void onTask() {}
        default void onBackClick() {}
        default void onHomeClick() {}
        default void onMenuClick() {}
        default void onInputClick() {}
        default void onScreenShotClick() {}
        default void onWindowClick() {}
        default void onShowBallClick() {}
        default void onShowNavClick() {}
        default void onSwitchClick() {}
        default void onCameraClick() {}
        default void onRotationClick() {}
        default void onForegroundClick() {}
        default void onClick(int keyCode) {}
    }

    private OnClickCallback onClickCallback;
    /**
     * The ball key is kept so getBallView can hand it out as an anchor.
     */
    private final TextView ballView;

    public NavView(Context context) {
        this(context, null);
    }

    public NavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centre gravity places the keys in the middle of the bar's cross axis.
        setGravity(Gravity.CENTER);
        addKey("◁", KeyEvent.KEYCODE_BACK);
        addKey("○", KeyEvent.KEYCODE_HOME);
        addKey("□", KeyEvent.KEYCODE_APP_SWITCH);
        // Key code 0 matches none of the key cases, which sends ball taps to the default branch in
        // onKey.
        ballView = addKey("●", 0);
    }

    private TextView addKey(String label, int keyCode) {
        TextView key = new TextView(getContext());
        key.setText(label);
        key.setGravity(Gravity.CENTER);
        key.setOnClickListener(v -> onKey(keyCode));
        // LinearLayout's constructor has already applied the XML orientation, so it is known here.
        // The weights split the length equally: a 400 px wide bar gives each of the four keys 100
        // px.
        addView(key, getOrientation() == HORIZONTAL
                ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        return key;
    }

    private void onKey(int keyCode) {
        OnClickCallback callback = onClickCallback;
        // With no callback set, taps are ignored.
        if (callback == null) return;
        switch (keyCode) {
            // For each key, its own method runs first, then its click variant, then onClick below.
            case KeyEvent.KEYCODE_BACK:
                callback.onBack();
                callback.onBackClick();
                break;
            case KeyEvent.KEYCODE_HOME:
                callback.onHome();
                callback.onHomeClick();
                break;
            case KeyEvent.KEYCODE_APP_SWITCH:
                callback.onTask();
                callback.onMenuClick();
                break;
            // The ball key gets only onShowBallClick. The return skips onClick, so onClick only
            // ever sees back, home or app switch.
            default:
                callback.onShowBallClick();
                return;
        }
        callback.onClick(keyCode);
    }

    public OnClickCallback getOnClickCallback() {
        return onClickCallback;
    }

    public void setOnClickCallback(OnClickCallback onClickCallback) {
        // The new callback applies from the next tap, and null turns taps off.
        this.onClickCallback = onClickCallback;
    }

    public View getBallView() {
        return ballView;
    }
}
