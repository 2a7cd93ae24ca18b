package com.peltavio.customview;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Round profile picture, drawn by the circleimageview library. Callers set the ring with
 * setBorderWidth.
 */
public class CircularImageView extends CircleImageView {

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
