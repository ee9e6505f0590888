package cn.m4399.operate.control.accountcenter;

/** Whether the player has been logged out of the account center. */
public class AccountCenterState {
    /**
     * Process-wide. The float hides while this is true, and a successful sign-in clears it.
     */
    private static boolean loggedOut;

    public static boolean isLoggedOut() {
        return loggedOut;
    }

    public static void setLoggedOut(boolean loggedOut) {
        AccountCenterState.loggedOut = loggedOut;
    }
}
