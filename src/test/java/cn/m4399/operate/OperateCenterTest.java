/*
 * Runs the user center end to end: each test signs a player in through Game, may replace a server
 * answer first, taps the float, then checks grids, texts, dialogs, toasts, started intents and log
 * lines. Views are found by resource id names, so the tests rely on those ids and on the
 * StubServer's default answers. The index tests cover the entries page; the rest cover ID binding
 * and account switching.
 */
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

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.m4399.operate.control.accountcenter.AccountCenterState;

import cn.m4399.operate.ui.fragment.IndexFragment;
import cn.m4399.operate.ui.fragment.NetworkFragment;

@RunWith(RobolectricTestRunner.class)
/** The user center's jobs (IndexFragment), then ID binding and accounts (IDBindFragment). */
public class OperateCenterTest {
    /**
     * Holds the files that answer writes; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Game game;
    /**
     * Collects result plus name per switch callback, for example "false小红".
     */
    private final List<String> switched = new ArrayList<>();
    private static final String NAME = "id_bind_realname", ID = "id_bind_identify", SUBMIT = "id_bind_submit",
            SWITCH = "id_bind_switch_account";
    /** An index with a coupon entry, another entry, an empty video list and no games. */
    private static final String GIFT_INDEX = "{\"code\":0,\"data\":{\"enter_config\":{\"coupon\":\"\",\"gift\":\"礼包\"},\"vedio_list\":[]}}";

    /**
     * Each call builds a fresh Game and replaces the field; the tests pass 1 for the portrait case
     * and 0 for landscape.
     */
    private Game signIn(int orientation, boolean share) throws Exception {
        return game = new Game(new OperateConfig(orientation, share), null).signIn();
    }

    /**
     * The default case: portrait, sharing on, default server answers.
     */
    private void load() throws Exception {
        signIn(1, true);
        open();
    }

    /** Taps the float; waits for the entries or an error page. */
    private void open() throws Exception {
        game.tapFloat();
        // Waits for either outcome so the error-page tests can share this helper; an adapter on
        // the entries grid marks a finished load.
        Game.waitFor(() -> fragment() instanceof NetworkFragment || game.<GridView>view("index_gv").getAdapter() != null);
    }

    @After
    public void stop() {
        // Stops the server the test ended with, which answer may have replaced.
        game.server.stop();
    }

    private Object fragment() {
        // The user center hosts one fragment in the container named framelayout.
        return game.center.getSupportFragmentManager().findFragmentById(ResourceUtils.getViewId("framelayout"));
    }

    private void answer(String path, String json) throws Exception {
        // Answers go to the temporary folder, so each test starts again from the default answers.
        game.answer(folder.getRoot(), path, json);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private void tapItem(String id, int position) {
        // The view is null and the id equals the position, so the grid's item listener sees only
        // the position.
        game.<GridView>view(id).performItemClick(null, position, position);
    }

    private String opened() {
        return Game.opened(game.center);
    }

    private void accept(String titleAndMessage) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog without a title reads as "|message"; the icon must also be set before the
        // positive button is pressed.
        assertEquals(titleAndMessage, shadowOf(dialog).getTitle() + "|" + shadowOf(dialog).getMessage());
        assertTrue(shadowOf(dialog).getIconId() != 0);
        Game.press(dialog);
    }

    private String text(String id) {
        return game.<TextView>view(id).getText().toString();
    }

    private String errorPage(int errorType) {
        // Error type 1 shows the network text and 2 the server-busy text; the page's first child
        // holds the title and message.
        assertEquals(errorType, ((NetworkFragment) fragment()).getArguments().getInt("error_type"));
        ViewGroup page = (ViewGroup) game.<ViewGroup>view("framelayout").getChildAt(0);
        return ((TextView) page.getChildAt(0)).getText().toString();
    }

    private boolean couponMarked() {
        GridView grid = game.view("index_gv");
        // Index 2 is the right-hand drawable, the slot EntryAdapter uses for the new mark.
        return ((TextView) grid.getAdapter().getView(0, null, grid)).getCompoundDrawables()[2] != null;
    }

    private static boolean recorded(int action) {
        // Actions are checked through log lines tagged m4399_ope that read "action N".
        return ShadowLog.getLogsForTag("m4399_ope").stream().anyMatch(log -> log.msg.equals("action " + action));
    }

