package cn.m4399.operate;

/** Records a user action by its number. */
public class ActionStat {
    /**
     * Only writes the action number to the debug log; nothing else is kept.
     */
    public static void record(int action) {
        Logger.log("action " + action);
    }
}
