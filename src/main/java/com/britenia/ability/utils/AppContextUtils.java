/*
 * Forwards to AppContext, so it returns null until AppContext.init has run.
 */
package com.britenia.ability.utils;

import android.content.Context;

/** Another name for {@link AppContext}. */
public final class AppContextUtils {
    private AppContextUtils() {
    }

    public static Context getContext() {
        return AppContext.getContext();
    }
}
