/*
 * Delegates every call to ResUtil; getString and getFormattedString behave the same, and both
 * format only when arguments are given.
 */
package com.britenia.ability.utils;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

/** Another name for {@link ResUtil}. */
public final class ResUtils {
    private ResUtils() {
    }

    public static String getString(@StringRes int id, Object... formatArgs) {
        return ResUtil.getString(id, formatArgs);
    }

    public static String getFormattedString(@StringRes int id, Object... formatArgs) {
        return ResUtil.getString(id, formatArgs);
    }

    public static int getColor(@ColorRes int id) {
        return ResUtil.getColor(id);
    }
}
