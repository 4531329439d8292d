// Stand-in for the GalnoLix (armcloud) SDK's com.belbelio.armcloudsdk.bean.SystemKeyStrokeEnum (not on Maven
// Central): the system keys GalnoLixEngine.sendKeyEvent sends to the cloud phone.
package com.belbelio.armcloudsdk.bean;

public enum SystemKeyStrokeEnum {
    BACK,
    HOME,
    JOB,
    MENU,
    VOLUME_ADD,
    VOLUME_LESS
}
