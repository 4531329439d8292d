package com.britenia.ability.base;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops clicks coming within {@link #MIN_CLICK_INTERVAL} ms of the last
 * one it passed on.
 */
public abstract class SafeClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 500;
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            onSafeClick(v);
        }
    }

    public abstract void onSafeClick(View v);
}
