/*
 * Exercises the chapter editor against one stored chapter. setUp logs in and saves chapter-1 with
 * sn 1, word count 2 and async "1". open wraps that row in a CatalogItem extra, and only the
 * platform book id changes between calls. The tests check three things: typing writes straight
 * through to the chapter store, publishing needs a non-empty platform book id, and a new chapter
 * is numbered after the highest sn.
 */
package com.talrovan.writer;

import static com.talrovan.writer.TestSupport.USER_ID;
import static com.talrovan.writer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talrovan.writer.activity.LiteratureWriteActivity;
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

@RunWith(RobolectricTestRunner.class)
public class LiteratureWriteActivityTest {
    private ChapterDataManager chapters;

    @Before
    public void setUp() throws Exception {
        TestSupport.startClean();
        TestSupport.logIn();
        chapters = ChapterDataManager.getInstance();
        ChapterBean chapter = new ChapterBean();
        chapter.setChapterId("chapter-1");
        chapter.setChapterName("第1章");
        chapter.setSn("1");
        chapter.setBookId("book-1");
        chapter.setUserId(USER_ID);
        chapter.setTxt("旧文");
        chapter.setWordCount("2");
        chapter.setAsync("1");
        // Async "1" marks the row as synced, so if it later shows up among the unsynced chapters,
        // the editor put it there.
        chapters.saveChapter(USER_ID, chapter);
    }

    private LiteratureWriteActivity open(String qgBookId) {
        CatalogItem item = new CatalogItem();
        // Read back from the store rather than taken from the bean built in setUp, so the extra
        // carries the saved row.
        item.ownChapter = chapters.queryChapter(USER_ID, "chapter-1");
        Intent intent = new Intent().putExtra("chapter", item).putExtra("qgBookId", qgBookId);
        return Robolectric.buildActivity(LiteratureWriteActivity.class, intent).setup().get();
    }

    @Test
    public void typedTitleAndTextAreStoredAsTyped() {
        LiteratureWriteActivity editor = open("");
        TextView count = editor.findViewById(R.id.chapter_text_count);
        assertEquals("2字", count.getText().toString());

        ((EditText) editor.findViewById(R.id.write_content_title_input)).setText("雨夜");
        ((EditText) editor.findViewById(R.id.write_content_input)).setText("ab\ncd");
        // "ab\ncd" is five characters but counts as 4, because the newline is not counted.
        assertEquals("4字", count.getText().toString());
        // No wait comes before these reads, so the editor must store the title and text while
        // setText runs on the main thread.
        ChapterBean stored = chapters.queryChapter(USER_ID, "chapter-1");
        assertEquals("雨夜", stored.getChapterName());
        assertEquals("ab\ncd", stored.getTxt());
        assertEquals("4", stored.getWordCount());
        assertEquals("chapter-1", chapters.queryUnsyncedChapters(USER_ID, "book-1").get(0).getChapterId());

        editor.findViewById(R.id.writer_back).performClick();
        // Finishing can come after the click returns, so the looper is run until it happens; only
        // then is the result intent read.
        waitFor(editor::isFinishing);
        CatalogItem result = (CatalogItem) shadowOf(editor).getResultIntent().getSerializableExtra("chapter");
        assertEquals("ab\ncd", result.ownChapter.getTxt());
    }

    @Test
    public void publishWantsThePlatformBook() {
        LiteratureWriteActivity editor = open("");
        editor.findViewById(R.id.publish_btn).performClick();
        assertEquals("请先在PC端或青果后台创建后再发布。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());

        // A second editor is built in the same test; "2002" is what the publish screen must
        // receive as qgBookId.
        editor = open("2002");
        editor.findViewById(R.id.publish_btn).performClick();
        Intent publish = shadowOf(editor).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("第1章", publish.getStringExtra("chapterName"));
        assertEquals("2002", publish.getStringExtra("qgBookId"));
    }

    @Test
    public void newChapterFollowsTheHighestSn() {
        LiteratureWriteActivity editor = open("2002");
        editor.findViewById(R.id.new_chapter_btn).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        ChapterBean created = ((CatalogItem) next.getSerializableExtra("chapter")).ownChapter;
        // The only stored chapter has sn 1, so the new chapter's name carries 2. The next
        // assertion shows the row is already stored before the next editor starts.
        assertEquals("第2章 未命名", created.getChapterName());
        assertEquals("第2章 未命名", chapters.queryChapter(USER_ID, created.getChapterId()).getChapterName());
        assertTrue(LiteratureWriteActivity.class.getName().equals(next.getComponent().getClassName()));
    }
}
