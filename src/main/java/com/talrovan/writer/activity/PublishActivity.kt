/*
 * Shows the review state of one chapter passed in through the intent, lets the user publish it for
 * the first time or republish it, and then compares the book's local chapter records with the
 * server's paged chapter list. initData loads the chapter's server record to choose the layout and
 * the button label. A click sends a check request chosen by that label and reports the click.
 * After a first publish succeeds, requestChapterInfo, supplementDownload and refreshStatus start
 * together; supplementDownload leads to requestChapterList, which fans out into
 * getQgChapterByPageIndex and getQgStatusByPage. These callbacks share the activity's fields, so
 * each field holds useful values only after the earlier steps have filled it.
 */
package com.talrovan.writer.activity

import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.talrovan.writer.R
import com.talrovan.writer.chapterdb.ChapterDataManager
import com.talrovan.writer.log.LogReporter
import com.talrovan.writer.request.api.ApiCallback
import com.talrovan.writer.request.bean.CatalogItem
import com.talrovan.writer.request.bean.ChapterBean
import com.talrovan.writer.request.bean.CheckResult
import com.talrovan.writer.request.bean.CheckResultFirst
import com.talrovan.writer.request.bean.QgChapterContent
import com.talrovan.writer.request.bean.QgChapterList
import com.talrovan.writer.request.repository.RequestRepository
import com.talrovan.writer.util.AppConfig
import com.talrovan.writer.util.Constants
import com.talrovan.writer.util.DeviceUtil
import com.talrovan.writer.util.LoadingView
import com.talrovan.writer.util.ObjectId
import com.talrovan.writer.util.PreferenceHelper
import com.talrovan.writer.util.ToastHelper
import com.talrovan.writer.util.UserManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.HashMap

class PublishActivity : BaseActivity() {

    /**
     * Overlay over publish_container while a request runs. Each click replaces it, and callbacks
     * call removeFromParent on whichever overlay the field holds when they run.
     */
    private var loadingPage: LoadingView? = null
    /**
     * Holds the subscriptions added by insertDisposable. It is created lazily and set back to null
     * by removeDisposables.
     */
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Chapter from the "chapter" extra. Its ownChapter supplies the text, name, ids and bookId
     * sent in every request below.
     */
    private var catalogItem: CatalogItem? = null
    val reportParams = HashMap<String, String>()
    /**
     * Type sent with each click report. It is set to "1" just before a first publish, and
     * refreshLayout sets "3" for "notpass" and "2" for "pass". It stays "" for "notcheck" or when
     * no status was loaded.
     */
    private var checkStatus: String? = "" //审核状态
    private val chapterDaoHelper = ChapterDataManager.getInstance()
    /**
     * Highest published sn of the book in the local database, parsed in supplementDownload. A
     * value of 0 keeps requestChapterList from running.
     */
    private var maxChapterSn: Int? = 0
    /**
     * Server list entries newer than maxChapterSn, filled by requestChapterList and
     * getQgChapterByPageIndex.
     */
    private val needDownloadChapter: ArrayList<QgChapterList.ModelBean.DataBean>? = ArrayList()
    /**
     * Server entries whose sn is in unCheckSnData or insertSnData, filled by getQgStatusByPage.
     */
    private val needNewQgStatusChapter: ArrayList<QgChapterList.ModelBean.DataBean>? = ArrayList()
    /**
     * Local chapters of the book that are still under review, read in requestChapterList.
     */
    private var unCheckedChapters: List<ChapterBean>? = ArrayList()
    /**
     * Sn strings from maxChapterSn down to 1 that are absent from the local pending sn list.
     * getNeedDownloadChaptersPage turns them into page numbers.
     */
    private var inContinuityList: ArrayList<String>? = ArrayList()
    /**
     * Distinct server page numbers, as strings, that should hold an unchecked or missing sn.
     * getNeedDownloadChaptersPage appends to this same list and returns it.
     */
    private var pageList: ArrayList<String>? = ArrayList()

