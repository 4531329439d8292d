// Stand-in for the GalnoLix (armcloud) SDK's StreamProfileChangeCallBack (not on Maven Central).
package com.belbelio.armcloudsdk.innerapi;

public interface StreamProfileChangeCallBack {
    void onVideoStreamProfileChange(boolean success, String from, String current);
}
