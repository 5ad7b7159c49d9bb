/*
 * Holds app-wide string keys and settings as static fields, reached through a single INSTANCE and
 * its getters. The static block creates INSTANCE and records the external storage root path when
 * the class is first loaded. setSDCARD_PATH can overwrite that shared path later. getContext
 * returns the application context held by BaseApplication.
 */
package com.talrovan.writer.util;

import android.os.Environment;

import com.talrovan.writer.BaseApplication;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.Map;

import kotlin.collections.MapsKt;

/**
 * 常量
 */
public final class Constants {
    private static final boolean DEVELOP_MODE = false;
    @NotNull
    public static String APP_TAG = "mazimao";
    @NotNull
    public static String LOGIN_TOKEN = "LOGIN_TOKEN";
    @NotNull
    public static String U_ID = "U_ID";
    @NotNull
    public static String USER_NAME = "USER_NAME";
    @NotNull
    public static String USER_PASSWORD = "USER_PASSWORD";
    @NotNull
    private static String KEY_USER_INFO = "KEY_USER_INFO";
    @NotNull
    private static final Map<String, String> defaultEmptyMap = MapsKt.emptyMap();
    private static String SDCARD_PATH;
    public static final Constants INSTANCE;

    static {
        INSTANCE = new Constants();
        // Runs once at class load, and the path recorded here is what getSDCARD_PATH returns until
        // the setter replaces it.
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        SDCARD_PATH = externalStorageDirectory.getAbsolutePath();
    }
    
    @NotNull
    public final String getAPP_TAG() {
        return APP_TAG;
    }
    
    @NotNull
    public final String getLOGIN_TOKEN() {
        return LOGIN_TOKEN;
    }
    
    @NotNull
    public final String getU_ID() {
        return U_ID;
    }
    
    @NotNull
    public final String getUSER_NAME() {
        return USER_NAME;
    }
    
    @NotNull
    public final String getUSER_PASSWORD() {
        return USER_PASSWORD;
    }
    
    @NotNull
    public final String getKEY_USER_INFO() {
        return KEY_USER_INFO;
    }
    
    @NotNull
    public static final Map<String, String> getDefaultEmptyMap() {
        return defaultEmptyMap;
    }
    
    public final String getSDCARD_PATH() {
        return SDCARD_PATH;
    }
    
    public final void setSDCARD_PATH(String sdcardPath) {
        SDCARD_PATH = sdcardPath;
    }
    
    public final boolean getDEVELOP_MODE() {
        return DEVELOP_MODE;
    }
    
    @NotNull
    public static final BaseApplication getContext() {
        return BaseApplication.context;
    }
    
    /**
     * Private, so the INSTANCE built in the static block is the only object of this class.
     */
    private Constants() {
        super();
    }
}
