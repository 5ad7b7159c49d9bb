/*
 * Subscribes an RxJava observable through a shared scheduler transformer and forwards its events
 * to an ApiCallback. Each non-null item goes to onSuccess, and a null item or any error goes to
 * onError. Normal completion goes to onComplete. The returned Disposable lets the caller cancel
 * the request.
 */
package com.talrovan.writer.util;

import com.talrovan.writer.request.api.ApiCallback;
import com.talrovan.writer.request.transformer.RequestTransformer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public final class RequestExtensionsKt {
    
    /**
     * 订阅网络请求
     * 返回Disposable，参数为空时返回null
     */
    @Nullable
    public static final <T> Disposable subscribeRepository(@NotNull
    Object receiver, @Nullable
    Observable<T> observable, @Nullable
    final ApiCallback<T> requestSubscriber) {
        return observable != null && requestSubscriber != null
                ? observable.compose(RequestTransformer.INSTANCE.applySchedulers()).subscribe(new Consumer<T>() {
            @Override
            public void accept(T o) {
                if (o != null) {
                    requestSubscriber.onSuccess(o);
                } else {
                    requestSubscriber.onError(new Throwable("数据异常"));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                requestSubscriber.onError(throwable);
            }
        }, new Action() {
            @Override
            public void run() {
                requestSubscriber.onComplete();
            }
        }) : null;
    }
}
