package com.peltavio.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view used for the "select all" rows and the drawer headers. It draws with the default
 * (Roboto) system font.
 */
public class RobotoTextViewRegular extends TextView {

    public RobotoTextViewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
