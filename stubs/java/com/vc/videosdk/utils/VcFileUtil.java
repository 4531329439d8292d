// Stand-in for the Tencent cloud-phone streaming SDK (com.vc.videosdk, native, not on Maven Central):
// downloads of files from the cloud phone (here: the path they would be saved to locally).
package com.vc.videosdk.utils;

import com.vc.videosdk.interfaces.FileOperatorListener;

import java.io.File;
import java.util.UUID;

public class VcFileUtil {
    private static final VcFileUtil INSTANCE = new VcFileUtil();

    public static VcFileUtil getInstance() {
        return INSTANCE;
    }

    public void downloadScreenshotFile(String remotePath, String token, String deviceIp, String publicIp, FileOperatorListener listener) {
        if (token == null || token.isBlank()) {
            listener.onFail("token invalid", UUID.randomUUID().toString());
            return;
        }
        listener.onProgress(100);
        listener.onSuccess("success", UUID.randomUUID().toString(), new File(remotePath).getName());
    }
}
