/*
 * Declares the remote calls of the request layer as methods that each return an RxJava Observable
 * of a response bean. The calls cover login, book and chapter lists, chapter content, two content
 * checks, list uploads and the user head. Every method here returns null and does no work, so a
 * caller holding a plain BaseRequestRepository must treat each result as possibly absent.
 * InternetRequestRepository overrides all eleven methods to reach the network.
 */
package com.talrovan.writer.request.repository;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.talrovan.writer.request.bean.CheckResult;
import com.talrovan.writer.request.bean.CheckResultFirst;
import com.talrovan.writer.request.bean.LoginResp;
import com.talrovan.writer.request.bean.OwnBookList;
import com.talrovan.writer.request.bean.OwnChapterList;
import com.talrovan.writer.request.bean.QgBookList;
import com.talrovan.writer.request.bean.QgChapterContent;
import com.talrovan.writer.request.bean.QgChapterList;
import com.talrovan.writer.request.bean.UpdateResult;
import com.talrovan.writer.request.bean.UserHeadBean;

/**
 * Default implementations return null; subclasses supply the actual requests.
 */
public abstract class BaseRequestRepository {

    /**
     * Login takes the account name, password and a source string; without an override the caller
     * gets no stream at all, not an empty one.
     */
    @Nullable
    public Observable<LoginResp> requestLogin(@NotNull String name, @NotNull String password, @NotNull String source) {
        return null;
    }

    @Nullable
    public Observable<QgBookList> requestQgBookList(@NotNull String loginToken, @NotNull String source) {
        return null;
    }

    /**
     * Here the page arrives as text, unlike getPcChapterList, which takes an int page_count plus a
     * text page_num.
     */
    @Nullable
    public Observable<QgChapterList> requestQgChapterList(@NotNull String loginToken, @NotNull String source, @NotNull String bookId, @NotNull String page) {
        return null;
    }

    /**
     * The own-list calls are keyed by userId and requestTs instead of a login token.
     */
    @Nullable
    public Observable<OwnBookList> requestPcBookList(@NotNull String userId, @NotNull String requestTs, @NotNull String sUpdateTs) {
        return null;
    }

    @Nullable
    public Observable<QgChapterContent> requestQgChapterContent(@NotNull String loginToken, @NotNull String source, @NotNull String chapterId) {
        return null;
    }

    @Nullable
    public Observable<CheckResult> checkContent(@NotNull String loginToken, @NotNull String source, @NotNull String context, @NotNull String chapterId, @NotNull String chapterName) {
        return null;
    }

    @Nullable
    public Observable<OwnChapterList> getPcChapterList(@NotNull String userId, @NotNull String requestTs, @NotNull String sUpdateTs, @NotNull String bookId, int page_count, @NotNull String page_num) {
        return null;
    }

    /**
     * All books travel as one string, and the result type is shared with updateChapterList.
     */
    @Nullable
    public Observable<UpdateResult> updateBookList(@NotNull String userId, @NotNull String requestTs, @NotNull String books) {
        return null;
    }

    /**
     * bookId comes before requestTs here, so positional callers must follow this order.
     */
    @Nullable
    public Observable<UpdateResult> updateChapterList(@NotNull String userId, @NotNull String bookId, @NotNull String requestTs, @NotNull String chapters) {
        return null;
    }

    /**
     * Unlike checkContent, this check is tied to a book and draftId with an action, not to an
     * existing chapterId.
     */
    @Nullable
    public Observable<CheckResultFirst> checkContentFirst(@NotNull String loginToken, @NotNull String source, @NotNull String content, @NotNull String book_id, @NotNull String draftId, @NotNull String action,
                                                  @NotNull String name, @NotNull String authorTalk) {
        return null;
    }

    /**
     * The login token is the only input.
     */
    @Nullable
    public Observable<UserHeadBean> getUserHead(@NotNull String loginToken) {
        return null;
    }
}
