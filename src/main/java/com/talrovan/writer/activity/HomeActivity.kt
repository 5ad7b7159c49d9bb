/*
 * Shows the signed-in user's books as pages in a swipeable pager and keeps the local book store in
 * step with the server. initData asks the server for books changed since the local sync time and
 * merges them into the store with mergeOwnBooks. It then uploads unsynced local books with
 * pushAsyncBook and rebuilds the pager from the store in initPager. Offline, it only rebuilds the
 * pager. Separate requests refresh stored cover image URLs and load the user's avatar.
 * lastPageIndex keeps the chosen page across pager rebuilds, and the back key either closes the
 * side menu or counts toward a double-press exit.
 */
package com.talrovan.writer.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talrovan.writer.R
import com.talrovan.writer.adapter.BookPagerAdapter
import com.talrovan.writer.chapterdb.BookDataManager
import com.talrovan.writer.chapterdb.ChapterDataManager
import com.talrovan.writer.fragment.BookFragment
import com.talrovan.writer.log.LogReporter
import com.talrovan.writer.request.api.ApiCallback
import com.talrovan.writer.request.api.RequestService
import com.talrovan.writer.request.bean.BookBean
import com.talrovan.writer.request.bean.OwnBook
import com.talrovan.writer.request.bean.OwnBookList
import com.talrovan.writer.request.bean.QgBookList
import com.talrovan.writer.request.bean.UpdateResult
import com.talrovan.writer.request.bean.UserHeadBean
import com.talrovan.writer.request.repository.RequestRepository
import com.talrovan.writer.R.id as ViewIds
import com.talrovan.writer.util.ActivityStack
import com.talrovan.writer.util.CompressUtils
import com.talrovan.writer.util.Constants
import com.talrovan.writer.util.DeviceUtil
import com.talrovan.writer.util.LoadingView
import com.talrovan.writer.util.NetworkUtils
import com.talrovan.writer.util.PreferenceHelper
import com.talrovan.writer.util.ToastHelper
import com.talrovan.writer.util.UserManager
import com.talrovan.writer.weidgt.CircleCropTransformation
import com.talrovan.writer.weidgt.SlidingLayout
import com.talrovan.writer.weidgt.ViewPagerIndicator

class HomeActivity : BaseActivity() {
    private var pagerAdapter: BookPagerAdapter? = null
    /**
     * Page that initPager reselects after a rebuild; it is set only when the user opens a book, so
     * a sync or resume returns to the book last entered.
     */
    private var lastPageIndex: Int = 0
    /**
     * Created again on each initData over the book container; every branch of initData (offline,
     * success, error) removes it once the pager is built.
     */
    private var loadingPage: LoadingView? = null
    /**
     * Starts false so the first onResume after onCreate does not call initData; after any onPause,
     * each later resume reloads the books.
     */
    private var isPause = false

    /**
     * Makes the exit branch of doubleClickExit run at most once, even if more back presses arrive
     * before the activity is gone.
     */
    private var closed: Boolean = false

    private val mGson = Gson()
    /**
     * Server book list from the last successful response, replaced as a whole on each success and
     * read only by mergeOwnBooks.
     */
    private var bookList: List<OwnBook> = ArrayList()
    /**
     * Books shown in the pager, in page order; the enter-book click indexes it by the pager's
     * current item, so initPager reassigns it together with the fragments.
     */
    private var books = mutableListOf<BookBean>()

