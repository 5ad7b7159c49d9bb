/*
 * Keeps one lazily created manager that forwards every chapter query and update to the
 * ChapterDatabase singleton, one call per method. All instance methods are synchronized on that
 * manager, so chapter calls from different threads are handled one at a time at this layer.
 * Several methods carry names that differ from the DAO routine they call, so check the target
 * method rather than the name when changing behaviour. Return values, including nulls, boxed
 * numbers and lists, are handed back exactly as the DAO gives them.
 */
package com.talrovan.writer.chapterdb;

import com.talrovan.writer.request.bean.ChapterBean;
import com.talrovan.writer.request.bean.QgChapterList;

import java.util.ArrayList;
import java.util.List;

public class ChapterDataManager {
    private static ChapterDataManager instance;

    /**
     * Static, yet it is assigned in the private constructor. Because getInstance builds only one
     * manager, it is set once, on first use.
     */
    private static ChapterDatabase dataAccess;

    private ChapterDataManager() {
        dataAccess = ChapterDatabase.getInstance();
    }

    /**
     * The lock is the class object, which differs from the instance lock used by the other
     * methods; the two never overlap in practice because this method only creates or returns the
     * instance.
     */
    public static synchronized ChapterDataManager getInstance() {
        if (null == instance) {
            instance = new ChapterDataManager();
        }
        return instance;
    }

    public synchronized List<String> queryUncheckedChapterIds(String userId, String bookId) {
        return dataAccess.getUncheckedChapterIds(userId, bookId);
    }

    public synchronized boolean chapterExists(String userId, String chapterId) {
        return dataAccess.chapterExists(userId, chapterId);
    }

    public synchronized boolean saveChapter(String userId, ChapterBean chapter) {
        return dataAccess.insertChapter(userId, chapter);
    }

    public synchronized boolean updatePublishInfo(String userId, ChapterBean chapter) {
        return dataAccess.updatePublishInfo(userId, chapter);
    }

    /**
     * Forwards to the DAO's updateChapter, so "replace" here and "update" there are the same
     * operation.
     */
    public synchronized boolean replaceChapter(String userId, ChapterBean chapter) {
        return dataAccess.updateChapter(userId, chapter);
    }

    public synchronized ChapterBean queryChapter(String userId, String chapterId) {
        return dataAccess.getChapter(userId, chapterId);
    }

    /**
     * Forwards to markDeletedByIds. An empty or duplicate id list is passed on as given.
     */
    public synchronized boolean deleteChapterList(String userId, List<String> chapterIds) {
        return dataAccess.markDeletedByIds(userId, chapterIds);
    }

    /**
     * Keyed by book rather than by chapter ids, and forwards to the DAO's markDeleted.
     */
    public synchronized boolean clearChapters(String userId, String bookId) {
        return dataAccess.markDeleted(userId, bookId);
    }

    /**
     * Unlike most calls here, the book id is passed before the user id. Keep this order when
     * changing either side. pageNumber and isDesc pass through unchanged.
     */
    public synchronized List<ChapterBean> queryChapterPage(String userId, String bookId, int pageNumber, boolean isDesc) {
        return dataAccess.getChapterPage(bookId, userId, pageNumber, isDesc);
    }

    /**
     * The book id goes before the user id here too.
     */
    public synchronized List<ChapterBean> queryDeletedChapters(String userId, String bookId) {
        return dataAccess.getDeletedChapters(bookId, userId);
    }

    public synchronized boolean restoreChapters(String userId, List<ChapterBean> chapters) {
        return dataAccess.restoreChapters(userId, chapters);
    }

    public synchronized boolean restoreBook(String userId, String bookId) {
        return dataAccess.restoreBook(userId, bookId);
    }

    /**
     * The new title is written through the DAO's updateChapterName.
     */
    public synchronized boolean updateChapterTitle(String userId, String chapterId, String title) {
        return dataAccess.updateChapterName(userId, chapterId, title);
    }

    public synchronized boolean updateChapterContent(String userId, String chapterId, String content) {
        return dataAccess.updateContent(userId, chapterId, content);
    }

    /**
     * syncUpdateTime is a boxed Long and may be null. It is passed on unchanged together with async.
     */
    public synchronized boolean updateSyncTime(String userId, String chapterId, Long syncUpdateTime, String async) {
        return dataAccess.updateSyncTime(userId, chapterId, syncUpdateTime, async);
    }

    public synchronized boolean markDeletedForever(String userId, List<ChapterBean> chapters) {
        return dataAccess.markDeletedForever(userId, chapters);
    }

    /**
     * Removes a book's chapter records through the chapter DAO. It is separate from
     * BookDataManager.deleteBook, which works on the book record.
     */
    public synchronized boolean deleteBook(String userId, String bookId) {
        return dataAccess.deleteBook(userId, bookId);
    }

    /**
     * The result stays a boxed Long, so a null from the DAO reaches the caller unchanged.
     */
    public synchronized Long queryLatestSyncTime(String userId, String bookId) {
        return dataAccess.getLatestSyncTime(userId, bookId);
    }

    public synchronized List<ChapterBean> queryUnsyncedChapters(String userId, String bookId) {
        return dataAccess.getUnsyncedChapters(userId, bookId);
    }

    public synchronized String queryLastPublishedSn(String userId, String bookId) {
        return dataAccess.getLastPublishedSn(userId, bookId);
    }

    public synchronized String queryLastSn(String userId, String bookId) {
        return dataAccess.getLastSn(userId, bookId);
    }

    /**
     * Returns the concrete ArrayList type that the DAO produces, not a List.
     */
    public synchronized ArrayList<String> queryPendingSns(String userId, String bookId) {
        return dataAccess.getPendingSns(userId, bookId);
    }

    public synchronized List<ChapterBean> queryNotCheckedChapters(String userId, String bookId) {
        return dataAccess.getNotCheckedChapters(userId, bookId);
    }

    /**
     * The chapter's platform id and sn are written in a single call.
     */
    public synchronized boolean updateQGuoInfo(String userId, String chapterId, String qGuoId, String sn) {
        return dataAccess.updateQGuoInfo(userId, chapterId, qGuoId, sn);
    }

    /**
     * Keyed by the platform id passed as qGuoId, not by the local chapter id.
     */
    public synchronized boolean markNotChecked(String userId, String qGuoId) {
        return dataAccess.markNotChecked(userId, qGuoId);
    }

    /**
     * Takes the platform's chapter list beans directly and returns the matching strings from the
     * DAO.
     */
    public synchronized List<String> findByNames(String userId, List<QgChapterList.ModelBean.DataBean> qgChapters) {
        return dataAccess.findByNames(userId, qgChapters);
    }

    /**
     * The book id goes before the user id for the count.
     */
    public synchronized int countChapters(String userId, String bookId) {
        return dataAccess.getChapterCount(bookId, userId);
    }

    /**
     * The book id goes before the user id here.
     */
    public synchronized String queryWordCountSum(String userId, String bookId) {
        return dataAccess.getWordCountSum(bookId, userId);
    }
}
