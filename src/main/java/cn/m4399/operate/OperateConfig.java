/*
 * Holds the game's screen orientation and sharing switch, both fixed at construction, and builds
 * the coupon page URL from the server address on each call.
 */
package cn.m4399.operate;

/** The game's settings for the SDK. */
public class OperateConfig {
    private final int orientation;
    private final boolean shareEnabled;

    // orientation: an ActivityInfo.SCREEN_ORIENTATION_* value
    public OperateConfig(int orientation, boolean shareEnabled) {
        this.orientation = orientation;
        this.shareEnabled = shareEnabled;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public String getCouponUrl() {
        return OperateConstants.url("/coupon");
    }
}
