/*
 * Builds one TextView tab per ViewPager page inside a horizontal LinearLayout, the single child of
 * this scroll view, and keeps the tabs in step with the pager. setViewPager registers a page
 * listener that records the current page and its scroll fraction. onDraw reads these to slide the
 * indicator between tabs, and selecting a page recolours the tabs and scrolls the chosen one to
 * the middle. Every pager event is also passed on to the delegate listener, and
 * notifyDataSetChanged rebuilds all tabs whenever the adapter's pages change.
 */
package com.travel.koubei.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与 ViewPager 联动的标签栏：每页一个标签（getPageTitle），选中页标签下画一条指示线，点击标签切换页面。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Holds the tabs in page order, so a child's index is its page position.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * The page at the left of the pager's current scroll, and how far (0 to 1) the pager has moved
     * towards the next page; both drive onDraw.
     */
    private int currentPosition;
    private float currentPositionOffset;
    private boolean shouldExpand;
    private boolean textAllCaps = true;
    private final int indicatorHeight;
    private final int tabPadding;
    private final int selectedColor = Color.parseColor("#2BB673");
    private final int normalColor = Color.parseColor("#666666");

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFillViewport lets the container stretch to the strip's width, which the weighted tabs
        // of shouldExpand need; setWillNotDraw(false) is needed so onDraw, and with it the
        // indicator, runs on this ViewGroup.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        // Sizes are in dp and turned into pixels: at density 2 the indicator is 4 px high and the
        // tab padding is 24 px.
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        tabPadding = (int) (12 * density);
        indicatorPaint.setColor(selectedColor);
    }

    /**
     * 标签平分整个宽度
     */
    public void setShouldExpand(boolean shouldExpand) {
        // The tabs are rebuilt so the new layout takes effect; before a pager is set this only
        // clears them.
        this.shouldExpand = shouldExpand;
        notifyDataSetChanged();
    }

    public void setAllCaps(boolean textAllCaps) {
        this.textAllCaps = textAllCaps;
        notifyDataSetChanged();
    }

    /**
     * This listener gets every pager event after the strip has handled it.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    /**
     * Each call adds one more listener to the given pager and none is removed, so call it once per
     * pager.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only a redraw is needed here: the indicator moves with every frame, while the
                // tab colours change only in onPageSelected.
                currentPosition = position;
                currentPositionOffset = positionOffset;
                invalidate();
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                currentPositionOffset = 0;
                updateTabStyles();
                View tab = tabsContainer.getChildAt(position);
                if (tab != null) {
                    // Scrolls so the tab's centre lines up with the strip's centre: a tab at left
                    // 500, width 100, in a strip 300 wide scrolls to 400. The scroll view clamps
                    // targets that are out of range.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
                invalidate();
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Starting from the pager's page makes the first draw mark the right tab.
        currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // The tabs are removed before the null check, so with no pager or no adapter the strip is
        // left empty.
        tabsContainer.removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Each click listener keeps its own page index through this final copy.
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = pager.getAdapter().getPageTitle(i);
            // A null title gives an empty tab. Upper-casing uses the default locale and turns the
            // title into a plain String, which drops any spans.
            tab.setText(title == null ? "" : textAllCaps ? title.toString().toUpperCase() : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // With shouldExpand each tab gets width 0 and weight 1, so all tabs share the width
            // equally; otherwise each tab is as wide as its text and the strip scrolls when they
            // overflow.
            LinearLayout.LayoutParams lp = shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabsContainer.addView(tab, lp);
        }
        updateTabStyles();
    }

    private void updateTabStyles() {
        // Colours come from currentPosition, so this must run after currentPosition changes.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == currentPosition ? selectedColor : normalColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null for an index out of range, for example before the tabs exist,
        // and nothing is drawn then.
        View current = tabsContainer.getChildAt(currentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Both edges move towards the next tab: with the current tab at 0..100, the next at
        // 100..250 and offset 0.4, the bar spans 40..160.
        if (next != null && currentPositionOffset > 0) {
            left += (next.getLeft() - left) * currentPositionOffset;
            right += (next.getRight() - right) * currentPositionOffset;
        }
        // The bar sits on the bottom edge and uses the tabs' x values, which are in the same
        // scrolled content space that onDraw draws in.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
