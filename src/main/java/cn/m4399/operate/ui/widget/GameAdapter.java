/*
 * An ArrayAdapter of game titles whose contents can be replaced in place.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.m4399.operate.GameItem;

/** Shows each recommended game's title. */
public class GameAdapter extends ArrayAdapter<GameItem> {

    public GameAdapter(Context context, List<GameItem> games) {
        // The copy lets the clear and addAll in setData change this list only, never the caller's.
        super(context, android.R.layout.simple_list_item_1, new ArrayList<>(games));
    }

    /**
     * Swaps every row for the new list; ArrayAdapter notifies the grid after each change by
     * default.
     */
    public void setData(List<GameItem> games) {
        clear();
        addAll(games);
    }
}
