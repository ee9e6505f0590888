package cn.m4399.operate;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A video of the game: title and page URL. */
public class VideoItem {
    private final String title;
    private final String url;

    VideoItem(JSONObject item) {
        title = item.optString("title");
        url = item.optString("url");
    }

    /**
     * Takes at most max items in array order. A null array gives an empty list; an element that is
     * not an object makes the constructor throw.
     */
    public static List<VideoItem> parseList(JSONArray array, int max) {
        List<VideoItem> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length() && list.size() < max; i++) {
            list.add(new VideoItem(array.optJSONObject(i)));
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
