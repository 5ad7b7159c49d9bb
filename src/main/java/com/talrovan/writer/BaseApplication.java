/*
 * Keeps the running Application in a static field and sets up DeviceUtil once the process starts.
 */
package com.talrovan.writer;

import android.app.Application;

import com.talrovan.writer.util.DeviceUtil;

/**
 * The app's Application: keeps the context that Constants.getContext() hands out and sets up
 * DeviceUtil, whose version name the usage reports send.
 */
public class BaseApplication extends Application {
    /**
     * Null until onCreate runs.
     */
    public static BaseApplication context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        DeviceUtil.getInstance(this);
    }
}
