/*
 * Keeps one lazily created, process-wide instance that forwards each book read and write to the
 * BookDao singleton, one call per method, with the user id and other arguments passed through
 * unchanged. Every instance method is synchronized on that single manager, so calls from different
 * threads run one at a time here. Results come straight back from the DAO with no caching or
 * conversion.
 */
package com.talrovan.writer.chapterdb;

import com.talrovan.writer.request.bean.BookBean;

import java.util.List;

public class BookDataManager {
    /**
     * Stays null until the first getInstance call creates it.
     */
    private static BookDataManager instance;

    /**
     * Fetched once in the constructor, and every method below delegates to this one object.
     */
    private BookDao dataAccess;

    private BookDataManager() {
        dataAccess = BookDao.getInstance();
    }

    /**
     * Synchronized on the class, so two threads reaching first use together cannot both build an
     * instance.
     */
    public static synchronized BookDataManager getInstance() {
        if (null == instance) {
            instance = new BookDataManager();
        }
        return instance;
    }

    /**
     * Every query and write here is keyed by the user id, stored as the account id column of the
     * book table.
     */
    public synchronized List<String> queryBookIds(String userId) {
        return dataAccess.getBookIds(userId);
    }
    public synchronized List<String> queryQGuoIds(String userId) {
        return dataAccess.getQGuoIds(userId);
    }

    public synchronized boolean existsBook(String userId, String bookId) {
        return dataAccess.existsBook(userId, bookId);
    }

    public synchronized boolean saveBook(String userId, BookBean book) {
        return dataAccess.insertBook(userId, book);
    }

    public synchronized boolean updateBook(String userId, BookBean book) {
        return dataAccess.updateBook(userId, book);
    }

    public synchronized boolean deleteBook(String userId, BookBean book) {
        return dataAccess.deleteBook(userId, book);
    }

    /**
     * The whole list goes to the DAO in a single call.
     */
    public synchronized boolean updateImageUrls(String userId, List<BookBean> books) {
        return dataAccess.updateImageUrls(userId, books);
    }

    public synchronized List<BookBean> queryBooks(String userId) {
        return dataAccess.getBooksByAccount(userId);
    }

    /**
     * syncUpdateTime is a boxed Long and may be null. It is passed on unchanged.
     */
    public synchronized boolean updateSyncUpdateTime(String userId, String bookId, Long syncUpdateTime) {
        return dataAccess.updateSyncUpdateTime(userId, bookId, syncUpdateTime);
    }

    public synchronized List<BookBean> queryUnsyncedBooks(String userId) {
        return dataAccess.getUnsyncedBooks(userId);
    }

    public synchronized BookBean queryLatestBook(String userId) {
        return dataAccess.getLatestBook(userId);
    }
}
