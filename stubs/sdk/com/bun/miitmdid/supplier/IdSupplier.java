/* Stand-in for the device-id service's id supplier type (not the real SDK). */
package com.bun.miitmdid.supplier;

import com.bun.miitmdid.utils.SupplierListener;

public interface IdSupplier {
    void a(SupplierListener callback);

    boolean b();

    boolean isSupported();

    void shutDown();

    String getAAID();

    String getVAID();

    String getOAID();

    String getUDID();
}
