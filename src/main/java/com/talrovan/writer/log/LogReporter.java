/*
 * Builds page and action usage events and hands them to LogSender on a background thread. Each
 * report fills a LogItem with the project and logstore from StatsEventType, the page and function
 * codes, the user id when someone is logged in, and device, version and network details. The item
 * is then queued on one shared single-thread executor, so sends run one at a time in the order
 * they were reported. In develop mode each event is also written to the Android error log, once
 * when it is built and again just before it is sent.
 */
package com.talrovan.writer.log;

import android.content.Context;

import com.talrovan.writer.log.sender.LogSender;
import com.talrovan.writer.log.serialize.MapSerializer;
import com.talrovan.writer.stats.StatsEventType;
import com.talrovan.writer.util.Constants;
import com.talrovan.writer.util.DeviceUtil;
import com.talrovan.writer.util.NetworkUtils;
import com.talrovan.writer.util.UserManager;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogReporter {
    public static final String ERROR_CODE = "ERROR_CODE";
    public static final String LOGON_EVENT = "LOGON";

    public static final String CLOUD_EVENT = "CLOUD"; //云书库

    public static final String BOOK_EVENT = "BOOK"; //书籍目录

    public static final String CHAPTER_EVENT = "CHAPTER"; //章节列表

    public static final String EDITOR_EVENT = "EDITOR"; //编辑

    public static final String SET_EVENT = "SET"; //设置

    public static final String PASSWORD_LOGIN_EVENT = "PASSWORDLOGIN"; //登录

    public static final String CLOUD_CLICK_EVENT = "CLOUDCLICK";

    public static final String DOWNLOAD_CLICK_EVENT = "DOWNLOADCLICK";

    public static final String NEW_CHAPTER_EVENT = "NEWCHAPTER";

    public static final String DELETE_EVENT = "DELETE";

    public static final String DELETE_ALL_EVENT = "DELETEALL";

    public static final String RECYCLED_EVENT = "RECYCLED";

    public static final String CHAPTER_ORDER_EVENT = "CHAPTERORDER";

    public static final String PUBLISH_OPEN_EVENT = "PUBLISHOPEN";

    public static final String PUBLISH_CLICK_EVENT = "PUBLISHCLICK";

    public static final String PUNCTUATION_EVENT = "PUNCTUATION";

    public static final String SET_CLICK_EVENT = "SETCLICK";

    /**
     * Single worker thread shared by both report methods, so a slow send delays every later
     * report.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Builds the item on the caller's thread and takes the network state from the context held by
     * Constants. Only the send runs on the executor, and session_id is always an empty string.
     */
    public static void reportPage(String pageCode, String funCode) {
        LogItem logItem = new LogItem();
        logItem.addContent("project", StatsEventType.ZN_WRITE_APP.getModule());
        logItem.addContent("logstore", StatsEventType.ZN_WRITE_APP.getEventName());
        logItem.addContent("code", funCode);
        logItem.addContent("page_code", pageCode);
        // The user id is added only when UserManager has user info, so anonymous events carry no
        // user_id key.
        if (UserManager.INSTANCE.getUserInfo() != null)
            logItem.addContent("user_id", UserManager.INSTANCE.getUserInfo().getUser().getId());

        logItem.addContent("os", "android");

        // Both stamps are epoch milliseconds taken at build time, not when the send actually
        // happens. The inherited "__time__" field is in seconds.
        logItem.addContent("log_time", System.currentTimeMillis() + "");
        logItem.addContent("upload_time", System.currentTimeMillis() + "");

        // Marks the network field "false" only when NetworkUtils reports the exact name "无". Any
        // other name, including an empty one, gives "true".
        if (NetworkUtils.getNetworkName(Constants.getContext()).equals("无"))
            logItem.addContent("network", "false");
        else
            logItem.addContent("network", "true");
        logItem.addContent("app_version", DeviceUtil.getVersionName());

        logItem.addContent("ip", DeviceUtil.getNetworkIp());
        logItem.addContent("mac", DeviceUtil.getMacAddress());
        logItem.addContent("session_id", "");

        if (Constants.INSTANCE.getDEVELOP_MODE()) {
            android.util.Log.e("simpleLog", ", page_code = " + pageCode + " , fun_code = " + funCode);
        }
        // The anonymous Runnable captures logItem, so the item must not be changed after this
        // point.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (Constants.INSTANCE.getDEVELOP_MODE()) {
                    android.util.Log.e("log", logItem.getContents().toString());
                }
                LogSender.send(logItem);
            }
        });

    }

    /**
     * Same fields as reportPage, but the network state comes from the given context. Extra data is
     * serialized into a single "param" field, and no session_id field is added.
     */
    public static void reportPageWithParams(Context context, String pageCode, String funCode, Map<String, String> data) {
        LogItem logItem = new LogItem();
        logItem.addContent("project", StatsEventType.ZN_WRITE_APP.getModule());
        logItem.addContent("logstore", StatsEventType.ZN_WRITE_APP.getEventName());
        logItem.addContent("code", funCode);
        logItem.addContent("page_code", pageCode);
        if (UserManager.INSTANCE.getUserInfo() != null)
            logItem.addContent("user_id", UserManager.INSTANCE.getUserInfo().getUser().getId());

        logItem.addContent("os", "android");

        logItem.addContent("log_time", System.currentTimeMillis() + "");
        logItem.addContent("upload_time", System.currentTimeMillis() + "");

        if (NetworkUtils.getNetworkName(context).equals("无"))
            logItem.addContent("network", "false");
        else
            logItem.addContent("network", "true");
        logItem.addContent("app_version", DeviceUtil.getVersionName());

        logItem.addContent("ip", DeviceUtil.getNetworkIp());
        logItem.addContent("mac", DeviceUtil.getMacAddress());

        // Writes the model, brand and system version straight into the caller's map, so the caller
        // sees these keys afterwards. A map that cannot be changed would throw here.
        if (data != null) {
            data.put("model", DeviceUtil.getModel());
            data.put("phone_brand", DeviceUtil.getBoardManufacturer());
            data.put("sys_version", DeviceUtil.getRelease());
        }
        if (Constants.INSTANCE.getDEVELOP_MODE()) {
            android.util.Log.e("simpleLog", ", page_code = " + pageCode + " , fun_code = " + funCode + ", data = " + MapSerializer.serialize(data));
        }
        // When data is null the event has no "param" key at all.
        if (data != null)
            logItem.addContent("param", MapSerializer.serialize(data));

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (Constants.INSTANCE.getDEVELOP_MODE()) {
                    android.util.Log.e("log", logItem.getContents().toString());
                }
                LogSender.send(logItem);
            }
        });
    }

}
