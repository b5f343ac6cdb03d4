/*
 * Stand-in for the device-id service (not the real SDK). This device offers no OAID service: it
 * answers "not supported" with empty ids, through the listener, every time it is asked.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;
import com.bun.miitmdid.utils.SupplierListener;

public class MdidSdk {
    public static final int DEVICE_NOT_SUPPORTED = 1008612;

    public int InitSdk(Context context, SupplierListener listener) {
        listener.OnSupport(false, new IdSupplier() {
            @Override
            public void a(SupplierListener callback) {
                callback.OnSupport(false, this);
            }

            @Override
            public boolean b() {
                return false;
            }

            @Override
            public boolean isSupported() {
                return false;
            }

            @Override
            public void shutDown() {
            }

            @Override
            public String getAAID() {
                return "";
            }

            @Override
            public String getVAID() {
                return "";
            }

            @Override
            public String getOAID() {
                return "";
            }

            @Override
            public String getUDID() {
                return "";
            }
        });
        return DEVICE_NOT_SUPPORTED;
    }
}
