/*
 * Checks the download screen against the StubServer. It lists the platform books not yet held
 * locally, downloads one into the local book and chapter tables and then up to the sync server,
 * and shows the empty layout once every platform book is already local.
 */
package com.talrovan.writer;

import static com.talrovan.writer.TestSupport.USER_ID;
import static com.talrovan.writer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talrovan.writer.activity.DownloadActivity;
import com.talrovan.writer.chapterdb.BookDataManager;
import com.talrovan.writer.chapterdb.ChapterDataManager;
import com.talrovan.writer.request.bean.BookBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = TestSupport.startClean();
        TestSupport.logIn();
    }

    private static RecyclerView list(DownloadActivity screen) {
        return screen.findViewById(R.id.download_recycler);
    }

    private static String bookName(RecyclerView list, int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.download_book_name)).getText().toString();
    }

    @Test
    public void downloadStoresBookAndEveryChapterThenUploadsThem() {
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        RecyclerView list = list(screen);
        // Three platform books, none of them held locally yet.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("青山不语", bookName(list, 0));

        // Downloads row 0. Success is reported only through a toast, so the toast text is polled.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.download_btn).performClick();
        waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));

        // The new local book keeps the platform book's id in qGuoId.
        BookBean book = BookDataManager.getInstance().queryBooks(USER_ID).get(0);
        assertEquals("2001", book.getQGuoId());
        // All 35 chapters are stored, which is more than one platform page of 30, so the download
        // has to read past the first page.
        assertEquals(35, ChapterDataManager.getInstance().countChapters(USER_ID, book.getBookId()));
        // The upload follows the download, so the sync server is polled until it holds all 35
        // chapters.
        waitFor(() -> stub.syncChapters(USER_ID, book.getBookId()).size() == 35);
        // The downloaded book leaves the list, and the remaining rows rebind so that row 0 shows
        // another book.
        assertEquals(2, list.getAdapter().getItemCount());
        waitFor(() -> !"青山不语".equals(bookName(list, 0)));
    }

    @Test
    public void nothingLeftToDownloadShowsTheEmptyLayout() {
        // Saving a local book for each of the three platform ids leaves nothing to download.
        for (String id : new String[]{"2001", "2002", "2003"}) {
            BookBean local = new BookBean();
            local.setBookId("local-" + id);
            local.setQGuoId(id);
            local.setUserId(USER_ID);
            local.setStatus("");
            BookDataManager.getInstance().saveBook(USER_ID, local);
        }
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        View empty = screen.findViewById(R.id.layout_empty);
        // The empty layout appears, and the list is gone with zero rows.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(screen).getVisibility());
        assertTrue(list(screen).getAdapter().getItemCount() == 0);
    }
}
