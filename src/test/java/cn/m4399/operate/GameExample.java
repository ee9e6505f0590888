package cn.m4399.operate;

import android.content.pm.ActivityInfo;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.m4399.operate.ui.activity.UserCenterActivity;

/**
 * The start: the game inits the SDK, signs a player in, taps the float and reads the user center.
 * Run with: mvn test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        Game game = new Game(Game.DATA, new OperateConfig(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true), null);
        game.signIn();
        System.out.println("signed in: " + game.user.getName());
        UserCenterActivity center = game.tapFloat().get();
        GridView entries = center.findViewById(ResourceUtils.getViewId("index_gv"));
        Game.waitFor(() -> entries.getAdapter() != null);
        print(center, "entries", "index_gv");
        print(center, "videos", "index_video_gv");
        print(center, "games", "index_game_gv");
        game.server.stop();
    }

    private static void print(UserCenterActivity center, String what, String grid) {
        ListAdapter adapter = ((GridView) center.findViewById(ResourceUtils.getViewId(grid))).getAdapter();
        StringBuilder titles = new StringBuilder(what + ":");
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.append(' ').append(((android.widget.TextView) adapter.getView(i, null, null)).getText());
        }
        System.out.println(titles);
    }
}
