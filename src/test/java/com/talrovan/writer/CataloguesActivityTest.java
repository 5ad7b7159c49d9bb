/*
 * Exercises the chapter catalogue against the StubServer after a fresh start and login in each
 * test. It covers the listing and syncing of a synced book's chapters, the sync server's copy
 * replacing a stale local one, the bin's delete, restore and purge, the review-state popup, the
 * adapter's top gap, and paged loading in both sort orders. Local chapters are written through
 * ChapterDataManager before the screen opens, and waitFor polls until background sync or layout
 * has reached the state being asserted.
 */
package com.talrovan.writer;

import static com.talrovan.writer.TestSupport.USER_ID;
import static com.talrovan.writer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talrovan.writer.activity.CataloguesActivity;
import com.talrovan.writer.adapter.CatalogAdapter;
import com.talrovan.writer.activity.HomeActivity;
import com.talrovan.writer.activity.LiteratureWriteActivity;
import com.talrovan.writer.chapterdb.ChapterDataManager;
import com.talrovan.writer.request.bean.BookBean;
import com.talrovan.writer.request.bean.CatalogItem;
import com.talrovan.writer.request.bean.ChapterBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CataloguesActivityTest {
    /** The seed's synced book (platform book 2002); BOOK_ID is a local book the sync server lacks. */
    private static final String SYNCED_BOOK_ID = "ownbook-10001-01";
    private static final String BOOK_ID = "local-book-1";
    private ChapterDataManager chapters;
    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own StubServer handle and logs in before ChapterDataManager is
        // fetched, since every save and query below runs under USER_ID.
        stub = TestSupport.startClean();
        TestSupport.logIn();
        chapters = ChapterDataManager.getInstance();
    }

    /**
     * Saves a local chapter of BOOK_ID named after its sn. For example, sn 3 gives id "chapter-3",
     * name "第3章" and createTime 1_700_000_000_003. Its async of "0" marks it as unsynced, which is
     * the state open() waits to see cleared.
     */
    private void saveChapter(int sn, String qGuoId, String qGuoStatus) {
        ChapterBean chapter = new ChapterBean();
        chapter.setChapterId("chapter-" + sn);
        chapter.setChapterName("第" + sn + "章");
        chapter.setSn(String.valueOf(sn));
        chapter.setBookId(BOOK_ID);
        chapter.setUserId(USER_ID);
        chapter.setQGuoId(qGuoId);
        chapter.setQGuoStatus(qGuoStatus);
        chapter.setWordCount("10");
        // Adding sn keeps createTime distinct for each chapter and rising with sn.
        chapter.setCreateTime(1_700_000_000_000L + sn);
        chapter.setAsync("0");
        chapters.saveChapter(USER_ID, chapter);
    }

    /** The book's catalogue, opened from the bookshelf's book page. */
    private CataloguesActivity openFromShelf() {
        // Goes through HomeActivity so the catalogue receives the exact Intent the bookshelf
        // builds. The shelf must first show its single synced book, which is why the pager count
        // is awaited before clicking.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.book_pager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        home.findViewById(R.id.tv_enter_book).performClick();
        // getNextStartedActivity pops the Intent that HomeActivity started, and the catalogue is
        // built from it.
        return Robolectric.buildActivity(CataloguesActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The local book's catalogue, once its opening sync has merged, reloaded and pushed the chapters. */
    private CataloguesActivity open() {
        // BOOK_ID is tied to platform book 2002 through qGuoId, although the sync server has no
        // book with this id.
        BookBean book = new BookBean();
        book.setBookId(BOOK_ID);
        book.setQGuoId("2002");
        Intent intent = new Intent().putExtra("book", book);
        CataloguesActivity catalogue = Robolectric.buildActivity(CataloguesActivity.class, intent).setup().get();
        // Returns only after every chapter saved with async "0" has been pushed, so later
        // assertions see the state after the opening sync.
        waitFor(() -> chapters.queryUnsyncedChapters(USER_ID, BOOK_ID).isEmpty());
        return catalogue;
    }

    /**
     * Waits until no layout is pending, so item counts and rows read right after an adapter change
     * are current.
     */
    private static RecyclerView list(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        waitFor(() -> !list.isLayoutRequested());
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first makes far rows get bound; without it, findViewHolderForAdapterPosition
        // returns null for positions outside the laid-out window.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The chapter names the list shows, top to bottom, without the top gap. */
    private static List<String> names(RecyclerView list, int textId) {
        List<String> names = new ArrayList<>();
        // Walks the adapter's item count, not the attached child views, so each off-screen row is
        // scrolled in and read in turn.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView name = row(list, i).findViewById(textId);
            // The top gap has no textId view, so it is skipped; a list of 4 items therefore yields
            // 3 names.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void syncedBookListsItsChaptersAndSendsBackNewAndBinned() {
        CataloguesActivity catalogue = openFromShelf();
        RecyclerView list = list(catalogue, R.id.catalog_recycler);
        // 4 items means the synced book's three chapters plus the top gap.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(Arrays.asList("夜渡", "孤灯", "第4章 草稿"), names(list, R.id.chapter_sort));

        // Row 2 is the second chapter, because row 0 is the gap.
        row(list, 2).performClick();
        Intent editor = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(LiteratureWriteActivity.class.getName(), editor.getComponent().getClassName());
        // The editor receives the whole CatalogItem, whose chapter id comes from the sync server,
        // together with the platform book id from the book's qGuoId.
        assertEquals("ownchap-10001-02", ((CatalogItem) editor.getSerializableExtra("chapter")).ownChapter.getChapterId());
        assertEquals("2002", editor.getStringExtra("qgBookId"));

        // A new chapter gets a freshly made id before the editor opens. Text typed in the editor
        // is kept even though the result handed back carries no data.
        catalogue.findViewById(R.id.catalog_new_chapter).performClick();
        editor = shadowOf(catalogue).getNextStartedActivity();
        String newId = ((CatalogItem) editor.getSerializableExtra("chapter")).ownChapter.getChapterId();
        LiteratureWriteActivity writer = Robolectric.buildActivity(LiteratureWriteActivity.class, editor).setup().get();
        ((EditText) writer.findViewById(R.id.write_content_input)).setText("新写的一段");
        // Handing back an OK result makes the catalogue reload. The new chapter then appears as
        // the fifth one, under a default name.
        shadowOf(catalogue).receiveResult(editor, Activity.RESULT_OK, new Intent());
        // Edit mode drops the top gap, so here row 2 is the third chapter, "第4章 草稿", which is then
        // selected and deleted.
        catalogue.findViewById(R.id.catalog_edit).performClick();
        RecyclerView editing = list(catalogue, R.id.catalog_recycler);
        assertEquals(Arrays.asList("夜渡", "孤灯", "第4章 草稿", "第5章 未命名"), names(editing, R.id.chapter_sort));
        row(editing, 2).performClick();
        catalogue.findViewById(R.id.catalog_delete).performClick();

        // A second catalogue built on the same Intent runs the opening sync, which pushes both the
        // new chapter and the deletion.
        Robolectric.buildActivity(CataloguesActivity.class, catalogue.getIntent()).setup();
        // 4 means the three existing chapters plus the new one. The deleted chapter is not removed
        // from the sync server; it stays there with status "del".
        waitFor(() -> stub.syncChapters(USER_ID, SYNCED_BOOK_ID).size() == 4);
        Map<String, JsonObject> synced = new HashMap<>();
        stub.syncChapters(USER_ID, SYNCED_BOOK_ID).forEach(c -> synced.put(c.get("_id").getAsString(), c));
        assertEquals("新写的一段", synced.get(newId).get("txt").getAsString());
        assertEquals("第5章 未命名", synced.get(newId).get("name").getAsString());
        assertEquals("del", synced.get("ownchap-10001-03").get("status").getAsString());
    }

    @Test
    public void staleLocalCopyTakesTheSyncServersVersion() {
        ChapterBean stale = new ChapterBean();
        stale.setChapterId("ownchap-10001-02");
        stale.setChapterName("旧名");
        stale.setSn("2");
        stale.setBookId(SYNCED_BOOK_ID);
        stale.setStatus("");
        stale.setSyncUpdateTime(1L);
        stale.setAsync("1");
        chapters.saveChapter(USER_ID, stale);
        CataloguesActivity catalogue = openFromShelf();
        RecyclerView list = list(catalogue, R.id.catalog_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(Arrays.asList("夜渡", "孤灯", "第4章 草稿"), names(list, R.id.chapter_sort));
    }

    @Test
    public void chaptersGoToTheBinAndComeBackOrGoForGood() {
        // Only chapter 1 has a platform id and a passed review; chapters 2 and 3 have neither.
        saveChapter(1, "32001", "pass");
        saveChapter(2, "", "");
        saveChapter(3, "", "");
        CataloguesActivity catalogue = open();
        // In edit mode there is no gap, so rows 0 to 2 are chapters 1 to 3. All three get
        // selected, yet the delete leaves chapter 1 in the list and moves only 2 and 3.
        catalogue.findViewById(R.id.catalog_edit).performClick();
        RecyclerView list = list(catalogue, R.id.catalog_recycler);
        row(list, 0).performClick();
        row(list, 1).performClick();
        row(list, 2).performClick();
        catalogue.findViewById(R.id.catalog_delete).performClick();
        assertEquals(Arrays.asList("第1章"), names(list(catalogue, R.id.catalog_recycler), R.id.chapter_sort));

        catalogue.findViewById(R.id.catalog_bin).performClick();
        RecyclerView bin = list(catalogue, R.id.bin_recycler);
        // The bin lists the two moved chapters in sn order.
        assertEquals(Arrays.asList("第2章", "第3章"), names(bin, R.id.bin_chapter_sort));
        // Restoring chapter 2 leaves only chapter 3 in the bin.
        row(bin, 0).performClick();
        catalogue.findViewById(R.id.bin_restore).performClick();
        assertEquals(Arrays.asList("第3章"), names(list(catalogue, R.id.bin_recycler), R.id.bin_chapter_sort));
        row(list(catalogue, R.id.bin_recycler), 0).performClick();
        // Deleting from the bin empties it.
        catalogue.findViewById(R.id.bin_delete).performClick();
        assertEquals(0, list(catalogue, R.id.bin_recycler).getAdapter().getItemCount());

        catalogue.findViewById(R.id.bin_close).performClick();
        // After the bin closes, chapters 1 and 2 are listed, and a stored count of 2 shows that
        // chapter 3 was removed from the local table rather than only hidden.
        assertEquals(Arrays.asList("第1章", "第2章"), names(list(catalogue, R.id.catalog_recycler), R.id.chapter_sort));
        assertEquals(2, chapters.countChapters(USER_ID, BOOK_ID));
    }

    @Test
    public void detailIconShowsTheReviewState() {
        // A chapter whose review failed. Its popup must show the failed state, a text beginning
        // with the review-result prefix, and the off-shelf label.
        saveChapter(1, "32002", "notpass");
        CataloguesActivity catalogue = open();
        // Row 1 is the only chapter, since row 0 is the gap.
        row(list(catalogue, R.id.catalog_recycler), 1).findViewById(R.id.chapter_detail_info).performClick();
        // The popup may appear only after background work, so its arrival is polled.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals("未过审", ((TextView) content.findViewById(R.id.check_status)).getText().toString());
        assertTrue(((TextView) content.findViewById(R.id.check_result)).getText().toString().startsWith("审核结果："));
        assertEquals("上架状态：已下架", ((TextView) content.findViewById(R.id.upshelf_status)).getText().toString());
    }

    @Test
    public void adapterKeepsOneTopGapOutsideEditMode() {
        // first and the unnamed item keep the default itemType of 1, while other is set to 2.
        CatalogAdapter adapter = new CatalogAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>());
        CatalogItem first = new CatalogItem();
        CatalogItem other = new CatalogItem();
        other.itemType = 2;
        List<CatalogItem> items = new ArrayList<>(Arrays.asList(first, new CatalogItem(), other));
        adapter.setItems(items);
        // Outside edit mode, three items give three rows: the gap at 0 and a chapter row at 2.
        // Passing the same list again still gives three, so the gap is not added twice.
        assertEquals(3, adapter.getItemCount());
        assertEquals(CatalogAdapter.TYPE_GAP, adapter.getItemViewType(0));
        assertEquals(CatalogAdapter.TYPE_ITEM, adapter.getItemViewType(2));
        adapter.setItems(items);
        assertEquals(3, adapter.getItemCount());

        // setItemsWithoutTopGap leaves the caller's list starting with the same item.
        adapter.setItemsWithoutTopGap(items);
        assertEquals(first, items.get(0));
        adapter.setEditMode(true);
        adapter.setItems(items);
        // In edit mode the same three items show as two rows, without the gap.
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void pagesFollowEachOtherInTheChosenOrder() {
        List<String> ascending = new ArrayList<>();
        // 25 local chapters are more than one page.
        for (int sn = 1; sn <= 25; sn++) {
            saveChapter(sn, "", "");
            ascending.add("第" + sn + "章");
        }
        CataloguesActivity catalogue = open();
        RecyclerView list = list(catalogue, R.id.catalog_recycler);
        // 21 rows means the first 20 chapters plus the gap, so one page holds 20 chapters.
        assertEquals(21, list.getAdapter().getItemCount());
        // Binding row 20, the last chapter row, loads the next page: 26 rows are 25 chapters plus
        // the gap.
        row(list, 20);
        waitFor(() -> list.getAdapter().getItemCount() == 26);
        assertEquals(ascending, names(list, R.id.chapter_sort));

        // Reversing the sort starts again from the first page, so only the first 20 names, from
        // 第25章 down to 第6章, are compared.
        catalogue.findViewById(R.id.catalog_sort).performClick();
        List<String> descending = new ArrayList<>(ascending);
        Collections.reverse(descending);
        assertEquals(descending.subList(0, 20), names(list(catalogue, R.id.catalog_recycler), R.id.chapter_sort).subList(0, 20));
    }
}
