// Stand-in for the MSA device-identifier SDK (OAID): what the SDK hands to its listener.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
