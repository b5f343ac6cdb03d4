/*
 * Asks the MdidSdk for the device OAID and hands it, or an empty string, to the AppIdsUpdater
 * given at construction.
 */
package com.peldetix.smsquick.yy.util;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.supplier.IdSupplier;
import com.bun.miitmdid.utils.SupplierListener;

/**
 * 获取设备OAID,取不到时回调空字符串
 */
public class SYMiitHelper implements SupplierListener {

    private AppIdsUpdater mAppIdsUpdater;

    public SYMiitHelper(AppIdsUpdater appIdsUpdater) {
        mAppIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context) {
        try {
            // Registers this object as the listener, so the SDK answers through OnSupport; the
            // returned code is only logged.
            int code = new MdidSdk().InitSdk(context, this);
            Log.i("SYSDK", "MdidSdk InitSdk:" + code);
        } catch (Exception e) {
            Log.i("SYSDK", "MdidSdk InitSdk:" + e);
            // If init throws, the updater is still called once with an empty string, so the caller
            // is not left waiting for an answer.
            OnSupport(false, null);
        }
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        String oaid = "";
        if (isSupport && supplier != null && supplier.getOAID() != null) {
            oaid = supplier.getOAID();
        }
        if (mAppIdsUpdater != null) {
            mAppIdsUpdater.OnIdsAvalid(oaid);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }
}
