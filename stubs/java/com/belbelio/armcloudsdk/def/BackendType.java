// Stand-in for the GalnoLix (armcloud) SDK's com.belbelio.armcloudsdk.def.BackendType (not on Maven Central):
// which streaming backend a PhonePlayConfig starts; the app picks PLEX_V2 for PaaS3 phones.
package com.belbelio.armcloudsdk.def;

public enum BackendType {
    DEFAULT,
    PLEX_V2
}
