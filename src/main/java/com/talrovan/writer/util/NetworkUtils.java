/*
 * Classifies the active connection as none, Wi-Fi or mobile and, for mobile, gives a 2G, 3G or 4G
 * label. updateNetworkType and updateNetworkName cache their results in public static fields,
 * while getNetworkType and getNetworkName query the ConnectivityManager again on each call.
 * updateNetworkName reads networkType, so it only gives a current name after updateNetworkType has
 * run.
 */
package com.talrovan.writer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    /**
     * Cached label set by updateNetworkName; it is null until that method runs.
     */
    public static String networkName = null;
    public static final int NETWORK_NONE = 80;
    public static final int NETWORK_WIFI = 81;
    public static final int NETWORK_MOBILE = 82;

    public static final int MODE_SIMPLE = 1;
    public static final int MODE_DETAILED = 2;

    /**
     * Starts as NETWORK_MOBILE, not NETWORK_NONE, so before updateNetworkType runs the cache
     * reports a mobile connection.
     */
    public static int networkType = NETWORK_MOBILE;
    public static int networkMode = MODE_DETAILED;

    public static void updateNetworkType(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        // An available network of a type other than Wi-Fi or mobile matches no case, so
        // networkType keeps its previous value.
        if (activeNetwork != null && activeNetwork.isAvailable()) {
            switch (activeNetwork.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    networkType = NETWORK_WIFI;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    networkType = NETWORK_MOBILE;
                    break;
            }
        } else {
            networkType = NETWORK_NONE;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        // Queries the system again instead of reading the cached networkType.
        return getNetworkType(context) != NETWORK_NONE;
    }

    public static int getNetworkType(Context context) {

        int netType = NETWORK_NONE;

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isAvailable()) {
            // Any other available type, such as Ethernet, matches no case and returns
            // NETWORK_NONE, so isNetworkAvailable reports false for it.
            switch (activeNetwork.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    netType = NETWORK_WIFI;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    netType = NETWORK_MOBILE;
                    break;
            }
        } else {
            netType = NETWORK_NONE;
        }
        return netType;
    }

    public static String getNetworkName(Context context) {
        // Unlike the other lookups, this one accepts a null context or a null ConnectivityManager
        // and returns the fixed no-network string.
        if (context == null) {
            return "无";
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager
                .getActiveNetworkInfo() : null;

        if (activeNetwork != null && activeNetwork.isAvailable()) {
            switch (activeNetwork.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return "wifi";
                case ConnectivityManager.TYPE_MOBILE:
                    // Mobile networks are reported by their generation label rather than as a
                    // mobile type.
                    return getNetworkGeneration(activeNetwork.getSubtype());
            }
        }

        // Reached when nothing is connected, and also for available types other than Wi-Fi and
        // mobile.
        return "无";
    }

    /**
     * Branches on the cached networkType, not on the type of networkinfo, so call
     * updateNetworkType first. networkinfo is dereferenced only in the mobile branch. The
     * no-network label here is a different string from the one getNetworkName returns.
     */
    public static void updateNetworkName(NetworkInfo networkinfo) {
        if (networkType == NETWORK_WIFI) {
            networkName = "wifi";
        } else if (networkType == NETWORK_MOBILE) {
            networkName = getNetworkGeneration(networkinfo.getSubtype());
        } else {
            networkName = "无网络";
        }
    }

    /**
     * Maps a TelephonyManager subtype to a generation label, for example NETWORK_TYPE_LTE to 4G
     * and NETWORK_TYPE_HSPAP to 3G. Any subtype not listed, and NETWORK_TYPE_UNKNOWN, yields 2G.
     */
    private static String getNetworkGeneration(int subtype) {
        String generation = null;
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                generation = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                generation = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                generation = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                generation = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                generation = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                generation = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                generation = "4G";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                generation = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                generation = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                generation = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                generation = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                generation = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                generation = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                generation = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                generation = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                generation = "2G";
                break;
            default:
                generation = "2G";
                break;
        }
        return generation;
    }
}
