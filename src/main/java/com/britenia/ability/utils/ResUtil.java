/*
 * Looks up strings and colors through the context that AppContext.init stored.
 */
package com.britenia.ability.utils;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

/** Resources of the application context ({@link AppContext}). */
public final class ResUtil {
    private ResUtil() {
    }

    public static String getString(@StringRes int id, Object... formatArgs) {
        // Without arguments the plain getString is used, so no formatting step is applied.
        if (formatArgs == null || formatArgs.length == 0) {
            return AppContext.getContext().getString(id);
        }
        return AppContext.getContext().getString(id, formatArgs);
    }

    public static int getColor(@ColorRes int id) {
        return ContextCompat.getColor(AppContext.getContext(), id);
    }
}
