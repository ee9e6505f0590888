/*
 * Single session object shared across the SDK. It owns the user model and login controller for the
 * whole run, while init replaces the game activity, config and float controller and clears the
 * user. Saved strings go to the game activity's private SharedPreferences file m4399_ope_session,
 * so init must run before putString, getString or preferences.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/** What the SDK keeps while the game runs; saved values go to SharedPreferences. */
public class OperateSession {
    private static final OperateSession INSTANCE = new OperateSession();
    private Activity gameActivity;
    private OperateConfig config;
    private final UserModel user = new UserModel();
    private FloatController floatController;
    private final LoginController loginController = new LoginController();

    public static OperateSession getInstance() {
        return INSTANCE;
    }

    void init(Activity gameActivity, OperateConfig config) {
        this.gameActivity = gameActivity;
        this.config = config;
        // Clearing here means a second init also drops any earlier sign-in.
        user.clear();
        floatController = new FloatController(gameActivity);
    }

    public OperateConfig getConfig() {
        return config;
    }

    public UserModel getUser() {
        return user;
    }

    public FloatController getFloatController() {
        return floatController;
    }

    public LoginController getLoginController() {
        return loginController;
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    public String getSdkVersion() {
        return "2.0.0";
    }

    public void setActivated(boolean activated) {
        user.activated = activated;
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but a later getString in the same process sees
        // the value at once.
        preferences().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // Returns null when the key was never saved or the preferences were cleared.
        return preferences().getString(key, null);
    }

    SharedPreferences preferences() {
        return gameActivity.getSharedPreferences("m4399_ope_session", Context.MODE_PRIVATE);
    }
}
