/*
 * Stores and reads each account's book records in a local SQLite database. A private
 * SQLiteOpenHelper creates the book table from CREATE_TABLE_SQL when the database file is first
 * made. The BookDao singleton keeps that helper, and each data method gets a database through
 * DatabaseManager.getInstance(helper). It then runs one insert, update, delete or query filtered
 * by account ID and calls close on the same manager in a finally block. All data methods are
 * synchronized on the one instance, and exceptions in their try blocks are printed and turned into
 * false, an empty list or an unfilled result instead of reaching the caller.
 */
package com.talrovan.writer.chapterdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.talrovan.writer.db.table.BookTable;
import com.talrovan.writer.request.bean.BookBean;
import com.talrovan.writer.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍数据操作
 */

public class BookDao {
    /**
     * Created on the first getInstance call and then reused, so every caller shares one helper and
     * one lock for the synchronized data methods.
     */
    private static BookDao instance;

    /**
     * The helper's first creation needs Constants.getContext() to already return a usable context,
     * so the first BookDao.getInstance call must come after that context is set.
     */
    private BookDao() {
        helper = DatabaseHelper.getInstance();
    }

    /**
     * The class lock makes the null check and the construction one step, so two threads cannot
     * each build an instance.
     */
    public static synchronized BookDao getInstance() {
        if (null == instance) {
            instance = new BookDao();
        }
        return instance;
    }


    /**
     * Schema for the single book table, run by DatabaseHelper.onCreate. ASYNC stores the sync flag
     * that getUnsyncedBooks matches against 0 and that updateBook sets to true. STATUS is read two
     * ways: getQGuoIds skips 'delforever', and getBooksByAccount keeps only ''. SQLite does not
     * enforce the VARCHAR lengths, so longer strings are stored whole.
     */
    private static final String CREATE_TABLE_SQL = "create table IF NOT EXISTS "
            + BookTable.TABLE_NAME + "(" +
            BookTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + BookTable.BOOK_ID + " VARCHAR(100),  " + BookTable.QINGGUO_ID + " VARCHAR(100), "
            + BookTable.QINGGUO_STATUS + " VARCHAR(100), " + BookTable.ACCOUNT_ID + " VARCHAR(100), "
            + BookTable.PHONE_NUMBER + " VARCHAR(50), "
            + BookTable.NAME + " VARCHAR(100), " + BookTable.CHAPTER_COUNT + " INTEGER, "
            + BookTable.DEL_CHAPTER_COUNT + " INTEGER, "
            + BookTable.ASYNC + " BOOLEAN, " + BookTable.WORDS_COUNT
            + " INTEGER, " + BookTable.CREATE_TS + " INTEGER, " + BookTable.UPDATE_TS + " INTEGER, "
            + BookTable.S_CREATE_TS + " INTEGER, " + BookTable.S_UPDATE_TS + " INTEGER, "
            + BookTable.BOX + " VARCHAR, " + BookTable.STATUS
            + " VARCHAR(100)," + BookTable.IMAGE_URL + " VARCHAR(100));";

