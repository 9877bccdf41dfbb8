package com.meltevia.sdk.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Log service the SDK binds while it runs; nothing uses more of it than the binding.
 */
public class LogService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
