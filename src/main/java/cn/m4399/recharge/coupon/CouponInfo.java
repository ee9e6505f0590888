package cn.m4399.recharge.coupon;

/** The player's coupon, as the server gives it. */
public class CouponInfo {
    /**
     * CouponListener fills both fields with optString, so a missing key gives empty text.
     */
    public String couponId;
    public String coupon;
}
