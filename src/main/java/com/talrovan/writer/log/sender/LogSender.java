/*
 * Wraps one log item in a LogGroup named by the item's own project and logstore entries and posts
 * it as JSON to the configured log host. The call blocks until the reply arrives or fails.
 */
package com.talrovan.writer.log.sender;

import android.util.Log;

import com.talrovan.writer.R;
import com.talrovan.writer.log.LogException;
import com.talrovan.writer.log.LogGroup;
import com.talrovan.writer.log.LogItem;
import com.talrovan.writer.util.ResourceUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts one report to the log intake (the log_api_host setting). A failure is logged, never
 * thrown at the caller.
 */
public class LogSender {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client is shared by every send, so connections are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void send(LogItem item) {
        Object project = item.getContents().get("project");
        Object logstore = item.getContents().get("logstore");
        // A missing project or logstore becomes the text "null" through String.valueOf.
        LogGroup group = new LogGroup("", "", String.valueOf(project), String.valueOf(logstore));
        group.addLog(item);
        Request request = new Request.Builder()
                .url(ResourceUtils.getStringRes(R.string.log_api_host))
                .post(RequestBody.create(JSON, group.toJsonString()))
                .build();
        // execute blocks the calling thread, so send must run off the main thread;
        // try-with-resources closes the response.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new LogException(String.valueOf(response.code()), response.message(), null);
            }
        } catch (IOException | RuntimeException e) {
            Log.e("LogSender", "report not sent", new LogException("SendFailed", e.getMessage(), e, null));
        } catch (LogException e) {
            Log.e("LogSender", e.getErrorCode() + ": " + e.getErrorMessage(), e);
        }
    }
}
