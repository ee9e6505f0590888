package cn.m4399.operate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.m4399.operate.ui.fragment.IndexFragment;
import cn.m4399.operate.ui.fragment.NetworkFragment;

@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Game game;

    private Game signIn(int orientation, boolean share) throws Exception {
        return game = new Game(new OperateConfig(orientation, share), null).signIn();
    }

    private void load() throws Exception {
        signIn(1, true);
        open();
    }

    /** Taps the float; waits for the entries or an error page. */
    private void open() throws Exception {
        game.tapFloat();
        Game.waitFor(() -> fragment() instanceof NetworkFragment || game.<GridView>view("index_gv").getAdapter() != null);
    }

    @After
    public void stop() {
        game.server.stop();
    }

    private Object fragment() {
        return game.center.getSupportFragmentManager().findFragmentById(ResourceUtils.getViewId("framelayout"));
    }

    private void tapItem(String id, int position) {
        game.<GridView>view(id).performItemClick(null, position, position);
    }

    private String opened() {
        return Game.opened(game.center);
    }

    /** Accepts the last dialog, after checking its image, title and message. */
    private void accept(String titleAndMessage) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(titleAndMessage, shadowOf(dialog).getTitle() + "|" + shadowOf(dialog).getMessage());
        assertTrue(shadowOf(dialog).getIconId() != 0);
        Game.press(dialog);
    }

    private String text(String id) {
        return game.<TextView>view(id).getText().toString();
    }

    /** What the error page shows: title, message. */
    private String errorPage(int errorType) {
        assertEquals(errorType, ((NetworkFragment) fragment()).getArguments().getInt("error_type"));
        ViewGroup page = (ViewGroup) game.<ViewGroup>view("framelayout").getChildAt(0);
        return ((TextView) page.getChildAt(0)).getText() + "|" + ((TextView) page.getChildAt(1)).getText();
    }

    private boolean couponMarked() {
        GridView grid = game.view("index_gv");
        return ((TextView) grid.getAdapter().getView(0, null, grid)).getCompoundDrawables()[2] != null;
    }

    private static boolean recorded(int action) {
        return ShadowLog.getLogsForTag("m4399_ope").stream().anyMatch(log -> log.msg.equals("action " + action));
    }

    @Test
    public void loadShowsHeaderEntriesPortraitListsAndCircle() throws Exception {
        load();
        assertEquals("礼券,游戏圈,攻略,投诉反馈,问题咨询,", game.titles("index_gv"));
        assertEquals("新手入门,高手对决,", game.titles("index_video_gv"));
        assertEquals("星海远征,山河画卷,方块农场,疾风赛车,", game.titles("index_game_gv"));
        assertEquals("小明\n欢迎回来，今天也要开心|玩过本游戏的玩家也在玩|本游戏圈子\n今日 128 条新帖", text("head_info_view")
                + "|" + text("index_recommend_reason_tv") + "|" + text("circle_view"));
        assertTrue(game.shown("index_share"));
        assertTrue(game.shown("index_dynamic"));
        assertFalse(game.shown("page_loading"));
    }

    @Test
    public void landscapeShowsMoreItemsAndNoShareWhenDisabled() throws Exception {
        signIn(0, false);
        open();
        assertEquals(3, game.<GridView>view("index_video_gv").getCount());
        assertEquals(5, game.<GridView>view("index_game_gv").getCount());
        assertFalse(game.shown("index_share"));
        assertFalse(game.shown("index_dynamic"));
    }

    @Test
    public void emptyListsHideTheirSectionsOtherEntriesKeepTheirTitleAndNoCouponStillShows() throws Exception {
        signIn(7, true).answer(folder.getRoot(), OperateConstants.PERSONAL_INDEX,
                "{\"code\":0,\"data\":{\"enter_config\":{\"coupon\":\"\",\"gift\":\"礼包\"},\"vedio_list\":[]}}");
        open();
        assertEquals("礼券,礼包,", game.titles("index_gv"));
        assertFalse(couponMarked());
        assertFalse(game.shown("index_video_re"));
        assertFalse(game.shown("index_game_re"));
        assertFalse(game.shown("circle_view"));
    }

    @Test
    public void offlineShowsTheNetworkPageWhoseRetryLoadsAgain() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) signIn(1, true).activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        game.tapFloat();
        Game.waitFor(() -> fragment() instanceof NetworkFragment);
        assertEquals("用户中心|网络不给力，请检查网络", errorPage(1));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        ((ViewGroup) game.<ViewGroup>view("framelayout").getChildAt(0)).getChildAt(2).performClick();
        Game.waitFor(() -> fragment() instanceof IndexFragment && game.<GridView>view("index_gv").getAdapter() != null);
    }

    @Test
    public void serverCode5AndUnreachableServerShowTheirErrorPages() throws Exception {
        signIn(1, true).answer(folder.getRoot(), OperateConstants.PERSONAL_INDEX, "{\"code\":5}");
        open();
        assertEquals("用户中心|服务器繁忙，请稍后再试", errorPage(2));
        game.server.stop();
        open();
        errorPage(1);
    }

    @Test
    public void navLeftClosesAndShowsTheFloatRightOffersTheSwitch() throws Exception {
        load();
        CookieManager.getInstance().setCookie("http://localhost", "sid=1");
        game.<ViewGroup>view("index_nav").getChildAt(1).performClick();
        assertNull(CookieManager.getInstance().getCookie("http://localhost"));
        accept("|切换账号需在游戏盒中进行，是否前往？");
        assertEquals("请先安装游戏盒", ShadowToast.getTextOfLatestToast());
        assertTrue(recorded(7));
        game.<ViewGroup>view("index_nav").getChildAt(0).performClick();
        assertTrue(game.center.isFinishing());
        assertTrue(game.floatView().isShown());
    }

    @Test
    public void moreVideosAndGamesRedirectToTheConfigPages() throws Exception {
        load();
        game.view("index_more_video").performClick();
        assertEquals("http://localhost/videos|更多视频", opened());
        game.view("index_more_game").performClick();
        assertEquals("http://localhost/games|更多游戏", opened());
        assertTrue(recorded(18) && recorded(21));
    }

    @Test
    public void aVideoOpensItsPage() throws Exception {
        load();
        tapItem("index_video_gv", 1);
        assertEquals("http://localhost/video/2|高手对决", opened());
    }

    @Test
    public void aGameRedirectsToItsPage() throws Exception {
        load();
        tapItem("index_game_gv", 2);
        assertEquals("http://localhost/game/3|方块农场", opened());
        assertTrue(recorded(19));
    }

    @Test
    public void couponEntryOpensTheCouponPageAndIsNoLongerNew() throws Exception {
        load();
        assertTrue(couponMarked());
        tapItem("index_gv", 0);
        assertEquals(game.server.getUrl() + "/coupon|礼券", opened());
        assertEquals("10086满10减5", OperateSession.getInstance().getString(IndexFragment.clickCouponKey));
        assertFalse(couponMarked());
    }

    @Test
    public void circleStrategyServiceAndFeedbackEntries() throws Exception {
        load();
        tapItem("index_gv", 1);
        accept("游戏圈|去游戏盒的圈子看看？");
        assertEquals("http://localhost/circle|游戏圈", opened());
        tapItem("index_gv", 2);
        accept("游戏攻略|去游戏盒查看攻略？");
        assertEquals("http://localhost/strategy|游戏攻略", opened());
        tapItem("index_gv", 4);
        assertEquals(game.server.getUrl() + "/service|问题咨询", opened());
        tapItem("index_gv", 3);
        Game.waitFor(() -> shadowOf(game.center).peekNextStartedActivity() != null);
        assertEquals("http://localhost/feedback?tab=question&sdk_version=2.0.0|意见反馈", opened());
        assertTrue(recorded(13) && recorded(14) && recorded(35) && recorded(16));
    }

    @Test
    public void shareCapturesTheGameForTheShareDialogAndDynamicRedirects() throws Exception {
        load();
        game.view("index_dynamic").performClick();
        accept("|去游戏盒的圈子看看？");
        assertTrue(recorded(27));
        game.view("index_share").performClick();
        assertTrue(game.center.isFinishing());
        game.controller.destroy();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(((ImageView) shadowOf(share).getView()).getDrawable());
        Game.press(share);
        Intent send = shadowOf(game.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void comingBackShowsLoadingAndReloads() throws Exception {
        load();
        game.answer(folder.getRoot(), OperateConstants.PERSONAL_INDEX, "{\"code\":0,\"data\":{\"enter_config\":{\"gift\":\"礼包\"}}}");
        game.controller.pause().resume();
        assertTrue(game.shown("page_loading"));
        Game.waitFor(() -> game.titles("index_gv").equals("礼包,"));
    }
}
