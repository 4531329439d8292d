// Stand-in for Umeng Share's com.umeng.socialize.UMShareAPI (not on Maven Central). No share or sign-in
// is ever started through it, so there is no result to take back.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public final class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
