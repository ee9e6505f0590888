/*
 * Holds one server answer as given: the code, the message and the data object, which is null when
 * the request failed or the answer had no data object.
 */
package cn.m4399.operate;

import org.json.JSONObject;

/** A server answer: code 0 is success, 2 a network failure. */
public class LoadResult {
    private final int code;
    private final String message;
    private final JSONObject data;

    LoadResult(int code, String message, JSONObject data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getData() {
        return data;
    }
}
