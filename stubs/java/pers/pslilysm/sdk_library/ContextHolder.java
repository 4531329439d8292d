// Stand-in for ContextHolder of pers.pslilysm.sdk_library, a private library that is on no public registry:
// the application context, as utilcode already holds it.
package pers.pslilysm.sdk_library;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

public final class ContextHolder {
    private ContextHolder() {
    }

    public static Context getContext() {
        return Utils.getApp();
    }
}
