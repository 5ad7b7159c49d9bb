/*
 * Gives every request the same threading through Observable.compose: the work runs on the io
 * scheduler, and subscribers receive results on the main thread, where views may be touched.
 */
package com.talrovan.writer.request.transformer

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Runs a request on RxJava's io scheduler and hands its result to the main thread.
 */
object RequestTransformer {
    fun <T> applySchedulers(): ObservableTransformer<T, T> =
            ObservableTransformer { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }
}
