package com.britenia.ability.utils;

import android.content.Context;

/** Another name for {@link AppContext}. */
public final class ContextUtils {
    private ContextUtils() {
    }

    public static Context getContext() {
        return AppContext.getContext();
    }
}
