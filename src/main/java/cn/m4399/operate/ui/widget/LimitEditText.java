package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/** An input whose keyboard suits its content: 1 a real name, 2 an ID card number. */
public class LimitEditText extends EditText {

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLimitType(int type) {
        // Only type 2 gets capitals, so an ID's closing X comes out upper case; every other type
        // gets the name keyboard.
        setInputType(InputType.TYPE_CLASS_TEXT
                | (type == 2 ? InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS : InputType.TYPE_TEXT_VARIATION_PERSON_NAME));
    }
}
