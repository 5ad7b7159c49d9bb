/*
 * Exposes six request operations (login, book list, chapter list, own-book list, chapter content
 * and content check) as RxJava Observables. Each override passes its arguments unchanged and in
 * the same order to the matching BaseRequestRepository method. The class holds no state of its
 * own, so a caller gets exactly what the superclass returns.
 */
package com.talrovan.writer.request.repository;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.talrovan.writer.request.bean.CheckResult;
import com.talrovan.writer.request.bean.LoginResp;
import com.talrovan.writer.request.bean.OwnBookList;
import com.talrovan.writer.request.bean.QgBookList;
import com.talrovan.writer.request.bean.QgChapterContent;
import com.talrovan.writer.request.bean.QgChapterList;

/**
 * Being final, this class cannot be subclassed, so any change in request behaviour belongs in
 * these overrides or in the base class.
 */
public final class LocalRequestRepository extends BaseRequestRepository {

    /**
     * The return value is marked nullable, so a caller must check for null before subscribing.
     */
    @Nullable
    @Override
    public Observable<LoginResp> requestLogin(@NotNull final String name, @NotNull final String password, @NotNull final String source) {
        return super.requestLogin(name, password, source);
    }

    @Nullable
    @Override
    public Observable<QgBookList> requestQgBookList(@NotNull final String loginToken, @NotNull final String source) {
        return super.requestQgBookList(loginToken, source);
    }

    /**
     * The page arrives as a String and reaches the superclass as is; nothing here parses it or
     * checks its range.
     */
    @Nullable
    @Override
    public Observable<QgChapterList> requestQgChapterList(@NotNull final String loginToken, @NotNull final String source, @NotNull final String bookId, @NotNull final String page) {
        return super.requestQgChapterList(loginToken, source, bookId, page);
    }

    @Nullable
    @Override
    public Observable<OwnBookList> requestPcBookList(@NotNull final String userId, @NotNull final String requestTs, @NotNull final String sUpdateTs) {
        return super.requestPcBookList(userId, requestTs, sUpdateTs);
    }

    @Nullable
    @Override
    public Observable<QgChapterContent> requestQgChapterContent(@NotNull final String loginToken, @NotNull final String source, @NotNull final String chapterId) {
        return super.requestQgChapterContent(loginToken, source, chapterId);
    }

    /**
     * The text to check is passed as context, third in line, ahead of the chapter's id and name,
     * and that order must match the superclass signature.
     */
    @Nullable
    @Override
    public Observable<CheckResult> checkContent(@NotNull final String loginToken, @NotNull final String source, @NotNull final String context, @NotNull final String chapterId, @NotNull final String chapterName) {
        return super.checkContent(loginToken, source, context, chapterId, chapterName);
    }
}
