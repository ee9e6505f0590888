package cn.m4399.operate;

import static cn.m4399.operate.Game.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.m4399.operate.ui.activity.CustomWebActivity;
import cn.m4399.operate.ui.activity.UserCenterActivity;
import cn.m4399.operate.ui.fragment.IndexFragment;
import cn.m4399.operate.ui.fragment.NetworkFragment;

@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Game game;
    private ActivityController<UserCenterActivity> controller;
    private UserCenterActivity center;

    /** Init, sign-in and a tap on the float; waits for the entries when online. */
    private void open(int orientation, boolean share) throws Exception {
        if (game == null) {
            game = new Game(Game.DATA, new OperateConfig(orientation, share), null).signIn();
        }
        controller = game.tapFloat();
        center = controller.get();
        if (connectivity().getActiveNetworkInfo() != null) {
            Game.waitFor(() -> grid("index_gv").getAdapter() != null || !(fragment() instanceof IndexFragment));
        }
    }

    @After
    public void stop() {
        game.server.stop();
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) game.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private Object fragment() {
        return center.getSupportFragmentManager().findFragmentById(ResourceUtils.getViewId("framelayout"));
    }

    private GridView grid(String id) {
        return view(center, id);
    }

    private String titles(String id) {
        GridView grid = grid(id);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.append(((TextView) grid.getAdapter().getView(i, null, grid)).getText()).append(',');
        }
        return titles.toString();
    }

    private void tapItem(String id, int position) {
        grid(id).performItemClick(null, position, position);
    }

    /** The page that the last redirect opened, as url|title. */
    private String opened() {
        Intent intent = shadowOf(center).getNextStartedActivity();
        assertEquals(CustomWebActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("custom.web.url") + "|" + intent.getStringExtra("custom.web.title");
    }

    /** Accepts the last dialog, after checking its title and message. */
    private void accept(String title, String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, "" + shadowOf(dialog).getTitle());
        assertEquals(message, shadowOf(dialog).getMessage());
        assertTrue(shadowOf(dialog).getIconId() != 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static boolean recorded(int action) {
        return ShadowLog.getLogsForTag("m4399_ope").stream().anyMatch(log -> log.msg.equals("action " + action));
    }

    @Test
    public void loadShowsHeaderEntriesPortraitListsAndCircle() throws Exception {
        open(1, true);
        assertEquals("礼券,游戏圈,攻略,投诉反馈,问题咨询,", titles("index_gv"));
        assertEquals("新手入门,高手对决,", titles("index_video_gv"));
        assertEquals("星海远征,山河画卷,方块农场,疾风赛车,", titles("index_game_gv"));
        assertTrue(Game.shown(view(center, "head_info_view")).contains("小明 欢迎回来"));
        assertEquals("玩过本游戏的玩家也在玩", ((TextView) view(center, "index_recommend_reason_tv")).getText().toString());
        assertEquals(View.VISIBLE, view(center, "circle_view").getVisibility());
        assertTrue(Game.shown(view(center, "circle_view")).contains("本游戏圈子 今日 128 条新帖"));
        assertEquals(View.VISIBLE, view(center, "index_share").getVisibility());
        assertEquals(View.VISIBLE, view(center, "index_dynamic").getVisibility());
        assertEquals(View.GONE, view(center, "page_loading").getVisibility());
    }

    @Test
    public void landscapeShowsMoreItemsAndNoShareWhenDisabled() throws Exception {
        open(0, false);
        assertEquals(3, grid("index_video_gv").getAdapter().getCount());
        assertEquals(5, grid("index_game_gv").getAdapter().getCount());
        assertEquals(View.GONE, view(center, "index_share").getVisibility());
        assertEquals(View.GONE, view(center, "index_dynamic").getVisibility());
    }

    @Test
    public void emptyListsHideTheirSectionsAndOtherEntriesKeepTheirTitle() throws Exception {
        game = new Game(Game.DATA, new OperateConfig(7, true), null).signIn();
        game.answer(folder.getRoot(), OperateConstants.PERSONAL_INDEX,
                "{\"code\":0,\"data\":{\"enter_config\":{\"gift\":\"礼包\"},\"vedio_list\":[]}}");
        open(7, true);
        assertEquals("礼包,", titles("index_gv"));
        assertEquals(View.GONE, view(center, "index_video_re").getVisibility());
        assertEquals(View.GONE, view(center, "index_game_re").getVisibility());
        assertEquals(View.GONE, view(center, "circle_view").getVisibility());
    }

    @Test
    public void offlineShowsTheNetworkPageWhoseRetryLoadsAgain() throws Exception {
        game = new Game(Game.DATA, new OperateConfig(1, true), null).signIn();
        NetworkInfo online = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        open(1, true);
        Game.waitFor(() -> fragment() instanceof NetworkFragment);
        assertEquals(1, ((NetworkFragment) fragment()).getArguments().getInt("error_type"));
        String page = Game.shown(view(center, "framelayout"));
        assertTrue(page, page.contains("用户中心") && page.contains("网络不给力"));

        shadowOf(connectivity()).setActiveNetworkInfo(online);
        ((ViewGroup) ((ViewGroup) view(center, "framelayout")).getChildAt(0)).getChildAt(2).performClick();
        Game.waitFor(() -> grid("index_gv") != null && grid("index_gv").getAdapter() != null);
        assertTrue(fragment() instanceof IndexFragment);
    }
}
