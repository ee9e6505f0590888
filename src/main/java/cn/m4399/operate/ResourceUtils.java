package cn.m4399.operate;

import android.content.Context;

/** Finds the SDK's resources by name in the app's package. */
public class ResourceUtils {
    private static Context context;

    static void init(Context appContext) {
        context = appContext;
    }

    /**
     * Looks up by name at runtime and returns 0 when the name is absent. init must run first, or
     * context is null.
     */
    private static int getId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getViewId(String name) {
        return getId(name, "id");
    }

    public static int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    // null when there is no string of that name
    public static String getString(String name) {
        int id = getId(name, "string");
        return id == 0 ? null : context.getString(id);
    }
}
