/*
 * Adds nothing of its own: both constructors pass straight to RelativeBlurView, so setupWith and
 * every blur setting come from there.
 */
package com.travel.koubei.widget.blurview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The blurred backdrop of the search overlays: a RelativeBlurView under the name their layouts
 * and casts use.
 */
public class BlurView extends RelativeBlurView {

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
