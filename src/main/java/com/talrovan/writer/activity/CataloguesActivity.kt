package com.talrovan.writer.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.talrovan.writer.R
import com.talrovan.writer.adapter.CatalogAdapter
import com.talrovan.writer.adapter.ChapterAdapter
import com.talrovan.writer.chapterdb.ChapterDataManager
import com.talrovan.writer.listener.EndlessScrollListener
import com.talrovan.writer.log.LogReporter
import com.talrovan.writer.popup.ChapterDetailPopup
import com.talrovan.writer.request.api.ApiCallback
import com.talrovan.writer.request.bean.BookBean
import com.talrovan.writer.request.bean.CatalogItem
import com.talrovan.writer.request.bean.QgChapterContent
import com.talrovan.writer.request.repository.RequestRepository
import com.talrovan.writer.util.Constants
import com.talrovan.writer.util.ToastHelper
import com.talrovan.writer.util.UserManager
import java.util.HashMap

/**
 * The chapters of one book ("book" extra), 20 a page from the local chapter table, with an edit
 * mode that moves chapters to the recycle bin, the bin itself and a sort order switch.
 */
class CataloguesActivity : BaseActivity(), CatalogAdapter.CatalogActionListener, CatalogAdapter.ChapterIdClickListener {

    private val chapterDao = ChapterDataManager.getInstance()
    private var book: BookBean? = null
    private val items = ArrayList<CatalogItem>()
    private lateinit var catalogAdapter: CatalogAdapter
    private lateinit var binAdapter: ChapterAdapter
    private var ascend = true

