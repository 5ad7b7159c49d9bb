/*
 * Declares every HTTP call the app makes as Retrofit POST form requests that return RxJava
 * Observables, to two servers. The publishing platform handles login, books, chapter content,
 * checks and publishing, and the sync server handles books and chapters with their sync times.
 * Which server a call reaches depends on the base host given in RequestService, not on this
 * interface.
 */
package com.talrovan.writer.request.api;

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

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The calls of the publishing platform (paths under the qg_api_host setting) and of the author's
 * sync server (paths under own_api_host). Every parameter goes as a form field of the same name.
 */
public interface RequestInterface {

    @FormUrlEncoded
    @POST("user/login")
    Observable<LoginResp> requestLogin(@Field("name") String name, @Field("password") String password, @Field("source") String source);

    @FormUrlEncoded
    @POST("book/list")
    Observable<QgBookList> requestQgBookList(@Field("loginToken") String loginToken, @Field("source") String source);

    @FormUrlEncoded
    @POST("chapter/list")
    Observable<QgChapterList> requestQgChapterList(@Field("loginToken") String loginToken, @Field("source") String source, @Field("bookId") String bookId, @Field("page") String page);

    /**
     * The catalogue passes the user's token (empty when logged out), Constants.APP_TAG as source
     * and the tapped chapter's id.
     */
    @FormUrlEncoded
    @POST("chapter/content")
    Observable<QgChapterContent> requestQgChapterContent(@Field("loginToken") String loginToken, @Field("source") String source, @Field("chapterId") String chapterId);

    @FormUrlEncoded
    @POST("chapter/check")
    Observable<CheckResult> checkContent(@Field("loginToken") String loginToken, @Field("source") String source, @Field("context") String context, @Field("chapterId") String chapterId, @Field("chapterName") String chapterName);

    /**
     * Unlike chapter/check, this sends the body as content and the book id as book_id.
     */
    @FormUrlEncoded
    @POST("chapter/publish")
    Observable<CheckResultFirst> checkContentFirst(@Field("loginToken") String loginToken, @Field("source") String source, @Field("content") String content, @Field("book_id") String book_id, @Field("draftId") String draftId, @Field("action") String action, @Field("name") String name, @Field("authorTalk") String authorTalk);

    @FormUrlEncoded
    @POST("user/head")
    Observable<UserHeadBean> getUserHead(@Field("loginToken") String loginToken);

    @FormUrlEncoded
    @POST("books")
    Observable<OwnBookList> requestPcBookList(@Field("userId") String userId, @Field("requestTs") String requestTs, @Field("sUpdateTs") String sUpdateTs);

    /**
     * In the catalogue's sync, RequestRepository.requestPcChapterList is given the user id, the
     * current time in milliseconds, the last sync time ("1" for 0), the book id, 200 and a page
     * number counting from 1, in that order.
     */
    @FormUrlEncoded
    @POST("chapters")
    Observable<OwnChapterList> getPcChapterList(@Field("userId") String userId, @Field("requestTs") String requestTs, @Field("sUpdateTs") String sUpdateTs, @Field("bookId") String bookId, @Field("page_count") int page_count, @Field("page_num") String page_num);

    @FormUrlEncoded
    @POST("books/update")
    Observable<UpdateResult> updateBookList(@Field("userId") String userId, @Field("requestTs") String requestTs, @Field("books") String books);

    /**
     * The catalogue's upload hands RequestRepository.updateChapterList the user id, the book id,
     * the current time and, as chapters, a compressed JSON array of at most 50 chapters.
     */
    @FormUrlEncoded
    @POST("chapters/update")
    Observable<UpdateResult> updateChapterList(@Field("userId") String userId, @Field("bookId") String bookId, @Field("requestTs") String requestTs, @Field("chapters") String chapters);
}
