/*
 * Base result handler for requests: subclasses must supply onSuccess, while errors and completion
 * have default behaviour.
 */
package com.talrovan.writer.request.api;

import android.util.Log;

import java.util.Map;

/**
 * Receives one request's result on the main thread (RequestExtensionsKt.subscribeRepository).
 * Callers override onSuccess and add their own handling to onError(String) after super.
 */
public abstract class ApiCallback<T> {

    /**
     * params: the request's extra parameters; every caller passes Constants.getDefaultEmptyMap().
     */
    public ApiCallback(Map<String, String> params) {
    }

    public abstract void onSuccess(T data);

    /**
     * Falls back to toString when the throwable has no message, so onError(String) never gets null
     * from here.
     */
    public void onError(Throwable throwable) {
        onError(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString());
    }

    public void onError(String message) {
        Log.e("ApiCallback", message);
    }

    public void onComplete() {
    }
}
