// Stand-in for the JPush push SDK (not served): no push service is reached, so aliases go nowhere
// and there is no registration id.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {
    private JPushInterface() {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
