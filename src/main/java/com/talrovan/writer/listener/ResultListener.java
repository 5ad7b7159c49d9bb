/*
 * Callback pair reporting a string result, or a failure code with text.
 */
package com.talrovan.writer.listener;

public interface ResultListener {
    void onSuccess(String result);
    void onFailure(int code, String res);
}
