/*
 * Single entry object for the game. init stores the listener, points ResourceUtils at the
 * application context, resets the session with the activity and config, and shows the float. That
 * order matters because the float's drawable lookup needs ResourceUtils, and the session's init
 * creates the float controller. switchAccount hands login to the session's LoginController, which
 * needs init to have run.
 */
package cn.m4399.operate;

import android.app.Activity;

/** The SDK's entry for the game: init shows the float, switchAccount signs a player in. */
public class OperateCenter {
    private static final OperateCenter INSTANCE = new OperateCenter();
    private OnInitGloabListener initListener;

    public static OperateCenter getInstance() {
        return INSTANCE;
    }

    public void init(Activity gameActivity, OperateConfig config, OnInitGloabListener listener) {
        initListener = listener;
        // Must come before the float is shown, which looks up its background by resource name.
        ResourceUtils.init(gameActivity.getApplicationContext());
        OperateSession.getInstance().init(gameActivity, config);
        OperateSession.getInstance().getFloatController().show();
    }

    public OperateConfig getConfig() {
        return OperateSession.getInstance().getConfig();
    }

    public OnInitGloabListener getOnInitGloabListener() {
        return initListener;
    }

    public void switchAccount(Activity activity, OnLoginFinishedListener listener) {
        OperateSession.getInstance().getLoginController().login(activity, listener);
    }

    public interface OnLoginFinishedListener {
        void onLoginFinished(boolean result, int code, User user);
    }

    public interface OnInitGloabListener {
        void onSwitchUserAccountFinished(boolean result, User user);
    }
}
