package com.talrovan.writer.request.repository;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import com.talrovan.writer.request.annotation.ParameterMarker;
import com.talrovan.writer.request.api.ApiCallback;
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
import com.talrovan.writer.util.Constants;
import com.talrovan.writer.util.RequestExtensionsKt;
import io.reactivex.disposables.Disposable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(k = 1, mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\0z\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002JB\u0010\u0007\u001a\u0004\u0018\u00010\b2\u0006\u0010\t\u001a\u00020\n2\b\b\u0002\u0010\u000b\u001a\u00020\n2\u0006\u0010\f\u001a\u00020\n2\u0006\u0010\r\u001a\u00020\n2\u0006\u0010\u000e\u001a\u00020\n2\u000e\b\u0001\u0010\u000f\u001a\b\u0012\u0004\u0012\u00020\u00110\u0010JX\u0010\u0012\u001a\u0004\u0018\u00010\b2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\n2\u0006\u0010\u0013\u001a\u00020\n2\u0006\u0010\u0014\u001a\u00020\n2\u0006\u0010\u0015\u001a\u00020\n2\u0006\u0010\u0016\u001a\u00020\n2\u0006\u0010\u0017\u001a\u00020\n2\u0006\u0010\u0018\u001a\u00020\n2\u000e\b\u0001\u0010\u000f\u001a\b\u0012\u0004\u0012\u00020\u00190\u0010J \u0010\u001a\u001a\u0004\u0018\u00010\b2\u0006\u0010\t\u001a\u00020\n2\u000e\b\u0001\u0010\u000f\u001a\b\u0012\u0004\u0012\u00020\u001b0\u0010J2\u0010\u001c\u001a\u0004\u0018\u00010\b2\u0006\u0010\u0017\u001a\u00020\n2\u0006\u0010\u001d\u001a\u00020\n2\b\b\u0002\u0010\u000b\u001a\u00020\n2\u000e\b\u0001\u0010\u000f\u001a\b\u0012\u0004\u0012\u00020\u001e0\u0010J0\u0010\u001f\u001a\u0004\u0018\u00010\b2\u0006\u0010 \u001a\u00020\n2\u0006\u0010!\u001a\u00020\n2\u0006\u0010\"\u001a\u00020\n2\u000e\b\u0001\u0010\u000f\u001a\b\u0012\u0004\u0012\u00020#0\u0010JH\u0010$\u001a\u0004\u0018\u00010\b2\u0006\u0010 \u001a\u00020\n2\u0006\u0010!\u001a\u00020\n2\u0006\u0010\"\u001a\u00020\n2\u0006\u0010%\u001a\u00020\n2\u0006\u0010&\u001a\u00020'2\u0006\u0010(\u001a\u00020\n2\u000e\b\u0001\u0010\u000f\u001a\b\u0012\u0004\u0012\u00020)0\u0010J*\u0010*\u001a\u0004\u0018\u00010\b2\u0006\u0010\t\u001a\u00020\n2\b\b\u0002\u0010\u000b\u001a\u00020\n2\u000e\b\u0001\u0010\u000f\u001a\b\u0012\u0004\u0012\u00020+0\u0010J2\u0010,\u001a\u0004\u0018\u00010\b2\u0006\u0010\t\u001a\u00020\n2\b\b\u0002\u0010\u000b\u001a\u00020\n2\u0006\u0010\r\u001a\u00020\n2\u000e\b\u0001\u0010\u000f\u001a\b\u0012\u0004\u0012\u00020-0\u0010J:\u0010.\u001a\u0004\u0018\u00010\b2\u0006\u0010\t\u001a\u00020\n2\b\b\u0002\u0010\u000b\u001a\u00020\n2\u0006\u0010%\u001a\u00020\n2\u0006\u0010/\u001a\u00020\n2\u000e\b\u0001\u0010\u000f\u001a\b\u0012\u0004\u0012\u0002000\u0010J0\u00101\u001a\u0004\u0018\u00010\b2\u0006\u0010 \u001a\u00020\n2\u0006\u0010!\u001a\u00020\n2\u0006\u00102\u001a\u00020\n2\u000e\b\u0001\u0010\u000f\u001a\b\u0012\u0004\u0012\u0002030\u0010J8\u00104\u001a\u0004\u0018\u00010\b2\u0006\u0010 \u001a\u00020\n2\u0006\u0010%\u001a\u00020\n2\u0006\u0010!\u001a\u00020\n2\u0006\u00105\u001a\u00020\n2\u000e\b\u0001\u0010\u000f\u001a\b\u0012\u0004\u0012\u0002030\u0010R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u00066", d2 = {"Lcom/talrovan/writer/request/repository/RequestRepository;", "", "()V", "httpRepository", "Lcom/talrovan/writer/request/repository/InternetRequestRepository;", "localRepository", "Lcom/talrovan/writer/request/repository/LocalRequestRepository;", "checkContent", "Lio/reactivex/disposables/Disposable;", "loginToken", "", "source", "context", "chapterId", "chapterName", "requestSubscriber", "Lcom/talrovan/writer/request/inter/RequestSubscriber;", "Lcom/talrovan/writer/request/bean/CheckResult;", "checkContentFirst", "content", "book_id", "draftId", "action", "name", "authorTalk", "Lcom/talrovan/writer/request/bean/CheckResultFirst;", "getUserHead", "Lcom/talrovan/writer/request/bean/UserHeadBean;", "requestLogin", "password", "Lcom/talrovan/writer/request/bean/LoginResp;", "requestOwnBookList", "userId", "requestTs", "sUpdateTs", "Lcom/talrovan/writer/request/bean/OwnBookList;", "requestPcChapterList", "bookId", "page_count", "", "page_num", "Lcom/talrovan/writer/request/bean/OwnChapterList;", "requestQgBookList", "Lcom/talrovan/writer/request/bean/QgBookList;", "requestQgChapterContent", "Lcom/talrovan/writer/request/bean/QgChapterContent;", "requestQgChapterList", "page", "Lcom/talrovan/writer/request/bean/QgChapterList;", "updateBookList", "books", "Lcom/talrovan/writer/request/bean/UpdateResult;", "updateChapterList", "chapters", "app_release"})
public final class RequestRepository {
    public static final RequestRepository instance = new RequestRepository();
    private static final InternetRequestRepository httpRepository = new InternetRequestRepository();
    private static final LocalRequestRepository localRepository = new LocalRequestRepository();

