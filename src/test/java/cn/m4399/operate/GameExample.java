package cn.m4399.operate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the game inits the SDK, signs a player in, taps the float and reads the user center.
 * Run with: mvn test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        // Orientation 1 with sharing on is the case the tests treat as portrait.
        Game game = new Game(new OperateConfig(1, true), null).signIn();
        game.tapFloat();
        // The index grid gets its adapter once the entries have loaded.
        Game.waitFor(() -> game.<android.widget.GridView>view("index_gv").getAdapter() != null);
        for (String grid : new String[] {"index_gv", "index_video_gv", "index_game_gv"}) {
            System.out.println(grid + ": " + game.titles(grid));
        }
        game.server.stop();
    }
}
