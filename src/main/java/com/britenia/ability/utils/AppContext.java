package com.britenia.ability.utils;

import android.annotation.SuppressLint;
import android.content.Context;

/** Holds the application context, set once by the Application at start. */
public final class AppContext {
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    private AppContext() {
    }

    public static void init(Context context) {
        AppContext.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
