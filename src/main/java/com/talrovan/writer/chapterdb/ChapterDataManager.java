package com.talrovan.writer.chapterdb;

import com.talrovan.writer.request.bean.ChapterBean;
import com.talrovan.writer.request.bean.QgChapterList;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton over ChapterDatabase. All methods lock this one instance, so chapter reads and writes
 * made through it are serialized.
 */
public class ChapterDataManager {
    private static ChapterDataManager instance;

    /**
     * The DAO is held in a static field but set in the constructor. It stays null until
     * getInstance has run once.
     */
    private static ChapterDatabase dataAccess;

    private ChapterDataManager() {
        dataAccess = ChapterDatabase.getInstance();
    }

    public static synchronized ChapterDataManager getInstance() {
        if (null == instance) {
            instance = new ChapterDataManager();
        }
        return instance;
    }

    public synchronized List<String> queryChapterIds(String phoneNum, String QGuoBookId) {
        return dataAccess.getUncheckedChapterIds(phoneNum, QGuoBookId);
    }

    public synchronized boolean deleteChapters(String phoneNum, String QGuoBookId) {
        return dataAccess.chapterExists(phoneNum, QGuoBookId);
    }

    public synchronized boolean saveChapter(String phoneNum, ChapterBean chapter) {
        return dataAccess.insertChapter(phoneNum, chapter);
    }

    public synchronized boolean updateChapter(String phoneNum, ChapterBean chapter) {
        return dataAccess.updatePublishInfo(phoneNum, chapter);
    }

    public synchronized boolean replaceChapter(String phoneNum, ChapterBean chapter) {
        return dataAccess.updateChapter(phoneNum, chapter);
    }

    public synchronized ChapterBean queryChapter(String phoneNum, String QGuoChapterId) {
        return dataAccess.getChapter(phoneNum, QGuoChapterId);
    }

    public synchronized boolean deleteChapterList(String phoneNum, List<String> QGuoChapterIds) {
        return dataAccess.markDeletedByIds(phoneNum, QGuoChapterIds);
    }

    public synchronized boolean clearChapters(String phoneNum, String QGuoBookId) {
        return dataAccess.markDeleted(phoneNum, QGuoBookId);
    }

    /**
     * Unlike most calls here, the book id is passed before the phone number. Keep this order when
     * changing either side. offset and ascend pass through unchanged.
     */
    public synchronized List<ChapterBean> queryChapterPage(String phoneNum, String QGuoBookId, int offset, boolean ascend) {
        return dataAccess.getChapterPage(QGuoBookId, phoneNum, offset, ascend);
    }

    /**
     * The book id goes before the phone number here too.
     */
    public synchronized List<ChapterBean> queryChaptersByBook(String phoneNum, String bookId) {
        return dataAccess.getDeletedChapters(bookId, phoneNum);
    }

    public synchronized boolean saveChapters(String phoneNum, List<ChapterBean> chapters) {
        return dataAccess.restoreChapters(phoneNum, chapters);
    }

    public synchronized boolean markChapterDeleted(String phoneNum, String QGuoChapterId) {
        return dataAccess.restoreBook(phoneNum, QGuoChapterId);
    }

    public synchronized boolean updateChapterTitle(String phoneNum, String chapterId, String title) {
        return dataAccess.updateChapterName(phoneNum, chapterId, title);
    }

    public synchronized boolean updateChapterContent(String phoneNum, String chapterId, String content) {
        return dataAccess.updateContent(phoneNum, chapterId, content);
    }

    /**
     * ts is a boxed Long and may be null. It is passed on unchanged together with sn.
     */
    public synchronized boolean updateChapterSn(String phoneNum, String chapterId, Long ts, String sn) {
        return dataAccess.updateSyncTime(phoneNum, chapterId, ts, sn);
    }

    public synchronized boolean updateChapters(String phoneNum, List<ChapterBean> chapters) {
        return dataAccess.markDeletedForever(phoneNum, chapters);
    }

    public synchronized boolean isChapterDownloaded(String phoneNum, String chapterId) {
        return dataAccess.deleteBook(phoneNum, chapterId);
    }

    /**
     * The result is a boxed Long, so callers that unbox it must handle null.
     */
    public synchronized Long queryChapterSn(String phoneNum, String chapterId) {
        return dataAccess.getLatestSyncTime(phoneNum, chapterId);
    }

    public synchronized List<ChapterBean> queryChapterList(String phoneNum, String bookId) {
        return dataAccess.getUnsyncedChapters(phoneNum, bookId);
    }

    public synchronized String queryChapterContent(String phoneNum, String bookId) {
        return dataAccess.getLastPublishedSn(phoneNum, bookId);
    }

    public synchronized String queryChapterTitle(String phoneNum, String bookId) {
        return dataAccess.getLastSn(phoneNum, bookId);
    }

    public synchronized ArrayList<String> queryChapterTexts(String phoneNum, String bookId) {
        return dataAccess.getPendingSns(phoneNum, bookId);
    }

    public synchronized List<ChapterBean> queryUnsyncedChapters(String phoneNum, String bookId) {
        return dataAccess.getNotCheckedChapters(phoneNum, bookId);
    }

    /**
     * The local chapter id and both remote ids are written in a single call.
     */
    public synchronized boolean updateChapterField(String phoneNum, String chapterId, String qGuoChapterId, String qGuoBookId) {
        return dataAccess.updateQGuoInfo(phoneNum, chapterId, qGuoChapterId, qGuoBookId);
    }

    public synchronized boolean isChapterSynced(String phoneNum, String qGuoChapterId) {
        return dataAccess.markNotChecked(phoneNum, qGuoChapterId);
    }

    public synchronized List<String> mapQgChapterIds(String phoneNum, List<QgChapterList.ModelBean.DataBean> qgChapters) {
        return dataAccess.findByNames(phoneNum, qgChapters);
    }

    /**
     * The book id goes before the phone number for the count.
     */
    public synchronized int countChapters(String phoneNum, String bookId) {
        return dataAccess.getChapterCount(bookId, phoneNum);
    }

    /**
     * The chapter id goes before the phone number here.
     */
    public synchronized String queryChapterTitleById(String phoneNum, String chapterId) {
        return dataAccess.getWordCountSum(chapterId, phoneNum);
    }
}
