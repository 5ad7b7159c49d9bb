/*
 * Shows the signed-in user's remote books that are not yet stored locally, and handles the end of
 * each book's download. initData fetches the server list, drops every book whose id is already in
 * the local book table, and fills the adapter. The adapter then calls onLastChapterLoaded with the
 * row position. That callback reports the click, pushes the new book's unsynced chapters to the
 * server, removes the row, and switches to the empty layout when nothing is left. createBookBean
 * must run before the chapter helpers, because it sets createBookId, which they stamp on every
 * chapter and which selects the chapters to push.
 */
package com.talrovan.writer.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.talrovan.writer.R;
import com.talrovan.writer.adapter.DownloadAdapter;
import com.talrovan.writer.chapterdb.BookDataManager;
import com.talrovan.writer.chapterdb.ChapterDataManager;
import com.talrovan.writer.log.LogReporter;
import com.talrovan.writer.request.api.ApiCallback;
import com.talrovan.writer.request.bean.BookBean;
import com.talrovan.writer.request.bean.ChapterBean;
import com.talrovan.writer.request.bean.LoginResp;
import com.talrovan.writer.request.bean.OwnChapter;
import com.talrovan.writer.request.bean.QgBookList;
import com.talrovan.writer.request.bean.QgChapterContent;
import com.talrovan.writer.request.bean.UpdateResult;
import com.talrovan.writer.request.repository.RequestRepository;
import com.talrovan.writer.util.CompressUtils;
import com.talrovan.writer.util.Constants;
import com.talrovan.writer.util.LoadingView;
import com.talrovan.writer.util.ObjectId;
import com.talrovan.writer.util.ToastHelper;
import com.talrovan.writer.util.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @describe 小说下载
 */
