/*
 * Runs a chapter editing screen: it loads one chapter from the chapter store, writes edits back,
 * and passes the chapter on to publishing or to a new instance of itself for a new chapter.
 * loadChapter reads the intent extras and fills the title and body fields. The WriteContentView
 * then reports the body through onFailure and the title through onError, and both write to the
 * store and update catalogItem in memory. savedText holds the body as last loaded or saved, and
 * currentText the last reported body; the back key, the back button and sync compare them before
 * writing savedText again. Leaving returns catalogItem with resultCode and closes the screen after
 * a one-second delay.
 */
package com.talrovan.writer.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.talrovan.writer.R
import com.talrovan.writer.chapterdb.ChapterDataManager
import com.talrovan.writer.dialog.LoadingDialog
import com.talrovan.writer.listener.ErrorListener
import com.talrovan.writer.listener.RefreshListener
import com.talrovan.writer.listener.ResultListener
import com.talrovan.writer.log.LogReporter
import com.talrovan.writer.request.bean.CatalogItem
import com.talrovan.writer.request.bean.ChapterBean
import com.talrovan.writer.R.id as ViewIds
import com.talrovan.writer.util.ObjectId
import com.talrovan.writer.util.ToastHelper
import com.talrovan.writer.util.UserManager
import com.talrovan.writer.weidgt.WriteContentView
import java.text.MessageFormat
import java.util.HashMap

class LiteratureWriteActivity : BaseActivity(), View.OnClickListener, RefreshListener, ResultListener, ErrorListener {

    /**
     * Null until loadChapter runs. onResume replaces its ownChapter from the store, and it is
     * returned as the result when the screen closes.
     */
    private var catalogItem: CatalogItem? = null

    private var lastIndex = 0

    private val chapterDao = ChapterDataManager.getInstance()

    /**
     * Baseline for deciding whether to write. onRefresh can append newlines to it that are not yet
     * written.
     */
    private var savedText = ""

    private var qgBookId = ""

    /**
     * Starts empty until onFailure reports text. If a chapter is loaded as "abc" and never edited,
     * "" differs from "abc", so leaving writes "abc" again.
     */
    private var currentText = ""

