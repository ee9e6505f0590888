package cn.m4399.operate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.m4399.operate.control.accountcenter.AccountCenterState;
import cn.m4399.operate.ui.activity.UserCenterActivity;
import stub.StubServer;

/**
 * Plays the game's part: the server stand-in, a game activity, init, sign-in and taps on the float.
 */
public class Game {
    public static final File DATA = new File("stubs/server");
    public StubServer server;
    public final Activity activity;
    public boolean signedIn;
    public int code;
    public User user;

    public Game(File data, OperateConfig config, OperateCenter.OnInitGloabListener listener) throws IOException {
        server = new StubServer(data);
        System.setProperty("operate.server", server.getUrl());
        AccountCenterState.setLoggedOut(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        OperateCenter.getInstance().init(activity, config, listener);
    }

    /** The game's switchAccount, waited for. */
    public Game signIn() {
        code = -1;
        OperateCenter.getInstance().switchAccount(activity, (result, code, user) -> {
            this.signedIn = result;
            this.code = code;
            this.user = user;
        });
        waitFor(() -> code != -1);
        return this;
    }

    public View floatView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** Taps the float and starts the user center it asks for. */
    public ActivityController<UserCenterActivity> tapFloat() {
        floatView().performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(UserCenterActivity.class, intent).setup();
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Points the SDK at a new server stand-in on folder, which gives this answer too. */
    public void answer(File folder, String path, String json) throws IOException {
        File file = new File(folder, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        server.stop();
        server = new StubServer(folder);
        System.setProperty("operate.server", server.getUrl());
    }

    public static <T extends View> T view(Activity activity, String id) {
        return activity.findViewById(ResourceUtils.getViewId(id));
    }

    /** The texts that a view and its children show. */
    public static String shown(View view) {
        if (view instanceof ViewGroup) {
            StringBuilder texts = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(shown(((ViewGroup) view).getChildAt(i))).append(' ');
            }
            return texts.toString();
        }
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }
}
