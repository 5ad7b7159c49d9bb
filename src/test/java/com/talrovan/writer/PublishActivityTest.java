/*
 * Drives the publish screen for one local chapter in book ownbook-10001-01, opened with platform
 * book id 2002. The chapter has sn 4, two lines of text and async "0". open saves that row with
 * the platform id and review status the test asks for, then passes the stored row, the name and a
 * count of 6 as extras. The tests cover a first publish, which links the chapter and triggers a
 * book sync. They also cover showing and resending a failed review, and the screen state after a
 * publish fails because the stub server was stopped.
 */
package com.talrovan.writer;

import static com.talrovan.writer.TestSupport.USER_ID;
import static com.talrovan.writer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talrovan.writer.activity.PublishActivity;
import com.talrovan.writer.chapterdb.ChapterDataManager;
import com.talrovan.writer.request.bean.CatalogItem;
import com.talrovan.writer.request.bean.ChapterBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {
    private static final String BOOK_ID = "ownbook-10001-01";
    private StubServer stub;
    private ChapterDataManager chapters;

    @Before
    public void setUp() throws Exception {
        stub = TestSupport.startClean();
        TestSupport.logIn();
        chapters = ChapterDataManager.getInstance();
    }

    private PublishActivity open(String qGuoId, String qGuoStatus) {
        ChapterBean chapter = new ChapterBean();
        chapter.setChapterId("chapter-new");
        chapter.setChapterName("新章");
        chapter.setSn("4");
        chapter.setBookId(BOOK_ID);
        chapter.setUserId(USER_ID);
        chapter.setQGuoId(qGuoId);
        chapter.setQGuoStatus(qGuoStatus);
        chapter.setTxt("第一行\n第二行");
        chapter.setWordCount("6");
        chapter.setAsync("0");
        // Saved before the screen is built, so the activity reads this exact row; the tests read
        // it back by the id chapter-new.
        chapters.saveChapter(USER_ID, chapter);
        CatalogItem item = new CatalogItem();
        item.ownChapter = chapters.queryChapter(USER_ID, "chapter-new");
        Intent intent = new Intent().putExtra("chapter", item).putExtra("qgBookId", "2002")
                .putExtra("chapterName", "新章").putExtra("chapterCount", 6);
        return Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
    }

    private static String text(PublishActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void firstPublishLinksTheChapterAndSyncsTheBook() {
        PublishActivity screen = open("", "");
        // With no platform id, the button offers a first publish and the review status block stays
        // hidden. The wait allows for a label set after setup returns.
        waitFor(() -> text(screen, R.id.republish_btn).equals("立即发布"));
        assertEquals(View.GONE, screen.findViewById(R.id.check_status_container).getVisibility());

        screen.findViewById(R.id.republish_btn).performClick();
        // The platform id is filled in only once the publish reply has been stored, so waiting on
        // it comes before every check that follows.
        waitFor(() -> !chapters.queryChapter(USER_ID, "chapter-new").getQGuoId().isEmpty());
        ChapterBean linked = chapters.queryChapter(USER_ID, "chapter-new");
        JsonObject published = stub.platformChapter(linked.getQGuoId());
        assertEquals("新章", published.get("name").getAsString());
        assertEquals("4", linked.getSn());
        // The chapter keeps its local sn 4, and the server's copy holds the same sn.
        assertEquals(published.get("sn").getAsString(), linked.getSn());
        assertEquals("notcheck", linked.getQGuoStatus());
        assertEquals("审核中", text(screen, R.id.chapter_status));
        assertEquals(View.GONE, screen.findViewById(R.id.republish_btn).getVisibility());

        // The book sync runs after the publish; the loop waits until the server's sync data for
        // this user and book includes chapter-new.
        waitFor(() -> stub.syncChapters(USER_ID, BOOK_ID).stream().anyMatch(c -> c.get("_id").getAsString().equals("chapter-new")));
        assertEquals(3, chapters.queryPendingSns(USER_ID, BOOK_ID).size());
    }

    @Test
    public void reviewStateIsShownAndRepublishSendsItBack() {
        // Platform id 32002 with status notpass: the screen fetches the review result and must
        // show the server's checkMessage as feedback.
        PublishActivity screen = open("32002", "notpass");
        waitFor(() -> text(screen, R.id.chapter_status).equals("未过审"));
        assertEquals(stub.platformChapter("32002").get("checkMessage").getAsString(), text(screen, R.id.result_feedback));
        assertEquals("重新发布", text(screen, R.id.republish_btn));

        screen.findViewById(R.id.republish_btn).performClick();
        waitFor(() -> text(screen, R.id.chapter_status).equals("审核中"));
        // Republishing sends the local text with its newline intact, and it sets review status
        // notcheck both on the server and in the local row.
        assertEquals("notcheck", stub.platformChapter("32002").get("checkStatus").getAsString());
        assertEquals("第一行\n第二行", stub.platformChapter("32002").get("content").getAsString());
        assertEquals("notcheck", chapters.queryChapter(USER_ID, "chapter-new").getQGuoStatus());
    }

    @Test
    public void failedRepublishTakesItsLoadingOverlayAway() {
        PublishActivity screen = open("32002", "notpass");
        waitFor(() -> text(screen, R.id.chapter_status).equals("未过审"));
        ViewGroup container = screen.findViewById(R.id.publish_container);
        // The child count is taken before the click. After the failure, the container must have
        // the same number, so any view added while the request ran has been removed.
        int children = container.getChildCount();

        // With the server stopped, the republish request fails; the next test's startClean calls
        // StubServer.start again.
        stub.stop();
        screen.findViewById(R.id.republish_btn).performClick();
        waitFor(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(children, container.getChildCount());
    }
}
