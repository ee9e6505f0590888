/*
 * Reads recommended games from a JSON array into items holding a title and URL. toString returns
 * the title, which is what a default ArrayAdapter displays.
 */
package cn.m4399.operate;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A recommended game: title and page URL. */
public class GameItem {
    private final String title;
    private final String url;

    GameItem(JSONObject item) {
        title = item.optString("title");
        url = item.optString("url");
    }

    public static List<GameItem> parseList(JSONArray array, int max) {
        List<GameItem> list = new ArrayList<>();
        // Stops at the array's end or at max items, e.g. five entries with max 3 yield the first
        // three; a null array or a max of 0 gives an empty list.
        for (int i = 0; array != null && i < array.length() && list.size() < max; i++) {
            list.add(new GameItem(array.optJSONObject(i)));
        }
        return list;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return title;
    }
}
