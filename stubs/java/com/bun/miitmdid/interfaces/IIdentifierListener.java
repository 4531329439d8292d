// Stand-in for the MSA device-identifier SDK (OAID): its result listener.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
