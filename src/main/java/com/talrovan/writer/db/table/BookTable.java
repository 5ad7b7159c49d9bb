/*
 * Names the book table and its columns as public static strings. Because the fields are not final,
 * any code can reassign them at run time.
 */
package com.talrovan.writer.db.table;

/**
 * 说明: 图书表
 */
public class BookTable {

    public static String TABLE_NAME = "book";

    public static String _ID = "_id";//ID
    public static String BOOK_ID = "book_id";//图书ID
    public static String QINGGUO_ID = "qingguo_id";//QINGGUO_ID
    public static String QINGGUO_STATUS = "qingguo_status";//QINGGUO_STATUS

    public static String ACCOUNT_ID = "accountId";//账号ID
    public static String PHONE_NUMBER = "phone_number";//手机号码
    public static String NAME = "name";//书名

    public static String CHAPTER_COUNT = "chapter_count";//章节数
    /**
     * Deprecated, but the column name is still defined.
     */
    @Deprecated
    public static String DEL_CHAPTER_COUNT = "del_chapter_count";//已删章节数
    public static String ASYNC = "async";//是否需要同步

    @Deprecated
    public static String WORDS_COUNT = "words_count";//字数

    public static String CREATE_TS = "create_ts";//创建时间
    public static String UPDATE_TS = "update_ts";//更新时间

    /**
     * These s_-prefixed columns are distinct from create_ts and update_ts, even though the inline
     * labels read the same.
     */
    public static String S_CREATE_TS = "s_create_ts";//创建时间
    public static String S_UPDATE_TS = "s_update_ts";//更新时间

    /**
     * BOX and STATUS have no label, so their meaning has to come from the code that reads them.
     */
    public static String BOX = "box";
    public static String STATUS = "status";

    public static String IMAGE_URL = "image_url";//封面图片URL

}