    private RequestRepository() {
    }

    @Nullable
    public final Disposable checkContentFirst(@NotNull String loginToken, @NotNull String source, @NotNull String content, @NotNull String book_id, @NotNull String draftId, @NotNull String action, @NotNull String name, @NotNull String authorTalk, @ParameterMarker @NotNull ApiCallback<CheckResultFirst> requestSubscriber) {
        Intrinsics.checkParameterIsNotNull(loginToken, "loginToken");
        Intrinsics.checkParameterIsNotNull(source, "source");
        Intrinsics.checkParameterIsNotNull(content, "content");
        Intrinsics.checkParameterIsNotNull(book_id, "book_id");
        Intrinsics.checkParameterIsNotNull(draftId, "draftId");
        Intrinsics.checkParameterIsNotNull(action, "action");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(authorTalk, "authorTalk");
        Intrinsics.checkParameterIsNotNull(requestSubscriber, "requestSubscriber");
        return RequestExtensionsKt.subscribeRepository(this, httpRepository.checkContentFirst(loginToken, source, content, book_id, draftId, action, name, authorTalk), requestSubscriber);
    }

    @Nullable
    public static Disposable requestLogin$default(RequestRepository repository, String name, String password, String source, ApiCallback requestSubscriber, int mask, Object marker) {
        return repository.requestLogin(name, password, (mask & 4) != 0 ? Constants.INSTANCE.getAPP_TAG() : source, requestSubscriber);
    }

