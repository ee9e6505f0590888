/*
 * Requests the server's login path with the session's uid and SDK version. On code 0 it fills the
 * session's UserModel from the answer's data, clears the logout flag, refreshes the float and
 * reports success. On any other code it reports the failure code with no user. The class also
 * clears web cookies and the session's saved preferences.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.webkit.CookieManager;

import cn.m4399.operate.control.accountcenter.AccountCenterState;

/** Signs the player in with the server and keeps the session's sign-in state. */
public class LoginController {

    void login(Activity activity, OperateCenter.OnLoginFinishedListener listener) {
        ConfigLoader loader = new ConfigLoader(activity, result -> {
            // Nonzero codes include 2 for a network failure; in that case the user model keeps its
            // previous values.
            if (result.getCode() != 0) {
                listener.onLoginFinished(false, result.getCode(), null);
                return;
            }
            UserModel user = OperateSession.getInstance().getUser();
            user.load(result.getData());
            AccountCenterState.setLoggedOut(false);
            // Needs OperateCenter.init to have shown the float, since refresh uses its view.
            OperateSession.getInstance().getFloatController().refresh();
            listener.onLoginFinished(true, 0, user);
        });
        loader.request(OperateConstants.LOGIN, loader.getParams());
    }

    /** 清除网页登录的 cookie */
    public void prepareLogin() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    /** 清除旧账号留在会话中的数据 */
    public void clearSession() {
        OperateSession.getInstance().preferences().edit().clear().apply();
    }
}