    private val userId: String?
        get() = UserManager.INSTANCE.userInfo?.user?.id

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_catalogues)
    }

    override fun initView() {
        book = intent.getSerializableExtra("book") as BookBean
        findViewById<TextView>(R.id.catalog_title).text = book?.bookName
        catalogAdapter = CatalogAdapter(this, items)
        catalogAdapter.setActionListener(this)
        catalogAdapter.setChapterAdapter(this)
        val layoutManager = LinearLayoutManager(this)
        val recycler = findViewById<RecyclerView>(R.id.catalog_recycler)
        recycler.layoutManager = layoutManager
        recycler.adapter = catalogAdapter
        recycler.addOnScrollListener(object : EndlessScrollListener(layoutManager) {
            override fun onLoadMore(currentPage: Int) {
                // posted: the list may be in its layout pass, which a data change must not enter
                recycler.post { loadPage(currentPage) }
            }
        })
        binAdapter = ChapterAdapter(this, ArrayList())
        binAdapter.setEditMode(true)
        binAdapter.setItemListener(object : ChapterAdapter.ChapterActionListener {
            override fun onItemClick(view: View, location: Int) {
                binAdapter.toggleSelected(location)
                binAdapter.notifyItemChanged(location)
            }

            override fun onItemLongClick(view: View, location: Int) {
                onItemClick(view, location)
            }
        })
        val binRecycler = findViewById<RecyclerView>(R.id.bin_recycler)
        binRecycler.layoutManager = LinearLayoutManager(this)
        binRecycler.adapter = binAdapter

        findViewById<View>(R.id.catalog_back).setOnClickListener { finish() }
        findViewById<View>(R.id.catalog_sort).setOnClickListener {
            ascend = !ascend
            LogReporter.reportPage(LogReporter.CHAPTER_EVENT, LogReporter.CHAPTER_ORDER_EVENT)
            reload()
        }
        findViewById<View>(R.id.catalog_new_chapter).setOnClickListener { newChapter() }
        findViewById<View>(R.id.catalog_edit).setOnClickListener { setEditMode(!catalogAdapter.isEditMode) }
        findViewById<View>(R.id.catalog_select_all).setOnClickListener {
            catalogAdapter.clearSelected()
            catalogAdapter.selectAll()
            catalogAdapter.notifyDataSetChanged()
        }
        findViewById<View>(R.id.catalog_delete).setOnClickListener {
            chapterDao.deleteChapterList(userId, catalogAdapter.selectedChapterIds)
            LogReporter.reportPage(LogReporter.CHAPTER_EVENT, LogReporter.DELETE_EVENT)
            setEditMode(false)
            reload()
        }
        findViewById<View>(R.id.catalog_bin).setOnClickListener { showBin(true) }
        findViewById<View>(R.id.bin_close).setOnClickListener { showBin(false) }
        findViewById<View>(R.id.bin_select_all).setOnClickListener {
            binAdapter.clearSelected()
            binAdapter.selectAll()
            binAdapter.notifyDataSetChanged()
        }
        findViewById<View>(R.id.bin_restore).setOnClickListener {
            chapterDao.saveChapters(userId, binAdapter.selected)
            LogReporter.reportPage(LogReporter.CHAPTER_EVENT, LogReporter.RECYCLED_EVENT)
            showBin(true)
        }
        findViewById<View>(R.id.bin_delete).setOnClickListener {
            chapterDao.updateChapters(userId, binAdapter.selected)
            LogReporter.reportPage(LogReporter.CHAPTER_EVENT, LogReporter.DELETE_ALL_EVENT)
            showBin(true)
        }
    }

    override fun initData() {
        reload()
    }

    private fun reload() {
        EndlessScrollListener.previousTotal = 0
        EndlessScrollListener.currentPage = 0
        items.clear()
        loadPage(0)
    }

    private fun loadPage(page: Int) {
        // The table's pages are cut from the end of the opposite order, so each page reads
        // backwards and the pages follow each other in the chosen order.
        chapterDao.queryChapterPage(userId, book?.bookId, page, ascend).reversed().forEach {
            items.add(CatalogItem().apply { ownChapter = it })
        }
        showItems()
    }

    private fun showItems() {
        if (!catalogAdapter.isEditMode) {
            catalogAdapter.setItems(items)
        } else if (items.isNotEmpty()) {
            catalogAdapter.setItemsWithoutTopGap(items)
        }
        catalogAdapter.notifyDataSetChanged()
    }

    private fun setEditMode(editMode: Boolean) {
        catalogAdapter.clearSelected()
        catalogAdapter.setEditMode(editMode)
        findViewById<TextView>(R.id.catalog_edit).text = if (editMode) "完成" else "编辑"
        findViewById<View>(R.id.catalog_edit_bar).visibility = if (editMode) View.VISIBLE else View.GONE
        showItems()
    }

    private fun showBin(show: Boolean) {
        binAdapter.clearSelected()
        findViewById<View>(R.id.bin_container).visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            binAdapter.setChapters(chapterDao.queryChaptersByBook(userId, book?.bookId))
            binAdapter.notifyDataSetChanged()
        } else {
            reload()
        }
    }

    private fun newChapter() {
        val params = HashMap<String, String>()
        params["type"] = "1"
        LogReporter.reportPageWithParams(this, LogReporter.CHAPTER_EVENT, LogReporter.NEW_CHAPTER_EVENT, params)
        val chapter = LiteratureWriteActivity.buildNewChapter(book?.bookId)
        if (chapterDao.saveChapter(userId, chapter.ownChapter)) {
            openChapter(chapter)
        } else {
            ToastHelper.showToast("请稍后重试")
        }
    }

    private fun openChapter(item: CatalogItem) {
        val intent = Intent(this, LiteratureWriteActivity::class.java)
        intent.putExtra("chapter", item)
        intent.putExtra("qgBookId", book?.qGuoId ?: "")
        startActivityForResult(intent, REQUEST_WRITE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        reload()
    }

    override fun onItemClick(view: View, location: Int) {
        if (catalogAdapter.isEditMode) {
            catalogAdapter.toggleSelected(location)
            catalogAdapter.notifyItemChanged(location)
        } else {
            openChapter(items[location])
        }
    }

    override fun onItemLongClick(view: View, location: Int) {
        setEditMode(true)
    }

    override fun onChapterIdClick(view: View, detailId: String?) {
        RequestRepository.instance.requestQgChapterContent(UserManager.INSTANCE.userInfo?.token ?: "", Constants.APP_TAG, detailId ?: "",
                object : ApiCallback<QgChapterContent>(Constants.getDefaultEmptyMap()) {
                    override fun onSuccess(data: QgChapterContent?) {
                        if (data?.model != null) {
                            val popup = ChapterDetailPopup(this@CataloguesActivity)
                            popup.bindChapter(data)
                            popup.showAtLocation(view, Gravity.CENTER, 0, 0)
                        }
                    }
                })
    }

    companion object {
        private const val REQUEST_WRITE = 1
    }
}
