/*
 * Adds nothing to View beyond the constructor that inflation calls, so it draws only what View
 * itself draws.
 */
package com.travel.koubei.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Placeholder of the rental detail's score chart; the screen only looks it up.
 */
public class RecordingView extends View {
    public RecordingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
