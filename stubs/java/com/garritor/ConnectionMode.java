// Stand-in for the LingYi cloud-phone SDK's connection mode (com.garritor.ConnectionMode, not
// served): the stand-in streams in the default, not the portrait-only, mode, so SdkView leaves its
// renderers filling the view.
package com.garritor;

public class ConnectionMode {
    public static boolean isPortraitMode() {
        return false;
    }
}