public class DownloadActivity extends BaseActivity
  implements DownloadAdapter.DownloadCompleteListener
{
  /**
   * Built in initView; the null checks on later uses cover calls that arrive before it exists.
   */
  private DownloadAdapter downloadAdapter;
  /**
   * The same list instance is handed to the adapter, appended to by the list request and shrunk by
   * onLastChapterLoaded, so row positions reported by the adapter index straight into it.
   */
  private ArrayList<QgBookList.ModelBean.DataBean> bookList = new ArrayList<>();
  private BookDataManager bookDaoHelper;
  private ChapterDataManager chapterDaoHelper;
  /**
   * Local id of the book most recently built by createBookBean. It stays "" until that runs, and
   * each call replaces it, so chapters always attach to the latest created book.
   */
  private String createBookId;

  /**
   * Created in initData over the download container. It is removed once the list has loaded, or
   * switched to its error state when the request fails.
   */
  @Nullable
  private LoadingView loadingPage;
  /**
   * Raw map from boxed view id to View, created lazily by findViewCached.
   */
  private HashMap viewCache;

  public DownloadActivity()
  {
    this.bookDaoHelper = BookDataManager.getInstance();
    this.chapterDaoHelper = ChapterDataManager.getInstance();
    this.createBookId = "";
  }

  public final void setLoadingPage(@Nullable LoadingView loadingPage)
  {
    this.loadingPage = loadingPage;
  }

  @Nullable
  public final LoadingView getLoadingPage()
  {
    return this.loadingPage;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_download);
  }

  @Override
  public void initView()
  {
    // A span count of 1 lays the grid out as a single column.
    GridLayoutManager localGridLayoutManager = new GridLayoutManager(this, 1);
    this.downloadAdapter = new DownloadAdapter(this, this.bookList);
    ((RecyclerView)findViewCached(R.id.download_recycler)).setAdapter(this.downloadAdapter);
    ((RecyclerView)findViewCached(R.id.download_recycler)).setLayoutManager(localGridLayoutManager);
    findViewCached(R.id.download_back_icon).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        DownloadActivity.this.finish();
      }
    });
    if (this.downloadAdapter != null)
      this.downloadAdapter.setDownloadListener(this);
  }

  @Override
  public void initData()
  {
    // The loading view must exist before the request starts, because both callbacks reach it
    // through getLoadingPage.
    this.loadingPage = new LoadingView(this, (FrameLayout)findViewCached(R.id.download_container));
    LoginResp.ModelBean localModelBean = UserManager.INSTANCE.getUserInfo();
    String token;
    if (localModelBean != null)
      token = localModelBean.getToken();
    else
      token = null;
    // With no signed-in user or no token, the screen throws here instead of sending the request.
    if (token == null)
      throw new NullPointerException();
    RequestRepository.instance.requestQgBookList(token, Constants.INSTANCE.getAPP_TAG(), new ApiCallback(Constants.getDefaultEmptyMap())
    {
      @Override
      public void onSuccess(Object data)
      {
        handleResult((QgBookList)data);
      }

      // A code of 0 counts as success. Any other code, or a null result, leaves the list untouched
      // and shows the loading view's error state.
      public void handleResult(@Nullable QgBookList result)
      {
        Integer localSize = null;
        if (result != null && result.getCode() == 0)
        {
          LoginResp.ModelBean localModelBean = UserManager.INSTANCE.getUserInfo();
          LoginResp.ModelBean.UserBean localUserBean;
          String localUserId;
          if (localModelBean != null && (localUserBean = localModelBean.getUser()) != null)
            localUserId = localUserBean.getId();
          else
            localUserId = null;
          // ids of books that are already stored locally
          List<String> localDownloadedIds = bookDaoHelper.queryQGuoIds(localUserId);
          QgBookList.ModelBean localModel = result.getModel();
          List<QgBookList.ModelBean.DataBean> localData = localModel.getData();
          // An empty or missing data list goes straight to the empty layout.
          if ((localData != null ? localData.size() : 0) > 0)
          {
            QgBookList.ModelBean localModel1 = result.getModel();
            List<QgBookList.ModelBean.DataBean> localData1 = localModel1.getData();
            if (localData1 != null)
            {
              for (QgBookList.ModelBean.DataBean localDataBean : localData1)
              {
                // Filters by server id. For example, a server list of ids a, b, c with a already
                // stored locally appends b and c, so two rows appear.
                if (!localDownloadedIds.contains(localDataBean.getId()))
                {
                  if (bookList != null)
                    bookList.add(localDataBean);
                }
              }
            }
            if (bookList != null)
              localSize = bookList.size();
            if (localSize == null)
              throw new NullPointerException();
            if (localSize.intValue() > 0)
            {
              if (downloadAdapter != null)
              {
                downloadAdapter.setBooks(bookList);
                downloadAdapter.notifyDataSetChanged();
              }
            }
            else
            {
              // The list and the empty layout take turns to be shown.
              DownloadActivity.this.findViewCached(R.id.download_recycler).setVisibility(View.GONE);
              DownloadActivity.this.findViewCached(R.id.layout_empty).setVisibility(View.VISIBLE);
            }
          }
          else
          {
            DownloadActivity.this.findViewCached(R.id.download_recycler).setVisibility(View.GONE);
            DownloadActivity.this.findViewCached(R.id.layout_empty).setVisibility(View.VISIBLE);
          }
          // On success the loading overlay is removed whether rows or the empty layout are shown.
          LoadingView localLoadingPage = DownloadActivity.this.getLoadingPage();
          if (localLoadingPage != null)
            localLoadingPage.removeFromParent();
        }
        else
        {
          LoadingView localLoadingPage = DownloadActivity.this.getLoadingPage();
          if (localLoadingPage != null)
            localLoadingPage.showErrorState();
        }
      }

      @Override
      public void onError(@NotNull String msg)
      {
        // Transport errors end in the same error state as a non-zero result code, and the list
        // stays as it was.
        super.onError(msg);
        Log.e("DownloadActivity", msg);
        LoadingView localLoadingPage = DownloadActivity.this.getLoadingPage();
        if (localLoadingPage != null)
          localLoadingPage.showErrorState();
      }
    });
  }

  @Override
  public void onLastChapterLoaded(int position)
  {
    // Called through the listener registered in initView, with the row position of the finished
    // book.
    HashMap<String, String> params = new HashMap<>();
    String bookId = "";
    if (this.bookList != null)
    {
      // position must be a valid index into bookList, or get throws IndexOutOfBoundsException. The
      // id falls back to "" so the report always carries a bookID key.
      QgBookList.ModelBean.DataBean localDataBean2 = this.bookList.get(position);
      if (localDataBean2 != null)
      {
        String id = localDataBean2.getId();
        if (id != null)
          bookId = id;
      }
    }
    params.put("bookID", bookId);
    LogReporter.reportPageWithParams(this, LogReporter.BOOK_EVENT, LogReporter.DOWNLOAD_CLICK_EVENT, params);
    LoginResp.ModelBean localModelBean = UserManager.INSTANCE.getUserInfo();
    // Unlike the helpers below, a missing user session throws here rather than falling back to "".
    if (localModelBean == null)
      throw new NullPointerException();
    LoginResp.ModelBean.UserBean localUserBean = localModelBean.getUser();
    // Chapters are picked by the current createBookId, so this finds only chapters of the book
    // created last by createBookBean.
    List<ChapterBean> localList = this.chapterDaoHelper.queryUnsyncedChapters(localUserBean.getId(), this.createBookId);
    // This must run before the remove below. pushAsyncChapter reads bookList.get(position) for the
    // book id, and after the remove that index holds the next book or is out of range.
    pushAsyncChapter(localList, position);
    if (this.bookList != null)
      this.bookList.remove(position);
    Integer localSize;
    if (this.bookList != null)
      localSize = Integer.valueOf(this.bookList.size());
    else
      localSize = null;
    if (localSize == null)
      throw new NullPointerException();
    // Example: with rows A, B, C and position 1, B's chapters are pushed under B's server id, the
    // list becomes A, C and the adapter is refreshed. Removing the last remaining row instead
    // hides the recycler and shows the empty layout.
    if (localSize.intValue() > 0)
    {
      if (this.downloadAdapter != null)
      {
        this.downloadAdapter.setBooks(this.bookList);
        this.downloadAdapter.notifyDataSetChanged();
      }
    }
    else
    {
      findViewCached(R.id.download_recycler).setVisibility(View.GONE);
      findViewCached(R.id.layout_empty).setVisibility(View.VISIBLE);
    }
    // clearDownloading runs in both branches, after the list has been updated.
    if (this.downloadAdapter != null)
      this.downloadAdapter.clearDownloading();
    ToastHelper.INSTANCE.showToast("下载成功");
  }

  /**
   * Uploads the chapters as one batch for the book at position; an empty list sends nothing. The
   * request is asynchronous and the row may be removed before the reply arrives, so the book id is
   * read at call time.
   */
  public final void pushAsyncChapter(@NotNull List<ChapterBean> chapters, int position)
  {
    if (!chapters.isEmpty())
    {
      List<OwnChapter> localList = createUpdateChapter(chapters);
      // The chapters are converted to OwnChapter records, serialised to JSON with Gson and passed
      // through CompressUtils.compressBase64 to form one string parameter.
      String compressedChapters = CompressUtils.compressBase64(new Gson().toJson(localList));
      LoginResp.ModelBean localModelBean = UserManager.INSTANCE.getUserInfo();
      LoginResp.ModelBean.UserBean localUserBean;
      String userId;
      if (localModelBean == null || (localUserBean = localModelBean.getUser()) == null || (userId = localUserBean.getId()) == null)
        userId = "";
      QgBookList.ModelBean.DataBean localDataBean;
      String bookId;
      // Reads bookList at position, so it must be called before that row is removed; a null book
      // or id falls back to "".
      if (this.bookList == null || (localDataBean = this.bookList.get(position)) == null || (bookId = localDataBean.getId()) == null)
        bookId = "";
      // The request time is sent as decimal milliseconds since the epoch.
      String timestamp = String.valueOf(System.currentTimeMillis());
      RequestRepository.instance.updateChapterList(userId, bookId, timestamp, compressedChapters, new ApiCallback(Constants.getDefaultEmptyMap())
      {
        @Override
        public void onSuccess(Object data)
        {
          handleResult((UpdateResult)data);
        }

        public void handleResult(@Nullable UpdateResult result)
        {
          // Only chapters whose ids the server returns in update_ids are updated locally; a null
          // result or null data changes nothing.
          if ((result != null ? result.getData() : null) != null)
          {
            for (String chapterId : result.getData().getUpdate_ids())
            {
              LoginResp.ModelBean localModelBean = UserManager.INSTANCE.getUserInfo();
              LoginResp.ModelBean.UserBean localUserBean;
              String localUserId;
              if (localModelBean != null && (localUserBean = localModelBean.getUser()) != null)
                localUserId = localUserBean.getId();
              else
                localUserId = null;
              // Each confirmed chapter is stored with the server's update_ts and the value "1",
              // whereas createChapterBean starts chapters with async "0".
              chapterDaoHelper.updateSyncTime(localUserId, chapterId, Long.valueOf(result.getData().getUpdate_ts()), "1");
            }
          }
        }

        @Override
        public void onError(@NotNull String msg)
        {
          super.onError(msg);
          Log.e("CataloguesActivity", msg);
        }
      });
    }
  }

  /**
   * Maps local chapters to the upload format, one OwnChapter per ChapterBean in the same order.
   * Account id and phone number fall back to "" without a session. Both local timestamps are set
   * to now and both server timestamps to 0. A null word count becomes 0, but a non-numeric word
   * count or sn makes Integer.parseInt throw NumberFormatException. Every record takes
   * createBookId rather than the chapter's own book id.
   */
  @NotNull
  public final List<OwnChapter> createUpdateChapter(@NotNull List<ChapterBean> chapters)
  {
    ArrayList<OwnChapter> localArrayList = new ArrayList<>();
    for (ChapterBean localChapterBean : chapters)
    {
      OwnChapter localOwnChapter = new OwnChapter();
      localOwnChapter.set_id(localChapterBean.getChapterId());
      localOwnChapter.setName(localChapterBean.getChapterName());
      LoginResp.ModelBean localModelBean1 = UserManager.INSTANCE.getUserInfo();
      LoginResp.ModelBean.UserBean localUserBean1;
      String accountId;
      if (localModelBean1 == null || (localUserBean1 = localModelBean1.getUser()) == null || (accountId = localUserBean1.getId()) == null)
        accountId = "";
      localOwnChapter.setAccountId(accountId);
      LoginResp.ModelBean localModelBean2 = UserManager.INSTANCE.getUserInfo();
      LoginResp.ModelBean.UserBean localUserBean2;
      String phoneNumber;
      if (localModelBean2 == null || (localUserBean2 = localModelBean2.getUser()) == null || (phoneNumber = localUserBean2.getMobilenumber()) == null)
        phoneNumber = "";
      localOwnChapter.setPhonenumber(phoneNumber);
      localOwnChapter.setUpdatets(System.currentTimeMillis());
      localOwnChapter.setCreatets(System.currentTimeMillis());
      localOwnChapter.setScreatets(0L);
      localOwnChapter.setSupdatets(0L);
      localOwnChapter.setStatus("");
      String wordCount = localChapterBean.getWordCount();
      int wordsCount;
      if (wordCount != null)
        wordsCount = Integer.parseInt(wordCount);
      else
        wordsCount = 0;
      localOwnChapter.setWordscount(wordsCount);
      localOwnChapter.setQingguoid(localChapterBean.getQGuoId());
      localOwnChapter.setQingguostatus(localChapterBean.getQGuoStatus());
      localOwnChapter.setBox("");
      localOwnChapter.setBookid(this.createBookId);
      // Content is copied into both content and txt, or "" when null.
      localOwnChapter.setContent(localChapterBean.getContent() == null ? "" : String.valueOf(localChapterBean.getContent()));
      localOwnChapter.setTxt(localChapterBean.getContent() == null ? "" : String.valueOf(localChapterBean.getContent()));
      localOwnChapter.setSn(Integer.parseInt(localChapterBean.getSn()));
      localArrayList.add(localOwnChapter);
    }
    return localArrayList;
  }

  /**
   * Builds a local chapter from a server chapter under the current createBookId. It gets a fresh
   * local id from ObjectId.id(), while the server id is kept as QGuoId. The numeric sn and word
   * count are stored as strings, so createUpdateChapter can parse them back. async starts at "0".
   */
  @NotNull
  public final ChapterBean createChapterBean(@NotNull QgChapterContent.ModelBean qgChapter)
  {
    ChapterBean localChapterBean = new ChapterBean();
    localChapterBean.setQGuoId(qgChapter.getId());
    localChapterBean.setBookId(this.createBookId);
    localChapterBean.setBox("");
    localChapterBean.setChapterId(ObjectId.id());
    localChapterBean.setChapterName(qgChapter.getName());
    localChapterBean.setContent(qgChapter.getContent() == null ? "" : qgChapter.getContent().toString());
    localChapterBean.setCreateTime(System.currentTimeMillis());
    localChapterBean.setUpdateTime(System.currentTimeMillis());
    LoginResp.ModelBean localModelBean1 = UserManager.INSTANCE.getUserInfo();
    LoginResp.ModelBean.UserBean localUserBean1;
    String phoneNumber;
    if (localModelBean1 == null || (localUserBean1 = localModelBean1.getUser()) == null || (phoneNumber = localUserBean1.getMobilenumber()) == null)
      phoneNumber = "";
    localChapterBean.setPhoneNum(phoneNumber);
    localChapterBean.setQGuoStatus(qgChapter.getCheckStatus());
    localChapterBean.setSn(String.valueOf(qgChapter.getSn()));
    localChapterBean.setStatus("");
    localChapterBean.setSyncCreateTime(System.currentTimeMillis());
    // The server's update_time becomes the sync update time, while the sync create time comes from
    // the local clock.
    localChapterBean.setSyncUpdateTime(qgChapter.getUpdate_time());
    localChapterBean.setTxt(qgChapter.getContent() == null ? "" : qgChapter.getContent().toString());
    LoginResp.ModelBean localModelBean2 = UserManager.INSTANCE.getUserInfo();
    LoginResp.ModelBean.UserBean localUserBean2;
    String userId;
    if (localModelBean2 == null || (localUserBean2 = localModelBean2.getUser()) == null || (userId = localUserBean2.getId()) == null)
      userId = "";
    localChapterBean.setUserId(userId);
    localChapterBean.setWordCount(String.valueOf(qgChapter.getWord_count()));
    localChapterBean.setAsync("0");
    return localChapterBean;
  }

  /**
   * Builds the local record for a server book. As a side effect it sets createBookId to a new
   * ObjectId hex string, which every later chapter helper uses until the next call.
   */
  @NotNull
  public final BookBean createBookBean(@NotNull QgBookList.ModelBean.DataBean qgBook)
  {
    String userId = null;
    BookBean localBookBean = new BookBean();
    this.createBookId = new ObjectId().toHexString();
    localBookBean.setBookId(this.createBookId);
    localBookBean.setQGuoId(qgBook.getId());
    localBookBean.setBookName(qgBook.getName());
    localBookBean.setBox("");
    localBookBean.setCreateTime(System.currentTimeMillis());
    localBookBean.setUpdateTime(System.currentTimeMillis());
    LoginResp.ModelBean localModelBean1 = UserManager.INSTANCE.getUserInfo();
    LoginResp.ModelBean.UserBean localUserBean1;
    String phoneNumber;
    // Unlike the chapter helpers, a missing session leaves phone number and user id null here
    // rather than "".
    if (localModelBean1 != null && (localUserBean1 = localModelBean1.getUser()) != null)
      phoneNumber = localUserBean1.getMobilenumber();
    else
      phoneNumber = null;
    localBookBean.setPhoneNum(phoneNumber);
    localBookBean.setQGuoStatus("");
    localBookBean.setStatus("");
    localBookBean.setSyncCreateTime(1L);
    localBookBean.setSyncUpdateTime(1L);
    LoginResp.ModelBean localModelBean2 = UserManager.INSTANCE.getUserInfo();
    if (localModelBean2 != null)
    {
      LoginResp.ModelBean.UserBean localUserBean2 = localModelBean2.getUser();
      if (localUserBean2 != null)
        userId = localUserBean2.getId();
    }
    localBookBean.setUserId(userId);
    localBookBean.setImageUrl(qgBook.getShareImageUrl());
    localBookBean.setAsync("0");
    return localBookBean;
  }

  /**
   * Empties the cache so that the next findViewCached call for each id queries the view hierarchy
   * again.
   */
  @Override
  public void clearViewCache()
  {
    if (this.viewCache != null)
      this.viewCache.clear();
  }

  // Looks up a view by id once and keeps it for later calls.
  @Override
  public View findViewCached(int id)
  {
    if (this.viewCache == null)
      this.viewCache = new HashMap();
    View view = (View)this.viewCache.get(id);
    // A null from findViewById is stored too, but since get then returns null again, that id is
    // looked up afresh on every call.
    if (view == null)
    {
      view = findViewById(id);
      this.viewCache.put(id, view);
    }
    return view;
  }
}
