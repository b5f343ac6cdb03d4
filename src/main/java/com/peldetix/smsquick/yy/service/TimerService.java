/*
 * Counts seconds of online time for the current user on a worker thread and stores them through
 * SYSDK. onBind seeds the counter from any pending online time, reads the stored total and reports
 * it in whole minutes. Once a minute the thread saves the counted seconds, reports the total
 * minutes and resets the counter. Unbinding or destroying stops the thread and saves what remains.
 * The service's own lock guards count between the thread and these callbacks.
 */
package com.peldetix.smsquick.yy.service;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.peldetix.smsquick.yy.api.SYSDK;

/**
 * 计时的服务
 * 
 */
public class TimerService extends Service {
    /**
     * Volatile so the worker loop sees the stop flag set by onUnbind or onDestroy on another
     * thread.
     */
    volatile boolean threadDisable;
    /**
     * Seconds counted since the last save; read and reset under the service's lock.
     */
    int count;
    /**
     * Total minutes last reported, recomputed at each save.
     */
    String min = "0";

    @Override
    public synchronized IBinder onBind(Intent intent) {
        String userId = SYSDK.getUserId();
        if (SYSDK.getOnlineTime() > 0) {
            count = SYSDK.getOnlineTime();
            SYSDK.setOnlineTime(0);
        } else {
            count = 0;
        }
        int sqlTime = SYSDK.selectSqlite(userId);

        // Integer division drops partial minutes: 119 stored seconds report as "1".
        String sqliteMin = String.valueOf(sqlTime / 60);
        SYSDK.fcmRequest(sqliteMin);
        Log.i("SYSDK", "service的onBind()执行了," + count + ",userId:" + userId
                + ",total:" + sqlTime);
        // Returns no binder, so clients that bind get no interface to call.
        return null;
    }

    @Override
    public void onCreate() {
        Log.i("SYSDK", "timerservice onCreate");
        super.onCreate();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                while (!threadDisable) {
                    try {
                        Thread.sleep(1000); // 线程暂停1秒，单位毫秒
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Every 60 ticks the seconds are saved and total minutes reported; count 60
                    // plus 120 stored gives "3". Also fires whenever count is 0. Once the service
                    // is destroyed, its own save has counted these seconds.
                    synchronized (TimerService.this) {
                        if (!threadDisable && count % 60 == 0) {
                            int sqlTime = SYSDK.selectSqlite(SYSDK.getUserId());
                            min = String.valueOf((count + sqlTime) / 60);
                            SYSDK.insertSqlite(SYSDK.getUserId(), count);
                            SYSDK.fcmRequest(min);
                            count = 0;
                        }
                        count++;
                    }
                }
                // Handles what was posted to this thread, then lets the thread end.
                Looper.myLooper().quitSafely();
                Looper.loop();
            };
        }).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("SYSDK", "service的onstart()执行了" + count);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Not a lifecycle override, since it takes a ServiceConnection: it unbinds that connection,
     * then stops the thread and saves the count, and callers must invoke it themselves.
     */
    public synchronized void onUnbind(ServiceConnection conn) {
        super.unbindService(conn);
        threadDisable = true;
        String userId = SYSDK.getUserId();
        SYSDK.insertSqlite(userId, count);
        Log.i("SYSDK", "service的onUnbind()执行了," + count + ",userId:" + userId);
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        // Set under the same lock as the tick, so no later tick saves again after this save.
        threadDisable = true;
        String userId = SYSDK.getUserId();
        SYSDK.insertSqlite(userId, count);
        Log.i("SYSDK", "service的onDestroy()执行了," + count);
    }
}
