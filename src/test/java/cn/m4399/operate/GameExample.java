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
        Game game = new Game(new OperateConfig(1, true), null).signIn();
        System.out.println("signed in: " + game.user.getName());
        game.tapFloat();
        Game.waitFor(() -> game.<android.widget.GridView>view("index_gv").getAdapter() != null);
        System.out.println("entries: " + game.titles("index_gv"));
        System.out.println("videos: " + game.titles("index_video_gv"));
        System.out.println("games: " + game.titles("index_game_gv"));
        game.server.stop();
    }
}
