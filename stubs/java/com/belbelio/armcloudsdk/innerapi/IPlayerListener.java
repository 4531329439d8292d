// Stand-in for the GalnoLix (armcloud) SDK's player listener (not on Maven Central), in the shape the app's
// PenetrateVH and CvmGalnoLixActivityPlayerListener implement.
package com.belbelio.armcloudsdk.innerapi;

import java.util.Map;

public interface IPlayerListener {
    void networkQualityRtt(int rtt);

    void onError(int code, String msg);

    void onNetworkChanged(int rtt);

    void onPlaySuccess(int videoStreamProfileId);

    void onServiceInit(Map<String, Object> extras);

    void onWarning(int code, String msg);

    void onMultiCloudPhoneJoin(String padCode);

    void onMultiCloudPhoneLeave(String padCode);
}
