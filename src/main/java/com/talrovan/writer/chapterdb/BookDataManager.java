package com.talrovan.writer.chapterdb;

import com.talrovan.writer.request.bean.BookBean;

import java.util.List;

/**
 * Process-wide singleton over BookDao. Every method is synchronized on this one instance, so book
 * calls made through it never run at the same time.
 */
public class BookDataManager {
    private static BookDataManager instance;

    private BookDao dataAccess;

    private BookDataManager() {
        dataAccess = BookDao.getInstance();
    }

    /**
     * Lazy creation happens under the class lock, so two threads cannot each build a manager.
     */
    public static synchronized BookDataManager getInstance() {
        if (null == instance) {
            instance = new BookDataManager();
        }
        return instance;
    }

    /**
     * Every query and write here is keyed by phone number, which is also stored as a column of the
     * book table.
     */
    public synchronized List<String> queryBookIds(String phoneNum) {
        return dataAccess.getBookIds(phoneNum);
    }
    public synchronized List<String> queryBookTitles(String phoneNum) {
        return dataAccess.getQGuoIds(phoneNum);
    }

    public synchronized boolean updateBookTitle(String phoneNum, String name) {
        return dataAccess.existsBook(phoneNum, name);
    }

    public synchronized boolean saveBook(String phoneNum, BookBean book) {
        return dataAccess.insertBook(phoneNum, book);
    }

    public synchronized boolean updateBook(String phoneNum, BookBean book) {
        return dataAccess.updateBook(phoneNum, book);
    }

    public synchronized boolean deleteBook(String phoneNum, BookBean book) {
        return dataAccess.deleteBook(phoneNum, book);
    }

    public synchronized boolean saveBooks(String phoneNum, List<BookBean> books) {
        return dataAccess.updateImageUrls(phoneNum, books);
    }

    public synchronized List<BookBean> queryBooks(String phoneNum) {
        return dataAccess.getBooksByAccount(phoneNum);
    }

    /**
     * ts is a boxed Long and may be null. It is passed on unchanged.
     */
    public synchronized boolean updateBookStatus(String phoneNum, String bookId, Long ts) {
        return dataAccess.updateSyncUpdateTime(phoneNum, bookId, ts);
    }

    public synchronized List<BookBean> queryBookList(String phoneNumber) {
        return dataAccess.getUnsyncedBooks(phoneNumber);
    }

    public synchronized BookBean queryBook(String phoneNum) {
        return dataAccess.getLatestBook(phoneNum);
    }
}
