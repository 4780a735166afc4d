/*
 * Draws a picker column whose middle row is the current item. Drag, fling and scroll() all feed
 * pixel deltas into doScroll. doScroll keeps scrollingOffset under one row and moves currentItem
 * row by row. A Handler steps the Scroller once per frame. A fling or scroll() animation ends in
 * justify, whose own animation snaps the nearest row to the centre. Everything runs on the main
 * looper.
 */
package com.travel.koubei.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.travel.koubei.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：显示 5 行，中间一行为当前项。可拖动、快速滑动，cyclic 时首尾相接。
 * Every change of the current item, by the finger, by scroll() or by setCurrentItem, is told to
 * the changing listeners.
 */
public class WheelView extends View {
    /**
     * Measured height is 5 rows. onDraw also paints one extra row above and below, so rows
     * entering during a scroll are already drawn.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * A MESSAGE_SCROLL animation ends by calling justify. A MESSAGE_JUSTIFY animation ends the
     * scrolling.
     */
    private static final int MESSAGE_SCROLL = 0;
    private static final int MESSAGE_JUSTIFY = 1;
    private static final int JUSTIFY_DURATION = 300;
    private static final int FRAME_DELAY = 16;

    private WheelAdapter adapter;
    private int currentItem;
    private boolean isCyclic;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable centerDrawable;
    /**
     * Values of 0 or less make centerDrawable span the full view width.
     */
    private int centerWidth = -1;

    /**
     * Distance in pixels the items have moved past currentItem; positive towards later items.
     */
    private int scrollingOffset;
    /**
     * True from a drag, fling or scroll() until the justify animation ends; onDown reads it to
     * stop a running animation.
     */
    private boolean isScrollingPerformed;
    /**
     * Last scroller Y applied. It is reset to 0 before every fling or startScroll, because those
     * start at Y 0, so each step applies only the new difference.
     */
    private int lastScrollY;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    private final Handler animationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            // Close to the end the scroller may still report unfinished: stop it.
            if (Math.abs(currY - scroller.getFinalY()) < 1) {
                scroller.forceFinished(true);
            }
            if (!scroller.isFinished()) {
                // next step on the next frame
                animationHandler.sendEmptyMessageDelayed(msg.what, FRAME_DELAY);
            } else if (msg.what == MESSAGE_SCROLL) {
                // The scroll or fling has stopped between rows, so the snap animation starts.
                justify();
            } else {
                isScrollingPerformed = false;
                invalidate();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Default text size is 18sp. Row height follows from it through getItemHeight.
        setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        itemPaint.setColor(0xFF999999);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setColor(0xFF333333);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch during an animation stops it so the finger takes over. Returning true
                // lets GestureDetector go on to report scroll and fling.
                if (isScrollingPerformed) {
                    scroller.forceFinished(true);
                    clearMessages();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                isScrollingPerformed = true;
                // distanceY is positive when the finger moves up, which raises scrollingOffset and
                // moves towards later items.
                doScroll((int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // A cyclic wheel is given a practically unbounded range. Otherwise the limit is
                // the whole list's height, and doScroll still clamps at the ends.
                int range = isCyclic ? Integer.MAX_VALUE / 2 : getItemHeight() * getItemsCount();
                // Velocity is negated so an upward fling (negative velocityY) gives growing Y and
                // moves towards later items, the same way a drag does.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -range, range);
                startAnimation(MESSAGE_SCROLL);
                return true;
            }
        });
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scrollingOffset = 0;
        int count = getItemsCount();
        if (currentItem >= count) {
            if (count > 0) {
                // Going through setCurrentItem lets listeners hear that the index was clamped to
                // the last item.
                setCurrentItem(count - 1);
            } else {
                currentItem = 0;
            }
        }
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index outside the items wraps round on a cyclic wheel and is ignored otherwise.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Wraps negatives as well: with 5 items, -1 becomes ((-1%5)+5)%5 = 4 and 7 becomes 2.
            index = ((index % count) + count) % count;
        }
        // The same index again does not notify listeners.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * 以动画滚动 itemsToScroll 项（负数向前），用时 time 毫秒
     */
    public void scroll(int itemsToScroll, int time) {
        scroller.forceFinished(true);
        lastScrollY = 0;
        // The current offset is subtracted so the wheel lands on a row boundary. With a 60 px row,
        // 2 items and offset 10, it scrolls 110 px to reach 120, exactly two rows.
        scroller.startScroll(0, 0, 0, itemsToScroll * getItemHeight() - scrollingOffset, time);
        isScrollingPerformed = true;
        startAnimation(MESSAGE_SCROLL);
    }

