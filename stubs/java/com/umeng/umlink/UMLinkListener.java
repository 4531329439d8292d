// Stand-in for Umeng U-Link's com.umeng.umlink.UMLinkListener (U-Link is not on Maven Central).
package com.umeng.umlink;

import android.net.Uri;

import java.util.HashMap;

public interface UMLinkListener {
    void onLink(String path, HashMap<String, String> queryParams);

    void onInstall(HashMap<String, String> installParams, Uri wakeupUrl);

    void onError(String error);
}
