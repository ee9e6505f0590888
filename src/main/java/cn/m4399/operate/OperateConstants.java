package cn.m4399.operate;

/** Server paths and keys. The server address is the system property "operate.server". */
public class OperateConstants {
    public static final String PERSONAL_INDEX = "/personal/index";
    public static final String LOGIN = "/user/login";
    public static final String COUPON_CHECK = "/coupon/check";
    public static final String ID_BIND = "/identity/bind";
    public static final String FEEDBACK_PAGE = "/feedback/page";
    /** The feedback answer's field with the page's base URL. */
    public static final String FEEDBACK_KEY = "feedback_url";

    public static String url(String path) {
        // The property is read at every call; without it, requests go to localhost port 8399. path
        // must start with a slash.
        return System.getProperty("operate.server", "http://localhost:8399") + path;
    }
}
