/*
 * Lists one book's chapters from the local chapter table and appends a page to items each time the
 * list scrolls near its end. It also keeps that table in step with the sync server. Opening the
 * screen shows the first local page at once; supplementDownload then walks the server's changed
 * chapters page by page, merges each page through syncLocalDao, pushes unsynced local chapters
 * with updateAsyncChapter and reloads the list. Every change to the shown list (a sort switch, a
 * deletion, closing the bin, a return from the editor) goes through reload, which empties items
 * and resets the shared paging counters.
 */
package com.talrovan.writer.activity

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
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
import com.talrovan.writer.request.bean.ChapterBean
import com.talrovan.writer.request.bean.OwnChapter
import com.talrovan.writer.request.bean.OwnChapterList
import com.talrovan.writer.request.bean.QgChapterContent
import com.talrovan.writer.request.bean.UpdateResult
import com.talrovan.writer.request.repository.RequestRepository
import com.talrovan.writer.util.CompressUtils
import com.talrovan.writer.util.Constants
import com.talrovan.writer.util.PreferenceHelper
import com.talrovan.writer.util.ToastHelper
import com.talrovan.writer.util.UserManager
import io.reactivex.disposables.Disposable
import java.util.HashMap

/**
 * The chapters of one book ("book" extra), 20 a page from the local chapter table, which is
 * synced with the sync server as the screen opens; with an edit mode that moves chapters to the
 * recycle bin, the bin itself and a sort order switch.
 */
class CataloguesActivity : BaseActivity(), CatalogAdapter.CatalogActionListener, CatalogAdapter.ChapterIdClickListener {

    /**
     * One shared manager for the local chapter table; every call is keyed by the logged-in user's
     * id.
     */
    private val chapterDao = ChapterDataManager.getInstance()
    private var book: BookBean? = null
    /**
     * Pages accumulate here in display order, and this list is what the adapter is given; only
     * reload clears it.
     */
    private val items = ArrayList<CatalogItem>()
    private lateinit var catalogAdapter: CatalogAdapter
    private lateinit var binAdapter: ChapterAdapter
    /**
     * Sort order for queryChapterPage; it starts ascending and flips on the sort button.
     */
    private var ascend = true
    /**
     * Lazy, so the preferences are opened on first use; the sync reads its server user id (U_ID)
     * from them.
     */
    private val spUtils by lazy { PreferenceHelper(PreferenceManager.getDefaultSharedPreferences(applicationContext)) }

    /**
     * Null when no user is logged in; it is passed as is to every local query.
     */
    private val userId: String?
        get() = UserManager.INSTANCE.userInfo?.user?.id

    /**
     * setContentView runs BaseActivity's hooks, so initView and then initData run here once the
     * layout is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_catalogues)
    }

    override fun initView() {
        // The cast throws when the book extra is missing, so a caller must always pass a BookBean.
        book = intent.getSerializableExtra("book") as BookBean
        findViewById<TextView>(R.id.catalog_title).text = book?.bookName
        catalogAdapter = CatalogAdapter(this, items)
        catalogAdapter.setActionListener(this)
        catalogAdapter.setChapterIdClickListener(this)
        val layoutManager = LinearLayoutManager(this)
        val recycler = findViewById<RecyclerView>(R.id.catalog_recycler)
        recycler.layoutManager = layoutManager
        recycler.adapter = catalogAdapter
        // The listener supplies the page number to load once the list nears its end; its counters
        // are the static fields that reload resets.
        recycler.addOnScrollListener(object : EndlessScrollListener(layoutManager) {
            override fun onLoadMore(currentPage: Int) {
                // posted: the list may be in its layout pass, which a data change must not enter
                recycler.post { loadPage(currentPage) }
            }
        })
        // The bin list starts empty and stays in edit mode, so taps only toggle selection; it is
        // filled when the bin opens.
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
        // The sort flip reloads from page 0, since the pages already shown were cut in the old
        // order.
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
        // After deleting, edit mode is left (which clears the selection) and the list reloads
        // without the removed chapters.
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
        // showBin(true) re-queries the bin so restored chapters leave it; the catalogue itself
        // refreshes when the bin closes.
        findViewById<View>(R.id.bin_restore).setOnClickListener {
            chapterDao.restoreChapters(userId, binAdapter.selected)
            LogReporter.reportPage(LogReporter.CHAPTER_EVENT, LogReporter.RECYCLED_EVENT)
            showBin(true)
        }
        findViewById<View>(R.id.bin_delete).setOnClickListener {
            chapterDao.markDeletedForever(userId, binAdapter.selected)
            LogReporter.reportPage(LogReporter.CHAPTER_EVENT, LogReporter.DELETE_ALL_EVENT)
            showBin(true)
        }
    }

    /**
     * Local chapters show at once; the sync then merges server changes and reloads again when it
     * finishes. A failed sync leaves the first load in place.
     */
    override fun initData() {
        reload()
        supplementDownload(spUtils.getString(Constants.U_ID), book?.bookId) { reload() }
    }

