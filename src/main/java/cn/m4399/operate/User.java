package cn.m4399.operate;

/** The signed-in player, as the game is given it. */
public class User {
    /**
     * These fields are filled by UserModel; the game only reads them.
     */
    protected String uid;
    protected String name;
    protected int state;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    // 2：须绑定身份证，绑定即激活
    public int getState() {
        return state;
    }
}