    /**
     * Stays 100 unless a new chapter is created or publish is opened. Either of those sets 101,
     * and 101 is kept even if the new chapter fails to save.
     */
    private var resultCode = 100

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_writer)

    }

    override fun loadChapter() {
        // Both casts throw on null. The "chapter" extra must be present, and queryChapter must
        // find the chapter in the store.
        catalogItem = intent.getSerializableExtra("chapter") as CatalogItem;
        qgBookId = intent.getStringExtra("qgBookId");
        val textView = findViewById<TextView>(ViewIds.chapter_text_count)
        // Shows the count carried in the intent until the first onFailure replaces it with a count
        // taken from the live text.
        textView.text = "${catalogItem?.ownChapter?.wordCount}字";
        val chapterBean = chapterDao.queryChapter(UserManager.INSTANCE.userInfo?.user?.id, catalogItem?.ownChapter?.chapterId) as ChapterBean;
        savedText = chapterBean.txt;
        lastIndex = chapterBean.txt.length;
        findViewById<EditText>(ViewIds.write_content_input).setText(chapterBean.txt);
        // Puts the caret at the end so typing continues after the existing text.
        findViewById<EditText>(ViewIds.write_content_input).setSelection(chapterBean.txt.length);

        findViewById<EditText>(ViewIds.write_content_title_input).setText(chapterBean.chapterName);
        findViewById<EditText>(ViewIds.write_content_title_input).setSelection(chapterBean.chapterName.length);
        findViewById<ImageView>(ViewIds.publish_btn).setOnClickListener(this);
        findViewById<ImageView>(ViewIds.writer_back).setOnClickListener(this);
        findViewById<ImageView>(ViewIds.sync_btn).setOnClickListener(this);
        findViewById<View>(ViewIds.new_chapter_btn).setOnClickListener { createNewChapter() }
    }

    fun createNewChapter() {
        resultCode = 101
        val map = HashMap<String, String>()
        map["type"] = "2"
        LogReporter.reportPageWithParams(this, LogReporter.CHAPTER_EVENT, LogReporter.NEW_CHAPTER_EVENT, map)
        val intent = Intent()
        val bundle = Bundle()
        // Uses the current chapter's bookId, so the new chapter is numbered after the highest sn
        // stored for that book.
        val chapter = buildNewChapter(catalogItem?.ownChapter?.bookId)
        if(chapterDao.saveChapter(UserManager.INSTANCE.userInfo?.user?.id, chapter.ownChapter)){
            ToastHelper.showToast("创建成功")
            bundle.putSerializable("chapter", chapter)
            bundle.putString("qgBookId", qgBookId)
            intent.putExtras(bundle)
            intent.setClass(this, LiteratureWriteActivity::class.java)
            // Started with startActivity, so no result comes back here. This screen stays open
            // underneath the new one.
            startActivity(intent)
        }else{
            ToastHelper.showToast("请稍后重试")
        }
    }

    override fun onResume() {
        super.onResume()
        catalogItem?.let {
            // Re-reads the stored chapter on every resume, so changes written while another screen
            // was on top appear in catalogItem. This step is skipped until loadChapter has set
            // catalogItem.
            it.ownChapter = chapterDao.queryChapter(UserManager.INSTANCE.userInfo?.user?.id, catalogItem?.ownChapter?.chapterId)
        }
    }

    override fun bindContentListeners() {
        val writeContent = findViewById<WriteContentView>(ViewIds.write_content)
        // Registration is skipped if the layout has no write_content view.
        if (writeContent != null) {
            writeContent.setResultListener(this)
            writeContent.setErrorListener(this)
            writeContent.setRefreshListener(this)
        }
    }

    override fun onRefresh() {
        // This makes savedText differ from currentText, so the next back or sync writes the extra
        // newline. For example, after onFailure("ab"), savedText becomes "ab\n".
        savedText = savedText + "\n"
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true stops the system from finishing the screen at once. finish runs only
        // after the one-second delay posted below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val dialog = LoadingDialog(this)
            if (currentText != savedText) {
                // 保存内容
                chapterDao.updateChapterContent(UserManager.INSTANCE.userInfo?.user?.id, catalogItem?.ownChapter?.chapterId, savedText);
            }
            var intent = Intent()
            val bundle = Bundle()
            bundle.putSerializable("chapter", catalogItem)
            intent.putExtras(bundle)
            this.setResult(resultCode, intent)

            if (!this@LiteratureWriteActivity.isFinishing) {
                dialog.showDialog()
            }
            dialog.dismissOnUIThread()
            findViewById<ImageView>(ViewIds.writer_back).postDelayed({ finish() }, 1000)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Treats txt as the whole body and ignores length.
     */
    override fun onFailure(length: Int, txt: String) {
        // Counts characters without newlines, so "ab\ncd" shows 4字.
        findViewById<TextView>(ViewIds.chapter_text_count).text = MessageFormat.format("{0}字", txt.replace("\n", "").length)
        currentText = txt
        // Only changed text is written, so repeated reports of the same body cost no store call.
        if (txt != savedText) {
            // 保存内容
            savedText = txt
            chapterDao.updateChapterContent(UserManager.INSTANCE.userInfo?.user?.id, catalogItem?.ownChapter?.chapterId, savedText);
            catalogItem?.ownChapter?.txt = txt
            // wordCount keeps newlines, so "ab\ncd" stores "5", one more than the label shows.
            catalogItem?.ownChapter?.wordCount = txt.length.toString()
        }
    }

    /**
     * The title is persisted here through updateChapterTitle, and the in-memory item is kept in
     * step.
     */
    override fun onError(length: Int, title: String) {
        // Unlike the body, the title is written on every call, with no comparison against an
        // earlier value.
        chapterDao.updateChapterTitle(UserManager.INSTANCE.userInfo?.user?.id, catalogItem?.ownChapter?.chapterId, title);
        catalogItem?.ownChapter?.chapterName = title
    }

    override fun onMessage(message: String?) {
    }

    override fun onSuccess(message: String) {
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.publish_btn -> {
                // Publishing is refused with a toast while qgBookId is empty.
                if (qgBookId == "") {
                    ToastHelper.showToast("请先在PC端或青果后台创建后再发布。")
                }else{
                    //发布
                    resultCode = 101
                    LogReporter.reportPage(LogReporter.EDITOR_EVENT, LogReporter.PUBLISH_OPEN_EVENT)
                    val intent = Intent()
                    val bundle = Bundle()
                    bundle.putSerializable("chapter", catalogItem)
                    bundle.putString("qgBookId", qgBookId)
                    bundle.putString("chapterName", findViewById<EditText>(ViewIds.write_content_title_input).text.toString())
                    // Sends the trimmed length of the body field, so "  ab \n" gives 2.
                    bundle.putInt("chapterCount", findViewById<EditText>(ViewIds.write_content_input).text.toString().trim().length)
                    intent.setClass(this, PublishActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
            R.id.sync_btn -> {
                val map = HashMap<String, String>()
                map["type"] = "3"
                LogReporter.reportPageWithParams(this, LogReporter.CLOUD_EVENT, LogReporter.CLOUD_CLICK_EVENT, map)
                // 保存内容
                if (currentText != savedText) {
                    chapterDao.updateChapterContent(UserManager.INSTANCE.userInfo?.user?.id, catalogItem?.ownChapter?.chapterId, savedText);
                }
                // The toast appears whether or not anything was written.
                ToastHelper.showToast("同步成功")
            }
            R.id.writer_back -> {
                // Follows the same steps as the back key: a conditional write, the result, the
                // dialog and a delayed finish.
                val dialog = LoadingDialog(this)
                // 保存内容
                if (currentText != savedText) {
                    chapterDao.updateChapterContent(UserManager.INSTANCE.userInfo?.user?.id, catalogItem?.ownChapter?.chapterId, savedText);
                }
                var intent = Intent()
                val bundle = Bundle()
                bundle.putSerializable("chapter", catalogItem)
                intent.putExtras(bundle)
                this.setResult(resultCode, intent)

                if (!this@LiteratureWriteActivity.isFinishing) {
                    dialog.showDialog()
                }
                dialog.dismissOnUIThread()
                findViewById<ImageView>(ViewIds.writer_back).postDelayed({ finish() }, 1000)
            }
            else -> {

            }

        }
    }

    companion object {
        /**
         * Numbering follows the highest stored sn: a maximum of 7 gives "第8章 未命名" and sn "8". toInt
         * throws if that value is not numeric. The catalogue's new chapter is made here too.
         */
        fun buildNewChapter(bookId: String?): CatalogItem {
            // Looks up the sn for the current user and the given book.
            val maxChapterSn = ChapterDataManager.getInstance().queryLastSn(UserManager.INSTANCE.userInfo?.user?.id, bookId)
            val chapter = CatalogItem()
            val chapterBean = ChapterBean()
            // A fresh ObjectId is made on each call, so every new chapter gets its own id.
            chapterBean.chapterId = (ObjectId().toHexString())
            chapterBean.chapterName = ("第${maxChapterSn.toInt() + 1}章 未命名")
            chapterBean.sn = (maxChapterSn.toInt() + 1).toString()
            // Without a logged-in user, phoneNum and userId become empty strings.
            chapterBean.phoneNum = UserManager.INSTANCE.userInfo?.user?.mobilenumber ?: ""
            chapterBean.userId = UserManager.INSTANCE.userInfo?.user?.id ?: ""
            chapterBean.createTime = System.currentTimeMillis()
            chapterBean.updateTime = System.currentTimeMillis()
            // syncUpdateTime starts at 0, while the create and update times both take the current
            // clock.
            chapterBean.syncUpdateTime = 0
            chapterBean.content = ""
            chapterBean.txt = ""
            chapterBean.status = ""
            chapterBean.qGuoId = ""
            chapterBean.wordCount = "0"
            chapterBean.bookId = bookId
            chapter.ownChapter = chapterBean
            return chapter
        }
    }
}
