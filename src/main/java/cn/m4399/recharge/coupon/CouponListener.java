/*
 * Sends one coupon-check request with the loader's own params. It turns the reply into a
 * CouponInfo for onSuccess, or calls onFailure.
 */
package cn.m4399.recharge.coupon;

import org.json.JSONObject;

import cn.m4399.operate.ConfigLoader;
import cn.m4399.operate.OperateConstants;
import cn.m4399.operate.OperateSession;

/** Asks the server for the player's coupon. */
public class CouponListener {

    public static void check(Callback callback) {
        ConfigLoader loader = new ConfigLoader(OperateSession.getInstance().getGameActivity(), result -> {
            JSONObject data = result.getData();
            // A nonzero code or a reply without data both go to onFailure, and nothing else is
            // read.
            if (result.getCode() != 0 || data == null) {
                callback.onFailure();
                return;
            }
            CouponInfo info = new CouponInfo();
            // optString gives an empty string, not null, for a key the data lacks.
            info.couponId = data.optString("coupon_id");
            info.coupon = data.optString("coupon");
            callback.onSuccess(info);
        });
        loader.request(OperateConstants.COUPON_CHECK, loader.getParams());
    }

    public interface Callback {
        void onSuccess(CouponInfo couponInfo);

        void onFailure();
    }
}
