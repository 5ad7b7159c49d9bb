/*
 * Stores chapters in a local SQLite table, one row per chapter and account, and offers
 * synchronized reads and writes keyed by account, book, chapter id or QINGGUO id. One
 * ChapterDatabase holds a shared DatabaseHelper, and each data method gets its database through
 * SharedDatabaseManager, then runs one query, update or delete. STATUS carries a chapter's
 * lifecycle: '' marks a live row, 'del' a soft-deleted one and 'delforever' a permanent mark, and
 * most reads keep only ''. Edits set ASYNC to '0', which getUnsyncedChapters selects. Errors are
 * printed and turned into empty, zero, false or null results instead of being thrown.
 */
package com.talrovan.writer.chapterdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talrovan.writer.db.table.ChapterTable;
import com.talrovan.writer.request.bean.ChapterBean;
import com.talrovan.writer.request.bean.QgChapterList;
import com.talrovan.writer.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Reached through getInstance. Each data method is synchronized on this one instance, so calls
 * through it run one at a time. A nested call, such as getChapterPage into getChapterCount,
 * re-enters the same lock.
 */
public class ChapterDatabase {
    /**
     * Resolved when the single instance is constructed. The helper takes its context from
     * Constants.getContext() at that moment, and it is the same object DatabaseHelper.getInstance
     * returns to any other caller.
     */
    private DatabaseHelper dbHelper = DatabaseHelper.getInstance();
    private static ChapterDatabase instance;

    private static final String DATABASE_NAME = "zn_write_chapter.db";
    /**
     * Opening the file with a higher number than the one on disk calls onUpgrade, which does
     * nothing. A column added to CREATE_TABLE_SQL would therefore reach only databases created
     * from scratch.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * SQLiteOpenHelper creates the database file lazily, on the first readable or writable
     * request, and calls onCreate only when the file does not exist yet.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        private DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        private static DatabaseHelper instance;
        /**
         * The first null check skips the lock once the helper exists. The second check, inside the
         * lock, keeps two threads that both saw null from building two helpers.
         */
        public static DatabaseHelper getInstance() {
            if (instance == null) {
                synchronized (DatabaseHelper.class) {
                    if (instance == null) {
                        instance = new DatabaseHelper(Constants.getContext());
                    }
                }
            }
            return instance;

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // IF NOT EXISTS in the statement leaves an existing table and its rows alone.
            db.execSQL(CREATE_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private ChapterDatabase() {}

    /**
     * Creates the single instance lazily under the class lock. The method is package-private, so
     * only code in this package can reach it.
     */
    static synchronized ChapterDatabase getInstance() {
        if (instance == null) {
            instance = new ChapterDatabase();
        }
        return instance;
    }

    /**
     * Builds the bind arguments in the order given, which must match the order of the ? marks in
     * the clause. String.valueOf turns a null entry into the text "null", so a null id is bound as
     * that four-letter string.
     */
    private static String[] selectionArgs(String... values) {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = String.valueOf(values[i]);
        }
        return result;
    }

    /**
     * SQLite does not enforce the lengths in VARCHAR(n) or INTEGER(50). VARCHAR columns get text
     * affinity and INTEGER columns get integer affinity, so a numeric string such as "12" put into
     * SN is stored as the number 12 and sorts after 7. No method here reads _ID.
     */
    private static final String CREATE_TABLE_SQL = "create table IF NOT EXISTS " + ChapterTable.TABLE_NAME
            + "(" + ChapterTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ChapterTable.CHAPTER_ID + " VARCHAR(100), "
            + ChapterTable.QINGGUO_ID + " VARCHAR(100), "
            + ChapterTable.QINGGUO_STATUS + " VARCHAR(100), "
            + ChapterTable.ACCOUNT_ID + " VARCHAR(100), "
            + ChapterTable.BOOK_ID + " VARCHAR(100), "
            + ChapterTable.PHONE_NUMBER + " VARCHAR(50), "
            + ChapterTable.NAME + " VARCHAR(255), "
            + ChapterTable.CONTENT + " VARCHAR, "
            + ChapterTable.TXT + " VARCHAR, "
            + ChapterTable.SN + " INTEGER(50), "
            + ChapterTable.ASYNC + " VARCHAR, "
            + ChapterTable.WORDS_COUNT + " INTEGER(50), "
            + ChapterTable.CREATE_TS + " INTEGER(50), "
            + ChapterTable.UPDATE_TS + " INTEGER(50), "
            + ChapterTable.S_CREATE_TS + " INTEGER(50), "
            + ChapterTable.S_UPDATE_TS + " INTEGER(50), "
            + ChapterTable.BOX + " INTEGER(50), "
            + ChapterTable.STATUS + " VARCHAR(100)"
            + ");";

    /**
     * Returns the CHAPTER_ID of every row for the account and book, whatever its STATUS. The list
     * is empty when nothing matches or the query throws.
     */
    synchronized List<String> getAllChapterIds(String userId, String bookId) {
        SQLiteDatabase db = null;
        List<String> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            db = SharedDatabaseManager.getInstance(dbHelper).getReadableDatabase();
            // The read runs inside a transaction that is marked successful only when at least one
            // row was read. endTransaction in the finally block closes it either way, and because
            // nothing is written, neither outcome changes data.
            db.beginTransaction();
            cursor = db.query(ChapterTable.TABLE_NAME, null, ChapterTable.ACCOUNT_ID + " = ?"
                    + " and " + ChapterTable.BOOK_ID + " = ?", selectionArgs(userId, bookId), null, null, null);
            if(cursor.moveToFirst()){
                do{
                    ids.add(cursor.getString(cursor.getColumnIndex(ChapterTable.CHAPTER_ID)));
                }while(cursor.moveToNext());
                db.setTransactionSuccessful();
            }
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cursor and transaction are closed in separate try blocks, so an error while closing
            // the cursor still lets endTransaction run.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // db stays null when getReadableDatabase threw, and in that case no transaction was
            // begun.
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ids;
    }

    /**
     * True when at least one row has this chapter id and account, in any STATUS. False when
     * nothing matches or the query throws. The bind order is chapterId then userId, matching the
     * clause.
     */
    synchronized boolean chapterExists(String userId, String chapterId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SharedDatabaseManager.getInstance(dbHelper).getReadableDatabase();
            cursor = db.query(ChapterTable.TABLE_NAME, null, ChapterTable.CHAPTER_ID+ " = ? and " +
                    ChapterTable.ACCOUNT_ID + " = ?", selectionArgs(chapterId, userId), null, null, null);
            // The finally block still closes the cursor after this return.
            return cursor.moveToFirst();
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
        }
        return false;
    }

