/*
 * Adds no behaviour to StarLinearView and passes both constructors straight through, so it behaves
 * exactly as its parent.
 */
package com.travel.koubei.views;

import android.content.Context;
import android.util.AttributeSet;

import com.travel.koubei.widget.StarLinearView;

/**
 * The five-star row of the older list items.
 */
public class StarListLinearView extends StarLinearView {

    public StarListLinearView(Context context) {
        super(context);
    }

    public StarListLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
