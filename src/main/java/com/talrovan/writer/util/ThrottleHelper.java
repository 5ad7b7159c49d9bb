/*
 * Limits actions to one per second, using one static timestamp that every caller shares.
 */
package com.talrovan.writer.util;

public class ThrottleHelper {
    private static final int INTERVAL_MS = 1000;
    private static long lastTime = 0;
    public static void markTime(){
        lastTime = System.currentTimeMillis();
    }
    public static synchronized boolean isIntervalElapsed(){
        long now = System.currentTimeMillis();
        boolean isIntervalElapsed = ((now - lastTime) >= INTERVAL_MS);
        // Every check restarts the window, so checks made 600 ms apart keep returning false.
        lastTime = now;
        return isIntervalElapsed;
    }
}
