/*
 * Shares one SQLiteDatabase handle taken from a single SQLiteOpenHelper and opens it only on the
 * first request. The counter only ever rises, because close() has an empty body, so once a handle
 * is opened it is returned by every later call. init or getInstance must supply a helper before
 * either getter is used.
 */
package com.talrovan.writer.chapterdb;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

    private static DatabaseManager instance;
    /**
     * Set only when the instance is first made, so any helper passed in later is ignored.
     */
    private static SQLiteOpenHelper helper;

    private SQLiteDatabase database;
    private AtomicInteger openCount = new AtomicInteger();

    public static synchronized void init(SQLiteOpenHelper helper) {
        if (null == instance) {
            instance = new DatabaseManager();
            DatabaseManager.helper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance(SQLiteOpenHelper helper) {
        if (null == instance) {
            init(helper);
        }
        return instance;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        // The first call moves the count from 0 to 1 and opens the handle; the second moves it to
        // 2 and returns the cached one. Whichever getter runs first decides whether that handle
        // came from getWritableDatabase or getReadableDatabase.
        if (openCount.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        if (openCount.incrementAndGet() == 1) {
            database = helper.getReadableDatabase();
        }
        return database;
    }

    public synchronized void close() {

    }
}
