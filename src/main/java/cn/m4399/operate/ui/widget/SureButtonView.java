/*
 * A button that swaps its label for a loading text and back again, without changing whether it is
 * enabled.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import cn.m4399.operate.ResourceUtils;

/** A confirm button that shows a loading text while its work runs. */
public class SureButtonView extends Button {
    /**
     * Holds the label so stopLoading can restore it; if setButtonText was never called,
     * stopLoading sets null, which shows as empty text.
     */
    private CharSequence buttonText;

    public SureButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonText(String text) {
        buttonText = text;
        setText(text);
    }

    public void startLoading() {
        setText(ResourceUtils.getString("m4399_ope_loading"));
    }

    public void stopLoading() {
        setText(buttonText);
    }
}
