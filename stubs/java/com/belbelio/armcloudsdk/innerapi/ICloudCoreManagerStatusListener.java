// Stand-in for the GalnoLix (armcloud) SDK's ICloudCoreManagerStatusListener (not on Maven Central).
package com.belbelio.armcloudsdk.innerapi;

public interface ICloudCoreManagerStatusListener {
    void onPrepared();
}
