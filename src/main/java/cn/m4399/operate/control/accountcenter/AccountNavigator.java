/*
 * Each method opens a server page in CustomWebActivity, titled by the string resource it names.
 * The coupon URL comes from the caller, while customer service and activation use fixed server
 * paths.
 */
package cn.m4399.operate.control.accountcenter;

import android.app.Activity;
import android.content.Context;

import cn.m4399.operate.OperateConstants;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.ui.activity.CustomWebActivity;

/** Opens the account pages of the user center in CustomWebActivity. */
public class AccountNavigator {

    public static void openCoupon(Activity activity, String url) {
        open(activity, url, "m4399_ope_coupon");
    }

    public static void openCustomerService(Activity activity) {
        open(activity, OperateConstants.url("/service"), "m4399_ope_problem");
    }

    public static void startActivation(Context context) {
        open(context, OperateConstants.url("/activation"), "m4399_ope_activation");
    }

    /**
     * title is a resource name, not text; an unknown name gives a null title.
     */
    private static void open(Context context, String url, String title) {
        CustomWebActivity.open(context, url, ResourceUtils.getString(title));
    }
}