    private val bookDaoHelper = BookDataManager.getInstance()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        isPause = false
        initListener()
        initBookCoverImg()
    }

    override fun onResume() {
        super.onResume()
        if (isPause){
            initData()
        }
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    override fun initData() {
        loadingPage = LoadingView(this, findViewById<android.view.ViewGroup>(ViewIds.book_container))
        val networkConnected = NetworkUtils.isNetworkAvailable(Constants.getContext())
        if (!networkConnected) {
            ToastHelper.showToast("无网络连接")
            initPager()
            loadingPage?.removeFromParent()
            return
        }
        initHeader()

        // queryLatestBook must return a BookBean for the current user; a null or any other result makes
        // this cast throw before any request is sent.
        val localBook = bookDaoHelper.queryLatestBook(UserManager.INSTANCE.userInfo?.user?.id) as BookBean
        // A stored sync time of 0 means the book was never synced, so "1" is sent instead: 0L
        // becomes "1", while 5000L is sent as "5000".
        val syncTime = if (localBook.syncUpdateTime == 0L) "1" else localBook.syncUpdateTime.toString()
        RequestRepository.instance.requestOwnBookList(spUtils.getString(Constants.U_ID), System.currentTimeMillis().toString(), syncTime,
                object : ApiCallback<OwnBookList>(Constants.getDefaultEmptyMap()) {
                    override fun onSuccess(data: OwnBookList?) {
                        // The payload arrives as compressed Base64 text; it is decompressed to
                        // JSON and parsed into a full replacement for bookList.
                        val decompress = CompressUtils.decompressBase64(data?.data)
                        bookList = mGson.fromJson<List<OwnBook>>(decompress, object : TypeToken<List<OwnBook>>() {}.type)

                        // Order matters here: the merge writes server changes into the store, the
                        // push then reads unsynced rows from that same store, and the pager is
                        // later built from it.
                        mergeOwnBooks()
                        pushAsyncBook()

                        // The pager is rebuilt 1000 ms after the merge; pushAsyncBook's response
                        // is not awaited, so the sync times it writes may land after the pager is
                        // built.
                        Handler().postDelayed({ initPager()
                            loadingPage?.removeFromParent()
                        }, 1000)
                    }

                    override fun onError(msg: String) {
                        super.onError(msg)
                        Log.e("HomeActivity", msg)
                        // On failure the pager still shows whatever is already stored locally.
                        initPager()
                        loadingPage?.removeFromParent()
                    }
                })
    }

    /**
     * Matches each remote entry's id against the qGuoIds stored for the user and keeps its
     * shareImageUrl only on a match. For example, remote ids A, B, C with local A, C give two
     * updates. updateImageUrls runs even when nothing matched. It is called from onCreate only,
     * not on each sync.
     */
    private fun initBookCoverImg() {
        RequestRepository.instance.requestQgBookList(UserManager.INSTANCE.userInfo?.token ?: "", Constants.APP_TAG, object : ApiCallback<QgBookList>(Constants.getDefaultEmptyMap()) {
            override fun onSuccess(data: QgBookList?) {
                // A null body or model ends the callback without touching the store.
                val model = data?.model ?: return
                val tempBooks = mutableListOf<BookBean>()

                val allQGIds = bookDaoHelper.queryQGuoIds(UserManager.INSTANCE.userInfo?.user?.id)
                if ((model.data?.size ?: 0) > 0) {
                    model.data?.forEach {
                        if (allQGIds.contains(it.id)) {
                            BookBean().apply {
                                qGuoId = it.id
                                imageUrl = it.shareImageUrl
                                tempBooks.add(this)
                            }
                        }
                    }
                }
                bookDaoHelper.updateImageUrls(UserManager.INSTANCE.userInfo?.user?.id ?: "", tempBooks)
            }

            override fun onError(msg: String) {
                super.onError(msg)
                Log.e("HomeActivity", msg)
            }
        })
    }

    /**
     * Loads the image path appended to RequestService.QG_NET_API into both avatar views with a
     * circular crop; the shared placeholder is shown while loading and when loading fails. With no
     * onError override, failures get only ApiCallback's default handling.
     */
    private fun initHeader() {
        RequestRepository.instance.getUserHead(UserManager.INSTANCE.userInfo?.token?:"", object : ApiCallback<UserHeadBean>(Constants.getDefaultEmptyMap()) {
            override fun onSuccess(data: UserHeadBean?) {
                val options = RequestOptions()
                        .placeholder(R.drawable.bookshelf_icon_personal)
                        .error(R.drawable.bookshelf_icon_personal)
                        .transform(CircleCropTransformation(this@HomeActivity))
                Glide.with(this@HomeActivity).load(RequestService.QG_NET_API + data?.model?.data?.image)
                        .apply(options)
                        .into(findViewById<ImageView>(ViewIds.personal_btn))
                Glide.with(this@HomeActivity).load(RequestService.QG_NET_API + data?.model?.data?.image)
                        .apply(options)
                        .into(findViewById<ImageView>(ViewIds.user_head))
            }
        })
    }


    /**
     * Maps a local BookBean to the server's OwnBook shape, the reverse of createBookBean; null
     * times become 0, so the uploaded JSON carries numbers for all four time fields.
     */
    private fun createUpdateBook(bean: BookBean): OwnBook = OwnBook().also {
        it._id = bean.bookId
        it.accountId = bean.userId
        it.name = bean.bookName
        it.box = bean.box
        it.phonenumber = bean.phoneNum
        it.updatets = bean.updateTime ?: 0
        it.createts = bean.createTime ?: 0
        it.screatets = bean.syncCreateTime ?: 0
        it.supdatets = bean.syncUpdateTime ?: 0
        it.status = bean.status
        it.qingguoid = bean.qGuoId
        it.qingguostatus = bean.qGuoStatus
    }

    /**
     * Sends every book the store reports as unsynced as one compressed Base64 JSON array. On
     * success, each returned id gets result.update_ts as its sync update time, which initData
     * later sends as the sync point. An empty list sends no request.
     */
    private fun pushAsyncBook() {
        val tempBooks = mutableListOf<OwnBook>()
        bookDaoHelper.queryUnsyncedBooks(UserManager.INSTANCE.userInfo?.user?.id).forEach {
            tempBooks.add(createUpdateBook(it))
        }
        if(tempBooks.isEmpty()) return
        val json = Gson().toJson(tempBooks)
        val compress = CompressUtils.compressBase64(json)
        RequestRepository.instance.updateBookList(UserManager.INSTANCE.userInfo?.user?.id?:"", System.currentTimeMillis().toString(),
                compress,object :ApiCallback<UpdateResult>(Constants.getDefaultEmptyMap()){
            override fun onSuccess(data: UpdateResult?) {
                data?.data?.let { result ->
                    result.update_ids.forEach { id->
                        bookDaoHelper.updateSyncUpdateTime(UserManager.INSTANCE.userInfo?.user?.id,id,result.update_ts)
                    }
                }
            }

            override fun onError(msg: String) {
                super.onError(msg)
                Log.e("CataloguesActivity", msg)
            }
        })
    }

    /**
     * Sets the pen name label and the account label, which puts a fixed prefix before the mobile
     * number.
     */
    override fun initView() {
        if(UserManager.INSTANCE.isUserLogin){
            findViewById<TextView>(ViewIds.user_name).text = UserManager.INSTANCE.userInfo?.user?.penname
            findViewById<TextView>(ViewIds.user_id).text = "账号："+UserManager.INSTANCE.userInfo?.user?.mobilenumber
        }else{
            findViewById<TextView>(ViewIds.user_name).text = UserManager.INSTANCE.userInfo?.user?.penname
            findViewById<TextView>(ViewIds.user_id).text = "账号："+UserManager.INSTANCE.userInfo?.user?.mobilenumber
        }
    }

    /**
     * Lazy because applicationContext is not available while the activity is being constructed;
     * initData uses it for the stored user id.
     */
    private val spUtils by lazy { PreferenceHelper(PreferenceManager.getDefaultSharedPreferences(applicationContext)) }
    /**
     * One BookFragment per book, in the same order as books; cleared and refilled on each
     * initPager.
     */
    private var fragments = ArrayList<BookFragment>()
    /**
     * Rebuilds the pager from the local store with a new adapter over fresh fragments, binds the
     * indicator and restores lastPageIndex. If the sync banner is visible, it switches to its
     * success state after 800 ms and hides after 1000 ms.
     */
    private fun initPager() {
        books =  bookDaoHelper.queryBooks(UserManager.INSTANCE.userInfo?.user?.id)
        fragments.clear()
        books.indices.forEach {
            // Each fragment gets its book as a Serializable under the key "book".
            fragments.add(BookFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("book", books[it])
                }
            })
        }

        pagerAdapter = BookPagerAdapter(super.getSupportFragmentManager(), fragments)
        findViewById<ViewPager>(ViewIds.book_pager).adapter = pagerAdapter
       findViewById<ViewPagerIndicator>(ViewIds.pager_indicator).setUpWidthViewPager(findViewById(ViewIds.book_pager))

        // If deletions left fewer pages than lastPageIndex, ViewPager clamps currentItem into the
        // valid range.
        findViewById<ViewPager>(ViewIds.book_pager).currentItem = lastPageIndex
        findViewById<ViewPagerIndicator>(ViewIds.pager_indicator).setIndicatorIndex(lastPageIndex)
        if(findViewById<RelativeLayout>(ViewIds.sync_remain).visibility==View.VISIBLE){
            findViewById<RelativeLayout>(ViewIds.sync_remain).postDelayed({
                findViewById<ImageView>(ViewIds.sync_success).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.tv_sync).text = "同步成功"
            },800)

            findViewById<RelativeLayout>(ViewIds.sync_remain).postDelayed({
                findViewById<RelativeLayout>(ViewIds.sync_remain).visibility = View.GONE
            },1000)
        }
    }

    private fun mergeOwnBooks() {
        for (i in bookList.indices) {
            val book = bookList[i]

            // A server book with no local copy is saved only when its status is empty and its _id
            // differs from its accountId; books with deleted or other statuses are skipped, so a
            // remote deletion never creates a local row.
            if (!bookDaoHelper.existsBook(UserManager.INSTANCE.userInfo?.user?.id, book._id)) {
                if (book.status == "" && book._id != book.accountId) {
                    bookDaoHelper.saveBook(UserManager.INSTANCE.userInfo?.user?.id, createBookBean(book))
                }
                continue
            }
            // For a book already stored locally: a "del" or "delforever" status deletes the local
            // copy and its chapters, an empty status updates it, and any other status leaves it
            // unchanged.
            if (book.status == "del" || book.status == "delforever") {
                // Removes the book row first, then its chapters, which are keyed by the server
                // _id.
                bookDaoHelper.deleteBook(UserManager.INSTANCE.userInfo?.user?.id, createBookBean(book))
                ChapterDataManager.getInstance().deleteBook(UserManager.INSTANCE.userInfo?.user?.id, book._id)
            } else if (book.status == "") {
                bookDaoHelper.updateBook(UserManager.INSTANCE.userInfo?.user?.id, createBookBean(book))
            }
        }
    }

    /**
     * Back presses counted in the current 2 s window; the delayed task posted on the first press
     * resets it to 0.
     */
    private var backPressCount = 0
    // 连续按两次退出程序
    private fun doubleClickExit() {
        // Only a second back press within 2 s, while the toast shows, exits; then the count
        // starts again.
        backPressCount++
        if (backPressCount == 1) {
            ToastHelper.showToast("再按一次退出码字猫！")
            Handler().postDelayed({ backPressCount = 0 }, 2000)
        } else if (backPressCount > 1) {
            if (!closed) {
                closed = true
                ActivityStack.finishAll()
                finish()
            }
        }
    }

    /**
     * Consumes every back key press, so the default back handling never runs for it: an open side
     * menu closes first; otherwise the press counts toward the double-press exit. Other keys go to
     * the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById<SlidingLayout>(ViewIds.slide_layout).isMenuOpen()) {
                findViewById<SlidingLayout>(ViewIds.slide_layout).hideMenu()
            } else {
                doubleClickExit()
            }
            return true
        }

        return super.onKeyDown(keyCode, event)
    }


    /**
     * Reverse of createUpdateBook; the result is used by mergeOwnBooks to save, update or delete
     * the matching local row.
     */
    private fun createBookBean(book: OwnBook): BookBean {
        return BookBean().apply {
            bookId = book._id
            qGuoId = book.qingguoid
            bookName = book.name
            box = book.box
            createTime = book.createts
            updateTime = book.updatets
            phoneNum = book.phonenumber
            qGuoStatus = book.qingguostatus
            status = book.status
            syncCreateTime = book.screatets
            syncUpdateTime = book.supdatets
            userId = book.accountId
        }
    }

    /**
     * Wires all click handlers once from onCreate.
     */
    private fun initListener() {
        findViewById<View>(ViewIds.user_setting).setOnClickListener {
            val intent = Intent().also {
                it.setClass(this@HomeActivity, SettingActivity::class.java)
            }
            startActivity(intent)
        }
        findViewById<ImageView>(ViewIds.sync_btn).setOnClickListener {
            val params=HashMap<String,String>()
            params["type"]="1"
            LogReporter.reportPageWithParams(this@HomeActivity,LogReporter.CLOUD_EVENT,LogReporter.CLOUD_CLICK_EVENT,params)
            // When DeviceUtil.isFastDoubleClick returns true, the tap is still reported above but
            // starts no sync.
            if(!DeviceUtil.isFastDoubleClick()){
                // Shows the banner in its in-progress state; initPager later switches it to
                // success and hides it, even when initData ends offline or with an error.
                findViewById<RelativeLayout>(ViewIds.sync_remain).visibility = View.VISIBLE
                findViewById<ImageView>(ViewIds.sync_success).visibility = View.GONE
                findViewById<TextView>(ViewIds.tv_sync).text="正在同步…"
                initData()
            }
        }

        findViewById<ImageView>(ViewIds.download_btn).setOnClickListener {
            val intent = Intent().also {
                it.setClass(this@HomeActivity, DownloadActivity::class.java)
            }
            startActivity(intent)
        }

        findViewById<TextView>(ViewIds.tv_enter_book).setOnClickListener {
            // The current page is saved into lastPageIndex before opening, so the pager comes back
            // to this book after the next rebuild; with no books, a toast shows and nothing opens.
            var index:Int = findViewById<ViewPager>(ViewIds.book_pager).currentItem
            lastPageIndex = findViewById<ViewPager>(ViewIds.book_pager).currentItem
            if(books.isEmpty()){
                ToastHelper.showToast("没有可编辑的书籍")
                return@setOnClickListener
            }
            val book = books[index]
            val intent = Intent().also {
                val bundle= Bundle()
                bundle.putSerializable("book",book)
                it.setClass(this@HomeActivity, CataloguesActivity::class.java)
                it.putExtras(bundle)
            }
            startActivity(intent)
        }
        //侧拉页面及拉起页面
        findViewById<ImageView>(ViewIds.personal_btn).setOnClickListener {
            // Opens the side menu; onKeyDown closes it again on the next back press.
            findViewById<SlidingLayout>(ViewIds.slide_layout).showMenu()
        }
    }


}
