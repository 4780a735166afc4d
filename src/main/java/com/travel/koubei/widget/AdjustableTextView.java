/*
 * Keeps one line of text within the view's width by shrinking the text size. Both a size change
 * and a text change refit from the size captured at construction, so the text can grow back when
 * the width increases or the text gets shorter.
 */
package com.travel.koubei.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * One-line TextView that shrinks its text size until the text fits its width (down to MIN_SP).
 */
public class AdjustableTextView extends TextView {

    private static final float MIN_SP = 8;
    /**
     * The starting size in px for every fit, taken after XML attributes are applied; setTextSize
     * calls in fit do not change it.
     */
    private float maxSize;

    public AdjustableTextView(Context context) {
        super(context);
        maxSize = getTextSize();
    }

    public AdjustableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit(w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // getWidth is 0 before the first layout, and maxSize is still 0 when the parent
        // constructor sets the initial text, so fit returns early in both cases.
        fit(getWidth());
    }

    private void fit(int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        if (available <= 0 || maxSize == 0) {
            return;
        }
        float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_SP, getResources().getDisplayMetrics());
        // Measures with a copy, so the size actually drawn changes only at setTextSize.
        Paint paint = new Paint(getPaint());
        float size = maxSize;
        paint.setTextSize(size);
        String text = getText().toString();
        // Steps down 1 px at a time until the text fits or reaches the MIN_SP floor. Text that is
        // still too wide at the floor stays at the floor size.
        while (size > min && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        // Applied in px, because every size computed here is in px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
