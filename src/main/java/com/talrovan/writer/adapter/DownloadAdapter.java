/*
 * Lists books for download. Tapping a row's button saves the book locally and requests its chapter
 * list page by page, then fetches and saves each chapter's content. Each finished chapter advances
 * that row's progress bar. The downloading list and the shared counter progress limit the adapter
 * to one book at a time, and clearDownloading must be called before another tap can start. When
 * the finished count reaches the total, DownloadCompleteListener gets the position the book had
 * when its row was bound.
 */
package com.talrovan.writer.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrovan.writer.R;
import com.talrovan.writer.activity.DownloadActivity;
import com.talrovan.writer.list.holder.DownloadViewHolder;
import com.talrovan.writer.chapterdb.BookDataManager;
import com.talrovan.writer.chapterdb.ChapterDataManager;
import com.talrovan.writer.request.api.ApiCallback;
import com.talrovan.writer.request.bean.QgBookList.ModelBean.DataBean;
import com.talrovan.writer.request.bean.QgChapterContent;
import com.talrovan.writer.request.bean.QgChapterList;
import com.talrovan.writer.request.repository.RequestRepository;
import com.talrovan.writer.util.Constants;
import com.talrovan.writer.util.ToastHelper;
import com.talrovan.writer.util.UserManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Holds the one book being downloaded. It is emptied only by clearDownloading, so until then
   * every button tap only shows a toast.
   */
  private List<DataBean> downloading = new ArrayList<>();
  DownloadCompleteListener listener;
  private BookDataManager bookDaoHelper = BookDataManager.getInstance();
  private ChapterDataManager chapterDaoHelper = ChapterDataManager.getInstance();
  /**
   * Counts the finished chapter requests of the current download. It is reset to 0 on each start
   * and shared by all callbacks of that download.
   */
  private double progress;
  private DownloadActivity activity;
  private Resources resources;
  private List<DataBean> books;
  private Context mContext;
  private LayoutInflater inflater;

  public DownloadAdapter(Context mContext, List<DataBean> books) {
    this.books = books;
    this.mContext = mContext;
    this.resources = mContext.getResources();
    // The context must be a DownloadActivity, or the constructor throws ClassCastException. The
    // activity builds the book and chapter beans that get saved.
    this.activity = (DownloadActivity) mContext;
    inflater = LayoutInflater.from(this.mContext);
  }

  @Override
  @NonNull
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder;
    holder =
        new DownloadViewHolder(
            inflater.inflate(R.layout.download_list_item, parent, false)
        );
    return holder;
  }

  @Override
  public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
    final DataBean book = books.get(position);
    if (holder instanceof DownloadViewHolder) {
      // The row stays out of the recycle pool, so the callbacks keep updating the same progress
      // bar that was set up on tap.
      holder.setIsRecyclable(false);
      ((DownloadViewHolder) holder).bind(book);
      ((DownloadViewHolder) holder).downloadButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (downloading.size() == 0) {
            downloading.add(book);
            progress = 0;
            // The book record is saved before any chapter request is sent.
            bookDaoHelper.saveBook(UserManager.INSTANCE.getUserInfo().getUser().getId(),
                                  activity.createBookBean(book));
            ((DownloadViewHolder) holder).progressBar.setMax(book.getChapter().getSn());
            ((DownloadViewHolder) holder).progressBar
                .setProgressDrawable(resources.getDrawable(R.drawable.background_download_progress));
            // the chapter list is requested in pages of 30
            int pageCount;
            if (book.getChapter().getSn() <= 30) {
              pageCount = 1;
            } else {
              // For example, getSn 65 gives ceil(65 / 30.0) = ceil(2.17) = 3 pages. A value of 30
              // or less, zero or negative included, gives one page.
              pageCount = (int) Math.ceil(book.getChapter().getSn() / 30.0);
            }
            // Pages are numbered from 1, sent as strings, and all requested at once, so their
            // responses may come back in any order.
            for (int i = 1; i <= pageCount; i++) {
              RequestRepository.instance
                                   .requestQgChapterList(UserManager.INSTANCE.getUserInfo().getToken(),
                                      Constants.INSTANCE.getAPP_TAG(), book.getId(), "" + i,
                                      new ApiCallback(Constants.getDefaultEmptyMap()) {
                                        @Override
                                        public void onSuccess(@Nullable Object data) {
                                          final QgChapterList chapters = (QgChapterList) data;
                                          onChapterListLoaded(chapters);
                                        }

                                        public void onChapterListLoaded(@Nullable final QgChapterList data) {
                                          for (int j = 0; j < data.getModel().getData().size(); j++) {
                                            // Each chapter on the page gets its own content
                                            // request, carrying the page's getSize as the target
                                            // total for the finished count.
                                            downloadChapter(data.getModel().getData(), position, j, (DownloadViewHolder) holder, data.getModel().getSize());
                                          }
                                        }

                                         @Override
                                         public void onError(@NotNull String msg) {
                                           super.onError(msg);
                                         }
                                      });
            }
          } else {
            ToastHelper.INSTANCE.showToast("有书籍正在下载...");
          }
        }
      });
    }
  }

  /**
   * Fetches the content of one chapter from the page list and saves it for the current user when
   * the response has a model. Progress is counted in onComplete, not in onSuccess.
   */
  private void downloadChapter(final List<QgChapterList.ModelBean.DataBean> data, final int position, final int chapterIndex,
                               final DownloadViewHolder holder, final int total) {
    RequestRepository.instance
        .requestQgChapterContent(UserManager.INSTANCE.getUserInfo().getToken(),
                          Constants.INSTANCE.getAPP_TAG(), data.get(chapterIndex).getId(),
            new ApiCallback(Constants.getDefaultEmptyMap()) {
              @Override
              public void onSuccess(@Nullable Object data) {
                final QgChapterContent content = (QgChapterContent) data;

                onChapterContentLoaded(content);
              }

              public void onChapterContentLoaded(@Nullable QgChapterContent data) {
                if (data != null && data.getModel() != null) {
                  chapterDaoHelper
                      .saveChapter(UserManager.INSTANCE.getUserInfo().getUser().getId(),
                          activity.createChapterBean(data.getModel()));
                }
              }

              @Override
              public void onComplete() {
                super.onComplete();
                // progress counts the book's finished chapters over all pages, so the listener fires
                // once, when the last of them finishes. setDownloadListener must have been called
                // first.
                holder.progressBar.setProgress((int) ++progress);
                // progress is a double compared with an int. With a total of 65, the listener
                // fires only when the count reaches exactly 65.
                if (progress == total) {
                  listener.onLastChapterLoaded(position);
                }
              }

              @Override
              public void onError(@NotNull String msg) {
                super.onError(msg);
              }
            });
  }

  public void clearDownloading() {
    // Letting the next tap start another book, it does not stop requests that are still running.
    this.downloading.clear();
  }

  public void setBooks(List<DataBean> books) {
    // Does not notify the view, so the caller must refresh it.
    this.books = books;
  }

  public void setDownloadListener(DownloadCompleteListener listener) {
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    return books.size();
  }

  public interface DownloadCompleteListener {
    /**
     * position is the adapter position of the book whose download was started.
     */
    void onLastChapterLoaded(int position);
  }
}
