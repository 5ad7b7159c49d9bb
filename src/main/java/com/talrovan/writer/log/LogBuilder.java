/*
 * Collects the fields of one log entry in a map that starts with "__time__" set to the current
 * epoch seconds as an int. addContent ignores null or empty keys and stores a null value as an
 * empty string, and getContents returns the live map.
 */
package com.talrovan.writer.log;

import java.util.HashMap;
import java.util.Map;

public class LogBuilder {
    Map<String, Object> contents;

    public LogBuilder() {
        this.contents = new HashMap<String, Object>();
        this.contents.put("__time__", new Long(System.currentTimeMillis() / 1000).intValue());
    }

    public void setTime(int timestamp) {
        this.contents.put("__time__", timestamp);
    }

    public void addContent(String key, String value) {
        if (key == null || key.isEmpty())
            return;
        if (value == null) {
            this.contents.put(key, "");
        } else
            this.contents.put(key, value);
    }

    public Map<String, Object> getContents() {
        return this.contents;
    }
}