    /**
     * Inserts one row built entirely from the bean: ACCOUNT_ID takes chapter.getUserId(), not the
     * userId parameter. STATUS is forced to '' so the new row counts as live for the
     * STATUS-filtered reads. No duplicate check is made, so inserting the same chapter id twice
     * yields two rows.
     */
    synchronized boolean insertChapter(String userId, ChapterBean chapter) {
        SQLiteDatabase db = null;
        // A failed insert (-1) or an exception leaves no new row id, so the call reports false.
        long lastInsertId = 0;
        try {
            db = SharedDatabaseManager.getInstance(dbHelper).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(ChapterTable.CHAPTER_ID, chapter.getChapterId());
            values.put(ChapterTable.NAME, chapter.getChapterName());
            values.put(ChapterTable.ACCOUNT_ID, chapter.getUserId());
            values.put(ChapterTable.PHONE_NUMBER, chapter.getPhoneNum());
            values.put(ChapterTable.CREATE_TS, chapter.getCreateTime());
            values.put(ChapterTable.UPDATE_TS, chapter.getUpdateTime());
            values.put(ChapterTable.S_CREATE_TS, chapter.getSyncCreateTime());
            values.put(ChapterTable.S_UPDATE_TS, chapter.getSyncUpdateTime());
            values.put(ChapterTable.STATUS, "");
            values.put(ChapterTable.WORDS_COUNT, chapter.getWordCount());
            values.put(ChapterTable.QINGGUO_ID, chapter.getQGuoId());
            values.put(ChapterTable.QINGGUO_STATUS, chapter.getQGuoStatus());
            values.put(ChapterTable.BOX, chapter.getBox());
            values.put(ChapterTable.BOOK_ID, chapter.getBookId());
            values.put(ChapterTable.CONTENT, chapter.getContent());
            values.put(ChapterTable.TXT, chapter.getTxt());
            values.put(ChapterTable.SN, chapter.getSn());
            values.put(ChapterTable.ASYNC, chapter.getAsync());
            lastInsertId = db.insert(ChapterTable.TABLE_NAME, ChapterTable.ACCOUNT_ID + " = '" + userId+"'", values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastInsertId > 0;
    }

    /**
     * Collects the SN of each live row of the book that has a non-empty QINGGUO_ID, highest SN
     * first. A NULL QINGGUO_ID fails the != '' test just as '' does. Example: live rows with SN 2
     * and 5 that have ids, plus SN 9 without one, give ["5", "2"].
     */
    synchronized ArrayList<String> getPendingSns(String userId, String bookId){
        SQLiteDatabase db = null;
        ArrayList<String> pendingSns=new ArrayList<>();
        Cursor cursor = null;
        try {
            db = SharedDatabaseManager.getInstance(dbHelper).getReadableDatabase();
            cursor = db.query(ChapterTable.TABLE_NAME, null, ChapterTable.BOOK_ID + " = ? and "+
                    ChapterTable.ACCOUNT_ID +" = ? and "+ChapterTable.STATUS+" = '' and " + ChapterTable.QINGGUO_ID +
                    " != ''",selectionArgs(bookId, userId),null,null,ChapterTable.SN+" desc ");
            if(cursor.moveToFirst()){
                do{
                    pendingSns.add(cursor.getString(cursor.getColumnIndex(ChapterTable.SN)));
                }while(cursor.moveToNext());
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
        }
        return pendingSns;
    }

    /**
     * Looks at live rows of the book whose QINGGUO_STATUS is exactly ''. A NULL in STATUS or
     * QINGGUO_STATUS never equals '', so such rows never match. With no ORDER BY, SQLite decides
     * which matching row comes first.
     */
    synchronized List<String> getUncheckedChapterIds(String userId, String bookId) {
        SQLiteDatabase db = null;
        List<String> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            db = SharedDatabaseManager.getInstance(dbHelper).getReadableDatabase();
            cursor = db.query(ChapterTable.TABLE_NAME, null, ChapterTable.BOOK_ID + " = ?"
                    + " and "+ChapterTable.ACCOUNT_ID+" = ? and "+ChapterTable.QINGGUO_STATUS+" = '' "
                    +"and "+ChapterTable.STATUS+" = ''", selectionArgs(bookId, userId), null, null, null);
            // only the first matching row is taken
            if(cursor.moveToFirst()){
                ids.add(cursor.getString(cursor.getColumnIndex(ChapterTable.CHAPTER_ID)));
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
        }
        return ids;
    }

    /**
     * Lists the book's rows whose QINGGUO_STATUS is 'notcheck', in any STATUS, as beans that carry
     * only SN and QGuoId. updateQGuoInfo and markNotChecked set this value; updateChapter and
     * updatePublishInfo copy it from a bean.
     */
    synchronized List<ChapterBean> getNotCheckedChapters(String userId, String bookId) {
        SQLiteDatabase db = null;
        List<ChapterBean> chapters=new ArrayList<>();
        Cursor cursor = null;
        try {
            db = SharedDatabaseManager.getInstance(dbHelper).getReadableDatabase();
            // Same read-only transaction pattern as getAllChapterIds.
            db.beginTransaction();
            cursor = db.query(ChapterTable.TABLE_NAME, null, ChapterTable.BOOK_ID + " = ?"
                    + " and "+ChapterTable.ACCOUNT_ID+" = ? and "+ChapterTable.QINGGUO_STATUS+" = 'notcheck'",
                    selectionArgs(bookId, userId), null, null, null);
            if(cursor.moveToFirst()){
                do{
                    ChapterBean chapter=new ChapterBean();
                    chapter.setSn(cursor.getString(cursor.getColumnIndex(ChapterTable.SN)));
                    chapter.setQGuoId(cursor.getString(cursor.getColumnIndex(ChapterTable.QINGGUO_ID)));
                    chapters.add(chapter);
                }while(cursor.moveToNext());
                db.setTransactionSuccessful();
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
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return chapters;
    }

    /**
     * Returns the largest SN among the book's live rows as text, or "0" when there are none or the
     * query throws. Example: SNs 3, 7 and 12 give "12", because integer affinity sorts them as
     * numbers rather than as text, where "3" would come after "12".
     */
    synchronized String getLastSn(String userId, String bookId){
        SQLiteDatabase db = null;
        String sn="0";
        Cursor cursor = null;
        try {
            db = SharedDatabaseManager.getInstance(dbHelper).getReadableDatabase();
            cursor = db.query(ChapterTable.TABLE_NAME, null, ChapterTable.BOOK_ID + " = ? and "
                    +ChapterTable.ACCOUNT_ID +" = ? and "+ChapterTable.STATUS+" = ''", selectionArgs(bookId, userId), null,null,ChapterTable.SN+" desc ");
            if(cursor.moveToFirst()){
                sn=cursor.getString(cursor.getColumnIndex(ChapterTable.SN));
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
        }
        return sn;
    }

    /**
     * Works like getLastSn but counts only rows with a non-empty QINGGUO_ID. Example: live SN 4
     * with an id and SN 6 without one give "4" here, while getLastSn gives "6".
     */
    synchronized String getLastPublishedSn(String userId, String bookId){
        SQLiteDatabase db = null;
        String sn="0";
        Cursor cursor = null;
        try {
            db = SharedDatabaseManager.getInstance(dbHelper).getReadableDatabase();
            cursor = db.query(ChapterTable.TABLE_NAME, null, ChapterTable.BOOK_ID + " = ? and "
                    +ChapterTable.ACCOUNT_ID +" = ? and "+ChapterTable.STATUS
                    +" = '' and " + ChapterTable.QINGGUO_ID + " != ''", selectionArgs(bookId, userId), null,null,ChapterTable.SN+" desc ");
            if(cursor.moveToFirst()){
                sn=cursor.getString(cursor.getColumnIndex(ChapterTable.SN));
        }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return sn;
    }

    /**
     * Returns the NAME of each live row for the account whose name equals one of the given
     * chapters' names, so the result shows which of those names already exist locally. A name held
     * by two live rows appears twice, and a name with no row is absent.
     */
    synchronized List<String> findByNames(String userId, List<QgChapterList.ModelBean.DataBean> chapters) {
        SQLiteDatabase db = null;
        List<String> names = new ArrayList<>();
        // An empty list returns at once, with no database access and no transaction.
        if(chapters.size()==0) return names;
        Cursor cursor = null;
        try {
            db = SharedDatabaseManager.getInstance(dbHelper).getReadableDatabase();
            db.beginTransaction();
            StringBuilder namesBuilder = new StringBuilder();
            // Holds one slot per name plus one for the account, which takes slot 0 because its ?
            // comes first in the clause. Example: 3 chapters build "(?,?,?)" with args {userId,
            // name1, name2, name3}.
            String[] args = new String[chapters.size() + 1];
            args[0] = userId;
            namesBuilder.append("(");
            for (int i = 0; i < chapters.size(); i++) {
                namesBuilder.append("?");
                args[i + 1] = chapters.get(i).getName();
                if (i < chapters.size() - 1) {
                    namesBuilder.append(",");
                }
            }
            namesBuilder.append(")");
            cursor = db.query(ChapterTable.TABLE_NAME, null, ChapterTable.ACCOUNT_ID + " = ?"
                    + " and "+ChapterTable.NAME+" in "+namesBuilder + " and "+ChapterTable.STATUS+" = ''", args, null, null, null);

            if(cursor.moveToFirst()){
                do{
                    names.add(cursor.getString(cursor.getColumnIndex(ChapterTable.NAME)));
                }while (cursor.moveToNext());
                db.setTransactionSuccessful();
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
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return names;
    }

    /**
     * Stores qGuoId and sn on the row for this chapter id and account and sets QINGGUO_STATUS to
     * 'notcheck', which getNotCheckedChapters then lists. Returns true when at least one row
     * changed, false when nothing matches or the update throws.
     */
    synchronized boolean updateQGuoInfo(String userId, String chapterId, String qGuoId, String sn) {
        int affectedRows = 0;
        SQLiteDatabase db = null;
        try {
            db = SharedDatabaseManager.getInstance(dbHelper).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(ChapterTable.QINGGUO_ID, qGuoId);
            values.put(ChapterTable.SN, sn);
            values.put(ChapterTable.QINGGUO_STATUS, "notcheck");
            affectedRows = db.update(ChapterTable.TABLE_NAME, values, ChapterTable.CHAPTER_ID + " = ? and "+
                    ChapterTable.ACCOUNT_ID+" = ?", selectionArgs(chapterId, userId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return affectedRows != 0;
    }

    /**
     * Sets QINGGUO_STATUS to 'notcheck' on every row of the account that carries this qGuoId,
     * whatever its chapter id, so more than one row can change. Other columns, ASYNC included,
     * keep their values.
     */
    synchronized boolean markNotChecked(String userId, String qGuoId) {
        int affectedRows = 0;
        SQLiteDatabase db = null;
        try {
            db = SharedDatabaseManager.getInstance(dbHelper).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(ChapterTable.QINGGUO_STATUS, "notcheck");
            affectedRows = db.update(ChapterTable.TABLE_NAME, values, ChapterTable.QINGGUO_ID + " = ? and "
                    +ChapterTable.ACCOUNT_ID +" = ?", selectionArgs(qGuoId, userId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return affectedRows != 0;
    }

    /**
     * Renames the chapter and sets ASYNC to '0', so getUnsyncedChapters returns the row until a
     * later updateSyncTime call writes another value.
     */
    synchronized boolean updateChapterName(String userId, String chapterId, String chapterName) {
        int affectedRows = 0;
        SQLiteDatabase db = null;
        try {
            db = SharedDatabaseManager.getInstance(dbHelper).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(ChapterTable.NAME, chapterName);
            values.put(ChapterTable.ASYNC, "0");
            affectedRows = db.update(ChapterTable.TABLE_NAME, values, ChapterTable.CHAPTER_ID + " = ?" +
                    " and "+ ChapterTable.ACCOUNT_ID+" = ?", selectionArgs(chapterId, userId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return affectedRows != 0;
    }

    /**
     * Replaces the chapter text in TXT, recomputes WORDS_COUNT and sets ASYNC to '0'. CONTENT is
     * left as it was.
     */
    synchronized boolean updateContent(String userId, String chapterId, String txt) {
        int affectedRows = 0;
        SQLiteDatabase db = null;
        try {
            db = SharedDatabaseManager.getInstance(dbHelper).getWritableDatabase();
            ContentValues values = new ContentValues();
            // The count is the length of txt after removing "\n" characters. Spaces and "\r" still
            // count, and the length is in UTF-16 units. Example: "ab\ncd" gives 4. A null txt
            // throws here, is caught, and returns false with the row unchanged.
            values.put(ChapterTable.WORDS_COUNT, txt.replace("\n", "").length());
            values.put(ChapterTable.TXT, txt);
            values.put(ChapterTable.ASYNC, "0");
            affectedRows = db.update(ChapterTable.TABLE_NAME, values, ChapterTable.CHAPTER_ID + " = ?" +
                    " and "+ ChapterTable.ACCOUNT_ID+" = ?", selectionArgs(chapterId, userId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return affectedRows != 0;
    }

    /**
     * Writes the sync timestamp and the caller's ASYNC value. Any value other than "0" takes the
     * row out of getUnsyncedChapters.
     */
    synchronized boolean updateSyncTime(String userId, String chapterId, Long syncUpdateTime, String async){
        int affectedRows = 0;
        SQLiteDatabase db = null;
        try {
            db = SharedDatabaseManager.getInstance(dbHelper).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(ChapterTable.S_UPDATE_TS, syncUpdateTime);
            values.put(ChapterTable.ASYNC, async);
            affectedRows = db.update(ChapterTable.TABLE_NAME, values, ChapterTable.CHAPTER_ID + " = ?" +
                    " and "+ ChapterTable.ACCOUNT_ID+" = ?", selectionArgs(chapterId, userId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return affectedRows != 0;
    }

    /**
     * Finds rows by the bean's own QGuoId and the account, so the QINGGUO_ID written back is the
     * value it matched on. In effect only SN and QINGGUO_STATUS change. A bean whose QGuoId is
     * null binds the text "null".
     */
    synchronized boolean updatePublishInfo(String userId, ChapterBean chapterBean) {
        int affectedRows = 0;
        SQLiteDatabase db = null;
        try {
            db = SharedDatabaseManager.getInstance(dbHelper).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(ChapterTable.QINGGUO_ID, chapterBean.getQGuoId());
            values.put(ChapterTable.SN, chapterBean.getSn());
            values.put(ChapterTable.QINGGUO_STATUS, chapterBean.getQGuoStatus());
            affectedRows = db.update(ChapterTable.TABLE_NAME, values, ChapterTable.QINGGUO_ID + " = ? and "+
                    ChapterTable.ACCOUNT_ID+" = ?", selectionArgs(chapterBean.getQGuoId(), userId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return affectedRows != 0;
    }

    /**
     * Overwrites the row matched by the bean's chapter id and the account with the bean's fields,
     * STATUS included. ACCOUNT_ID and ASYNC are not written, so the row keeps its owner and its
     * sync flag.
     */
    synchronized boolean updateChapter(String userId, ChapterBean chapter) {
        int affectedRows = 0;
        SQLiteDatabase db = null;
        try {
            db = SharedDatabaseManager.getInstance(dbHelper).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(ChapterTable.CHAPTER_ID, chapter.getChapterId());
            values.put(ChapterTable.NAME, chapter.getChapterName());
            values.put(ChapterTable.PHONE_NUMBER, chapter.getPhoneNum());
            values.put(ChapterTable.CREATE_TS, chapter.getCreateTime());
            values.put(ChapterTable.UPDATE_TS, chapter.getUpdateTime());
            values.put(ChapterTable.S_CREATE_TS, chapter.getSyncCreateTime());
            values.put(ChapterTable.S_UPDATE_TS, chapter.getSyncUpdateTime());
            values.put(ChapterTable.STATUS, chapter.getStatus());
            values.put(ChapterTable.WORDS_COUNT, chapter.getWordCount());
            values.put(ChapterTable.QINGGUO_ID, chapter.getQGuoId());
            values.put(ChapterTable.QINGGUO_STATUS, chapter.getQGuoStatus());
            values.put(ChapterTable.BOX, chapter.getBox());
            values.put(ChapterTable.BOOK_ID, chapter.getBookId());
            values.put(ChapterTable.CONTENT, chapter.getContent());
            values.put(ChapterTable.TXT, chapter.getTxt());
            values.put(ChapterTable.SN, chapter.getSn());
            affectedRows = db.update(ChapterTable.TABLE_NAME, values, ChapterTable.CHAPTER_ID + "= ?" +
                    " and " + ChapterTable.ACCOUNT_ID + " = ?", selectionArgs(chapter.getChapterId(), userId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return affectedRows != 0;
    }

    /**
     * Adds up WORDS_COUNT over the book's live rows and returns the total as text, for example
     * 1200 and 800 give "2000". SUM yields NULL when no row matches, and that becomes "0". The
     * parameter order is bookId then userId, the reverse of most methods here.
     */
    synchronized String getWordCountSum(String bookId, String userId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String sumRes="0";
        try {
            db = SharedDatabaseManager.getInstance(dbHelper).getReadableDatabase();
            cursor = db.query(ChapterTable.TABLE_NAME, new String[]{"sum(" + ChapterTable.WORDS_COUNT + ")"},
                    ChapterTable.BOOK_ID + " = ?"+" and "+ChapterTable.ACCOUNT_ID+" = ?"
                            +" and "+ChapterTable.STATUS+" = ''", selectionArgs(bookId, userId), null, null, null, null);

            if (cursor.moveToFirst()) {
                sumRes=cursor.getString(0);
            }
            sumRes=sumRes==null?"0":sumRes;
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
        }
        return sumRes;
    }

    /**
     * Counts the book's live rows. count(*) always returns one row, so an empty book gives 0
     * rather than the default. Like getWordCountSum, it takes bookId first.
     */
    synchronized int getChapterCount(String bookId,String userId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int countRes=0;
        try {
            db = SharedDatabaseManager.getInstance(dbHelper).getReadableDatabase();
            cursor = db.query(ChapterTable.TABLE_NAME, new String[]{"count(*)"}, ChapterTable.BOOK_ID + " = ?"
                    +" and "+ChapterTable.ACCOUNT_ID+" = ? and "+ChapterTable.STATUS+" = ''", selectionArgs(bookId, userId), null, null, null, null);
            if (cursor.moveToFirst()) {
                countRes=cursor.getInt(0);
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
        }
        return countRes;
    }

    /**
     * Returns one page of up to 20 live chapters. Pages are cut from the end of the sorted list:
     * page 0 holds the last 20 rows in the chosen order, and the highest page number holds
     * whatever is left at the front.
     */
    synchronized List<ChapterBean> getChapterPage(String bookId, String userId, int pageNumber,boolean isDesc) {
        SQLiteDatabase db = null;
        List<ChapterBean> chapters=new ArrayList<>();
        // getChapterCount re-enters this instance's lock, so no other method of this class can
        // change the rows between the count and the page query.
        int numCount = getChapterCount(bookId, userId);
        // Rounds up. Example: 45 rows give 2 full pages plus 1 partial page, so totalPages is 3,
        // while 40 rows give exactly 2.
        int totalPages = numCount / 20;
        if (numCount % 20 > 0) {
            totalPages++;
        }
        // A page at or past the end returns an empty list without a row query. With 0 rows
        // totalPages is 0, so every page is empty.
        if (pageNumber >= totalPages) {
            return new ArrayList<>();
        }
        // Determine if order is ascending or descending
        String order = isDesc ? " desc " : " asc ";

        // Sets the offset of this page within the sorted rows. With 45 rows, page 0 starts at 25
        // and takes rows 25 to 44, and page 1 starts at 5 and takes 5 to 24. Page 2 gets 45 - 60 =
        // -15, which is clamped to 0 with size 45 % 20 = 5, giving rows 0 to 4.
        int startIndex = numCount - (pageNumber + 1) * 20;
        int pageSize = 20;
        if (startIndex < 0) {
            startIndex = 0;
            pageSize = numCount % 20;
        }
        // ispublish is 1 for rows whose QINGGUO id is NULL or '' and 0 otherwise. Sorting on it
        // first puts rows that have an id before the rest in ascending order, and after them in
        // descending order.
        String[] columns = new String[] { "*", "(CASE WHEN qingguo_id is null or qingguo_id='' THEN 1 ELSE 0 END) as ispublish" };
        Cursor cursor = null;
        try {
            db = SharedDatabaseManager.getInstance(dbHelper).getReadableDatabase();
            // ispublish, SN and CREATE_TS are each sorted in the same direction. The limit
            // "start,size" is SQLite's LIMIT offset, count form, so "25,20" skips 25 rows and
            // returns 20.
            cursor = db.query(ChapterTable.TABLE_NAME, columns, ChapterTable.BOOK_ID+" = ? and "
                            +ChapterTable.ACCOUNT_ID +" = ? and "+ChapterTable.STATUS+" = ''",
                    selectionArgs(bookId, userId), null, null, "ispublish" + order + "," + ChapterTable.SN + order + "," + ChapterTable.CREATE_TS + order, startIndex + "," + pageSize);
            if(cursor.moveToFirst()){
                do {
                    // Only the fields set below are filled. Content, text, phone number, box and
                    // sync times stay unset in page beans.
                    ChapterBean chapterBean = new ChapterBean();
                    chapterBean.setChapterId(cursor.getString(cursor.getColumnIndex(ChapterTable.CHAPTER_ID)));
                    chapterBean.setChapterName(cursor.getString(cursor.getColumnIndex(ChapterTable.NAME)));
                    chapterBean.setUserId(cursor.getString(cursor.getColumnIndex(ChapterTable.ACCOUNT_ID)));
                    chapterBean.setCreateTime(cursor.getLong(cursor.getColumnIndex(ChapterTable.CREATE_TS)));
                    chapterBean.setUpdateTime(cursor.getLong(cursor.getColumnIndex(ChapterTable.UPDATE_TS)));
                    chapterBean.setStatus(cursor.getString(cursor.getColumnIndex(ChapterTable.STATUS)));
                    chapterBean.setWordCount(cursor.getString(cursor.getColumnIndex(ChapterTable.WORDS_COUNT)));
                    chapterBean.setQGuoId(cursor.getString(cursor.getColumnIndex(ChapterTable.QINGGUO_ID)));
                    chapterBean.setQGuoStatus(cursor.getString(cursor.getColumnIndex(ChapterTable.QINGGUO_STATUS)));
                    chapterBean.setBookId(cursor.getString(cursor.getColumnIndex(ChapterTable.BOOK_ID)));
                    chapterBean.setSn(cursor.getString(cursor.getColumnIndex(ChapterTable.SN)));
                    chapters.add(chapterBean);
                }while(cursor.moveToNext());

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
        }
        return chapters;
    }

    /**
     * Removes every row of the book for the account from the table, in any STATUS. A null bookId
     * returns false before the database is touched. Returns true when at least one row was
     * deleted.
     */
    synchronized boolean deleteBook(String userId, String bookId){
        int affectedRows = 0;
        SQLiteDatabase db = null;
        if(bookId==null) return false;
        try {
            db = SharedDatabaseManager.getInstance(dbHelper).getWritableDatabase();
            db.beginTransaction();
            affectedRows = db.delete(ChapterTable.TABLE_NAME, ChapterTable.BOOK_ID+ "= ?" +
                    " and "+ChapterTable.ACCOUNT_ID+" = ?", selectionArgs(bookId, userId));
            // Reached only if delete did not throw. Otherwise endTransaction rolls back and the
            // table stays unchanged.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return affectedRows != 0;
    }

    /**
     * Marks each listed chapter 'delforever' with ASYNC '0', one update per chapter id, all in one
     * transaction. affectedRows counts chapters that matched at least one row. An empty list
     * returns true without touching the database. The rows stay in the table, so
     * getUnsyncedChapters still returns them.
     */
    synchronized boolean markDeletedForever(String userId, List<ChapterBean> chapters) {
        int affectedRows = 0;
        SQLiteDatabase db = null;
                if(chapters.size()==0) return true;
        try {
            db = SharedDatabaseManager.getInstance(dbHelper).getWritableDatabase();
            db.beginTransaction();
            for (ChapterBean chapter : chapters) {
                ContentValues values = new ContentValues();
                values.put(ChapterTable.STATUS, "delforever");
                values.put(ChapterTable.ASYNC, "0");
                int affected = db.update(ChapterTable.TABLE_NAME, values, ChapterTable.CHAPTER_ID + "= ?" +
                        " and "+ChapterTable.ACCOUNT_ID+" = ?", selectionArgs(chapter.getChapterId(), userId));
                if (affected > 0) {
                    affectedRows++;
                }
                }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return affectedRows != 0;
    }

    /**
     * Sets the book's rows back to STATUS '' with ASYNC '0', except rows marked 'delforever'. Rows
     * that are already live are rewritten too, so the result is true whenever the book has any
     * live or 'del' row. A NULL STATUS fails the != test and is left as is.
     */
    synchronized boolean restoreBook(String userId, String bookId) {
        int affectedRows = 0;
        SQLiteDatabase db = null;
        if(bookId==null) return false;
        try {
            db = SharedDatabaseManager.getInstance(dbHelper).getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(ChapterTable.STATUS, "");
            values.put(ChapterTable.ASYNC, "0");
            affectedRows = db.update(ChapterTable.TABLE_NAME, values, ChapterTable.BOOK_ID+" = ?"+
                    " and "+ChapterTable.ACCOUNT_ID+" = ? and "+
                    ChapterTable.STATUS+" != 'delforever'", selectionArgs(bookId, userId));
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return affectedRows != 0;
    }

    /**
     * Sets STATUS '' and ASYNC '0' on each listed chapter id in one transaction. Unlike
     * restoreBook there is no STATUS condition, so a 'delforever' row is set back to '' as well.
     * An empty list returns true with no database access.
     */
    synchronized boolean restoreChapters(String userId, List<ChapterBean> chapters) {
        int affectedRows = 0;
        SQLiteDatabase db = null;
        if(chapters.size()==0) return true;
        try {
            db = SharedDatabaseManager.getInstance(dbHelper).getWritableDatabase();
            db.beginTransaction();
            for (int i = 0; i < chapters.size(); i++) {
                ChapterBean chapter = chapters.get(i);
                ContentValues values = new ContentValues();
                values.put(ChapterTable.STATUS, "");
                values.put(ChapterTable.ASYNC, "0");
                int affected = db.update(ChapterTable.TABLE_NAME, values, ChapterTable.CHAPTER_ID + " = ? and "
                        + ChapterTable.ACCOUNT_ID + " = ?", selectionArgs(chapter.getChapterId(), userId));
                if (affected > 0) {
                    affectedRows++;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return affectedRows != 0;
    }

    /**
     * Lists the book's 'del' rows. The ORDER BY has no direction, so SQLite sorts ascending:
     * oldest S_UPDATE_TS first, with NULL timestamps before any number. CONTENT and TXT are not
     * copied into the beans.
     */
    synchronized List<ChapterBean> getDeletedChapters(String bookId,String userId){
        SQLiteDatabase db = null;
        List<ChapterBean> chapters=new ArrayList<>();
        Cursor cursor = null;
        try{
            db = SharedDatabaseManager.getInstance(dbHelper).getReadableDatabase();
            cursor=db.query(ChapterTable.TABLE_NAME, null, ChapterTable.BOOK_ID+" = ?"
                    +" and "+ChapterTable.ACCOUNT_ID+" = ? and "+
                    ChapterTable.STATUS+" = 'del'",selectionArgs(bookId, userId),null,null,ChapterTable.S_UPDATE_TS);
            if(cursor.moveToFirst()){
                do{
                    ChapterBean chapterBean=new ChapterBean();
                    chapterBean.setChapterId(cursor.getString(cursor.getColumnIndex(ChapterTable.CHAPTER_ID)));
                    chapterBean.setChapterName(cursor.getString(cursor.getColumnIndex(ChapterTable.NAME)));
                    chapterBean.setUserId(cursor.getString(cursor.getColumnIndex(ChapterTable.ACCOUNT_ID)));
                    chapterBean.setPhoneNum(cursor.getString(cursor.getColumnIndex(ChapterTable.PHONE_NUMBER)));
                    chapterBean.setCreateTime(cursor.getLong(cursor.getColumnIndex(ChapterTable.CREATE_TS)));
                    chapterBean.setUpdateTime(cursor.getLong(cursor.getColumnIndex(ChapterTable.UPDATE_TS)));
                    chapterBean.setSyncCreateTime(cursor.getLong(cursor.getColumnIndex(ChapterTable.S_CREATE_TS)));
                    chapterBean.setSyncUpdateTime(cursor.getLong(cursor.getColumnIndex(ChapterTable.S_UPDATE_TS)));
                    chapterBean.setStatus(cursor.getString(cursor.getColumnIndex(ChapterTable.STATUS)));
                    chapterBean.setWordCount(cursor.getString(cursor.getColumnIndex(ChapterTable.WORDS_COUNT)));
                    chapterBean.setQGuoId(cursor.getString(cursor.getColumnIndex(ChapterTable.QINGGUO_ID)));
                    chapterBean.setQGuoStatus(cursor.getString(cursor.getColumnIndex(ChapterTable.QINGGUO_STATUS)));
                    chapterBean.setBox(cursor.getString(cursor.getColumnIndex(ChapterTable.BOX)));
                    chapterBean.setBookId(cursor.getString(cursor.getColumnIndex(ChapterTable.BOOK_ID)));
                    chapterBean.setSn(cursor.getString(cursor.getColumnIndex(ChapterTable.SN)));
                    chapters.add(chapterBean);
                }while (cursor.moveToNext());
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
        }
        return chapters;
    }

    /**
     * Returns ids of the book's live rows only, unlike getAllChapterIds, which ignores STATUS. A
     * null bookId gives an empty list without a query, and only the CHAPTER_ID column is selected.
     */
    synchronized List<String> getChapterIdsByBook(String userId, String bookId) {
        SQLiteDatabase db = null;
        List<String> ids = new ArrayList<>();
        if(bookId==null) return ids;
        Cursor cursor = null;
        try {
            db = SharedDatabaseManager.getInstance(dbHelper).getReadableDatabase();
            cursor = db.query(ChapterTable.TABLE_NAME, new String[]{ChapterTable.CHAPTER_ID}, ChapterTable.BOOK_ID +" = ?"
                    + " and "+ChapterTable.ACCOUNT_ID+" = ? and "+ChapterTable.STATUS
                    +" = ''",selectionArgs(bookId, userId),null,null,null);
            if(cursor.moveToFirst()){
                do{
                    ids.add(cursor.getString(cursor.getColumnIndex(ChapterTable.CHAPTER_ID)));
                }while(cursor.moveToNext());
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
        }
        return ids;
    }

    /**
     * Soft-deletes the book by setting STATUS 'del' and ASYNC '0', but only on rows whose
     * QINGGUO_STATUS is exactly ''. A row with 'notcheck', any other check value, or NULL keeps
     * its STATUS. restoreBook reverses this for the rows it changed.
     */
    synchronized boolean markDeleted(String userId, String bookId) {
        int affectedRows = 0;
        SQLiteDatabase db = null;
        if(bookId==null) return false;
        try {
            db = SharedDatabaseManager.getInstance(dbHelper).getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(ChapterTable.STATUS, "del");
            values.put(ChapterTable.ASYNC, "0");
            affectedRows = db.update(ChapterTable.TABLE_NAME, values, ChapterTable.BOOK_ID+" = ? and "+
                    ChapterTable.ACCOUNT_ID+" = ? and "+ChapterTable.QINGGUO_STATUS+" = ''", selectionArgs(bookId, userId));
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return affectedRows != 0;
    }

    /**
     * Soft-deletes the listed chapter ids for the account in a single UPDATE with an IN list. An
     * empty list returns true at once.
     */
    synchronized boolean markDeletedByIds(String userId, List<String> ids) {
        int affectedRows = 0;
        SQLiteDatabase db = null;
        if(ids.size()==0) return true;
        try {
            db = SharedDatabaseManager.getInstance(dbHelper).getWritableDatabase();
            db.beginTransaction();

            StringBuilder namesBuilder = new StringBuilder();
            // The ids fill slots 0 to n-1 and userId takes the last slot, matching the clause,
            // where the IN list comes before the account test. Example: ids [a, b] build "(?,?)"
            // with args {a, b, userId}.
            String[] args = new String[ids.size() + 1];
            namesBuilder.append("(");
            for (int i = 0; i < ids.size(); i++) {
                namesBuilder.append("?");
                args[i] = String.valueOf(ids.get(i));
                if (i < ids.size() - 1) {
                    namesBuilder.append(",");
                }
            }
            namesBuilder.append(")");
            ContentValues values = new ContentValues();
            values.put(ChapterTable.STATUS, "del");
            values.put(ChapterTable.ASYNC, "0");
            args[ids.size()] = String.valueOf(userId);
            // update returns the total number of rows changed, which can exceed ids.size() when an
            // id has several rows for the account.
            affectedRows = db.update(ChapterTable.TABLE_NAME, values, ChapterTable.CHAPTER_ID+ " in " + namesBuilder.toString() + " and "+ChapterTable.ACCOUNT_ID+" = ?", args);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return affectedRows != 0;
    }

    /**
     * Returns the largest S_UPDATE_TS across all rows of the book, whatever their STATUS, or 0
     * when there are none. In descending order SQLite puts NULL timestamps last, so a row that has
     * a value is taken first. An exception yields null instead of 0, so failure and an empty book
     * give different results.
     */
    synchronized Long getLatestSyncTime(String userId, String bookId){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Long updateTs=0L;
        try {
            db = SharedDatabaseManager.getInstance(dbHelper).getReadableDatabase();
            cursor = db.query(ChapterTable.TABLE_NAME, null, ChapterTable.BOOK_ID + "=? and " + ChapterTable.ACCOUNT_ID + " = ?", selectionArgs(bookId, userId), null, null, ChapterTable.S_UPDATE_TS + " desc ");

            if (cursor.moveToFirst()) {
                updateTs = cursor.getLong(cursor.getColumnIndex(ChapterTable.S_UPDATE_TS));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return updateTs;
    }

    /**
     * Has three outcomes: a filled bean when a row matches, an empty new ChapterBean when none
     * does, and null only when an exception is thrown. STATUS is not filtered, so deleted chapters
     * are returned too. If several rows match, the one with the lowest S_UPDATE_TS is used, and
     * unlike the list methods it fills CONTENT and TXT.
     */
    synchronized ChapterBean getChapter(String userId, String chapterId){
        SQLiteDatabase db = null;
        Cursor cursor=null;
        ChapterBean chapterBean=null;
        try{
            db= SharedDatabaseManager.getInstance(dbHelper).getReadableDatabase();
            cursor=db.query(ChapterTable.TABLE_NAME, null, ChapterTable.CHAPTER_ID + "=? and " + ChapterTable.ACCOUNT_ID + " = ?", selectionArgs(chapterId, userId), null, null, ChapterTable.S_UPDATE_TS);
            if(cursor.moveToFirst()){
                chapterBean=new ChapterBean();
                chapterBean.setChapterId(cursor.getString(cursor.getColumnIndex(ChapterTable.CHAPTER_ID)));
                chapterBean.setChapterName(cursor.getString(cursor.getColumnIndex(ChapterTable.NAME)));
                chapterBean.setUserId(cursor.getString(cursor.getColumnIndex(ChapterTable.ACCOUNT_ID)));
                chapterBean.setPhoneNum(cursor.getString(cursor.getColumnIndex(ChapterTable.PHONE_NUMBER)));
                chapterBean.setCreateTime(cursor.getLong(cursor.getColumnIndex(ChapterTable.CREATE_TS)));
                chapterBean.setUpdateTime(cursor.getLong(cursor.getColumnIndex(ChapterTable.UPDATE_TS)));
                chapterBean.setSyncCreateTime(cursor.getLong(cursor.getColumnIndex(ChapterTable.S_CREATE_TS)));
                chapterBean.setSyncUpdateTime(cursor.getLong(cursor.getColumnIndex(ChapterTable.S_UPDATE_TS)));
                chapterBean.setStatus(cursor.getString(cursor.getColumnIndex(ChapterTable.STATUS)));
                chapterBean.setWordCount(cursor.getString(cursor.getColumnIndex(ChapterTable.WORDS_COUNT)));
                chapterBean.setQGuoId(cursor.getString(cursor.getColumnIndex(ChapterTable.QINGGUO_ID)));
                chapterBean.setQGuoStatus(cursor.getString(cursor.getColumnIndex(ChapterTable.QINGGUO_STATUS)));
                chapterBean.setBox(cursor.getString(cursor.getColumnIndex(ChapterTable.BOX)));
                chapterBean.setBookId(cursor.getString(cursor.getColumnIndex(ChapterTable.BOOK_ID)));
                chapterBean.setContent(cursor.getString(cursor.getColumnIndex(ChapterTable.CONTENT)));
                chapterBean.setTxt(cursor.getString(cursor.getColumnIndex(ChapterTable.TXT)));
                chapterBean.setSn(cursor.getString(cursor.getColumnIndex(ChapterTable.SN)));
            }
            else {
                chapterBean=new ChapterBean();
            }
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return chapterBean;
    }

    /**
     * Lists every row of the book whose ASYNC is the text '0', in any STATUS, so soft-deleted and
     * 'delforever' rows come back alongside edited live ones. Rows come oldest S_UPDATE_TS first
     * and carry every mapped column except ASYNC itself.
     */
    synchronized List<ChapterBean> getUnsyncedChapters(String userId, String bookId) {
        SQLiteDatabase db = null;
        List<ChapterBean> chapters=new ArrayList<>();
        Cursor cursor = null;
        try{
            db = SharedDatabaseManager.getInstance(dbHelper).getReadableDatabase();
            // '0' is written by the rename, content, delete and restore methods. insertChapter and
            // updateSyncTime store whatever value they are given.
            cursor=db.query(ChapterTable.TABLE_NAME, null, ChapterTable.BOOK_ID+" = ?"
                    +" and "+ChapterTable.ACCOUNT_ID+" = ? and "+
                    ChapterTable.ASYNC+" = '0'",selectionArgs(bookId, userId),null,null,ChapterTable.S_UPDATE_TS);
            if(cursor.moveToFirst()){
                do{
                    ChapterBean chapterBean=new ChapterBean();
                    chapterBean.setChapterId(cursor.getString(cursor.getColumnIndex(ChapterTable.CHAPTER_ID)));
                    chapterBean.setChapterName(cursor.getString(cursor.getColumnIndex(ChapterTable.NAME)));
                    chapterBean.setUserId(cursor.getString(cursor.getColumnIndex(ChapterTable.ACCOUNT_ID)));
                    chapterBean.setPhoneNum(cursor.getString(cursor.getColumnIndex(ChapterTable.PHONE_NUMBER)));
                    chapterBean.setCreateTime(cursor.getLong(cursor.getColumnIndex(ChapterTable.CREATE_TS)));
                    chapterBean.setUpdateTime(cursor.getLong(cursor.getColumnIndex(ChapterTable.UPDATE_TS)));
                    chapterBean.setSyncCreateTime(cursor.getLong(cursor.getColumnIndex(ChapterTable.S_CREATE_TS)));
                    chapterBean.setSyncUpdateTime(cursor.getLong(cursor.getColumnIndex(ChapterTable.S_UPDATE_TS)));
                    chapterBean.setStatus(cursor.getString(cursor.getColumnIndex(ChapterTable.STATUS)));
                    chapterBean.setWordCount(cursor.getString(cursor.getColumnIndex(ChapterTable.WORDS_COUNT)));
                    chapterBean.setQGuoId(cursor.getString(cursor.getColumnIndex(ChapterTable.QINGGUO_ID)));
                    chapterBean.setQGuoStatus(cursor.getString(cursor.getColumnIndex(ChapterTable.QINGGUO_STATUS)));
                    chapterBean.setBox(cursor.getString(cursor.getColumnIndex(ChapterTable.BOX)));
                    chapterBean.setBookId(cursor.getString(cursor.getColumnIndex(ChapterTable.BOOK_ID)));
                    chapterBean.setContent(cursor.getString(cursor.getColumnIndex(ChapterTable.CONTENT)));
                    chapterBean.setTxt(cursor.getString(cursor.getColumnIndex(ChapterTable.TXT)));
                    chapterBean.setSn(cursor.getString(cursor.getColumnIndex(ChapterTable.SN)));
                    chapters.add(chapterBean);
                }while (cursor.moveToNext());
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
        }
        return chapters;
    }
}
