// Stand-in for Umeng Share's com.umeng.socialize.PlatformConfig (Umeng Share is not on Maven Central).
// Nothing is shared through it, so the WeChat and QQ settings are taken and not used.
package com.umeng.socialize;

public final class PlatformConfig {
    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setWXFileProvider(String authority) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setQQFileProvider(String authority) {
    }
}
