/*
 * Implements IdSupplier with every operation declared native, so the Java side only keeps state:
 * the Context given to the constructor, a flag that starts false and four identifier strings that
 * start empty, all reachable from native code through the instance.
 */
package com.bun.miitmdid.supplier.ids;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;
import com.bun.miitmdid.utils.SupplierListener;

// Methods are implemented in native code.
public class DeviceIdProvider implements IdSupplier {
    private Context context;
    /**
     * Starts false, and no Java code here assigns it, so any change must come from native code.
     */
    private boolean initialized = false;
    /**
     * Identifier fields start as empty strings rather than null.
     */
    private String aaid = "";
    private String oaid = "";
    private String vaid = "";
    private String udid = "";

    /**
     * Stores the given context as is, without a null check.
     */
    public DeviceIdProvider(Context context) {
        this.context = context;
    }

    /**
     * Static native helpers take the provider instance explicitly, and their types match the
     * context, string and boolean fields.
     */
    static native Context access$7000(DeviceIdProvider provider);

    static native String access$7100(DeviceIdProvider provider, String value);

    static native boolean access$7200(DeviceIdProvider provider, boolean value);

    static native String access$7300(DeviceIdProvider provider);

    static native boolean access$7400(DeviceIdProvider provider);

    @Override
    public native void a(SupplierListener callback);

    @Override
    public native boolean b();

    @Override
    public native boolean isSupported();

    @Override
    public native void shutDown();

    @Override
    public native String getAAID();

    @Override
    public native String getVAID();

    @Override
    public native String getOAID();

    @Override
    public native String getUDID();
}
