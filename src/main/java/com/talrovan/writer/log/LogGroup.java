/*
 * Gathers log items under a topic, a source and a target project and logstore, and turns them into
 * one JSON string. Callers add items with addLog, then call toJsonString, which reads each item's
 * contents map at that moment. Project and logstore are held only for callers to read back and are
 * not written into the JSON.
 */
package com.talrovan.writer.log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LogGroup {
    protected List<LogItem> logs;
    private String topic;
    private String source;
    private String project;
    private String logstore;

    public LogGroup() {
        this.topic = "";
        this.source = "";
        this.logs = new ArrayList<LogItem>();
    }

    public LogGroup(String topic, String source, String project, String logstore) {
        this.logs = new ArrayList<LogItem>();
        this.topic = topic;
        this.source = source;
        this.project = project;
        this.logstore = logstore;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setLogstore(String logstore) {
        this.logstore = logstore;
    }

    public String getLogstore() {
        return logstore;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void addLog(LogItem log) {
        this.logs.add(log);
    }

    /**
     * Writes "__source__", "__topic__" and a "__logs__" array with one object per item, in the
     * order the items were added. Topic and source are empty strings after the no-argument
     * constructor, but may be null after the four-argument one.
     */
    public String toJsonString() {
        JSONObject log_group = new JSONObject();
        log_group.put("__source__", this.source);
        log_group.put("__topic__", this.topic);
        JSONArray logs = new JSONArray();
        for (LogItem it : this.logs) {
            Map<String, Object> content = it.getContents();
            JSONObject log = new JSONObject(content);
            logs.add(log);
        }
        log_group.put("__logs__", logs);
        return log_group.toJSONString();
    }
}