    /**
     * Set once in the constructor and handed to DatabaseManager.getInstance on every call, so all
     * methods work against the same database file.
     */
    private DatabaseHelper helper;
    /**
     * SQLiteOpenHelper calls onCreate only when the file is new and onUpgrade only when this
     * number is higher than the version stored in the file, so an existing database keeps the
     * table it was first created with.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Name of the database file SQLiteOpenHelper opens or creates in the app's database directory.
     */
    private static final String DATABASE_NAME = "zn_write_book.db";
    /**
     * Opens or creates zn_write_book.db and builds the book table on first creation; it holds one
     * lazily built instance of itself.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        private static DatabaseHelper instance;
        private DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Builds the helper from Constants.getContext() on the first call and returns the same
         * object afterwards. In this file its only caller is BookDao's constructor, which runs
         * under the lock taken by BookDao.getInstance.
         */
        public static DatabaseHelper getInstance() {
            if (null == instance) {
                synchronized (DatabaseHelper.class) {
                    instance = new DatabaseHelper(Constants.getContext());
                }
            }
            return instance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs once, when SQLiteOpenHelper creates the file; the IF NOT EXISTS clause makes a
            // repeat run leave an existing table alone.
            db.execSQL(CREATE_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

    }


      /**
       * @param accountId      账户ID
       * @param bookBean       新建的书籍bean
       * @return               是否插入成功
       */
    synchronized boolean insertBook(String accountId, BookBean bookBean) {
        // Stays null if getting the database fails, and the finally block then skips ending a
        // transaction and closing.
        SQLiteDatabase sqLiteDatabase = null;
        // Starts at 0 so that an exception thrown before the insert runs makes the method return
        // false.
        long insert = 0;
        try {
            sqLiteDatabase = DatabaseManager.getInstance(helper)
                    .getWritableDatabase();
            // The insert runs inside a transaction that commits only if setTransactionSuccessful
            // is reached; otherwise endTransaction in the finally block rolls it back.
            sqLiteDatabase.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put(BookTable.BOOK_ID, bookBean.getBookId());
            cv.put(BookTable.QINGGUO_ID, bookBean.getQGuoId());
            cv.put(BookTable.QINGGUO_STATUS, bookBean.getQGuoStatus());
            // The row's account column is filled from the bean's user ID, so later lookups by
            // accountId find this row only when the two values are equal.
            cv.put(BookTable.ACCOUNT_ID, bookBean.getUserId());
            cv.put(BookTable.PHONE_NUMBER, bookBean.getPhoneNum());
            cv.put(BookTable.NAME, bookBean.getBookName());
            cv.put(BookTable.CHAPTER_COUNT, "");
            // The bean's flag is stored as given; a row stored with 0 here is what
            // getUnsyncedBooks returns until updateBook sets it to true.
            cv.put(BookTable.ASYNC, bookBean.getAsync());
            cv.put(BookTable.CREATE_TS, bookBean.getCreateTime());
            cv.put(BookTable.UPDATE_TS, bookBean.getUpdateTime());
            cv.put(BookTable.S_CREATE_TS, bookBean.getSyncCreateTime());
            cv.put(BookTable.S_UPDATE_TS, bookBean.getSyncUpdateTime());
            cv.put(BookTable.BOX, bookBean.getBox());
            cv.put(BookTable.STATUS, bookBean.getStatus());
            cv.put(BookTable.IMAGE_URL, bookBean.getImageUrl());
            // A successful insert returns the new row ID, and a failure returns -1, which counts
            // as no row written.
            insert = sqLiteDatabase.insert(BookTable.TABLE_NAME, BookTable.ACCOUNT_ID
                    + " = " + "'" + accountId + "'", cv);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != sqLiteDatabase) {
                try {
                    // The transaction is ended before the manager closes the database, so a commit
                    // or rollback always happens on an open connection.
                    sqLiteDatabase.endTransaction();
                    DatabaseManager.getInstance(helper).close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // AUTOINCREMENT row IDs start at 1, so any positive value means a row was written; the 0
        // left by an exception and the -1 of a failed insert both give false.
        return insert > 0;
    }


      /**
       * @param  accountId 账户ID
       * @return           返回全部不为空的QGuoId
        */
    synchronized List<String> getQGuoIds(String accountId){
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        List<String> qGuoIds = new ArrayList<>();
        try {
            sqLiteDatabase = DatabaseManager.getInstance(helper)
                    .getReadableDatabase();
            // The read runs inside a transaction that the finally block always ends.
            sqLiteDatabase.beginTransaction();
            // Rows whose STATUS is NULL are excluded along with 'delforever' ones, because a NULL
            // compared with != yields NULL in SQL, not true. Example: for statuses 'x', NULL and
            // 'delforever', only the 'x' row is returned.
            cursor = sqLiteDatabase.query(BookTable.TABLE_NAME, null, BookTable.ACCOUNT_ID + " = ?"
                    + " and " + BookTable.STATUS + " != 'delforever'", new String[]{String.valueOf(accountId)},
                    null, null, null);
            // moveToFirst is false for an empty result, so an account with no matching rows gets
            // an empty list, not null.
            if (cursor.moveToFirst()) {
                do {
                    // Rows whose QINGGUO_ID is NULL or the empty string are left out of the result.
                    if(!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex(BookTable.QINGGUO_ID)))) {
                        // Duplicates are kept, and with no ORDER BY the order of the IDs is
                        // whatever SQLite returns.
                        qGuoIds.add(cursor.getString(cursor.getColumnIndex(BookTable.QINGGUO_ID)));
                    }
                } while (cursor.moveToNext());
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (null != sqLiteDatabase) {
                try {
                    sqLiteDatabase.endTransaction();
                    DatabaseManager.getInstance(helper).close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // If an exception happens partway through the loop, the IDs read before it are still
        // returned.
        return qGuoIds;
    }



    /**
     * @param  accountId 账户ID
     * @return           返回全部的bookid
     */
    synchronized List<String> getBookIds(String accountId) {
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        List<String> bookIds = new ArrayList<>();
        try {
            sqLiteDatabase = DatabaseManager.getInstance(helper)
                    .getReadableDatabase();
            sqLiteDatabase.beginTransaction();
            // Unlike getQGuoIds, there is no STATUS filter here, so rows of every status are
            // included.
            cursor = sqLiteDatabase.query(BookTable.TABLE_NAME, null, BookTable.ACCOUNT_ID + " = ?",
                    new String[]{String.valueOf(accountId)}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    // A row whose BOOK_ID is NULL adds a null entry to the list.
                    bookIds.add(cursor.getString(cursor.getColumnIndex(BookTable.BOOK_ID)));
                } while (cursor.moveToNext());
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (null != sqLiteDatabase) {
                try {
                    sqLiteDatabase.endTransaction();
                    DatabaseManager.getInstance(helper).close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The list is empty when nothing matches or when the query fails before its first row.
        return bookIds;
    }


      /**
       * @param accountId 账户ID
       * @param bookId    书籍ID
       * @return          书籍是否已经插入到本地
       */
    synchronized boolean existsBook(String accountId, String bookId) {
        boolean exists = false;
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        try {
            sqLiteDatabase = DatabaseManager.getInstance(helper)
                    .getReadableDatabase();
            // Both values go through String.valueOf, which turns a null argument into the text
            // "null", so a null bookId matches only a row whose stored ID is that literal text.
            cursor = sqLiteDatabase.query(BookTable.TABLE_NAME, null, BookTable.BOOK_ID + " = ?"
                            + " and " + BookTable.ACCOUNT_ID
                            + " = ?", new String[]{String.valueOf(bookId), String.valueOf(accountId)},
                    null, null, null);

            // One matching row is enough; duplicate rows for the same book and account give the
            // same true result.
            if (cursor.moveToFirst()) {
                exists = true;
            }

            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != sqLiteDatabase) {
                try {
                    // No transaction is started before this query, so the finally block only
                    // closes through the manager.
                    DatabaseManager.getInstance(helper).close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Stays false when no row matches or when the query throws before a row is found.
        return exists;
    }


    /**
     * 删除一个bookbean
     * @param  accountId 账户ID
     * @param  bookBean  书籍bean
     * @return           是否删除成功
     */
    synchronized boolean deleteBook(String accountId, BookBean bookBean) {
        SQLiteDatabase sqLiteDatabase = null;
        int delete = 0;
        try {
            sqLiteDatabase = DatabaseManager.getInstance(helper)
                    .getWritableDatabase();
            sqLiteDatabase.beginTransaction();
            // Removes every row that matches both the account and the bean's book ID, inside a
            // transaction that endTransaction commits or rolls back.
            delete = sqLiteDatabase.delete(BookTable.TABLE_NAME, BookTable.ACCOUNT_ID
                    + " = ?"
                    + " and " + BookTable.BOOK_ID
                    + "=?", new String[]{String.valueOf(accountId), String.valueOf(bookBean.getBookId())});
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != sqLiteDatabase) {
                try {
                    sqLiteDatabase.endTransaction();
                    DatabaseManager.getInstance(helper).close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // True when at least one row was deleted; a missing book, a null bean or a failed delete
        // all give false.
        return delete != 0;
    }



     /**
      * 更新图片url
      * @param     accountId 账户ID
      * @param     beans     书籍bean
      * @return              是否更新成功
      */
    synchronized boolean updateImageUrls(String accountId, List<BookBean> beans) {
        SQLiteDatabase sqLiteDatabase = null;
        int update = 0;
        try {
            sqLiteDatabase = DatabaseManager.getInstance(helper)
                    .getWritableDatabase();
            // Each bean gets its own update and there is no transaction, so updates that ran
            // before an exception stay in the database.
            for (int i = 0; i < beans.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put(BookTable.IMAGE_URL, beans.get(i).getImageUrl());
                // Sets the image URL on every row of this account that has the bean's QINGGUO_ID
                // and adds the count of changed rows to the total.
                update += sqLiteDatabase.update(BookTable.TABLE_NAME, cv, BookTable.QINGGUO_ID
                        + " = ?" + " and " + BookTable.ACCOUNT_ID + " = ?",
                        new String[]{String.valueOf(beans.get(i).getQGuoId()), String.valueOf(accountId)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != sqLiteDatabase) {
                try {
                    DatabaseManager.getInstance(helper).close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // True if any bean changed at least one row. Example: of three beans, one matches two rows
        // and two match none, so update is 2 and the result is true. An empty list gives false.
        return update != 0;
    }




    /**
     * @param accountId 账户ID
     * @param bookBean  书籍bean
     * @return          是否更新成功
     */
    synchronized boolean updateBook(String accountId, BookBean bookBean) {
        SQLiteDatabase sqLiteDatabase = null;
        int update = 0;
        try {
            sqLiteDatabase = DatabaseManager.getInstance(helper)
                    .getWritableDatabase();
            // Every column in the map is overwritten from the bean, including the account column,
            // which takes the bean's user ID instead of the accountId used to find the row.
            ContentValues cv = new ContentValues();
            cv.put(BookTable.BOOK_ID, bookBean.getBookId());
            cv.put(BookTable.QINGGUO_ID, bookBean.getQGuoId());
            cv.put(BookTable.QINGGUO_STATUS, bookBean.getQGuoStatus());
            cv.put(BookTable.ACCOUNT_ID, bookBean.getUserId());
            cv.put(BookTable.PHONE_NUMBER, bookBean.getPhoneNum());
            cv.put(BookTable.NAME, bookBean.getBookName());
            cv.put(BookTable.CHAPTER_COUNT, "");
            // The flag is always set to true whatever the bean holds, so after this update
            // getUnsyncedBooks no longer returns the book.
            cv.put(BookTable.ASYNC, true);
            cv.put(BookTable.CREATE_TS, bookBean.getCreateTime());
            cv.put(BookTable.UPDATE_TS, bookBean.getUpdateTime());
            cv.put(BookTable.S_CREATE_TS, bookBean.getSyncCreateTime());
            cv.put(BookTable.S_UPDATE_TS, bookBean.getSyncUpdateTime());
            cv.put(BookTable.BOX, bookBean.getBox());
            cv.put(BookTable.STATUS, bookBean.getStatus());
            cv.put(BookTable.IMAGE_URL, bookBean.getImageUrl());
            // Finds the row by the bean's book ID and the accountId argument; the BOOK_ID value
            // written is the same value used to find the row.
            update = sqLiteDatabase.update(BookTable.TABLE_NAME, cv, BookTable.BOOK_ID
                    + "=?" + " and " + BookTable.ACCOUNT_ID + " = ?",
                    new String[]{String.valueOf(bookBean.getBookId()), String.valueOf(accountId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != sqLiteDatabase) {
                try {
                    DatabaseManager.getInstance(helper).close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // False when no row matched or when the update threw before it ran.
        return update != 0;
    }

    /**
     * 查询同步更新时间最晚的bookbean
     * @param accountId 账户ID
     * @return          时间最晚的书籍bean
     */
    synchronized BookBean getLatestBook(String accountId) {
        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = null;
        BookBean bookBean = null;
        try {
            sqLiteDatabase = DatabaseManager.getInstance(helper)
                    .getReadableDatabase();
            // Sorts by sync update time, highest first, so the first row is the most recently
            // synced book. SQLite orders NULL below every value, so rows with no sync time come
            // last.
            cursor = sqLiteDatabase.query(BookTable.TABLE_NAME, null, BookTable.ACCOUNT_ID
                    + " = ?", new String[]{String.valueOf(accountId)}, null, null, BookTable.S_UPDATE_TS + " desc");

            if (cursor.moveToFirst()) {
                // Column reads here match those in getBooksByAccount and getUnsyncedBooks, so a
                // new column must be added in all three places.
                bookBean = new BookBean();
                bookBean.setBookId(cursor.getString(cursor.getColumnIndex(BookTable.BOOK_ID)));
                bookBean.setBookName(cursor.getString(cursor.getColumnIndex(BookTable.NAME)));
                bookBean.setUserId(cursor.getString(cursor.getColumnIndex(BookTable.ACCOUNT_ID)));
                bookBean.setPhoneNum(cursor.getString(cursor.getColumnIndex(BookTable.PHONE_NUMBER)));
                bookBean.setCreateTime(cursor.getLong(cursor.getColumnIndex(BookTable.CREATE_TS)));
                bookBean.setUpdateTime(cursor.getLong(cursor.getColumnIndex(BookTable.UPDATE_TS)));
                bookBean.setSyncCreateTime(cursor.getLong(cursor.getColumnIndex(BookTable.S_CREATE_TS)));
                bookBean.setSyncUpdateTime(cursor.getLong(cursor.getColumnIndex(BookTable.S_UPDATE_TS)));
                bookBean.setStatus(cursor.getString(cursor.getColumnIndex(BookTable.STATUS)));
                bookBean.setImageUrl(cursor.getString(cursor.getColumnIndex(BookTable.IMAGE_URL)));
                bookBean.setWordCount(cursor.getString(cursor.getColumnIndex(BookTable.WORDS_COUNT)));
                bookBean.setQGuoId(cursor.getString(cursor.getColumnIndex(BookTable.QINGGUO_ID)));
                bookBean.setQGuoStatus(cursor.getString(cursor.getColumnIndex(BookTable.QINGGUO_STATUS)));
                bookBean.setBox(cursor.getString(cursor.getColumnIndex(BookTable.BOX)));
            } else {
                // An account with no books gets an empty BookBean, not null; null is returned only
                // when an exception happens before either branch runs.
                bookBean = new BookBean();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != sqLiteDatabase) {
                try {
                    DatabaseManager.getInstance(helper).close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // Callers must handle both a blank bean (no rows) and null (query failed early).
        return bookBean;
    }



    /**
     * 更新SyncUpdateTime
     * @param  accountId       账户ID
     * @param  bookId          书籍id
     * @param  syncUpdateTime  最新的更新时间
     * @return                 是否更新成功
     */
    synchronized boolean updateSyncUpdateTime(String accountId, String bookId, Long syncUpdateTime) {
        SQLiteDatabase sqLiteDatabase = null;
        int update = 0;
        try {
            sqLiteDatabase = DatabaseManager.getInstance(helper)
                    .getWritableDatabase();
            ContentValues cv = new ContentValues();
            // Only the sync update time changes. getLatestBook sorts on this column, so a value
            // higher than the others makes this book the one it returns.
            cv.put(BookTable.S_UPDATE_TS,syncUpdateTime);

            // Matches by book ID and account; a non-matching pair changes nothing and gives false.
            update = sqLiteDatabase.update(BookTable.TABLE_NAME, cv, BookTable.BOOK_ID
                    + " = ?" + " and " + BookTable.ACCOUNT_ID + " = ?",
                    new String[]{String.valueOf(bookId), String.valueOf(accountId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != sqLiteDatabase) {
                // Here the close call is made without its own try block.
                DatabaseManager.getInstance(helper).close();
            }
        }
        // True when at least one row got the new time.
        return update != 0;
    }

    /**
     * 通过账户ID获取状态为空的书籍集合
     * @param accountId 账户ID
     * @return          书籍集合
     */
    synchronized List<BookBean> getBooksByAccount(String accountId) {
        SQLiteDatabase sqLiteDatabase = null;
        List<BookBean> bookBeanList = new ArrayList<>();
        Cursor cursor = null;
        try {
            sqLiteDatabase = DatabaseManager.getInstance(helper)
                    .getReadableDatabase();
            sqLiteDatabase.beginTransaction();
            // Only rows whose STATUS is exactly the empty string are returned, not NULL ones.
            // Sorting is ascending by sync update time, so the oldest-synced book comes first and
            // rows with a NULL time come before all others.
            cursor = sqLiteDatabase.query(BookTable.TABLE_NAME, null, BookTable.ACCOUNT_ID + " = ?"
                    + " and " + BookTable.STATUS + " = ''", new String[]{String.valueOf(accountId)},
                    null, null, BookTable.S_UPDATE_TS);
            if (cursor.moveToFirst()) {
                do {
                    BookBean bookBean = new BookBean();
                    bookBean.setBookId(cursor.getString(cursor.getColumnIndex(BookTable.BOOK_ID)));
                    bookBean.setBookName(cursor.getString(cursor.getColumnIndex(BookTable.NAME)));
                    bookBean.setUserId(cursor.getString(cursor.getColumnIndex(BookTable.ACCOUNT_ID)));
                    bookBean.setPhoneNum(cursor.getString(cursor.getColumnIndex(BookTable.PHONE_NUMBER)));
                    bookBean.setCreateTime(cursor.getLong(cursor.getColumnIndex(BookTable.CREATE_TS)));
                    bookBean.setUpdateTime(cursor.getLong(cursor.getColumnIndex(BookTable.UPDATE_TS)));
                    bookBean.setSyncCreateTime(cursor.getLong(cursor.getColumnIndex(BookTable.S_CREATE_TS)));
                    bookBean.setSyncUpdateTime(cursor.getLong(cursor.getColumnIndex(BookTable.S_UPDATE_TS)));
                    bookBean.setStatus(cursor.getString(cursor.getColumnIndex(BookTable.STATUS)));
                    bookBean.setImageUrl(cursor.getString(cursor.getColumnIndex(BookTable.IMAGE_URL)));
                    bookBean.setWordCount(cursor.getString(cursor.getColumnIndex(BookTable.WORDS_COUNT)));
                    bookBean.setQGuoId(cursor.getString(cursor.getColumnIndex(BookTable.QINGGUO_ID)));
                    bookBean.setQGuoStatus(cursor.getString(cursor.getColumnIndex(BookTable.QINGGUO_STATUS)));
                    bookBean.setBox(cursor.getString(cursor.getColumnIndex(BookTable.BOX)));
                    bookBeanList.add(bookBean);
                } while (cursor.moveToNext());
                // Reached only when rows were read. With an empty result, endTransaction ends
                // without success, which changes nothing because only a query ran.
                sqLiteDatabase.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != sqLiteDatabase) {
                try {
                    sqLiteDatabase.endTransaction();
                    DatabaseManager.getInstance(helper).close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns the books read before any exception; the list is empty when nothing matches.
        return bookBeanList;
    }

    /**
     * 通过账户ID获取未同步的书籍
     * @param accountId 账户ID
     * @return          书籍集合
     */
    synchronized List<BookBean> getUnsyncedBooks(String accountId) {
        SQLiteDatabase sqLiteDatabase = null;
        List<BookBean> bookBeanList = new ArrayList<>();
        Cursor cursor = null;
        try {
            sqLiteDatabase = DatabaseManager.getInstance(helper)
                    .getReadableDatabase();
            // Selects this account's books whose sync flag was stored as 0, such as a book
            // inserted with async false and not yet passed to updateBook, ordered oldest sync time
            // first. No transaction is used here.
            cursor = sqLiteDatabase.query(BookTable.TABLE_NAME, null, BookTable.ACCOUNT_ID + " = ?"
                    + " and " + BookTable.ASYNC + " = '0'", new String[]{String.valueOf(accountId)},
                    null, null, BookTable.S_UPDATE_TS);
            if (cursor.moveToFirst()) {
                do {
                    BookBean bookBean = new BookBean();
                    bookBean.setBookId(cursor.getString(cursor.getColumnIndex(BookTable.BOOK_ID)));
                    bookBean.setBookName(cursor.getString(cursor.getColumnIndex(BookTable.NAME)));
                    bookBean.setUserId(cursor.getString(cursor.getColumnIndex(BookTable.ACCOUNT_ID)));
                    bookBean.setPhoneNum(cursor.getString(cursor.getColumnIndex(BookTable.PHONE_NUMBER)));
                    bookBean.setCreateTime(cursor.getLong(cursor.getColumnIndex(BookTable.CREATE_TS)));
                    bookBean.setUpdateTime(cursor.getLong(cursor.getColumnIndex(BookTable.UPDATE_TS)));
                    bookBean.setSyncCreateTime(cursor.getLong(cursor.getColumnIndex(BookTable.S_CREATE_TS)));
                    bookBean.setSyncUpdateTime(cursor.getLong(cursor.getColumnIndex(BookTable.S_UPDATE_TS)));
                    bookBean.setStatus(cursor.getString(cursor.getColumnIndex(BookTable.STATUS)));
                    bookBean.setImageUrl(cursor.getString(cursor.getColumnIndex(BookTable.IMAGE_URL)));
                    bookBean.setWordCount(cursor.getString(cursor.getColumnIndex(BookTable.WORDS_COUNT)));
                    bookBean.setQGuoId(cursor.getString(cursor.getColumnIndex(BookTable.QINGGUO_ID)));
                    bookBean.setQGuoStatus(cursor.getString(cursor.getColumnIndex(BookTable.QINGGUO_STATUS)));
                    bookBean.setBox(cursor.getString(cursor.getColumnIndex(BookTable.BOX)));
                    // Each row becomes a new bean, so the list holds one bean per unsynced row in
                    // query order.
                    bookBeanList.add(bookBean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != sqLiteDatabase) {
                try {
                    DatabaseManager.getInstance(helper).close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Empty when every book of the account is synced or when the query fails before its first
        // row.
        return bookBeanList;
    }
}
