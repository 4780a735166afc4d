/*
 * Draws the strings as equal-height rows down the view and maps a touch's y to a row index. When
 * the finger enters a new row, that row is highlighted and the listener gets its string. If a
 * ListView whose adapter is a SectionIndexer is set, the list also jumps to the position the
 * adapter gives for the string's first char. Lifting the finger or a cancel clears the highlight.
 */
package com.travel.koubei.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 字母索引条：手指在字母上滑动时回调当前字母；绑定的 ListView 的适配器实现 SectionIndexer 时，
 * 列表跳到该字母的位置（字母的字符值作为 section）。
 */
public class SideBar extends View {
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private String[] strings = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * Index of the highlighted row, or -1 when no row is touched.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private ListView listView;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setStrings(String[] strings) {
        // null becomes an empty array, which draws nothing and ignores touches; the highlight is
        // cleared because the old index may not fit the new strings.
        this.strings = strings == null ? new String[0] : strings;
        choose = -1;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (strings.length == 0) {
            return;
        }
        // Each row gets height / count: 27 strings in 540 px gives rows 20 px high.
        float itemHeight = (float) getHeight() / strings.length;
        for (int i = 0; i < strings.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#2BB673") : Color.parseColor("#666666"));
            // The baseline is the row's bottom raised by half of the row's spare height: with 20
            // px rows and 12 px text, row 0's baseline is at 16.
            canvas.drawText(strings[i], getWidth() / 2f, itemHeight * (i + 1) - (itemHeight - paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (strings.length == 0 || getHeight() == 0) {
            return true;
        }
        // The row under the finger: y = 105 in a bar 540 high with 27 rows gives 5. Indices
        // outside 0..length-1 are ignored below, but the event is still consumed.
        int index = (int) (event.getY() / getHeight() * strings.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            invalidate();
            return true;
        }
        // Only a change of row does anything, so holding a finger on one letter calls the listener
        // once.
        if (index != choose && index >= 0 && index < strings.length) {
            choose = index;
            invalidate();
            String letter = strings[index];
            if (listener != null) {
                listener.onTouchingLetterChanged(letter);
            }
            scrollList(letter);
        }
        // Always true, so the bar keeps getting the rest of the gesture.
        return true;
    }

    private void scrollList(String letter) {
        if (listView == null || letter.isEmpty()) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof SectionIndexer) {
            // The char itself is passed as the section number, so the adapter's
            // getPositionForSection must take char values, not indices into its sections. A
            // negative result leaves the list where it is.
            int position = ((SectionIndexer) adapter).getPositionForSection(letter.charAt(0));
            if (position >= 0) {
                listView.setSelection(position);
            }
        }
    }
}
