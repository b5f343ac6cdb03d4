/* Stand-in for the device-id service's listener (not the real SDK). */
package com.bun.miitmdid.utils;

import com.bun.miitmdid.supplier.IdSupplier;

public interface SupplierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
