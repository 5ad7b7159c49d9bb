/*
 * A single static call that hands the map to fastjson's JSON.toJSONString and returns the
 * resulting text.
 */
package com.talrovan.writer.log.serialize;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * Writes a report's parameters as a JSON object.
 */
public class MapSerializer {

    public static String serialize(Map<String, String> map) {
        return JSON.toJSONString(map);
    }
}