    public void setTextSize(int size) {
        itemPaint.setTextSize(size);
        valuePaint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    public void setValueTextColor(int color) {
        valuePaint.setColor(color);
        invalidate();
    }

    /**
     * 当前项背后的图片
     */
    public void setCenterDrawable(int resId) {
        centerDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setCenterWidth(int width) {
        centerWidth = width;
        invalidate();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getItemHeight() {
        Paint.FontMetricsInt fm = valuePaint.getFontMetricsInt();
        // A row is twice the text height: ascent -40 and descent 10 give 100 px.
        return (fm.descent - fm.ascent) * 2;
    }

    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        int itemHeight = getItemHeight();
        // Integer division truncates towards zero, so the leftover offset keeps the sign of the
        // drag and stays within one row either way.
        int items = scrollingOffset / itemHeight;
        int pos = currentItem + items;
        if (isCyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            items = -currentItem;
            pos = 0;
            scrollingOffset = Math.max(scrollingOffset, items * itemHeight);
        } else if (pos >= count) {
            items = count - 1 - currentItem;
            pos = count - 1;
            // For example, with 5 items, a 100 px row, currentItem 3 and offset 250, items becomes
            // 1 and pos 4. The offset is capped at 100 and then reduced to 0.
            scrollingOffset = Math.min(scrollingOffset, items * itemHeight);
        }
        scrollingOffset -= items * itemHeight;
        if (pos != currentItem) {
            // Listeners are told during the drag, once for each row boundary crossed.
            setCurrentItem(pos);
        }
        invalidate();
    }

    /**
     * Moves the nearest item into the centre.
     */
    private void justify() {
        lastScrollY = 0;
        int itemHeight = getItemHeight();
        int target = 0;
        // Past half a row the wheel rolls on to the next item, unless a non-cyclic wheel is at its
        // end. With a 100 px row, offset 70 scrolls +30 onto the next row, and offset 30 scrolls
        // -30 back.
        if (scrollingOffset > itemHeight / 2 && (isCyclic || currentItem < getItemsCount() - 1)) {
            target = itemHeight;
        } else if (scrollingOffset < -itemHeight / 2 && (isCyclic || currentItem > 0)) {
            target = -itemHeight;
        }
        scroller.startScroll(0, 0, 0, target - scrollingOffset, JUSTIFY_DURATION);
        startAnimation(MESSAGE_JUSTIFY);
    }

    private void startAnimation(int message) {
        // Clearing both messages first keeps only one animation chain running.
        clearMessages();
        animationHandler.sendEmptyMessage(message);
    }

    private void clearMessages() {
        animationHandler.removeMessages(MESSAGE_SCROLL);
        animationHandler.removeMessages(MESSAGE_JUSTIFY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            String item = adapter.getItem(i);
            if (item != null) {
                // The width is that of the widest item text in valuePaint. Null items are skipped.
                maxWidth = Math.max(maxWidth, (int) valuePaint.measureText(item));
            }
        }
        int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        int centerY = getHeight() / 2;
        if (centerDrawable != null) {
            int w = centerWidth > 0 ? centerWidth : getWidth();
            int left = (getWidth() - w) / 2;
            // The drawable sits behind the centre row, one row tall and centred horizontally.
            centerDrawable.setBounds(left, centerY - itemHeight / 2, left + w, centerY + itemHeight / 2);
            centerDrawable.draw(canvas);
        }
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = valuePaint.getFontMetrics();
        // Moves the baseline so the text is vertically centred on y.
        float baseline = -(fm.ascent + fm.descent) / 2;
        // half is 3, so rows -3 to 3 are drawn around the current one.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            // Row i sits i rows from the centre, shifted up by the offset. With a 100 px row,
            // offset 40 puts row 1 at centreY+60.
            float y = centerY + i * itemHeight - scrollingOffset + baseline;
            // Only the centre row uses valuePaint.
            canvas.drawText(text, getWidth() / 2f, y, i == 0 ? valuePaint : itemPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, touches are consumed and ignored.
        if (getItemsCount() == 0) {
            return true;
        }
        // A fling returns true and ends in justify itself. A release that GestureDetector does not
        // handle is snapped here.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }
}
