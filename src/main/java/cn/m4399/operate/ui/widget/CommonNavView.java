/*
 * Builds a two-part bar in code: a title view that takes the spare width and a switch-account
 * label after it. Taps on either view go to one NavListener, which is read only when a tap
 * happens.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.operate.ResourceUtils;

/** The top bar: the page title on the left (a tap closes), switching account on the right. */
public class CommonNavView extends LinearLayout {
    private final TextView leftView;
    private NavListener listener;

    public CommonNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftView = new TextView(context);
        TextView rightView = new TextView(context);
        rightView.setText(ResourceUtils.getString("m4399_ope_switch_account"));
        // A zero width with weight 1 lets the title fill whatever width the switch label leaves,
        // and keeps the label at the right end.
        addView(leftView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightView);
        // setNavListener must be called before the first tap, because these lambdas read the
        // listener field only when clicked; a listener set later still takes effect.
        leftView.setOnClickListener(v -> listener.onClickLeft());
        rightView.setOnClickListener(v -> listener.onClickRight());
    }

    public void setLeftText(String text) {
        leftView.setText(text);
    }

    public void setNavListener(NavListener listener) {
        this.listener = listener;
    }

    public interface NavListener {
        void onClickLeft();

        void onClickRight();
    }
}
