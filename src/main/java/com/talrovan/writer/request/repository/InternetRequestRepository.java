/*
 * Forwards each repository call unchanged to a request interface obtained from the RequestService
 * singleton, returning that interface's Observable as is. Two ways of getting the interface are
 * used. Calls that take a loginToken share the one from getRequestInterface(). Login and the four
 * userId-keyed list calls obtain one per call from generateRetrofitBuilder2$default, with login
 * passing 0 as the first argument and the list calls passing 1. Responses are not mapped, retried
 * or scheduled here, so threading and error handling are left to whoever subscribes.
 */
package com.talrovan.writer.request.repository;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.talrovan.writer.request.api.RequestService;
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
 * Being final, this is the leaf implementation, and because it overrides every base method none of
 * them falls back to the base class's null.
 */
public final class InternetRequestRepository extends BaseRequestRepository {

    /**
     * Login obtains its interface per call with 0 as the first argument; the other arguments match
     * the list calls, so that first value is the only difference.
     */
    @Override
    @Nullable
    public Observable<LoginResp> requestLogin(@NotNull String name, @NotNull String password, @NotNull String source) {
        // 2 is the default-argument mask: the second argument takes its default value
        return RequestService.generateRetrofitBuilder2$default(RequestService.INSTANCE, 0, null, 2, null).requestLogin(name, password, source);
    }

    /**
     * Token-based calls reuse the interface from getRequestInterface() instead of obtaining a new
     * one; chapter list, chapter content, both checks and the user head do the same.
     */
    @Override
    @Nullable
    public Observable<QgBookList> requestQgBookList(@NotNull String loginToken, @NotNull String source) {
        return RequestService.INSTANCE.getRequestInterface().requestQgBookList(loginToken, source);
    }

    /**
     * page stays a String and is forwarded without parsing.
     */
    @Override
    @Nullable
    public Observable<QgChapterList> requestQgChapterList(@NotNull String loginToken, @NotNull String source, @NotNull String bookId, @NotNull String page) {
        return RequestService.INSTANCE.getRequestInterface().requestQgChapterList(loginToken, source, bookId, page);
    }

    /**
     * This call passes 1 as the first argument, as getPcChapterList, updateBookList and
     * updateChapterList do, so keep these four in step when changing it.
     */
    @Override
    @Nullable
    public Observable<OwnBookList> requestPcBookList(@NotNull String userId, @NotNull String requestTs, @NotNull String sUpdateTs) {
        return RequestService.generateRetrofitBuilder2$default(RequestService.INSTANCE, 1, null, 2, null).requestPcBookList(userId, requestTs, sUpdateTs);
    }

    @Override
    @Nullable
    public Observable<QgChapterContent> requestQgChapterContent(@NotNull String loginToken, @NotNull String source, @NotNull String chapterId) {
        return RequestService.INSTANCE.getRequestInterface().requestQgChapterContent(loginToken, source, chapterId);
    }

    @Override
    @Nullable
    public Observable<CheckResult> checkContent(@NotNull String loginToken, @NotNull String source, @NotNull String context, @NotNull String chapterId, @NotNull String chapterName) {
        return RequestService.INSTANCE.getRequestInterface().checkContent(loginToken, source, context, chapterId, chapterName);
    }

    /**
     * page_count is the only int parameter in the repository and is passed on without a range
     * check, while page_num stays a String.
     */
    @Override
    @Nullable
    public Observable<OwnChapterList> getPcChapterList(@NotNull String userId, @NotNull String requestTs, @NotNull String sUpdateTs, @NotNull String bookId, int page_count, @NotNull String page_num) {
        return RequestService.generateRetrofitBuilder2$default(RequestService.INSTANCE, 1, null, 2, null).getPcChapterList(userId, requestTs, sUpdateTs, bookId, page_count, page_num);
    }

    /**
     * books is sent as the single string received; nothing is encoded or validated here.
     */
    @Override
    @Nullable
    public Observable<UpdateResult> updateBookList(@NotNull String userId, @NotNull String requestTs, @NotNull String books) {
        return RequestService.generateRetrofitBuilder2$default(RequestService.INSTANCE, 1, null, 2, null).updateBookList(userId, requestTs, books);
    }

    /**
     * Arguments go through in declared order, with bookId before requestTs, unlike
     * getPcChapterList where requestTs precedes bookId.
     */
    @Override
    @Nullable
    public Observable<UpdateResult> updateChapterList(@NotNull String userId, @NotNull String bookId, @NotNull String requestTs, @NotNull String chapters) {
        return RequestService.generateRetrofitBuilder2$default(RequestService.INSTANCE, 1, null, 2, null).updateChapterList(userId, bookId, requestTs, chapters);
    }

    /**
     * All eight Strings are passed positionally, so swapping two of them, such as name and
     * authorTalk, would still compile.
     */
    @Override
    @Nullable
    public Observable<CheckResultFirst> checkContentFirst(@NotNull String loginToken, @NotNull String source, @NotNull String content, @NotNull String book_id, @NotNull String draftId, @NotNull String action, @NotNull String name, @NotNull String authorTalk) {
        return RequestService.INSTANCE.getRequestInterface().checkContentFirst(loginToken, source, content, book_id, draftId, action, name, authorTalk);
    }

    /**
     * The user head needs only the login token and uses the shared interface.
     */
    @Override
    @Nullable
    public Observable<UserHeadBean> getUserHead(@NotNull String loginToken) {
        return RequestService.INSTANCE.getRequestInterface().getUserHead(loginToken);
    }
}
