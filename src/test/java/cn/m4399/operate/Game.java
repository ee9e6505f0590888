/*
 * Test helper that acts as the host game under Robolectric. It starts a StubServer, inits the SDK
 * on a bare Activity, signs in and taps the float. It then builds the UserCenterActivity from the
 * intent that tap started. Tests read views through the center field that tapFloat sets, and
 * waitFor drives the main looper until background replies have landed.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.m4399.operate.control.accountcenter.AccountCenterState;
import cn.m4399.operate.ui.activity.CustomWebActivity;
import cn.m4399.operate.ui.activity.UserCenterActivity;
import stub.StubServer;

/** Plays the game's part against the server stand-in: init, sign-in and taps on the float. */
public class Game {
    /**
     * Replaced by answer, so always stop this field rather than a saved reference.
     */
    public StubServer server;
    public final Activity activity;
    public int code;
    public User user;
    public ActivityController<UserCenterActivity> controller;
    public UserCenterActivity center;

    public Game(OperateConfig config, OperateCenter.OnInitGloabListener listener) throws IOException {
        server = new StubServer(new File("stubs/server"));
        // Each new StubServer publishes its address in this property; answer sets it again after a
        // restart.
        System.setProperty("operate.server", server.getUrl());
        // The logged-out flag is static, so it is reset for every new game before init.
        AccountCenterState.setLoggedOut(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        OperateCenter.getInstance().init(activity, config, listener);
    }

    public Game signIn() throws InterruptedException {
        // -1 marks "no answer yet"; the callback overwrites it, and waitFor polls until that
        // happens.
        code = -1;
        OperateCenter.getInstance().switchAccount(activity, (result, code, user) -> {
            this.code = code;
            this.user = user;
        });
        waitFor(() -> code != -1);
        return this;
    }

    public View floatView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The float is taken to be the last child of the content frame, so it must have been added
        // after everything else there.
        return content.getChildAt(content.getChildCount() - 1);
    }

    public UserCenterActivity tapFloat() {
        floatView().performClick();
        // Robolectric only records started activities, so the intent from the click is used to
        // build and set up the user center by hand.
        controller = Robolectric.buildActivity(UserCenterActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        return center = controller.get();
    }

    /** A new server stand-in on folder, which gives this answer too. */
    public void answer(File folder, String path, String json) throws IOException {
        // For example, path "a/b" becomes folder/a/b.json; mkdirs creates a/ for nested paths.
        File file = new File(folder, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        // The running server is stopped first, then a new one is started on folder so it serves
        // the file just written.
        server.stop();
        server = new StubServer(folder);
        System.setProperty("operate.server", server.getUrl());
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 seconds. Each pass runs queued main-thread tasks, then sleeps 5 ms so
        // worker threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    public <T extends View> T view(String id) {
        return center.findViewById(ResourceUtils.getViewId(id));
    }

    public boolean shown(String id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Builds each cell afresh with a null convertView and ends every title with a comma, so two
     * items give "a,b," and an empty grid gives "".
     */
    public String titles(String id) {
        GridView grid = view(id);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.append(((TextView) grid.getAdapter().getView(i, null, grid)).getText()).append(',');
        }
        return titles.toString();
    }

    /** The web page that the activity opened last, as url|title. */
    public static String opened(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk through the
        // started activities in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomWebActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("custom.web.url") + "|" + intent.getStringExtra("custom.web.title");
    }

    public static void press(AlertDialog dialog) {
        // The click's follow-up work is posted to the main looper, so it is run before returning.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
