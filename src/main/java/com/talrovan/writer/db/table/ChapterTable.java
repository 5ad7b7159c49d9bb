/*
 * Names the chapter table and its columns as public, non-final static strings. Several names, such
 * as _id, accountId, book_id, async and the timestamp columns, are spelled the same as in
 * BookTable.
 */
package com.talrovan.writer.db.table;

/**
 * 说明: 章节表
 */
public class ChapterTable {

    public static String TABLE_NAME = "chapter";

    public static String _ID = "_id";//ID
    public static String CHAPTER_ID = "chapter_id";//章节ID
    public static String QINGGUO_ID = "qingguo_id";//QINGGUO_ID
    public static String QINGGUO_STATUS = "qingguo_status";//QINGGUO_STATUS

    public static String ACCOUNT_ID = "accountId";//账号ID
    public static String PHONE_NUMBER = "phone_number";//手机号码
    public static String BOOK_ID = "book_id";//图书ID
    public static String NAME = "name";//章节名

    /**
     * Chapter text has two columns, content and txt, and each is a separate field of the row.
     */
    public static String CONTENT = "content";//实际内容
    public static String TXT = "txt";//章节TXT存储

    public static String SN = "sn";//内容SN
    public static String ASYNC = "async";//是否需要同步

    public static String WORDS_COUNT = "words_count";//字数
    public static String CREATE_TS = "create_ts";//创建时间
    public static String UPDATE_TS = "update_ts";//更新时间

    /**
     * A second pair of create and update times, kept apart from create_ts and update_ts.
     */
    public static String S_CREATE_TS = "s_create_ts";//创建时间
    public static String S_UPDATE_TS = "s_update_ts";//更新时间

    public static String BOX = "box";
    public static String STATUS = "status";

    /**
     * Only the chapter table defines a publish time column.
     */
    public static String PUBLISH_TS = "publish_ts";//发布时间
}
