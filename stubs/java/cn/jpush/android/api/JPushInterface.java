// Stand-in for the JPush push SDK (not served): no push service is reached, so the alias is only kept
// on the device; the registration id is made once for this install and kept, as the SDK's own
// registration hands one out per device, for the app to send to its server.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import java.security.SecureRandom;

public final class JPushInterface {
    private static final String PREFS = "cn.jpush.android.registration";
    private static final String KEY_RID = "registration_id";
    private static final String KEY_ALIAS = "alias";

    private JPushInterface() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
    }

    /** This install's registration id: 19 hex digits, made on first use and kept. */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = prefs(context);
        String rid = prefs.getString(KEY_RID, null);
        if (rid == null) {
            StringBuilder sb = new StringBuilder();
            SecureRandom random = new SecureRandom();
            for (int i = 0; i < 19; i++) sb.append(Character.forDigit(random.nextInt(16), 16));
            rid = sb.toString();
            prefs.edit().putString(KEY_RID, rid).apply();
        }
        return rid;
    }
}