    @Nullable
    public final Disposable requestLogin(@NotNull String name, @NotNull String password, @NotNull String source, @ParameterMarker @NotNull ApiCallback<LoginResp> requestSubscriber) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(password, "password");
        Intrinsics.checkParameterIsNotNull(source, "source");
        Intrinsics.checkParameterIsNotNull(requestSubscriber, "requestSubscriber");
        return RequestExtensionsKt.subscribeRepository(this, httpRepository.requestLogin(name, password, source), requestSubscriber);
    }

    @Nullable
    public static Disposable requestQgBookList$default(RequestRepository repository, String loginToken, String source, ApiCallback requestSubscriber, int mask, Object marker) {
        return repository.requestQgBookList(loginToken, (mask & 2) != 0 ? Constants.INSTANCE.getAPP_TAG() : source, requestSubscriber);
    }

    @Nullable
    public final Disposable requestQgBookList(@NotNull String loginToken, @NotNull String source, @ParameterMarker @NotNull ApiCallback<QgBookList> requestSubscriber) {
        Intrinsics.checkParameterIsNotNull(loginToken, "loginToken");
        Intrinsics.checkParameterIsNotNull(source, "source");
        Intrinsics.checkParameterIsNotNull(requestSubscriber, "requestSubscriber");
        return RequestExtensionsKt.subscribeRepository(this, httpRepository.requestQgBookList(loginToken, source), requestSubscriber);
    }

    @Nullable
    public static Disposable requestQgChapterList$default(RequestRepository repository, String loginToken, String source, String bookId, String page, ApiCallback requestSubscriber, int mask, Object marker) {
        return repository.requestQgChapterList(loginToken, (mask & 2) != 0 ? Constants.INSTANCE.getAPP_TAG() : source, bookId, page, requestSubscriber);
    }

    @Nullable
    public final Disposable requestQgChapterList(@NotNull String loginToken, @NotNull String source, @NotNull String bookId, @NotNull String page, @ParameterMarker @NotNull ApiCallback<QgChapterList> requestSubscriber) {
        Intrinsics.checkParameterIsNotNull(loginToken, "loginToken");
        Intrinsics.checkParameterIsNotNull(source, "source");
        Intrinsics.checkParameterIsNotNull(bookId, "bookId");
        Intrinsics.checkParameterIsNotNull(page, "page");
        Intrinsics.checkParameterIsNotNull(requestSubscriber, "requestSubscriber");
        return RequestExtensionsKt.subscribeRepository(this, httpRepository.requestQgChapterList(loginToken, source, bookId, page), requestSubscriber);
    }

    @Nullable
    public static Disposable requestQgChapterContent$default(RequestRepository repository, String loginToken, String source, String chapterId, ApiCallback requestSubscriber, int mask, Object marker) {
        return repository.requestQgChapterContent(loginToken, (mask & 2) != 0 ? Constants.INSTANCE.getAPP_TAG() : source, chapterId, requestSubscriber);
    }

    @Nullable
    public final Disposable requestQgChapterContent(@NotNull String loginToken, @NotNull String source, @NotNull String chapterId, @ParameterMarker @NotNull ApiCallback<QgChapterContent> requestSubscriber) {
        Intrinsics.checkParameterIsNotNull(loginToken, "loginToken");
        Intrinsics.checkParameterIsNotNull(source, "source");
        Intrinsics.checkParameterIsNotNull(chapterId, "chapterId");
        Intrinsics.checkParameterIsNotNull(requestSubscriber, "requestSubscriber");
        return RequestExtensionsKt.subscribeRepository(this, httpRepository.requestQgChapterContent(loginToken, source, chapterId), requestSubscriber);
    }

    @Nullable
    public static Disposable checkContent$default(RequestRepository repository, String loginToken, String source, String context, String chapterId, String chapterName, ApiCallback requestSubscriber, int mask, Object marker) {
        return repository.checkContent(loginToken, (mask & 2) != 0 ? Constants.INSTANCE.getAPP_TAG() : source, context, chapterId, chapterName, requestSubscriber);
    }

    @Nullable
    public final Disposable checkContent(@NotNull String loginToken, @NotNull String source, @NotNull String context, @NotNull String chapterId, @NotNull String chapterName, @ParameterMarker @NotNull ApiCallback<CheckResult> requestSubscriber) {
        Intrinsics.checkParameterIsNotNull(loginToken, "loginToken");
        Intrinsics.checkParameterIsNotNull(source, "source");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(chapterId, "chapterId");
        Intrinsics.checkParameterIsNotNull(chapterName, "chapterName");
        Intrinsics.checkParameterIsNotNull(requestSubscriber, "requestSubscriber");
        return RequestExtensionsKt.subscribeRepository(this, httpRepository.checkContent(loginToken, source, context, chapterId, chapterName), requestSubscriber);
    }

    @Nullable
    public final Disposable getUserHead(@NotNull String loginToken, @ParameterMarker @NotNull ApiCallback<UserHeadBean> requestSubscriber) {
        Intrinsics.checkParameterIsNotNull(loginToken, "loginToken");
        Intrinsics.checkParameterIsNotNull(requestSubscriber, "requestSubscriber");
        return RequestExtensionsKt.subscribeRepository(this, httpRepository.getUserHead(loginToken), requestSubscriber);
    }

    @Nullable
    public final Disposable requestPcChapterList(@NotNull String userId, @NotNull String requestTs, @NotNull String sUpdateTs, @NotNull String bookId, int page_count, @NotNull String page_num, @ParameterMarker @NotNull ApiCallback<OwnChapterList> requestSubscriber) {
        Intrinsics.checkParameterIsNotNull(userId, "userId");
        Intrinsics.checkParameterIsNotNull(requestTs, "requestTs");
        Intrinsics.checkParameterIsNotNull(sUpdateTs, "sUpdateTs");
        Intrinsics.checkParameterIsNotNull(bookId, "bookId");
        Intrinsics.checkParameterIsNotNull(page_num, "page_num");
        Intrinsics.checkParameterIsNotNull(requestSubscriber, "requestSubscriber");
        return RequestExtensionsKt.subscribeRepository(this, httpRepository.getPcChapterList(userId, requestTs, sUpdateTs, bookId, page_count, page_num), requestSubscriber);
    }

    @Nullable
    public final Disposable requestOwnBookList(@NotNull String userId, @NotNull String requestTs, @NotNull String sUpdateTs, @ParameterMarker @NotNull ApiCallback<OwnBookList> requestSubscriber) {
        Intrinsics.checkParameterIsNotNull(userId, "userId");
        Intrinsics.checkParameterIsNotNull(requestTs, "requestTs");
        Intrinsics.checkParameterIsNotNull(sUpdateTs, "sUpdateTs");
        Intrinsics.checkParameterIsNotNull(requestSubscriber, "requestSubscriber");
        return RequestExtensionsKt.subscribeRepository(this, httpRepository.requestPcBookList(userId, requestTs, sUpdateTs), requestSubscriber);
    }

    @Nullable
    public final Disposable updateChapterList(@NotNull String userId, @NotNull String bookId, @NotNull String requestTs, @NotNull String chapters, @ParameterMarker @NotNull ApiCallback<UpdateResult> requestSubscriber) {
        Intrinsics.checkParameterIsNotNull(userId, "userId");
        Intrinsics.checkParameterIsNotNull(bookId, "bookId");
        Intrinsics.checkParameterIsNotNull(requestTs, "requestTs");
        Intrinsics.checkParameterIsNotNull(chapters, "chapters");
        Intrinsics.checkParameterIsNotNull(requestSubscriber, "requestSubscriber");
        return RequestExtensionsKt.subscribeRepository(this, httpRepository.updateChapterList(userId, bookId, requestTs, chapters), requestSubscriber);
    }

    @Nullable
    public final Disposable updateBookList(@NotNull String userId, @NotNull String requestTs, @NotNull String books, @ParameterMarker @NotNull ApiCallback<UpdateResult> requestSubscriber) {
        Intrinsics.checkParameterIsNotNull(userId, "userId");
        Intrinsics.checkParameterIsNotNull(requestTs, "requestTs");
        Intrinsics.checkParameterIsNotNull(books, "books");
        Intrinsics.checkParameterIsNotNull(requestSubscriber, "requestSubscriber");
        return RequestExtensionsKt.subscribeRepository(this, httpRepository.updateBookList(userId, requestTs, books), requestSubscriber);
    }
}