    @Test
    public void loadShowsHeaderEntriesPortraitListsAndCircle() throws Exception {
        load();
        assertEquals("礼券,游戏圈,攻略,投诉反馈,问题咨询,", game.titles("index_gv"));
        assertEquals("新手入门,高手对决,", game.titles("index_video_gv"));
        assertEquals("星海远征,山河画卷,方块农场,疾风赛车,", game.titles("index_game_gv"));
        // Three texts are joined with "|" so that one assertion checks the header, the reason line
        // and the circle.
        assertEquals("小明\n欢迎回来，今天也要开心|玩过本游戏的玩家也在玩|本游戏圈子\n今日 128 条新帖", text("head_info_view")
                + "|" + text("index_recommend_reason_tv") + "|" + text("circle_view"));
        assertTrue(game.shown("index_share"));
        assertTrue(game.shown("index_dynamic"));
        assertFalse(game.shown("page_loading"));
    }

    @Test
    public void landscapeWithoutShareAndEmptyListsHidesThemAndKeepsOtherEntryTitles() throws Exception {
        signIn(0, false);
        // The answer must be in place before open, because opening triggers the index request.
        answer(OperateConstants.PERSONAL_INDEX, GIFT_INDEX);
        open();
        assertEquals("礼券,礼包,", game.titles("index_gv"));
        assertFalse(couponMarked());
        assertFalse(game.shown("index_video_re") || game.shown("index_game_re") || game.shown("circle_view")
                || game.shown("index_share") || game.shown("index_dynamic"));
        // With this answer and landscape, the entries grid uses two columns.
        assertEquals(2, game.<GridView>view("index_gv").getNumColumns());
    }

