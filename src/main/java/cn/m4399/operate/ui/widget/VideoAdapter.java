/*
 * An ArrayAdapter of video titles whose contents can be replaced in place.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.m4399.operate.VideoItem;

/** Shows each video's title. */
public class VideoAdapter extends ArrayAdapter<VideoItem> {

    public VideoAdapter(Context context, List<VideoItem> videos) {
        // The copy lets the clear and addAll in setData change this list only, never the caller's.
        super(context, android.R.layout.simple_list_item_1, new ArrayList<>(videos));
    }

    /**
     * Swaps every row for the new list; ArrayAdapter notifies the grid after each change by
     * default.
     */
    public void setData(List<VideoItem> videos) {
        clear();
        addAll(videos);
    }
}
