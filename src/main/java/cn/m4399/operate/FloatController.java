/*
 * Adds a 96 by 96 pixel text view to the game activity's content the first time show is called,
 * and reuses that view afterwards. refresh hides the view while AccountCenterState marks a logout
 * and shows "!" while the session's user is not activated. A tap hides the float and starts
 * UserCenterActivity, passing whether ID binding may be skipped. refresh needs show to have run
 * first, because the view is created only there.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.m4399.operate.control.accountcenter.AccountCenterState;
import cn.m4399.operate.ui.activity.UserCenterActivity;

/** The float on the game's screen: a tap opens the user center. */
public class FloatController {
    private final Activity gameActivity;
    private TextView floatView;

    FloatController(Activity gameActivity) {
        this.gameActivity = gameActivity;
    }

    public void show() {
        if (floatView == null) {
            floatView = new TextView(gameActivity);
            floatView.setBackgroundResource(ResourceUtils.getDrawableId("m4399_ope_float"));
            floatView.setOnClickListener(v -> openUserCenter());
            gameActivity.addContentView(floatView, new FrameLayout.LayoutParams(96, 96, Gravity.CENTER_VERTICAL));
        }
        floatView.setVisibility(View.VISIBLE);
        refresh();
    }

    /** 登出时隐藏，否则显示用户状态（未激活时带标记） */
    public void refresh() {
        floatView.setVisibility(AccountCenterState.isLoggedOut() ? View.GONE : View.VISIBLE);
        floatView.setText(OperateSession.getInstance().getUser().isActivated() ? "" : "!");
    }

    private void openUserCenter() {
        floatView.setVisibility(View.GONE);
        // 状态 2 须绑定身份证，不可取消
        boolean bindOptional = OperateSession.getInstance().getUser().getState() != 2;
        gameActivity.startActivity(new Intent(gameActivity, UserCenterActivity.class)
                .putExtra("show_cancel", bindOptional).putExtra("should_activate", bindOptional));
    }
}
