/*
 * A second singleton with the same lazy-open, count-up design as DatabaseManager but with its own
 * helper, counter and handle, so the two never share a database. The handle is opened only by the
 * first getter call and then returned for all later ones, since close() does nothing.
 */
package com.talrovan.writer.chapterdb;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class SharedDatabaseManager {

    private static SharedDatabaseManager instance;
    /**
     * Only the helper from the first init or getInstance call is kept.
     */
    private static SQLiteOpenHelper helper;

    private SQLiteDatabase database;
    private AtomicInteger openCount = new AtomicInteger();

    public static synchronized void init(SQLiteOpenHelper helper) {
        if (null == instance) {
            instance = new SharedDatabaseManager();
            SharedDatabaseManager.helper = helper;
        }
    }

    public static synchronized SharedDatabaseManager getInstance(SQLiteOpenHelper helper) {
        if (null == instance) {
            init(helper);
        }
        return instance;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        // Example: the first call takes the counter from 0 to 1 and calls
        // helper.getWritableDatabase(); each later call from either getter skips that and returns
        // the same stored handle.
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
