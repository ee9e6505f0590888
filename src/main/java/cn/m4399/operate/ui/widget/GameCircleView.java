package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import cn.m4399.operate.PersonalConfig;

/**
 * The game circle: its name, and what the config says of it.
 */
public class GameCircleView extends LinearLayout {
    private final TextView nameView;
    private final TextView descView;

    public GameCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        nameView = new TextView(context);
        descView = new TextView(context);
        addView(nameView);
        addView(descView);
    }

    /** Shown once the config names a circle. */
    public void setCircleInfo(PersonalConfig config) {
        nameView.setText(config.getCircleName());
        setVisibility(config.getCircleUrl().isEmpty() ? GONE : VISIBLE);
    }

    public void setConfig(JSONObject config) {
        JSONObject circle = config.optJSONObject("circle");
        descView.setText(circle != null ? circle.optString("desc") : null);
    }
}
