/*
 * Captures the game's screen when asked and shows it in an AlertDialog. Its share button writes
 * the image as a PNG to the app's external cache and offers it through an ACTION_SEND chooser.
 */
package cn.m4399.operate.screenshot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.m4399.operate.Logger;
import cn.m4399.operate.ResourceUtils;

/** Shows the captured screen with a share button that sends it as an image. */
public class ShareDialog {

    public static void show(Activity activity, boolean capture) {
        Bitmap screen = capture ? ScreenshotHelper.capture(activity) : null;
        ImageView image = new ImageView(activity);
        image.setImageBitmap(screen);
        new AlertDialog.Builder(activity).setView(image)
                .setPositiveButton(ResourceUtils.getString("m4399_ope_share"), (dialog, which) -> share(activity, screen)).show();
    }

    private static void share(Activity activity, Bitmap screen) {
        // The same file name is used each time, so each share overwrites the previous image.
        File file = new File(activity.getExternalCacheDir(), "m4399_ope_share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value 100 is ignored for PNG, which is lossless.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.log("share failed: " + e);
            // A write failure is only logged, and no chooser opens.
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        activity.startActivity(Intent.createChooser(intent, ResourceUtils.getString("m4399_ope_share")));
    }
}
