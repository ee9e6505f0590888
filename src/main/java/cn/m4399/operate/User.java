package cn.m4399.operate;

/**
 * The signed-in player, as the game is given it.
 */
public class User {
    protected String uid;
    protected String name;
    protected int state;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    /**
     * 2: the player must bind an ID card, which itself activates the account.
     */
    public int getState() {
        return state;
    }
}
