// Stand-in for the MSA OAID SDK's com.bun.miitmdid.interfaces.IdSupplier (the SDK is not on Maven Central
// and is a native library, libmsaoaidsec).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
