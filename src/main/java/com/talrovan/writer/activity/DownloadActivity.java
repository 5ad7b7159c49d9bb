package com.talrovan.writer.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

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
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @describe 小说下载
 */
public class DownloadActivity extends BaseActivity
  implements DownloadAdapter.DownloadCompleteListener
{
  private DownloadAdapter downloadAdapter;
  private ArrayList<QgBookList.ModelBean.DataBean> bookList = new ArrayList<>();
  private BookDataManager bookDaoHelper;
  private ChapterDataManager chapterDaoHelper;
  private String createBookId;

  @Nullable
  private LoadingView loadingPage;
  private HashMap viewCache;

  public DownloadActivity()
  {
    BookDataManager localBookDaoHelper = BookDataManager.getInstance();
    this.bookDaoHelper = localBookDaoHelper;
    ChapterDataManager localChapterDaoHelper = ChapterDataManager.getInstance();
    this.chapterDaoHelper = localChapterDaoHelper;
    // createBookId starts as "", so chapter queries and uploads before createBookBean use an empty
    // book id.
    this.createBookId = "";
  }

  public final void setLoadingPage(@Nullable LoadingView paramLoadingPage)
  {
    this.loadingPage = paramLoadingPage;
  }

  @Nullable
  public final LoadingView getLoadingPage()
  {
    return this.loadingPage;
  }

  @Override
  protected void onCreate(@Nullable Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.act_download);
  }

  @Override
  public void initView()
  {
    // A span count of 1 gives a single-column list.
    GridLayoutManager localGridLayoutManager = new GridLayoutManager((Context)this, 1);
    this.downloadAdapter = new DownloadAdapter((Context)this, (List)this.bookList);
    RecyclerView localRecyclerView1 = (RecyclerView)findViewCached(R.id.download_recycler);
    localRecyclerView1.setAdapter((RecyclerView.Adapter)this.downloadAdapter);
    RecyclerView localRecyclerView2 = (RecyclerView)findViewCached(R.id.download_recycler);
    localRecyclerView2.setLayoutManager((RecyclerView.LayoutManager)localGridLayoutManager);
    ((ImageView)findViewCached(R.id.download_back_icon)).setOnClickListener((View.OnClickListener)new View.OnClickListener()
    {
      @Override
      public final void onClick(View paramView)
      {
        DownloadActivity.this.finish();
      }
    });
    DownloadAdapter localDownloadAdapter = this.downloadAdapter;
    if (localDownloadAdapter != null)
      localDownloadAdapter.setDownloadListener((DownloadAdapter.DownloadCompleteListener)this);
  }

  @Override
  public void initData()
  {
    // The loading page wraps the download container and switches between content and error in the
    // request callbacks.
    this.loadingPage = new LoadingView((Activity)this, (FrameLayout)findViewCached(R.id.download_container));
    RequestRepository localRequestRepository = RequestRepository.instance;
    LoginResp.ModelBean localModelBean = UserManager.INSTANCE.getUserInfo();
    String str;
    if (localModelBean != null)
      str = localModelBean.getToken();
    else
      str = null;
    // A logged-in user with a token is required. Without one this throws before any request is
    // made.
    if (str == null)
      throw new NullPointerException();
    localRequestRepository.requestQgBookList(str, Constants.INSTANCE.getAPP_TAG(), (ApiCallback)new ApiCallback(Constants.getDefaultEmptyMap())
    {
      @Override
      public void onSuccess(Object paramObject)
      {
        handleResult((QgBookList)paramObject);
      }

      public void handleResult(@Nullable QgBookList paramQgBookList)
      {
        Integer localSize = null;
        if (paramQgBookList != null && paramQgBookList.getCode() == 0)
        {
          BookDataManager localBookDaoHelper = bookDaoHelper;
          LoginResp.ModelBean localModelBean = UserManager.INSTANCE.getUserInfo();
          LoginResp.ModelBean.UserBean localUserBean;
          String localUserId;
          if (localModelBean != null && (localUserBean = localModelBean.getUser()) != null)
            localUserId = localUserBean.getId();
          else
            localUserId = null;
          // ids of books that are already stored locally
          List<String> localDownloadedIds = localBookDaoHelper.queryQGuoIds(localUserId);
          QgBookList.ModelBean localModel = paramQgBookList.getModel();
          List<QgBookList.ModelBean.DataBean> localData = localModel.getData();
          if ((localData != null ? localData.size() : 0) > 0)
          {
            QgBookList.ModelBean localModel1 = paramQgBookList.getModel();
            List<QgBookList.ModelBean.DataBean> localData1 = localModel1.getData();
            if (localData1 != null)
            {
              // The books are appended to bookList without clearing it. A second successful result
              // would add the same books again.
              for (QgBookList.ModelBean.DataBean localDataBean : localData1)
              {
                if (!localDownloadedIds.contains(localDataBean.getId()))
                {
                  ArrayList<QgBookList.ModelBean.DataBean> localArrayList = bookList;
                  if (localArrayList != null)
                    localArrayList.add(localDataBean);
                }
              }
            }
            ArrayList<QgBookList.ModelBean.DataBean> localArrayList1 = bookList;
            if (localArrayList1 != null)
              localSize = localArrayList1.size();
            if (localSize == null)
              throw new NullPointerException();
            // If every server book is already stored locally, the empty layout is shown instead of
            // a list.
            if (localSize.intValue() > 0)
            {
              DownloadAdapter localDownloadAdapter1 = downloadAdapter;
              if (localDownloadAdapter1 != null)
                localDownloadAdapter1.setBooks((List)bookList);
              DownloadAdapter localDownloadAdapter2 = downloadAdapter;
              if (localDownloadAdapter2 != null)
                localDownloadAdapter2.notifyDataSetChanged();
            }
            else
            {
              RecyclerView localRecyclerView = (RecyclerView)DownloadActivity.this.findViewCached(R.id.download_recycler);
              // 8 is View.GONE and 0 below is View.VISIBLE. The list and the empty layout take
              // turns to be shown.
              localRecyclerView.setVisibility(8);
              View localView = DownloadActivity.this.findViewCached(R.id.layout_empty);
              localView.setVisibility(0);
            }
          }
          else
          {
            RecyclerView localRecyclerView = (RecyclerView)DownloadActivity.this.findViewCached(R.id.download_recycler);
            localRecyclerView.setVisibility(8);
            View localView = DownloadActivity.this.findViewCached(R.id.layout_empty);
            localView.setVisibility(0);
          }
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
      public void onError(@NotNull String paramString)
      {
        super.onError(paramString);
        Log.e("DownloadActivity", paramString);
        LoadingView localLoadingPage = DownloadActivity.this.getLoadingPage();
        if (localLoadingPage != null)
          localLoadingPage.showErrorState();
      }
    });
  }

  @Override
  public void onLastChapterLoaded(int paramInt)
  {
    HashMap<String, String> localHashMap = new HashMap<>();
    ArrayList<QgBookList.ModelBean.DataBean> localArrayList1 = this.bookList;
    String str = "";
    if (localArrayList1 != null)
    {
      // paramInt must be a valid index into bookList, or get throws IndexOutOfBoundsException. The
      // id falls back to "" so the report always carries a bookID key.
      QgBookList.ModelBean.DataBean localDataBean2 = localArrayList1.get(paramInt);
      if (localDataBean2 != null)
      {
        String str2 = localDataBean2.getId();
        if (str2 != null)
          str = str2;
      }
    }
    localHashMap.put("bookID", str);
    LogReporter.reportPageWithParams((Context)this, "BOOK", "DOWNLOADCLICK", (Map)localHashMap);
    ChapterDataManager localChapterDaoHelper = this.chapterDaoHelper;
    LoginResp.ModelBean localModelBean = UserManager.INSTANCE.getUserInfo();
    // This needs a logged-in user. With no user info it throws here, after the click has already
    // been reported.
    if (localModelBean == null)
      throw new NullPointerException();
    LoginResp.ModelBean.UserBean localUserBean = localModelBean.getUser();
    // The chapters are looked up by createBookId, which holds the id from the last createBookBean
    // call, or "" until one is made. They are not looked up by the clicked book's id.
    List<ChapterBean> localList = localChapterDaoHelper.queryUnsyncedChapters(localUserBean.getId(), this.createBookId);
    // This must run before the remove below. pushAsyncChapter reads bookList.get(paramInt) for the
    // book id, and after the remove that index holds the next book or is out of range.
    pushAsyncChapter(localList, paramInt);
    ArrayList<QgBookList.ModelBean.DataBean> localArrayList2 = this.bookList;
    // Removing by index shifts every later book down by one, so the adapter must be given the list
    // again before a position from it is used.
    if (localArrayList2 != null)
      localArrayList2.remove(paramInt);
    ArrayList<QgBookList.ModelBean.DataBean> localArrayList3 = this.bookList;
    Integer localSize;
    if (localArrayList3 != null)
      localSize = Integer.valueOf(localArrayList3.size());
    else
      localSize = null;
    if (localSize == null)
      throw new NullPointerException();
    if (localSize.intValue() > 0)
    {
      DownloadAdapter localDownloadAdapter1 = this.downloadAdapter;
      if (localDownloadAdapter1 != null)
        localDownloadAdapter1.setBooks((List)this.bookList);
      DownloadAdapter localDownloadAdapter2 = this.downloadAdapter;
      if (localDownloadAdapter2 != null)
        localDownloadAdapter2.notifyDataSetChanged();
    }
    else
    {
      RecyclerView localRecyclerView = (RecyclerView)findViewCached(R.id.download_recycler);
      localRecyclerView.setVisibility(8);
      View localView = findViewCached(R.id.layout_empty);
      localView.setVisibility(0);
    }
    DownloadAdapter localDownloadAdapter3 = this.downloadAdapter;
    // The adapter's downloading state is cleared only after the list or the empty layout has been
    // updated.
    if (localDownloadAdapter3 != null)
      localDownloadAdapter3.clearDownloading();
    ToastHelper.INSTANCE.showToast("下载成功");
  }

  public final void pushAsyncChapter(@NotNull List<ChapterBean> paramList, int paramInt)
  {
    // An empty chapter list sends no request, so no callback runs and no chapter is updated.
    if (!paramList.isEmpty())
    {
      List<OwnChapter> localList = createUpdateChapter(paramList);
      // The chapter list is sent as JSON, compressed with CompressUtils, in a single request.
      String str = CompressUtils.compressBase64(new Gson().toJson(localList));
      RequestRepository localRequestRepository = RequestRepository.instance;
      LoginResp.ModelBean localModelBean = UserManager.INSTANCE.getUserInfo();
      LoginResp.ModelBean.UserBean localUserBean;
      String userId;
      if (localModelBean == null || (localUserBean = localModelBean.getUser()) == null || (userId = localUserBean.getId()) == null)
        userId = "";
      ArrayList<QgBookList.ModelBean.DataBean> localArrayList = this.bookList;
      QgBookList.ModelBean.DataBean localDataBean;
      String bookId;
      if (localArrayList == null || (localDataBean = localArrayList.get(paramInt)) == null || (bookId = localDataBean.getId()) == null)
        bookId = "";
      // This is a millisecond timestamp taken when the request is built, not when the chapters
      // were made.
      String timestamp = String.valueOf(System.currentTimeMillis());
      localRequestRepository.updateChapterList(userId, bookId, timestamp, str, (ApiCallback)new ApiCallback(Constants.getDefaultEmptyMap())
      {
        @Override
        public void onSuccess(Object paramObject)
        {
          handleResult((UpdateResult)paramObject);
        }

        public void handleResult(@Nullable UpdateResult paramUpdateResult)
        {
          // A null result or null data is ignored and nothing changes in the local store.
          if ((paramUpdateResult != null ? paramUpdateResult.getData() : null) != null)
          {
            UpdateResult.DataBean localDataBean = paramUpdateResult.getData();
            List<String> localList = localDataBean.getUpdate_ids();
            for (String str : (Iterable<String>)localList)
            {
              ChapterDataManager localChapterDaoHelper = chapterDaoHelper;
              LoginResp.ModelBean localModelBean = UserManager.INSTANCE.getUserInfo();
              LoginResp.ModelBean.UserBean localUserBean;
              String localUserId;
              if (localModelBean != null && (localUserBean = localModelBean.getUser()) != null)
                localUserId = localUserBean.getId();
              else
                localUserId = null;
              UpdateResult.DataBean localDataBean1 = paramUpdateResult.getData();
              // Every id in update_ids gets the same server update_ts and the flag "1". Ids the
              // server leaves out keep their stored values.
              localChapterDaoHelper.updateSyncTime(localUserId, str, Long.valueOf(localDataBean1.getUpdate_ts()), "1");
            }
          }
        }

        @Override
        public void onError(@NotNull String paramString)
        {
          super.onError(paramString);
          Log.e("CataloguesActivity", paramString);
        }
      });
    }
  }

  @NotNull
  public final List<OwnChapter> createUpdateChapter(@NotNull List<ChapterBean> paramList)
  {
    ArrayList<OwnChapter> localArrayList = new ArrayList<>();
    for (ChapterBean localChapterBean : paramList)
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
      int i;
      // Integer.parseInt throws NumberFormatException on a non-numeric word count. Only null falls
      // back to 0.
      if (wordCount != null)
        i = Integer.parseInt(wordCount);
      else
        i = 0;
      localOwnChapter.setWordscount(i);
      localOwnChapter.setQingguoid(localChapterBean.getQGuoId());
      localOwnChapter.setQingguostatus(localChapterBean.getQGuoStatus());
      localOwnChapter.setBox("");
      // Every chapter in the upload gets the current createBookId, not the book id stored on the
      // chapter.
      localOwnChapter.setBookid(this.createBookId);
      // Content and txt are both filled from the same chapter content. A null content becomes ""
      // and never the string "null".
      localOwnChapter.setContent(localChapterBean.getContent() == null ? "" : String.valueOf(localChapterBean.getContent()));
      localOwnChapter.setTxt(localChapterBean.getContent() == null ? "" : String.valueOf(localChapterBean.getContent()));
      // getSn is parsed with no null or format check, so a missing or non-numeric sn throws and
      // stops the whole list.
      localOwnChapter.setSn(Integer.parseInt(localChapterBean.getSn()));
      localArrayList.add(localOwnChapter);
    }
    return (List)localArrayList;
  }

  @NotNull
  public final ChapterBean createChapterBean(@NotNull QgChapterContent.ModelBean paramModelBean)
  {
    ChapterBean localChapterBean = new ChapterBean();
    localChapterBean.setQGuoId(paramModelBean.getId());
    localChapterBean.setBookId(this.createBookId);
    localChapterBean.setBox("");
    // A new local chapter id is made on each call, so building twice from the same server chapter
    // gives two distinct chapters. Only the QGuo id links them.
    String chapterId = ObjectId.id();
    localChapterBean.setChapterId(chapterId);
    String chapterName = paramModelBean.getName();
    localChapterBean.setChapterName(chapterName);
    localChapterBean.setContent(paramModelBean.getContent() == null ? "" : paramModelBean.getContent().toString());
    localChapterBean.setCreateTime(System.currentTimeMillis());
    localChapterBean.setUpdateTime(System.currentTimeMillis());
    LoginResp.ModelBean localModelBean1 = UserManager.INSTANCE.getUserInfo();
    LoginResp.ModelBean.UserBean localUserBean1;
    String phoneNumber;
    if (localModelBean1 == null || (localUserBean1 = localModelBean1.getUser()) == null || (phoneNumber = localUserBean1.getMobilenumber()) == null)
      phoneNumber = "";
    localChapterBean.setPhoneNum(phoneNumber);
    localChapterBean.setQGuoStatus(paramModelBean.getCheckStatus());
    // The sn is stored as text. createUpdateChapter later parses it back with Integer.parseInt.
    localChapterBean.setSn(String.valueOf(paramModelBean.getSn()));
    localChapterBean.setStatus("");
    localChapterBean.setSyncCreateTime(System.currentTimeMillis());
    localChapterBean.setSyncUpdateTime(paramModelBean.getUpdate_time());
    localChapterBean.setTxt(paramModelBean.getContent() == null ? "" : paramModelBean.getContent().toString());
    LoginResp.ModelBean localModelBean2 = UserManager.INSTANCE.getUserInfo();
    LoginResp.ModelBean.UserBean localUserBean2;
    String userId;
    if (localModelBean2 == null || (localUserBean2 = localModelBean2.getUser()) == null || (userId = localUserBean2.getId()) == null)
      userId = "";
    localChapterBean.setUserId(userId);
    localChapterBean.setWordCount(String.valueOf(paramModelBean.getWord_count()));
    // New chapters start with async "0".
    localChapterBean.setAsync("0");
    return localChapterBean;
  }

  @NotNull
  public final BookBean createBookBean(@NotNull QgBookList.ModelBean.DataBean paramDataBean)
  {
    String userId = null;
    BookBean localBookBean = new BookBean();
    // Each call makes a fresh id and overwrites createBookId as a side effect. Chapters built
    // afterwards with createChapterBean and createUpdateChapter point at this book.
    String str = new ObjectId().toHexString();
    this.createBookId = str;
    localBookBean.setBookId(this.createBookId);
    localBookBean.setQGuoId(paramDataBean.getId());
    localBookBean.setBookName(paramDataBean.getName());
    localBookBean.setBox("");
    localBookBean.setCreateTime(System.currentTimeMillis());
    localBookBean.setUpdateTime(System.currentTimeMillis());
    LoginResp.ModelBean localModelBean1 = UserManager.INSTANCE.getUserInfo();
    LoginResp.ModelBean.UserBean localUserBean1;
    String phoneNumber;
    // Unlike the chapter builders, a missing user leaves phone and user id null here rather than
    // "".
    if (localModelBean1 != null && (localUserBean1 = localModelBean1.getUser()) != null)
      phoneNumber = localUserBean1.getMobilenumber();
    else
      phoneNumber = null;
    localBookBean.setPhoneNum(phoneNumber);
    localBookBean.setQGuoStatus("");
    localBookBean.setStatus("");
    // The sync times start at 1, not at the current time as createTime and updateTime do.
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
    localBookBean.setImageUrl(paramDataBean.getShareImageUrl());
    localBookBean.setAsync("0");
    return localBookBean;
  }

  @Override
  public void clearViewCache()
  {
    if (this.viewCache != null)
      this.viewCache.clear();
  }

  // Looks up a view by id once and keeps it for later calls.
  @Override
  public View findViewCached(int paramInt)
  {
    // The cache is made lazily on the first lookup. clearViewCache empties it, so views are looked
    // up again after a layout change.
    if (this.viewCache == null)
      this.viewCache = new HashMap();
    View localView2 = (View)this.viewCache.get(Integer.valueOf(paramInt));
    View localView1 = localView2;
    // A null from findViewById is stored, but it reads back as a miss, so the lookup is retried on
    // the next call.
    if (localView2 == null)
    {
      localView1 = findViewById(paramInt);
      this.viewCache.put(Integer.valueOf(paramInt), localView1);
    }
    return localView1;
  }
}