    @Test
    public void offlineShowsTheNetworkPageWhoseRetryLoadsAgain() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) signIn(1, true).activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored for the retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        game.tapFloat();
        Game.waitFor(() -> fragment() instanceof NetworkFragment);
        assertEquals("用户中心\n网络不给力，请检查网络", errorPage(1));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        ((ViewGroup) game.<ViewGroup>view("framelayout").getChildAt(0)).getChildAt(1).performClick();
        // Retry must swap the error page back to IndexFragment and load entries again.
        Game.waitFor(() -> fragment() instanceof IndexFragment && game.<GridView>view("index_gv").getAdapter() != null);
    }

    @Test
    public void serverCode5AndUnreachableServerShowTheirErrorPages() throws Exception {
        signIn(1, true);
        answer(OperateConstants.PERSONAL_INDEX, "{\"code\":5}");
        open();
        assertEquals("用户中心\n服务器繁忙，请稍后再试", errorPage(2));
        // An unreachable server gives the same type-1 page as being offline.
        game.server.stop();
        open();
        errorPage(1);
    }

    @Test
    public void navLeftClosesAndShowsTheFloatRightOffersTheSwitch() throws Exception {
        load();
        // A cookie is set first so that its removal by the switch tap can be seen.
        CookieManager.getInstance().setCookie("http://localhost", "sid=1");
        // Child 1 is the switch-account label, following the order CommonNavView adds its views
        // in.
        game.<ViewGroup>view("index_nav").getChildAt(1).performClick();
        assertNull(CookieManager.getInstance().getCookie("http://localhost"));
        accept("|切换账号需在游戏盒中进行，是否前往？");
        // After accepting, the toast appears because the game box is not installed in the test.
        assertEquals("请先安装游戏盒", toast());
        assertTrue(recorded(7));
        // Child 0 is the title, whose tap finishes the center and brings the float back.
        game.<ViewGroup>view("index_nav").getChildAt(0).performClick();
        assertTrue(game.center.isFinishing());
        assertTrue(game.floatView().isShown());
    }

    @Test
    public void moreVideosAndGamesRedirectToTheConfigPages() throws Exception {
        load();
        game.view("index_more_video").performClick();
        // opened removes each intent it reads, so the second check sees only the games page.
        assertEquals("http://localhost/videos|更多视频", opened());
        game.view("index_more_game").performClick();
        assertEquals("http://localhost/games|更多游戏", opened());
    }

    @Test
    public void aVideoOrAGameOpensItsPage() throws Exception {
        load();
        tapItem("index_video_gv", 1);
        // Position 1 is the second video and position 2 the third game.
        assertEquals("http://localhost/video/2|高手对决", opened());
        tapItem("index_game_gv", 2);
        assertEquals("http://localhost/game/3|方块农场", opened());
    }

    @Test
    public void couponEntryOpensTheCouponPageAndIsNoLongerNew() throws Exception {
        load();
        assertTrue(couponMarked());
        tapItem("index_gv", 0);
        // The coupon page is served by the StubServer itself, so its URL starts with the server's
        // address.
        assertEquals(game.server.getUrl() + "/coupon|礼券", opened());
        // Opening stores uid plus coupon, here "10086" and "满10减5", which turns off the mark.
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
        // Entry 4 opens at once; entry 3 is tapped last because its page opens only after a later
        // step.
        tapItem("index_gv", 4);
        assertEquals(game.server.getUrl() + "/service|问题咨询", opened());
        tapItem("index_gv", 3);
        // peekNextStartedActivity waits without removing the intent that opened reads next.
        Game.waitFor(() -> shadowOf(game.center).peekNextStartedActivity() != null);
        assertEquals("http://localhost/feedback?tab=question&sdk_version=2.0.0|意见反馈", opened());
        assertTrue(recorded(35));
    }

    @Test
    public void shareCapturesTheGameForTheShareDialogAndDynamicRedirects() throws Exception {
        load();
        // The dynamic button first asks in an untitled dialog, and logs action 27.
        game.view("index_dynamic").performClick();
        accept("|去游戏盒的圈子看看？");
        assertTrue(recorded(27));
        game.view("index_share").performClick();
        assertTrue(game.center.isFinishing());
        // The share dialog appears only after the center is destroyed, on the game's own activity.
        game.controller.destroy();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view is an ImageView holding the captured picture of the game.
        assertNotNull(((ImageView) shadowOf(share).getView()).getDrawable());
        Game.press(share);
        // The started chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = shadowOf(game.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void comingBackShowsLoadingAndReloads() throws Exception {
        load();
        answer(OperateConstants.PERSONAL_INDEX, GIFT_INDEX);
        // The new answer is read only when the page reloads on resume.
        game.controller.pause().resume();
        // The loading view must be visible at once, before the new titles arrive.
        assertTrue(game.shown("page_loading"));
        Game.waitFor(() -> game.titles("index_gv").equals("礼券,礼包,"));
    }

    // ID binding and accounts

    /** Signs in a player of this state who is not activated, and opens the binding screen. */
    private void openBinding(int state) throws Exception {
        // Every switch the game hears about is recorded in switched.
        game = new Game(new OperateConfig(1, true), (result, user) -> switched.add(result + user.getName()));
        answer(OperateConstants.ID_BIND, "{\"code\":0}");
        // Login returns an unactivated player in the given state, so the float tap opens the
        // binding screen.
        answer(OperateConstants.LOGIN, "{\"code\":0,\"data\":{\"uid\":\"7\",\"name\":\"小红\",\"state\":" + state + "}}");
        game.signIn().tapFloat();
    }

    private TextView field(String id) {
        return game.view(id);
    }

    /** Types text; gives what the field holds then and the last toast. */
    private String type(String id, String text) {
        // Appending runs the field's filters and text watchers as typing would, so rejected
        // characters and their toasts can be checked.
        field(id).getEditableText().append(text);
        return field(id).getText() + "|" + toast();
    }

    private void submit() {
        type(NAME, "张三");
        // Eighteen characters ending in X, a shape the ID field accepts.
        type(ID, "11010519491231002X");
        field(SUBMIT).performClick();
    }

    @Test
    public void submitIsEnabledOnlyWhileBothFieldsHoldTextAndClearEmptiesAField() throws Exception {
        openBinding(1);
        type(NAME, "张三");
        // One filled field is not enough to enable submit.
        assertFalse(field(SUBMIT).isEnabled());
        type(ID, "1101");
        assertTrue(field(SUBMIT).isEnabled());
        game.view("id_bind_del_realname").performClick();
        assertEquals("", text(NAME));
        assertFalse(game.shown("id_bind_del_realname") || field(SUBMIT).isEnabled());
    }

    @Test
    public void badCharactersAreFilteredAndTooLongInputsCutWithTheirToasts() throws Exception {
        openBinding(1);
        // Quote, Latin and digit characters are dropped from a name, leaving "张三".
        assertEquals("张三|请输入正确的姓名或身份证号", type(NAME, "张'a三1"));
        // Of the 14 added characters only 13 are kept, so the name stops at 15 characters with the
        // 30-byte toast.
        assertEquals("张三" + "张".repeat(13) + "|姓名最长 30 个字节", type(NAME, "张".repeat(14)));
        field(NAME).setText("张");
        assertEquals("张|请输入正确的姓名或身份证号", type(NAME, "1".repeat(40)));
        assertEquals("12|请输入正确的姓名或身份证号", type(ID, "a12"));
        // The "|" is rejected, leaving 17 digits, and the toast names the rule for the last
        // position.
        assertEquals("12123456789012345|身份证号最后一位应为数字或 X", type(ID, "123456789012345|"));
        // Only the first "1" of "123" fits, which brings the ID to 18 characters.
        assertEquals("121234567890123451|身份证号为 18 位", type(ID, "123"));
    }

    @Test
    public void submitLocksTheFormThenOpensActivation() throws Exception {
        openBinding(1);
        submit();
        // While the request runs, the name field is disabled and the switch button cannot be
        // clicked.
        assertFalse(field(NAME).isEnabled() || field(SWITCH).isClickable());
        assertEquals("请稍候…", text(SUBMIT));
        Game.waitFor(() -> game.center.isFinishing());
        assertEquals("实名认证成功", toast());
        // On success the binding screen finishes and opens the activation page on the StubServer.
        assertEquals(game.server.getUrl() + "/activation|激活账号", Game.opened(game.center));
    }

    @Test
    public void aState2PlayerIsActivatedAfterBinding() throws Exception {
        // A state-2 player becomes activated by binding alone, and the float's text is cleared.
        openBinding(2);
        submit();
        Game.waitFor(() -> game.center.isFinishing());
        assertTrue(OperateSession.getInstance().getUser().isActivated());
        assertEquals("", ((TextView) game.floatView()).getText().toString());
    }

    @Test
    public void aFailedBindToastsTheMessageAndUnlocksTheForm() throws Exception {
        openBinding(1);
        answer(OperateConstants.ID_BIND, "{\"code\":1,\"message\":\"身份证号码无效\"}");
        submit();
        // A failed bind unlocks the form again; the server's message is shown as the toast.
        Game.waitFor(() -> field(NAME).isEnabled());
        assertEquals("身份证号码无效", toast());
        // With the server stopped, a resubmit fails with the network toast and the screen stays
        // open.
        game.server.stop();
        field(SUBMIT).performClick();
        Game.waitFor(() -> field(SUBMIT).isClickable());
        assertEquals("网络不给力，请检查网络", toast());
        assertFalse(game.center.isFinishing());
    }

    @Test
    public void cancelClosesTheScreen() throws Exception {
        openBinding(1);
        // For a state-1 player the switch button is labelled cancel and only closes the screen.
        assertEquals("取消", text(SWITCH));
        field(SWITCH).performClick();
        assertTrue(game.center.isFinishing());
    }

    @Test
    public void switchAccountSignsInAgainOrLogsOut() throws Exception {
        openBinding(2);
        // A stored value is put in the session so its removal by the switch can be checked.
        OperateSession.getInstance().putString("old", "1");
        field(SWITCH).performClick();
        Game.waitFor(() -> game.center.isFinishing());
        assertNull(OperateSession.getInstance().getString("old"));
        assertEquals("[false小红]", switched.toString());

        game.tapFloat();
        // A failed login during the switch logs the player out, clears the uid and hides the
        // float.
        answer(OperateConstants.LOGIN, "{\"code\":1}");
        field(SWITCH).performClick();
        Game.waitFor(AccountCenterState::isLoggedOut);
        assertNull(OperateSession.getInstance().getUser().getUid());
        assertFalse(game.floatView().isShown());
    }

    @Test
    public void theScreenGoingAwayRefreshesTheFloatEvenDuringASwitch() throws Exception {
        openBinding(2);
        // The float stays hidden while the binding screen is up.
        assertFalse(game.floatView().isShown());
        field(SWITCH).performClick();
        // Destroying the screen mid-switch still shows the float, and the switch result still
        // reaches the game afterwards.
        game.controller.destroy();
        assertTrue(game.floatView().isShown());
        Game.waitFor(() -> switched.size() == 1);
    }

    @Test
    public void initShowsTheFloatAndSwitchAccountAnswersTheGame() throws Exception {
        game = new Game(new OperateConfig(1, true), null);
        // Init alone shows the float, before anyone signs in.
        assertTrue(game.floatView().isShown());
        assertEquals("小明", game.signIn().user.getName());
        // A nonzero login code is passed to the game as it is, with no user.
        answer(OperateConstants.LOGIN, "{\"code\":3}");
        assertEquals(3, game.signIn().code);
        assertNull(game.user);
    }
}
