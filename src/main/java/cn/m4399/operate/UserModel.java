package cn.m4399.operate;

import org.json.JSONObject;

/** The session's user: the player plus whether the account is activated. */
public class UserModel extends User {
    boolean activated;

    public boolean isActivated() {
        return activated;
    }

    /**
     * data must not be null. Missing fields become empty strings, 0 or false.
     */
    void load(JSONObject data) {
        uid = data.optString("uid");
        name = data.optString("name");
        state = data.optInt("state");
        activated = data.optBoolean("activated");
    }

    /**
     * Resets to the state before any sign-in.
     */
    public void clear() {
        uid = null;
        name = null;
        state = 0;
        activated = false;
    }
}
