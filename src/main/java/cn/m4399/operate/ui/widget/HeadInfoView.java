/*
 * Shows the signed-in player's name and, once a config is set, its welcome line below. Each
 * refresh reports step 1 to the page controller, so setPgController must come before
 * setPersonalConfig or refresh.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.m4399.operate.OperateSession;
import cn.m4399.operate.PageController;
import cn.m4399.operate.PersonalConfig;

/** The user center's header: the player's name and the config's welcome. */
public class HeadInfoView extends TextView {
    private PageController pageController;
    private PersonalConfig personalConfig;

    public HeadInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPgController(PageController pageController) {
        this.pageController = pageController;
    }

    public void setPersonalConfig(PersonalConfig personalConfig) {
        this.personalConfig = personalConfig;
        refresh();
    }

    /** 头部是页面加载的第 1 步 */
    public void refresh() {
        // Without a config the second line is empty, giving "name\n"; with one it reads, for
        // example, "小明\n欢迎回来，今天也要开心".
        setText(OperateSession.getInstance().getUser().getName() + "\n" + (personalConfig != null ? personalConfig.getWelcome() : ""));
        pageController.update(1);
    }
}
