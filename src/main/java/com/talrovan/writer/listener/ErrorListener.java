package com.talrovan.writer.listener;

/**
 * 接口回调相关
 * <p>
 * 错误提示回调
 */

public interface ErrorListener {
    /**
     * 错误提示
     *
     * @param message 错误提示
     */
    void onMessage(String message);

    /**
     * 错误回调
     *
     * @param code    错误码
     * @param message 错误信息
     */
    void onError(int code, String message);
}