    /**
     * Both paging counters are static and shared with EndlessScrollListener, so they are reset
     * before page 0 loads. Resetting them makes the listener count pages from the start again, in
     * step with the emptied items list.
     */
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
            // Each chapter row is wrapped in a new CatalogItem and appended after the rows already
            // loaded.
            items.add(CatalogItem().apply { ownChapter = it })
        }
        showItems()
    }

    /**
     * Outside edit mode the whole list is handed over with setItems. In edit mode it goes through
     * setItemsWithoutTopGap, and only when it is non-empty, so an empty result keeps what the
     * adapter held. The list is redrawn in every case.
     */
    private fun showItems() {
        if (!catalogAdapter.isEditMode) {
            catalogAdapter.setItems(items)
        } else if (items.isNotEmpty()) {
            catalogAdapter.setItemsWithoutTopGap(items)
        }
        catalogAdapter.notifyDataSetChanged()
    }

    /**
     * Every switch clears the selection first, so no chapter stays picked across modes. The button
     * label and the edit bar follow the mode, and showItems hands the list over again in that
     * mode's form.
     */
    private fun setEditMode(editMode: Boolean) {
        catalogAdapter.clearSelected()
        catalogAdapter.setEditMode(editMode)
        findViewById<TextView>(R.id.catalog_edit).text = if (editMode) "完成" else "编辑"
        findViewById<View>(R.id.catalog_edit_bar).visibility = if (editMode) View.VISIBLE else View.GONE
        showItems()
    }

    /**
     * Each open re-reads the deleted chapters of this book, and closing reloads the catalogue,
     * since restores may have added chapters back. The selection is cleared either way.
     */
    private fun showBin(show: Boolean) {
        binAdapter.clearSelected()
        findViewById<View>(R.id.bin_container).visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            binAdapter.setChapters(chapterDao.queryDeletedChapters(userId, book?.bookId))
            binAdapter.notifyDataSetChanged()
        } else {
            reload()
        }
    }

    /**
     * The new chapter is saved locally before the editor opens. The editor opens only when
     * saveChapter returns true; otherwise a retry toast shows.
     */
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
        // The book's platform id goes along, or "" when it has none.
        intent.putExtra("qgBookId", book?.qGuoId ?: "")
        startActivityForResult(intent, REQUEST_WRITE)
    }

    /**
     * Any result, whatever its code, reloads the list so edits made in the editor show.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        reload()
    }

    /**
     * location indexes items directly, so the adapter and items must hold the same rows in the
     * same order.
     */
    override fun onItemClick(view: View, location: Int) {
        if (catalogAdapter.isEditMode) {
            catalogAdapter.toggleSelected(location)
            catalogAdapter.notifyItemChanged(location)
        } else {
            openChapter(items[location])
        }
    }

    /**
     * A long press on any row only enters edit mode; the pressed row is not selected.
     */
    override fun onItemLongClick(view: View, location: Int) {
        setEditMode(true)
    }

    /**
     * Fetches the tapped chapter's content from the platform. The token is empty when no one is
     * logged in, and a null detailId is sent as an empty id. The popup opens centred on the tapped
     * view only when the reply has a model. No onError override is given, so errors get only
     * ApiCallback's default handling.
     */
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
        /**
         * Request code for the editor; onActivityResult reloads for any code.
         */
        private const val REQUEST_WRITE = 1
        /**
         * One Gson instance parses every downloaded page.
         */
        private val mGson = Gson()
        /**
         * Fetched anew on each access.
         */
        private val chapterDaoHelper: ChapterDataManager
            get() = ChapterDataManager.getInstance()

        /**
         * The book's chapter sync with the sync server, run when the catalogue opens and after a
         * first publish: the chapters changed since the latest local sync time are merged into the
         * local table page by page, then the book's unsynced chapters are pushed and onMerged runs.
         * Each page request goes to track; a failed one runs onFailed and ends the sync.
         */
        fun supplementDownload(userId: String, bookId: String?, track: (Disposable?) -> Unit = {}, onFailed: () -> Unit = {}, onMerged: () -> Unit) {
            val lastSyncTime = chapterDaoHelper.queryLatestSyncTime(UserManager.INSTANCE.userInfo?.user?.id, bookId)
            if (lastSyncTime != null) {
                // A last-sync time of 0 is sent as "1". A null result means no sync record exists, and
                // nothing is downloaded.
                val syncTime = if (lastSyncTime == 0L) "1" else lastSyncTime.toString()
                // Paging starts at page 1, and the same time string is reused for every page.
                getServiceChapters(userId, bookId, syncTime, 1, track, onFailed, onMerged)
            }
        }

        /**
         * Requests one page of up to 200 chapters changed since asyncTime, with requestTs set to
         * now, and hands the request's Disposable to track. The next page is requested only from
         * this page's success callback, so pages arrive strictly one after another. Example:
         * all_page_num 3 gives requests for pages 1, 2 and 3, and the third page runs the upload
         * and onMerged.
         */
        private fun getServiceChapters(userId: String, bookId: String?, asyncTime: String, pageNum: Int, track: (Disposable?) -> Unit, onFailed: () -> Unit, onMerged: () -> Unit) {
            //请求服务器数据，判断本地和服务器版本，确定需要上传的数据,下载服务器版本
            track(RequestRepository.instance.requestPcChapterList(userId, System.currentTimeMillis().toString(), asyncTime, bookId ?: "", 200, pageNum.toString(), object : ApiCallback< OwnChapterList >(Constants.getDefaultEmptyMap()){
                override fun onSuccess ( response: OwnChapterList? ) {
                    if (response?.data?.chapterInfo != null) {
                        // chapterInfo arrives compressed and holds a JSON array of OwnChapter. Uploads
                        // use the same CompressUtils format.
                        var decompress = CompressUtils.decompressBase64(response.data?.chapterInfo)
                        var data: ArrayList<OwnChapter> = mGson.fromJson(decompress, object : TypeToken<ArrayList<OwnChapter>>() {}.type)
                        // An empty page merges nothing but still ends paging below.
                        if (data.isNotEmpty()) {
                            syncLocalDao(data)
                        }
                        Log.e("CataloguesActivity-data", data.size.toString())
                        // A response without all_page_num throws here.
                        var all_page_num = response.data?.all_page_num!!
                        // Paging ends on the last page or on an empty page. Only then are unsynced
                        // local chapters pushed and onMerged run.
                        if (all_page_num == pageNum || data.size == 0) {
                            // The result is cast to ArrayList, so any other list type throws here.
                            val unsyncedChapters = chapterDaoHelper.queryUnsyncedChapters(UserManager.INSTANCE.userInfo?.user?.id, bookId) as ArrayList<ChapterBean>

                            if (unsyncedChapters.isNotEmpty()) {
                                // The upload starts here without being waited on, so onMerged runs
                                // before its replies arrive.
                                updateAsyncChapter(bookId, unsyncedChapters)
                            }
                            onMerged()
                        } else {
                            getServiceChapters(userId, bookId, asyncTime, pageNum+1, track, onFailed, onMerged)
                        }
                    }
                }
                // A failure on any page stops paging. Chapters merged from earlier pages stay in
                // the table, and onMerged does not run.
                override fun onError(err: String) {
                    super.onError(err)
                    onFailed()
                    Log.e("章节请求失败--", err )
                }
            }))
        }

        /**
         * Merges one page of server chapters into the local table, each under the logged-in user's
         * id. Take an edited local copy (async "0") with syncUpdateTime 100: a server supdatets of
         * 150 adds a conflict copy, while a supdatets of 100 or less changes nothing.
         */
        private fun syncLocalDao(list: ArrayList<OwnChapter>) {
            //比较对应本地的章节表
            for (newChapter in list) {
                // A server chapter unknown locally is inserted only when its status is empty, so
                // deleted chapters are never created locally.
                if (!chapterDaoHelper.chapterExists(UserManager.INSTANCE.userInfo?.user?.id, newChapter._id)) {
                    if (newChapter.status == "") {
                        chapterDaoHelper.saveChapter(UserManager.INSTANCE.userInfo?.user?.id, createChapterBean(newChapter))
                    }
                } else {
                    if ((newChapter.status != "del") && (newChapter.status != "delforever")) {
                        //方案：考虑本地跟服务区返回的都得比较一遍，依据同步更新时间取最新的版本
                        val oldChapter = chapterDaoHelper.queryChapter(UserManager.INSTANCE.userInfo?.user?.id, newChapter._id)
                        // async "0" means the local copy has edits not yet uploaded. If the server
                        // copy was synced later, it is kept beside the local one as a conflict copy.
                        // If not, the local copy stays as it is and waits for upload. A null local
                        // syncUpdateTime throws here.
                        if (oldChapter.async == "0") {
                            if (newChapter.supdatets > oldChapter.syncUpdateTime!!) {
                                chapterDaoHelper.saveChapter(UserManager.INSTANCE.userInfo?.user?.id, forkChapterBean(newChapter))
                            }
                        } else {
                            // A local copy already in sync is overwritten with the server version.
                            chapterDaoHelper.replaceChapter(UserManager.INSTANCE.userInfo?.user?.id, createChapterBean(newChapter))
                        }

                    } else {
                        // Deleted statuses always overwrite the local row, whatever its sync state.
                        chapterDaoHelper.replaceChapter(UserManager.INSTANCE.userInfo?.user?.id, createChapterBean(newChapter))
                    }
                }
            }
        }

        /**
         * Maps a server record onto a local row. Null content and txt become "", sn and wordscount
         * become strings, and the owner id and phone come from the logged-in user rather than from
         * the record.
         */
        private fun createChapterBean (serverChapter: OwnChapter) : ChapterBean {
            var chapterBean = ChapterBean()
            chapterBean.qGuoId = serverChapter.qingguoid
            chapterBean.bookId = serverChapter.bookid
            chapterBean.box = serverChapter.box
            chapterBean.chapterId = serverChapter._id
            chapterBean.chapterName = serverChapter.name
            chapterBean.content = serverChapter.content ?: ""
            chapterBean.createTime = serverChapter.createts
            chapterBean.updateTime = serverChapter.updatets
            chapterBean.phoneNum = UserManager.INSTANCE.userInfo?.user?.mobilenumber ?: ""
            chapterBean.qGuoStatus = serverChapter.qingguostatus
            chapterBean.sn = serverChapter.sn.toString()
            chapterBean.status = serverChapter.status
            chapterBean.syncCreateTime = serverChapter.screatets
            chapterBean.syncUpdateTime = serverChapter.supdatets
            chapterBean.txt = serverChapter.txt ?: ""
            chapterBean.userId = UserManager.INSTANCE.userInfo?.user?.id ?: ""
            chapterBean.wordCount = serverChapter.wordscount.toString()
            // async "1" marks the row as matching the server, so getUnsyncedChapters skips it.
            chapterBean.async = "1"
            return chapterBean
        }

        /**
         * Builds a conflict copy from the server data. The name gets a "(冲突章节)" suffix, create/update
         * times are set to now, and async "0" queues it for upload.
         */
        private fun forkChapterBean (serverChapter: OwnChapter) : ChapterBean {
            var chapterBean = ChapterBean()
            chapterBean.chapterId = serverChapter._id
            chapterBean.chapterName = serverChapter.name + "(冲突章节)"
            // Unlike createChapterBean, the owner and phone come from the server record, and txt
            // and content are copied without an empty-string default.
            chapterBean.userId = serverChapter.accountId
            chapterBean.phoneNum = serverChapter.phonenumber
            chapterBean.createTime = System.currentTimeMillis()
            chapterBean.updateTime = System.currentTimeMillis()
            chapterBean.syncCreateTime = serverChapter.screatets
            chapterBean.syncUpdateTime = serverChapter.supdatets
            chapterBean.status = serverChapter.status
            chapterBean.qGuoId = serverChapter.qingguoid
            chapterBean.qGuoStatus = serverChapter.qingguostatus
            chapterBean.box = serverChapter.box
            chapterBean.bookId = serverChapter.bookid
            chapterBean.txt = serverChapter.txt
            chapterBean.sn = serverChapter.sn.toString()
            chapterBean.content = serverChapter.content
            chapterBean.wordCount = serverChapter.wordscount.toString()
            chapterBean.async = "0"
            return chapterBean
        }

        /**
         * Uploads the given chapters in batches of 50. Each call takes the first 50, removes them
         * from the list and sends them; on success it marks the returned ids synced and calls
         * itself with what is left. Example: 120 chapters go as 50, 50 and 20, then a call with an
         * empty list sends nothing and the chain ends.
         */
        fun updateAsyncChapter (bookId: String?, chapters: ArrayList<ChapterBean>?) {
            val needUploadArray = ArrayList<OwnChapter>()
            val uploadChapterInServer = ArrayList<ChapterBean>()
            chapters?.forEachIndexed{index, element ->
                if (needUploadArray.size < 50) {
                    uploadChapterInServer.add(element)
                    needUploadArray.add(createUpdateChapter(element))
                }
            }
            // The caller's list is changed in place; a null list uploads nothing.
            chapters?.removeAll(uploadChapterInServer)

            if (needUploadArray.isNotEmpty()) {
                val gson = Gson()
                var gsonStr = gson.toJson(needUploadArray)
                // This is the same compressed format the download side decompresses.
                gsonStr = CompressUtils.compressBase64(gsonStr)
                RequestRepository.instance.updateChapterList(UserManager.INSTANCE.userInfo?.user?.id ?: "", bookId ?: "", System.currentTimeMillis().toString(), gsonStr, object : ApiCallback< UpdateResult >(Constants.getDefaultEmptyMap()){
                    override fun onSuccess (response: UpdateResult?) {
                        if (response?.data != null) {
                            //更新服务器同步结果并再次判断是否还有需要上传的章节
                            response.data.update_ids.forEachIndexed{index, element ->
                                chapterDaoHelper.updateSyncTime(UserManager.INSTANCE.userInfo?.user?.id, element, response.data.update_ts, "1")
                            }
                            // The next batch goes only after this one has succeeded.
                            updateAsyncChapter(bookId, chapters)
                        }
                    }

                    // An error ends the chain, and this batch and the rest stay unmarked locally.
                    override fun onError(err: String) {
                        super.onError(err)
                        Log.e("CataloguesActivity", err )
                    }
                })
            }
        }

        /**
         * Builds the upload record for one local chapter. The owner and phone come from the
         * logged-in user, null times become 0, and content is rebuilt from txt as paragraphs.
         */
        private fun createUpdateChapter(chapter: ChapterBean): OwnChapter {
            val ownChapter = OwnChapter()
            ownChapter._id = chapter.chapterId
            ownChapter.name = chapter.chapterName
            ownChapter.accountId = UserManager.INSTANCE.userInfo?.user?.id ?: ""
            ownChapter.phonenumber = UserManager.INSTANCE.userInfo?.user?.mobilenumber ?: ""
            ownChapter.updatets = chapter.updateTime ?: 0L
            ownChapter.createts = chapter.createTime ?: 0L
            ownChapter.screatets = chapter.syncCreateTime ?: 0L
            ownChapter.supdatets = chapter.syncUpdateTime ?: 0L
            ownChapter.status = chapter.status
            // wordCount must be a non-null numeric string, or this throws. The same applies to sn
            // below.
            ownChapter.wordscount = Integer.parseInt(chapter.wordCount!!)
            ownChapter.qingguoid = chapter.qGuoId
            ownChapter.qingguostatus = chapter.qGuoStatus
            ownChapter.box = chapter.box
            ownChapter.bookid = chapter.bookId
            ownChapter.content = ""
            //处理换行逻辑,阅读端格式手动处理为带有<p></P>的标签
            if (chapter.txt.contains("\n")) {
                val array = chapter.txt.split("\n")
                if (array.isNotEmpty()) {
                    array.forEachIndexed { lineNum, element ->
                        if (element != "") {
                            ownChapter.content += ("<p>" + element + "</p>")
                        }
                    }
                }
            } else {
                ownChapter.content = ("<p>" + chapter.txt + "</p>")
            }
            ownChapter.txt = chapter.txt
            ownChapter.sn = Integer.parseInt(chapter.sn)

            return ownChapter
        }
    }
}
