// Stand-in for the GalnoLix (armcloud) SDK's ScreenShotCallBack (not on Maven Central).
package com.belbelio.armcloudsdk.innerapi;

import android.graphics.Bitmap;

public interface ScreenShotCallBack {
    void onScreenShot(Bitmap bitmap);
}
