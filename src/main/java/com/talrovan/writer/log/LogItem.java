/*
 * Holds one log entry's fields in a map that starts with "__time__" set to the current epoch
 * seconds as an int. addContent skips null or empty keys and turns a null value into an empty
 * string, and getContents returns the live map.
 */
package com.talrovan.writer.log;

import java.util.HashMap;
import java.util.Map;

public class LogItem {
    Map<String, Object> contents;

    public LogItem() {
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
