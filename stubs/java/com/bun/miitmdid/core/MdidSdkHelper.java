// Stand-in for the MSA OAID SDK's com.bun.miitmdid.core.MdidSdkHelper (not on Maven Central; its work is done
// by the native libmsaoaidsec). A Robolectric device has no OAID provider: the answer is "not supported".
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public final class MdidSdkHelper {
    private MdidSdkHelper() {
    }

    /** Answers through the listener at once; the int is 0 when the answer was delivered. */
    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        listener.onSupport(new IdSupplier() {
            @Override
            public boolean isSupported() {
                return false;
            }

            @Override
            public String getOAID() {
                return "";
            }
        });
        return 0;
    }
}
