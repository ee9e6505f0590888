/*
 * Turns the server's entry configuration, a JSON object mapping each key to a title, into
 * EntryItem objects in the order the object's key iterator yields them. Title and coupon stay
 * mutable so they can be updated later.
 */
package cn.m4399.operate;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** An entry of the user center's grid; the coupon entry also carries the player's coupon. */
public class EntryItem {
    /**
     * The server's key stays fixed while the title may be replaced.
     */
    private final String key;
    private String title;
    private String couponId;
    private String coupon;

    private EntryItem(String key, String title) {
        this.key = key;
        this.title = title;
    }

    /** 每个键一个入口，按顺序，值为标题 */
    public static List<EntryItem> parseList(JSONObject enterConfig) {
        List<EntryItem> list = new ArrayList<>();
        // A null config gives an empty list instead of failing.
        if (enterConfig != null) {
            for (Iterator<String> keys = enterConfig.keys(); keys.hasNext(); ) {
                String key = keys.next();
                list.add(new EntryItem(key, enterConfig.optString(key)));
            }
        }
        return list;
    }

    public String getKey() {
        return key;
    }

    // 服务器的标题，或替换它的字符串资源名
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }
}
