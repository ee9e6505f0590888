package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import org.json.JSONObject;

import cn.m4399.operate.PersonalConfig;

/** The game circle: its name, and what the config says of it. */
public class GameCircleView extends TextView {

    public GameCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shown once the config names a circle. */
    public void setCircleInfo(PersonalConfig config) {
        setText(config.getCircleName());
        // An empty URL hides the view even when a name is set.
        setVisibility(config.getCircleUrl().isEmpty() ? GONE : VISIBLE);
    }

    public void setConfig(JSONObject config) {
        JSONObject circle = config.optJSONObject("circle");
        if (circle != null) {
            // This appends to the current text, so setCircleInfo must run first, and each call
            // adds another line.
            append("\n" + circle.optString("desc"));
        }
    }
}
