/*
 * Draws the activity's decor view onto a new ARGB bitmap, hands it to the registered callback if
 * there is one, and returns it.
 */
package cn.m4399.operate.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** Captures an activity's screen into a bitmap. */
public class ScreenshotHelper {
    private static Callback callback;

    public static void setCallback(Callback callback) {
        ScreenshotHelper.callback = callback;
    }

    static Bitmap capture(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // Math.max keeps each side at least 1, because createBitmap rejects a zero size, which a
        // view not yet laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        if (callback != null) {
            callback.onCaptured(bitmap);
        }
        return bitmap;
    }

    public interface Callback {
        void onCaptured(Bitmap bitmap);
    }
}
