/*
 * Pages vertically by bending a horizontal ViewPager in two places. The page transformer cancels
 * each page's sideways shift and moves it by its height instead. Every touch event has its x and y
 * exchanged before the pager sees it.
 */
package com.travel.koubei.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that pages up and down: each page is drawn moved by its own height instead of its
 * width, and vertical swipes are handed to the pager as horizontal ones.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // The true argument asks for reverse drawing order. position is 0 for the shown page and 1
        // for the next. For a next page 800 px high, translationX of minus the width cancels the
        // pager's shift, and translationY of 800 places it just below.
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Undo the horizontal slide and slide by the page height instead.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        });
    }

    /** The event with x and y exchanged, in this view's size. */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            // A vertical position becomes the same fraction of the width. In a 400x800 view,
            // (100,400) becomes (400/800*400, 100/400*800) = (200,200). While either size is 0 the
            // event is left as it is.
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping again restores the original coordinates (x/w*h/h*w = x), so children that get
        // the event when it is not intercepted see real positions.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Not swapped back, because the pager itself consumes the event.
        return super.onTouchEvent(swapXY(ev));
    }
}
