/*
 * Callback contract for checking a title and body of content, with callbacks for sensitive words
 * found, progress, and a recycle hook.
 */
package com.talrovan.writer.listener;

import com.talrovan.writer.request.bean.SensitiveWord;

import java.util.ArrayList;

/**
 * 接口回调相关
 * <p>
 * 内容检查回调
 */
public interface ContentCheckListener {

    void check(String title, String content);

    String getTitle();

    String getContent();

    void onSensitiveWords(ArrayList<SensitiveWord> sensitiveWords);

    void onProgress(int progress);

    void recycle();
}
