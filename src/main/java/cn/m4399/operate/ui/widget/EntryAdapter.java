/*
 * Renders each entry as one line of text whose title is looked up as a string resource key. A
 * red-dot style drawable is added on the right of the coupon entry until the session's stored
 * value matches this player's uid joined with the coupon.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import cn.m4399.operate.EntryItem;
import cn.m4399.operate.OperateSession;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.ui.fragment.IndexFragment;

/** Shows each entry's title; the coupon is marked new until the player opens it. */
public class EntryAdapter extends ArrayAdapter<EntryItem> {

    public EntryAdapter(Context context, List<EntryItem> entries) {
        super(context, android.R.layout.simple_list_item_1, entries);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_list_item_1 is a bare TextView, so the cast holds; super reuses convertView when
        // it is given.
        TextView view = (TextView) super.getView(position, convertView, parent);
        EntryItem item = getItem(position);
        String text = ResourceUtils.getString(item.getTitle());
        // When the title is not a known resource key, the raw title text is shown instead.
        view.setText(text != null ? text : item.getTitle());
        // 礼券未点击过时显示新标记
        String seen = OperateSession.getInstance().getString(IndexFragment.clickCouponKey);
        // An entry with no coupon is never marked. Example: uid "10086" with coupon "满10减5" gives
        // "10086满10减5", and the mark goes away once that exact string is stored.
        boolean isNew = item.getCoupon() != null
                && !(OperateSession.getInstance().getUser().getUid() + item.getCoupon()).equals(seen);
        // The third slot is the right side; passing 0 clears it, which recycled rows need so they
        // don't keep an old mark.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, isNew ? ResourceUtils.getDrawableId("m4399_ope_new") : 0, 0);
        return view;
    }
}
