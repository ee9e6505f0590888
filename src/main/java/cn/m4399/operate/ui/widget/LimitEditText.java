package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An input whose keyboard suits its content: 1 a real name, 2 an ID card number.
 */
public class LimitEditText extends EditText {

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLimitType(int type) {
        if (type == 2) {
            setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
        } else {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        }
    }
}
