/*
 * Has only the two-argument constructor that layout inflation calls and adds no drawing of its
 * own.
 */
package com.travel.koubei.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Placeholder of the rental detail's review ring; the screen only looks it up.
 */
public class RecordingCircleView extends View {
    public RecordingCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
