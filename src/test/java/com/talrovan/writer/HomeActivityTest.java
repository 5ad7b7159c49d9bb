/*
 * Drives the home screen against the StubServer. It checks the shelf's two-way book sync, covers
 * and user header, then the sync banner and the buttons that open other screens. Last come the
 * side menu and the back key: the first press closes the menu, and only a later press finishes the
 * screen.
 */
package com.talrovan.writer;

import static com.talrovan.writer.TestSupport.USER_ID;
import static com.talrovan.writer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrovan.writer.activity.CataloguesActivity;
import com.talrovan.writer.activity.DownloadActivity;
import com.talrovan.writer.activity.HomeActivity;
import com.talrovan.writer.activity.SettingActivity;
import com.talrovan.writer.chapterdb.BookDataManager;
import com.talrovan.writer.request.bean.BookBean;
import com.talrovan.writer.weidgt.SlidingLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.stream.Collectors;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private StubServer stub;
    private BookDataManager books;

    @Before
    public void setUp() throws Exception {
        stub = TestSupport.startClean();
        TestSupport.logIn();
        books = BookDataManager.getInstance();
    }

    /** A book downloaded here but not yet synced (async "0"), of platform book 2001. */
    private void saveLocalBook() {
        BookBean local = new BookBean();
        local.setBookId("local-2001");
        local.setQGuoId("2001");
        local.setBookName("青山不语");
        local.setUserId(USER_ID);
        local.setStatus("");
        local.setAsync("0");
        local.setSyncUpdateTime(1L);
        books.saveBook(USER_ID, local);
    }

    private static int pages(HomeActivity home) {
        ViewPager pager = home.findViewById(R.id.book_pager);
        // Returns zero until the pager has an adapter, so waitFor can poll it before the shelf
        // loads.
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    @Test
    public void shelfSyncsBooksBothWaysAndSetsCovers() {
        saveLocalBook();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // Two pages: the sync server's book plus the local one.
        waitFor(() -> pages(home) == 2);
        Map<String, BookBean> shelf = books.queryBooks(USER_ID).stream().collect(Collectors.toMap(BookBean::getBookId, b -> b));
        assertEquals("长夜行舟", shelf.get("ownbook-10001-01").getBookName());
        // The local book's cover comes from platform book 2001's image path.
        assertTrue(shelf.get("local-2001").getImageUrl().endsWith("/platform/files/cover_2001.png"));
        // The unsynced local book is uploaded under its own id.
        assertTrue(stub.syncBooks(USER_ID).stream().anyMatch(b -> b.get("_id").getAsString().equals("local-2001")));
        // One indicator dot per shelf page.
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.pager_indicator)).getChildCount());
        // The header shows the logged-in user's pen name and, after a prefix, the phone number.
        assertEquals("青山墨客", ((TextView) home.findViewById(R.id.user_name)).getText().toString());
        assertEquals("账号：13800000001", ((TextView) home.findViewById(R.id.user_id)).getText().toString());
    }

    @Test
    public void shelfControls() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With no local book saved, only the sync server's book is on the shelf.
        waitFor(() -> pages(home) == 1);

        home.findViewById(R.id.sync_btn).performClick();
        View banner = home.findViewById(R.id.sync_remain);
        TextView bannerText = home.findViewById(R.id.tv_sync);
        // The banner shows its progress text right after the click, then the success text, and
        // then it hides.
        assertEquals("正在同步…", bannerText.getText().toString());
        waitFor(() -> bannerText.getText().toString().equals("同步成功"));
        waitFor(() -> banner.getVisibility() == View.GONE);

        // Enter opens the catalogue with the current book passed as the "book" extra.
        home.findViewById(R.id.tv_enter_book).performClick();
        Intent catalogue = shadowOf(home).getNextStartedActivity();
        assertEquals(CataloguesActivity.class.getName(), catalogue.getComponent().getClassName());
        assertEquals("长夜行舟", ((BookBean) catalogue.getSerializableExtra("book")).getBookName());
        // The download and settings buttons each start their own screen.
        home.findViewById(R.id.download_btn).performClick();
        assertEquals(DownloadActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.user_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        SlidingLayout menu = home.findViewById(R.id.slide_layout);
        // The personal button opens the side menu.
        home.findViewById(R.id.personal_btn).performClick();
        assertTrue(menu.isMenuOpen());
        // The first back press closes the open menu and leaves the screen running.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(!menu.isMenuOpen() && !home.isFinishing());
        // The second press still does not finish the screen, and only the third does.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(!home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(home.isFinishing());
    }
}
