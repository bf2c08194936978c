/*
 * Base of every SDK record: a subclass names its keys with initKeyIndex and fills them with set,
 * and toString renders them.
 */
package com.netease.dega.log;

import com.netease.dega.usual.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One record of the SDK. Its text, which SqliteWriter stores, is one JSON object: the log's name,
 * the time it was made, then its keys in keyIndex order.
 */
public class BaseLog {

    private final String name;
    /**
     * Taken at construction, not when the log is later stored or sent.
     */
    private final long time = System.currentTimeMillis();
    private String[] keyIndex = {};
    private final Map<String, Object> values = new HashMap<String, Object>();

    public BaseLog(String name) {
        this.name = name;
    }

    protected void initKeyIndex(String[] keyIndex) {
        this.keyIndex = keyIndex;
    }

    protected void set(String key, Object value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("time", time);
            for (String key : keyIndex) {
                Object value = values.get(key);
                // org.json drops a key that is put with a null value, so JSONObject.NULL keeps
                // every listed key present; keys that are set but not listed are left out.
                json.put(key, value == null ? JSONObject.NULL : value);
            }
        } catch (JSONException ex) {
            // put throws for a NaN or infinite double; the text then holds only the keys put
            // before it.
            Logger.e("BaseLog.toString() Exception: ", ex.toString());
        }
        return json.toString();
    }
}