    private val spUtils by lazy {
        PreferenceHelper(PreferenceManager.getDefaultSharedPreferences(applicationContext))
    }

    /**
     * Sns of unchecked local chapters, with the missing sns in insertSnData below.
     * getQgStatusByPage matches server entries against both lists. Neither list is cleared, so
     * repeated runs keep adding to them.
     */
    private var unCheckSnData = ArrayList<String>()
    private var insertSnData = ArrayList<String>()
    private var unsyncedChapters: ArrayList<ChapterBean>? = ArrayList()
    /**
     * Sn of the first entry on server page 1, or 0 when that page is empty. Page numbers are
     * counted back from it.
     */
    var maxSnInServer: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_publish)
        AppConfig.getInstance()
        // The overlay stays up until initData's first request either removes it on success or
        // switches it to its error state.
        loadingPage = LoadingView(this@PublishActivity, findViewById<RelativeLayout>(R.id.publish_container))
    }

    override fun initView() {
        val finish_iv: ImageView = findViewById(R.id.publish_back_icon)
        finish_iv.setOnClickListener {
            finish()
        }
    }

    /**
     * Extras are required: bundle!! throws when none were passed, and the cast throws unless
     * "chapter" holds a CatalogItem. "qgBookId" is only dereferenced on a first publish, where
     * qgBookId!! throws if it is absent.
     */
    override fun initData() {
        val bundle = intent.extras
        catalogItem = bundle!!.getSerializable("chapter") as CatalogItem
        val chapterName: String? = bundle.getString("chapterName")
        val chapterCount: Int = bundle.getInt("chapterCount")
        val qgBookId = bundle.getString("qgBookId")
        var chapter_name_tv: TextView = findViewById(R.id.revised_chapter_name)
        chapter_name_tv.text = chapterName
        var words_count_tv: TextView = findViewById(R.id.revised_words_count)
        words_count_tv.text = chapterCount.toString() + "字"
        // Fetches the chapter's current server record by its qGuoId to decide between the
        // first-publish layout and the status layout. An empty qGuoId is still sent.
        RequestRepository.instance.requestQgChapterContent(UserManager.INSTANCE.userInfo?.token ?: "", Constants.APP_TAG, catalogItem?.ownChapter?.qGuoId ?: "",  object : ApiCallback< QgChapterContent >(Constants.getDefaultEmptyMap()){
            override fun onSuccess (response: QgChapterContent?) {
                loadingPage?.removeFromParent()
                if (response?.model != null) {
                    refreshLayout(response.model)
                } else {
                    // No server record exists, so the status block is hidden and the button offers
                    // "立即发布", which selects the first-publish branch on click.
                    var status_container_ll: LinearLayout = findViewById(R.id.check_status_container)
                    status_container_ll.visibility = View.GONE
                    var republish_btn_tv: TextView = findViewById(R.id.republish_btn)
                    republish_btn_tv.text = "立即发布"
                }
            }
            override fun onError(err: String) {
                super.onError(err)
                Log.e("PublishActivity", err)
                // On failure the overlay is not removed; it is kept in place in its error state.
                loadingPage?.showErrorStateAgain()
            }
        })

        var republish_btn_tv: TextView = findViewById(R.id.republish_btn)
        republish_btn_tv.setOnClickListener {
            // Drops a click that DeviceUtil.isFastDoubleClick judges too close to the previous
            // one, so a double tap does not send two submissions.
            if(DeviceUtil.isFastDoubleClick())
            {
                return@setOnClickListener
            }
            loadingPage = LoadingView(this@PublishActivity, findViewById<RelativeLayout>(R.id.publish_container))
            // The branch depends on the button's current label, which initData and refreshLayout
            // set. Any other label sends no request, but the click is still reported below.
            if (findViewById<TextView>(R.id.republish_btn).text == "立即发布") {
                checkStatus = "1"
                // First publish sends the chapter text, the book id and the chapter name. On code
                // 0 the returned model id is the new server chapter id.
                RequestRepository.instance.checkContentFirst(UserManager.INSTANCE.userInfo?.token ?: "", Constants.APP_TAG, catalogItem?.ownChapter?.txt
                        ?: "", qgBookId!!, "", "publish", catalogItem?.ownChapter?.chapterName ?: "", "", object : ApiCallback<CheckResultFirst>(Constants.getDefaultEmptyMap()){
                    override fun onSuccess (response: CheckResultFirst?) {
                        if (response!= null && response.code == 0) {
                            // The three calls start without waiting for each other.
                            // requestChapterInfo writes the new server id and sn into the local
                            // record asynchronously, supplementDownload begins the sync, and
                            // refreshStatus switches the screen to the in-review state at once.
                            requestChapterInfo(response.model.id)
                            supplementDownload()
                            refreshStatus(catalogItem!!)
                        } else {
                            // On a non-zero code the server message is shown and the screen is
                            // left as it was.
                            ToastHelper.showToast(response ?.message.toString())
                        }
                        loadingPage?.removeFromParent()
                    }
                    override fun onError(err: String) {
                        super.onError(err)
                        Log.e("PublishActivity", err)
                        loadingPage?.removeFromParent()
                    }
                })

            } else if (findViewById<TextView>(R.id.republish_btn).text == "重新发布") {

                // Republish sends the edited text under the existing qGuoId. No id is read back
                // and no sync is started, unlike the first-publish branch.
                RequestRepository.instance.checkContent(UserManager.INSTANCE.userInfo?.token ?: "", Constants.APP_TAG, catalogItem?.ownChapter?.txt
                        ?: "", catalogItem?.ownChapter?.qGuoId
                        ?: "", catalogItem?.ownChapter?.chapterName ?: "", object : ApiCallback< CheckResult >(Constants.getDefaultEmptyMap()){
                    override fun onSuccess (response: CheckResult?) {
                        if (response!= null && response.code == 0) {
                            refreshStatus(catalogItem!!)
                            // Marks the republished chapter as under review again.
                            chapterDaoHelper.markNotChecked(UserManager.INSTANCE.userInfo?.user?.id, catalogItem?.ownChapter?.qGuoId)
                        } else {
                            // Every non-zero code gets the same generic toast; the server message
                            // is not shown.
                            ToastHelper.showToast("发布失败请稍后重试")
                        }
                        loadingPage?.removeFromParent()
                    }
                    override fun onError(err: String) {
                        super.onError(err)
                        ToastHelper.showToast("发布失败")
                        loadingPage?.removeFromParent()
                    }
                })
            }
            // The click is reported as soon as the request is sent, whether or not it later
            // succeeds. The same reportParams map is reused and overwritten on each click.
            reportParams["chapter_name"] = catalogItem?.ownChapter?.chapterName ?: ""
            reportParams["chapter_id"] = catalogItem?.ownChapter?.chapterId ?: ""
            // checkStatus is read at click time. It is "1" in the first-publish branch, otherwise
            // the value refreshLayout last set.
            reportParams["type"] = checkStatus ?: ""
            LogReporter.reportPageWithParams(this@PublishActivity, LogReporter.EDITOR_EVENT, LogReporter.PUBLISH_CLICK_EVENT, reportParams)
        }
    }

    // 发布后，根据发布后后台返回的章节id去设置对应的本地数据库中的青果该章id
    private fun requestChapterInfo (chapterId: String) {
        // Looks up the new server chapter by the id returned from checkContentFirst. It stores
        // that chapter's id and sn on the local record matched by user id and the local chapterId.
        // An error is only logged, and the local record is then left unchanged.
        RequestRepository.instance.requestQgChapterContent(UserManager.INSTANCE.userInfo?.token ?: "", Constants.APP_TAG, chapterId ?: "", object : ApiCallback< QgChapterContent >(Constants.getDefaultEmptyMap()){
            override fun onSuccess (response: QgChapterContent?) {
                if (response?.model != null) {
                    chapterDaoHelper.updateQGuoInfo(UserManager.INSTANCE.userInfo?.user?.id, catalogItem?.ownChapter?.chapterId, response.model.id, response.model.sn.toString())
                }
            }
            override fun onError(err: String) {
                super.onError(err)
                Log.e("CataloguesActivity", err )
            }
        })
    }


    /**
     * Passes the book sync to CataloguesActivity.supplementDownload with the user id from
     * preferences. It also passes insertDisposable, so the sync's subscriptions join this
     * activity's container, and a block that removes the overlay.
     */
    private fun supplementDownload(){
        // After the book's chapters are synced, the Qingguo list is compared.
        CataloguesActivity.supplementDownload(spUtils.getString(Constants.U_ID), catalogItem?.ownChapter?.bookId, ::insertDisposable, { loadingPage?.removeFromParent() }) {
            //获取本地最大章节sn
            maxChapterSn = Integer.parseInt(chapterDaoHelper.queryLastPublishedSn(UserManager.INSTANCE.userInfo?.user?.id, catalogItem?.ownChapter?.bookId))
            // parseInt needs queryLastPublishedSn to return a numeric string; anything else
            // throws. A result of 0 means nothing is published locally, and the server comparison
            // is skipped.
            if (maxChapterSn != 0) {
                requestChapterList()
            }


            // Removes the overlay one second later through the title view's message queue, whether
            // or not requestChapterList was started.
            findViewById<RelativeLayout>(R.id.publish_common_title).postDelayed({loadingPage?.removeFromParent()},1000)
        }
    }


    /**
     * Reads server page 1 to find chapters newer than the local maximum, then works out which
     * pages to re-read for their status. Example with maxChapterSn 10: page 1 sns 12, 11, 10, 9
     * add 12, 11 and 10 to needDownloadChapter, because only sns below 10 are skipped. The 9 sets
     * the flag, so no further paging happens. A page 1 of 14, 13, 12, 11 sets no flag, and paging
     * starts again from page 1.
     */
    private fun requestChapterList() {
        insertDisposable(RequestRepository.instance.requestQgChapterList(UserManager.INSTANCE.userInfo?.token ?: "", Constants.APP_TAG, catalogItem?.ownChapter?.qGuoId ?: "",  "1", object : ApiCallback< QgChapterList >(Constants.getDefaultEmptyMap()){
            override fun onSuccess (response: QgChapterList?) {
                if (null != response) {
                    if (response.code == 0) {
                        //获取投稿记录最大章节
                        maxSnInServer = response.model.data.firstOrNull()?.sn ?: 0
                        // Only the first entry is compared. If its sn is not above the local
                        // maximum, nothing is queued for download.
                        if (response.model.size > 0 && response.model.data[0].sn > (maxChapterSn ?: 0)) {
                            var needRequestAllPageData = false
                            for (data in response.model.data) {
                                if (data.sn < (maxChapterSn ?: 0)) {
                                    needRequestAllPageData = true;
                                    continue
                                }
                                needDownloadChapter?.add(data)
                            }
                            // Page 1 held only sns at or above the local maximum, so later pages
                            // may hold more. getQgChapterByPageIndex walks them starting from page
                            // 1.
                            if (!needRequestAllPageData) {
                                Log.e("CataloguesActivity","进入qg请求循环")
                                getQgChapterByPageIndex(1)
                            }
                        }

                        // This runs whenever the response code is 0, whether or not newer chapters
                        // were found above.
                        unCheckedChapters = chapterDaoHelper.queryNotCheckedChapters(UserManager.INSTANCE.userInfo?.user?.id, catalogItem?.ownChapter?.bookId)
                        val localReverseOrderSnList = chapterDaoHelper.queryPendingSns(UserManager.INSTANCE.userInfo?.user?.id, catalogItem?.ownChapter?.bookId)

                        // For each pending local sn, every sn from maxChapterSn down to 1 that is
                        // not in the pending list is appended. Example: max 5 with pending "5" and
                        // "3" appends "4", "2", "1" once per pending entry. Repeats yield no extra
                        // pages, because pageList keeps each page only once.
                        for ( localChapterListdata in localReverseOrderSnList) {
                            var localSnList = ((maxChapterSn!! downTo 1).filterNot {
                                it.toString() in localReverseOrderSnList
                            }).map {
                                it.toString()
                            }
                            for (data in localSnList) {
                                inContinuityList?.add(data)
                            }
                        }
                        // Turns unchecked and missing sns into page numbers relative to
                        // maxSnInServer. The result is the pageList field itself.
                        pageList = getNeedDownloadChaptersPage(maxSnInServer, inContinuityList, unCheckedChapters)
                        //请求服务端对应的数据
                        if (pageList?.isNotEmpty()!!) {
                            // Iterates a copy of the list. Each page is requested on its own, and
                            // the results may arrive in any order.
                            pageList?.toList()?.forEachIndexed { _, page ->
                                getQgStatusByPage(page)
                            }
                        }


                    }
                }
            }

            override fun onError(err: String) {
                super.onError(err)
                Log.e("CatalogActivity", err )
            }
        }))
    }
    /**
     * Adds entries with an sn strictly above maxChapterSn from one server page. The contains check
     * relies on DataBean's equals to keep entries already taken from page 1 from being added
     * again.
     */
    private fun getQgChapterByPageIndex(pageIndex: Int) {

        insertDisposable(RequestRepository.instance.requestQgChapterList(UserManager.INSTANCE.userInfo?.token ?: "", Constants.APP_TAG, catalogItem?.ownChapter?.qGuoId ?: "",  pageIndex.toString(), object : ApiCallback< QgChapterList >(Constants.getDefaultEmptyMap()){
            override fun onSuccess (response: QgChapterList?) {
                if (null != response) {
                    if (response.code == 0) {
                        for (data in response.model.data) {
                            if (data.sn > (maxChapterSn ?: 0)) {
                                if (!needDownloadChapter?.contains(data)!!) {
                                    needDownloadChapter!!.add(data)
                                }
                            }
                        }
                        // The next page is asked for once, when this page still holds a newer chapter.
                        if (response.model.data.any { it.sn > (maxChapterSn ?: 0) }) {
                            getQgChapterByPageIndex(pageIndex+1)
                        }
                    }
                }
            }

            // An error stops the paging; later pages are not requested.
            override fun onError(err: String) {
                super.onError(err)
                Log.e("CataloguesActivity", err )
            }
        }))
    }
    /**
     * Collects the entries on one server page whose sn is among the unchecked or missing sns. On
     * an error that page's entries are simply absent from needNewQgStatusChapter.
     */
    private fun getQgStatusByPage(pageIndex: String) {

        insertDisposable(RequestRepository.instance.requestQgChapterList(UserManager.INSTANCE.userInfo?.token ?: "", Constants.APP_TAG, catalogItem?.ownChapter?.qGuoId ?: "",
                pageIndex, object : ApiCallback< QgChapterList >(Constants.getDefaultEmptyMap()){
            override fun onSuccess (response: QgChapterList?) {
                if (response != null && response.code == 0) {
                    for (data in response.model.data) {
                        if (data.sn.toString() in unCheckSnData || data.sn.toString() in insertSnData) {
                            needNewQgStatusChapter?.add(data)
                        }
                    }
                }
            }

            override fun onError(err: String) {
                super.onError(err)
                Log.e("PublishActivity", err )
            }
        }))
    }

    private fun createNewQgChapterBean(qgContent: QgChapterContent.ModelBean) : ChapterBean {

        var newChapterItem = ChapterBean()
        newChapterItem.bookId = catalogItem?.ownChapter?.bookId
        newChapterItem.chapterId = ObjectId.id()
        newChapterItem.qGuoId = qgContent.id
        newChapterItem.chapterName = qgContent.name
        newChapterItem.sn = qgContent.sn.toString()
        if (qgContent.content != null) {
            newChapterItem.content = ""
            if (newChapterItem.txt.contains("\n")) {
                val array = newChapterItem.txt.split("\n")
                if (array.isNotEmpty()) {
                    array.forEachIndexed { lineNum, element ->
                        if (element != "") {
                            newChapterItem.content += ("<p>" + element + "</p>")
                        }
                    }
                }
            } else {
                newChapterItem.content = ("<p>" + newChapterItem.txt + "</p>")
            }
            newChapterItem.txt = qgContent.content.toString()
        } else {
            newChapterItem.content = ""
            newChapterItem.txt = ""
        }
        newChapterItem.status = qgContent.status
        newChapterItem.syncCreateTime = qgContent.create_time
        newChapterItem.createTime = System.currentTimeMillis()
        newChapterItem.updateTime = System.currentTimeMillis()
        newChapterItem.syncUpdateTime = qgContent.update_time
        newChapterItem.wordCount = qgContent.word_count.toString()
        newChapterItem.qGuoStatus = qgContent.checkStatus
        newChapterItem.userId = (UserManager.INSTANCE.userInfo?.user?.id) ?: ""
        newChapterItem.phoneNum = (UserManager.INSTANCE.userInfo?.user?.mobilenumber) ?: ""
        newChapterItem.async = "0"

        return newChapterItem
    }

    private fun createQgChapterBean(qgChapter: QgChapterList.ModelBean.DataBean) : ChapterBean {

        var newChapterItem = ChapterBean()
        newChapterItem.qGuoId = qgChapter.id
        newChapterItem.sn = qgChapter.sn.toString()
        newChapterItem.qGuoStatus = qgChapter.checkStatus

        return newChapterItem
    }

    /**
     * Maps each sn to its server page, counting 30 per page back from maxSnInService: page =
     * floor((max - sn) / 30) + 1. Example with max 100: sn 45 gives floor(55/30) = 1, so "2.0", so
     * page "2". Sn 100 gives page "1". An sn above the max, such as 105, gives floor(-5/30) = -1
     * and page "0".
     */
    private fun getNeedDownloadChaptersPage(maxSnInService: Int, snList: ArrayList<String>?, unCheckChapters: List<ChapterBean>?) : ArrayList<String>? {


        // A null list throws at !!, and an empty list skips the block. Each sn is also recorded in
        // unCheckSnData.
        if (unCheckChapters?.isNotEmpty()!!){
            unCheckChapters!!.forEachIndexed { _, element ->
                unCheckSnData.add(element.sn)


                // parseInt throws NumberFormatException for an sn that is not a plain integer,
                // which ends the whole callback.
                val serverSn = Integer.parseInt(element.sn)
                val maxSnNum = maxSnInService - serverSn
                val targetPage = Math.floor(maxSnNum.toDouble() / 30) // 30 代表青果一页30个
                // The text before the decimal point is kept as the page number, so "2.0" becomes
                // "2".
                if ((1 + targetPage).toString().contains(".")) {
                    var nums = (1 + targetPage).toString()
                    nums = nums.substring(0, nums.indexOf("."))
                    // Each page is added only once. Because the list is the shared field, pages
                    // added by earlier calls also count.
                    if (nums !in pageList!! )
                        pageList?.add(nums)
                }
            }
        }

        // Missing sns go through the same mapping and are also recorded in insertSnData.
        if (snList?.isNotEmpty()!!) {

            snList!!.forEachIndexed { _, element ->
                insertSnData.add(element)


                val serverSn = Integer.parseInt(element)
                val maxSnNum = maxSnInService - serverSn
                val targetPage = Math.floor(maxSnNum.toDouble() / 30) // 30 代表青果一页30个
                if ((1 + targetPage).toString().contains(".")) {
                    var nums = (1 + targetPage).toString()
                    nums = nums.substring(0, nums.indexOf("."))
                    if (nums !in pageList!! )
                        pageList?.add(nums)
                }
            }
        }
        return pageList
    }


    private fun pushAsyncChapter() {
        unsyncedChapters = chapterDaoHelper.queryUnsyncedChapters(UserManager.INSTANCE.userInfo?.user?.id, catalogItem?.ownChapter?.bookId) as ArrayList<ChapterBean>
        if (!unsyncedChapters?.isEmpty()!!) {
            CataloguesActivity.updateAsyncChapter(catalogItem?.ownChapter?.bookId, unsyncedChapters)
        }
    }

    /**
     * Creates the container on demand, so subscriptions added after removeDisposables go into a
     * new one. A null disposable is ignored.
     */
    private fun insertDisposable(disposable: Disposable?) {
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
        }
        if (disposable != null) {
            compositeDisposable?.add(disposable)
        }
    }

    private fun removeDisposables() {
        if (compositeDisposable != null) {
            // Disposes every held subscription. Only requests passed through insertDisposable are
            // covered; the content and check requests above are not.
            compositeDisposable?.clear();
            compositeDisposable = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //释放耗时资源
        removeDisposables()
    }

    /**
     * Puts the status block into the under-review state right after a successful submission. It
     * uses local chapter data and the current time, not a server response. It hides the revise
     * info, divider and button, so this screen offers no further submission until it is reopened.
     */
    private fun refreshStatus(chapter: CatalogItem) {
        var status_container_ll: LinearLayout = findViewById(R.id.check_status_container)
        status_container_ll.visibility = View.VISIBLE
        var chapter_name_tv: TextView = findViewById(R.id.chapter_name)
        chapter_name_tv.text = chapter.ownChapter?.chapterName
        var word_count_tv: TextView = findViewById(R.id.word_count)
        word_count_tv.text = "${chapter.ownChapter?.wordCount}字"
        var grounding_status_tv: TextView = findViewById(R.id.grounding_status)
        // The shelf label is fixed here and is not read from the server.
        grounding_status_tv.text = "已下架"
        var publish_time_tv: TextView = findViewById(R.id.publish_time)
        publish_time_tv.text = DeviceUtil.formatDateTime(System.currentTimeMillis())
        var chapter_status_tv: TextView = findViewById(R.id.chapter_status)
        chapter_status_tv.text = "审核中"
        var chapter_status_color_tv: TextView = findViewById(R.id.chapter_status)
        chapter_status_color_tv.setTextColor(resources.getColor(R.color.color_FF81A9DD))
        var result_feedback_tv: TextView = findViewById(R.id.result_feedback)
        result_feedback_tv.text = "-/-"

        var status_info_ll: LinearLayout = findViewById(R.id.revise_info)
        status_info_ll.visibility = View.GONE
        var split_view: View = findViewById(R.id.result_info_divide)
        split_view.visibility = View.GONE
        var publish_btn: TextView = findViewById(R.id.republish_btn)
        publish_btn.visibility = View.GONE
        var review_icon: ImageView = findViewById(R.id.chapter_status_img)
        review_icon.setBackgroundResource(R.drawable.catalog_icon_in_review)
    }

    /**
     * Fills the status block from the server record. An update_time of 0 is treated like no
     * record. Otherwise the shelf label comes from status and the review section from checkStatus.
     */
    private fun refreshLayout(model: QgChapterContent.ModelBean) {
        if (model.update_time == 0L) {
            //发布 结果 不做显示
            var status_container_ll: LinearLayout = findViewById(R.id.check_status_container)
            status_container_ll.visibility = View.GONE
            var republish_btn_tv: TextView = findViewById(R.id.republish_btn)
            republish_btn_tv.text = "立即发布"
        } else {
            var chapter_name_tv: TextView = findViewById(R.id.chapter_name)
            chapter_name_tv.text = model.name
            var word_count_tv: TextView = findViewById(R.id.word_count)
            word_count_tv.text = (model.word_count).toString() + "字"
            var grounding_status_tv: TextView = findViewById(R.id.grounding_status)
            // Only "disable" and "enable" have labels; any other status leaves the text empty.
            grounding_status_tv.text = when (model.status) {
                "disable" -> {
                    "已下架"
                }
                "enable" -> {
                    "已上架"
                }
                else -> {
                    ""
                }
            }
            var publish_time_tv: TextView = findViewById(R.id.publish_time)
            publish_time_tv.text = DeviceUtil.formatDateTime(model.update_time)
            // "notpass" and "pass" keep the revise info and the button visible so the chapter can
            // be republished. Any checkStatus other than the three handled here leaves the status
            // text, color, icon and button untouched.
            if (model.checkStatus == "notpass") {
                // 未通过 reviseInfo 处理
                checkStatus = "3"
                var chapter_status_tv: TextView = findViewById(R.id.chapter_status)
                chapter_status_tv.text = "未过审"
                var chapter_status_color_tv: TextView = findViewById(R.id.chapter_status)
                chapter_status_color_tv.setTextColor(resources.getColor(R.color.color_FFF16768))
                var result_feedback_tv: TextView = findViewById(R.id.result_feedback)
                result_feedback_tv.text = model.checkMessage

                var status_info_ll: LinearLayout = findViewById(R.id.revise_info)
                status_info_ll.visibility = View.VISIBLE
                var publish_btn: TextView = findViewById(R.id.republish_btn)
                publish_btn.visibility = View.VISIBLE
                var review_icon: ImageView = findViewById(R.id.chapter_status_img)
                review_icon.setBackgroundResource(R.drawable.catalog_icon_audit_failure)
            } else if (model.checkStatus == "pass") {
                // 通过
                checkStatus = "2"
                var chapter_status_tv: TextView = findViewById(R.id.chapter_status)
                chapter_status_tv.text = "已过审"
                var chapter_status_color_tv: TextView = findViewById(R.id.chapter_status)
                chapter_status_color_tv.setTextColor(resources.getColor(R.color.color_FF97DE9A))
                var result_feedback_tv: TextView = findViewById(R.id.result_feedback)
                result_feedback_tv.text = "-/-"

                var status_info_ll: LinearLayout = findViewById(R.id.revise_info)
                status_info_ll.visibility = View.VISIBLE
                var publish_btn: TextView = findViewById(R.id.republish_btn)
                publish_btn.visibility = View.VISIBLE
                var review_icon: ImageView = findViewById(R.id.chapter_status_img)
                review_icon.setBackgroundResource(R.drawable.catalog_icon_success)
            } else if (model.checkStatus == "notcheck") {
                // notcheck 审核中
                var chapter_status_tv: TextView = findViewById(R.id.chapter_status)
                chapter_status_tv.text = "审核中"
                var chapter_status_color_tv: TextView = findViewById(R.id.chapter_status)
                chapter_status_color_tv.setTextColor(resources.getColor(R.color.color_FF81A9DD))
                var result_feedback_tv: TextView = findViewById(R.id.result_feedback)
                result_feedback_tv.text = model.checkMessage

                var status_info_ll: LinearLayout = findViewById(R.id.revise_info)
                // Unlike "pass" and "notpass", the divider and button are hidden as well, and
                // checkStatus keeps its previous value.
                status_info_ll.visibility = View.GONE
                var split_view: View = findViewById(R.id.result_info_divide)
                split_view.visibility = View.GONE
                var publish_btn: TextView = findViewById(R.id.republish_btn)
                publish_btn.visibility = View.GONE
                var review_icon: ImageView = findViewById(R.id.chapter_status_img)
                review_icon.setBackgroundResource(R.drawable.catalog_icon_in_review)

            }
        }
    }

}
