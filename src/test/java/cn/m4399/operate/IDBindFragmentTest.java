package cn.m4399.operate;

import static org.junit.Assert.*;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.m4399.operate.control.accountcenter.AccountCenterState;

@RunWith(RobolectricTestRunner.class)
public class IDBindFragmentTest {
    private static final String NAME = "id_bind_realname", ID = "id_bind_identify", SUBMIT = "id_bind_submit",
            SWITCH = "id_bind_switch_account";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Game game;
    private final List<String> switched = new ArrayList<>();

    /** Signs in a player of this state who is not activated, and opens the binding screen. */
    private void open(int state) throws Exception {
        game = new Game(new OperateConfig(1, true), (result, user) -> switched.add(result + user.getName()));
        game.answer(folder.getRoot(), OperateConstants.ID_BIND, "{\"code\":0}");
        game.answer(folder.getRoot(), OperateConstants.LOGIN, "{\"code\":0,\"data\":{\"uid\":\"7\",\"name\":\"小红\",\"state\":" + state + "}}");
        game.signIn().tapFloat();
    }

    @After
    public void stop() {
        game.server.stop();
    }

    private TextView view(String id) {
        return game.view(id);
    }

    /** Types text into the field; gives what it holds then and the last toast. */
    private String type(String id, String text) {
        view(id).getEditableText().append(text);
        return view(id).getText() + "|" + ShadowToast.getTextOfLatestToast();
    }

    private void submit() {
        type(NAME, "张三");
        type(ID, "11010519491231002X");
        view(SUBMIT).performClick();
    }

    @Test
    public void submitIsEnabledOnlyWhileBothFieldsHoldTextAndClearEmptiesAField() throws Exception {
        open(1);
        type(NAME, "张三");
        assertFalse(view(SUBMIT).isEnabled());
        type(ID, "1101");
        assertTrue(view(SUBMIT).isEnabled());
        game.view("id_bind_del_realname").performClick();
        assertEquals("", view(NAME).getText().toString());
        assertFalse(game.shown("id_bind_del_realname") || view(SUBMIT).isEnabled());
    }

    @Test
    public void badCharactersAreFilteredAndTooLongInputsCutWithTheirToasts() throws Exception {
        open(1);
        assertEquals("张三|请输入正确的姓名或身份证号", type(NAME, "张'a三1"));
        assertEquals("张三" + "张".repeat(13) + "|姓名最长 30 个字节", type(NAME, "张".repeat(14)));
        view(NAME).setText("张");
        assertEquals("张|请输入正确的姓名或身份证号", type(NAME, "1".repeat(40)));
        assertEquals("12|请输入正确的姓名或身份证号", type(ID, "a12"));
        assertEquals("12123456789012345|身份证号最后一位应为数字或 X", type(ID, "123456789012345|"));
        assertEquals("121234567890123451|身份证号为 18 位", type(ID, "123"));
    }

    @Test
    public void submitLocksTheFormThenOpensActivation() throws Exception {
        open(1);
        submit();
        assertFalse(view(NAME).isEnabled() || view(SWITCH).isClickable());
        assertEquals("请稍候…", view(SUBMIT).getText().toString());
        Game.waitFor(() -> game.center.isFinishing());
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals(game.server.getUrl() + "/activation|激活账号", Game.opened(game.center));
    }

    @Test
    public void aState2PlayerIsActivatedAfterBinding() throws Exception {
        open(2);
        submit();
        Game.waitFor(() -> game.center.isFinishing());
        assertTrue(OperateSession.getInstance().getUser().isActivated());
        assertEquals("", ((TextView) game.floatView()).getText().toString());
    }

    @Test
    public void aFailedBindToastsTheMessageAndUnlocksTheForm() throws Exception {
        open(1);
        game.answer(folder.getRoot(), OperateConstants.ID_BIND, "{\"code\":1,\"message\":\"身份证号码无效\"}");
        submit();
        Game.waitFor(() -> view(NAME).isEnabled());
        assertEquals("身份证号码无效", ShadowToast.getTextOfLatestToast());
        game.server.stop();
        view(SUBMIT).performClick();
        Game.waitFor(() -> view(SUBMIT).isClickable());
        assertEquals("网络不给力，请检查网络", ShadowToast.getTextOfLatestToast());
        assertFalse(game.center.isFinishing());
    }

    @Test
    public void cancelClosesTheScreen() throws Exception {
        open(1);
        assertEquals("取消", view(SWITCH).getText().toString());
        view(SWITCH).performClick();
        assertTrue(game.center.isFinishing());
    }

    @Test
    public void switchAccountSignsInAgainOrLogsOut() throws Exception {
        open(2);
        OperateSession.getInstance().putString("old", "1");
        view(SWITCH).performClick();
        Game.waitFor(() -> game.center.isFinishing());
        assertNull(OperateSession.getInstance().getString("old"));
        assertEquals("[false小红]", switched.toString());

        game.tapFloat();
        game.answer(folder.getRoot(), OperateConstants.LOGIN, "{\"code\":1}");
        view(SWITCH).performClick();
        Game.waitFor(AccountCenterState::isLoggedOut);
        assertNull(OperateSession.getInstance().getUser().getUid());
        assertFalse(game.floatView().isShown());
    }

    @Test
    public void theScreenGoingAwayRefreshesTheFloat() throws Exception {
        open(1);
        assertFalse(game.floatView().isShown());
        game.controller.destroy();
        assertTrue(game.floatView().isShown());
    }

    @Test
    public void initShowsTheFloatAndSwitchAccountAnswersTheGame() throws Exception {
        game = new Game(new OperateConfig(1, true), null);
        assertTrue(game.floatView().isShown());
        assertEquals("小明", game.signIn().user.getName());
        game.answer(folder.getRoot(), OperateConstants.LOGIN, "{\"code\":3}");
        assertEquals(3, game.signIn().code);
        assertNull(game.user);
    }
}
