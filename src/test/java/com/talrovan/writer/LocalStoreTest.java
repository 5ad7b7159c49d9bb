/*
 * Checks the chapter and book stores directly, with no screen involved. Each test starts from
 * empty databases. chapter() saves a row for user u1 and book b1 whose id and name are "c" plus
 * its sn, with async "1" so it counts as synced. ids and range turn results and expected spans
 * into id lists, so a whole ordering is compared in one assertion.
 */
package com.talrovan.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrovan.writer.chapterdb.BookDataManager;
import com.talrovan.writer.chapterdb.ChapterDataManager;
import com.talrovan.writer.request.bean.BookBean;
import com.talrovan.writer.request.bean.ChapterBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules of the local book and chapter tables that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {
    private static final String USER = "u1";
    private static final String BOOK = "b1";
    private ChapterDataManager chapters;

    @Before
    public void setUp() throws Exception {
        TestSupport.startClean();
        chapters = ChapterDataManager.getInstance();
    }

    private ChapterBean chapter(int sn, String qGuoId, String qGuoStatus) {
        ChapterBean chapter = new ChapterBean();
        chapter.setChapterId("c" + sn);
        chapter.setChapterName("c" + sn);
        chapter.setSn(String.valueOf(sn));
        chapter.setBookId(BOOK);
        chapter.setUserId(USER);
        chapter.setQGuoId(qGuoId);
        chapter.setQGuoStatus(qGuoStatus);
        chapter.setAsync("1");
        chapters.saveChapter(USER, chapter);
        return chapter;
    }

    private static List<String> ids(List<ChapterBean> beans) {
        List<String> ids = new ArrayList<>();
        for (ChapterBean bean : beans) {
            ids.add(bean.getChapterId());
        }
        return ids;
    }

    private static List<String> range(int from, int to) {
        List<String> ids = new ArrayList<>();
        for (int sn = from; sn <= to; sn++) {
            ids.add("c" + sn);
        }
        return ids;
    }

    @Test
    public void pagesOfTwentyAreCutFromTheEndOfTheOrder() {
        for (int sn = 1; sn <= 45; sn++) {
            chapter(sn, "", "");
        }
        // Page 0 is the last 20 of the ascending order, c26 to c45, still ascending. Each later
        // page steps 20 back, and page 2 keeps the remaining 5.
        assertEquals(range(26, 45), ids(chapters.queryChapterPage(USER, BOOK, 0, false)));
        assertEquals(range(6, 25), ids(chapters.queryChapterPage(USER, BOOK, 1, false)));
        assertEquals(range(1, 5), ids(chapters.queryChapterPage(USER, BOOK, 2, false)));
        assertTrue(chapters.queryChapterPage(USER, BOOK, 3, false).isEmpty());
        List<String> firstTwenty = range(1, 20);
        Collections.reverse(firstTwenty);
        // With the flag set, the order is descending, so the same cut from its end gives c20 down
        // to c1.
        assertEquals(firstTwenty, ids(chapters.queryChapterPage(USER, BOOK, 0, true)));

        chapter(46, "q46", "pass");
        // c46 has the highest sn but also a platform id, and it heads page 2, the very start of
        // the order. So a chapter with a platform id sorts ahead of those without one.
        assertEquals("c46", chapters.queryChapterPage(USER, BOOK, 2, false).get(0).getChapterId());
    }

    @Test
    public void binKeepsDeletedChaptersUntilTheyGoForGood() {
        ChapterBean one = chapter(1, "", "");
        ChapterBean two = chapter(2, "", "");
        chapter(3, "q3", "pass");

        // Deleting only flags the rows: they drop out of the count but are listed, c1 then c2, as
        // deleted.
        chapters.deleteChapterList(USER, Arrays.asList("c1", "c2"));
        assertEquals(1, chapters.countChapters(USER, BOOK));
        assertEquals(Arrays.asList("c1", "c2"), ids(chapters.queryDeletedChapters(USER, BOOK)));
        // Deleting forever takes c1 out of the deleted list, yet restoreChapters later still
        // brings the count back to 3.
        chapters.markDeletedForever(USER, Collections.singletonList(one));
        assertEquals(Collections.singletonList("c2"), ids(chapters.queryDeletedChapters(USER, BOOK)));

        // restoreBook brings back c2 but not c1, and the page lists c3, the chapter with a
        // platform id, first.
        chapters.restoreBook(USER, BOOK);
        assertEquals(Arrays.asList("c3", "c2"), ids(chapters.queryChapterPage(USER, BOOK, 0, false)));
        chapters.restoreChapters(USER, Arrays.asList(one, two));
        assertEquals(3, chapters.countChapters(USER, BOOK));

        // Clearing the book keeps only c3, the one chapter with a platform id.
        chapters.clearChapters(USER, BOOK);
        assertEquals(Collections.singletonList("c3"), ids(chapters.queryChapterPage(USER, BOOK, 0, false)));
    }

    @Test
    public void editsWaitForSyncAndPublishingLinksTheChapter() {
        chapter(1, "q1", "pass");
        chapter(2, "", "");
        assertTrue(chapters.queryUnsyncedChapters(USER, BOOK).isEmpty());

        // Editing the content recounts the words: 4 for "ab\ncd", since the newline is not
        // counted. Either edit puts c2 among the unsynced chapters.
        chapters.updateChapterContent(USER, "c2", "ab\ncd");
        chapters.updateChapterTitle(USER, "c2", "标题");
        ChapterBean edited = chapters.queryChapter(USER, "c2");
        assertEquals("4", edited.getWordCount());
        assertEquals("标题", edited.getChapterName());
        assertEquals(Collections.singletonList("c2"), ids(chapters.queryUnsyncedChapters(USER, BOOK)));

        // A sync time with async "1" takes c2 off the unsynced list and makes 5000 the book's
        // latest sync time.
        chapters.updateSyncTime(USER, "c2", 5000L, "1");
        assertTrue(chapters.queryUnsyncedChapters(USER, BOOK).isEmpty());
        assertEquals(Long.valueOf(5000L), chapters.queryLatestSyncTime(USER, BOOK));

        assertEquals("1", chapters.queryLastPublishedSn(USER, BOOK));
        // Linking c2 to q2 makes it the last published chapter and lists it as not yet checked.
        chapters.updateQGuoInfo(USER, "c2", "q2", "2");
        assertEquals("2", chapters.queryLastPublishedSn(USER, BOOK));
        assertEquals("2", chapters.queryNotCheckedChapters(USER, BOOK).get(0).getSn());
        // markNotChecked is keyed by the platform id q1, not the chapter id; afterwards both
        // chapters wait for the check.
        chapters.markNotChecked(USER, "q1");
        assertEquals(2, chapters.queryNotCheckedChapters(USER, BOOK).size());
    }

    @Test
    public void bookTableListsWhatTheShelfAndDownloadsAsk() {
        BookDataManager books = BookDataManager.getInstance();
        String[][] rows = {{"b0", null, "", "1"}, {"b1", "q1", "", "0"}, {"b2", "", "", "1"}, {"b3", "q3", "delforever", "0"}};
        for (String[] row : rows) {
            BookBean book = new BookBean();
            book.setBookId(row[0]);
            book.setQGuoId(row[1]);
            book.setStatus(row[2]);
            book.setAsync(row[3]);
            book.setUserId(USER);
            books.saveBook(USER, book);
        }
        // Only b1 qualifies: b0 and b2 have no platform id, and b3 is deleted forever.
        assertEquals(Collections.singletonList("q1"), books.queryQGuoIds(USER));
        // The shelf holds three books, without b3. The unsynced count of 2 matches the two rows
        // with async "0", b3 among them.
        assertEquals(3, books.queryBooks(USER).size());
        assertEquals(2, books.queryUnsyncedBooks(USER).size());
        assertTrue(books.existsBook(USER, "b2"));

        books.updateSyncUpdateTime(USER, "b2", 9000L);
        // b2 is the only book given a sync time, so it is the latest.
        assertEquals("b2", books.queryLatestBook(USER).getBookId());
        BookBean gone = new BookBean();
        gone.setBookId("b1");
        // The bean carries only the book id, and that is enough to remove b1.
        books.deleteBook(USER, gone);
        assertTrue(!books.existsBook(USER, "b1"));
    }
}
