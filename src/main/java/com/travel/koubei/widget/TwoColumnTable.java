/*
 * Lays out a bordered two-column table of key/value text rows, with the key column a fixed 100 dp
 * wide and the value column taking the rest of the width. setItems builds the child views and sets
 * the view's height. The first onLayout with a known width then wraps every key and value into
 * explicit lines with addSpace, marks hasAdded and rebuilds the children, and after that onLayout
 * only positions them. Each item adds six children in a fixed order (top border, left border, key,
 * middle border, value, right border), and one closing bottom border follows, so onLayout finds
 * them by index i * 6 + j.
 */
package com.travel.koubei.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.travel.koubei.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情中两列表格
 */
public class TwoColumnTable extends ViewGroup {

    private Context context;
    private int totalHeight;
    private int colorLine;
    private int colorKey;
    private int colorValue;
    private int colorKeyText;
    private int colorValueText;
    private double density;
    /**
     * Sizes are in dp and are multiplied by density when used: at density 2 the 0.5 dp line is 1
     * px and the key column is 200 px.
     */
    private double lineWidth;
    private int keyWidth;
    private List<View> values;
    private int padding;
    /**
     * The same number goes to TextView.setTextSize, which is scaled, and to TextPaint.setTextSize,
     * which is raw pixels. addSpace multiplies the paint's widths by density to approximate the
     * scaled text.
     */
    private int keyTextSize;
    private int valueTextSize;
    private List<Item> items;
    private TextPaint paintValue;
    private TextPaint paintKey;
    /**
     * False until onLayout has wrapped the current items' text. setItems resets it so that new
     * items are wrapped again.
     */
    private boolean hasAdded;

    public TwoColumnTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.density = ScreenUtils.getScreenDensity(context);
        this.lineWidth = 0.5;
        this.keyWidth = 100;
        this.colorLine = Color.parseColor("#EAEAEA");
        this.colorKey = Color.parseColor("#F4F4F4");
        this.colorValue = Color.WHITE;
        this.colorValueText = Color.parseColor("#434343");
        this.colorKeyText = colorValueText;
        this.valueTextSize = 14;
        this.keyTextSize = 14;
        paintKey = new TextPaint();
        paintKey.setTextSize(keyTextSize);
        paintValue = new TextPaint();
        paintValue.setTextSize(valueTextSize);
        this.padding = (int) (12 * density);
        this.values = new ArrayList<>();
    }

    /**
     * Rebuilds all children from items and sums totalHeight as one line thickness per border plus
     * each row's taller text. A null or empty list gives height 0. getLayoutParams must already be
     * non-null here. The compound += truncates to int, so at density 2 each border adds 1 px.
     */
    private void addAllView() {
        values.clear();
        removeAllViews();
        totalHeight = 0;
        if (items != null && items.size() > 0) {
            for (Item item : items) {
                addLine();
                totalHeight += lineWidth * density;
                addLine(item);
            }
            addLine();
            totalHeight += lineWidth * density;
        }
        getLayoutParams().height = totalHeight;
        invalidate();
    }

    public void setItems(List<Item> items) {
        hasAdded = false;
        this.items = items;
        addAllView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int total = getChildCount();
        int top = 0;
        int right = r - l;
        int lineWidth = (int) (this.lineWidth * density);
        if (right > 0 && !hasAdded && items != null) {
            int valueWidth = (int) (right - lineWidth * 3 - keyWidth * density);
            for (Item item : items) {
                item.setKey(addSpace(item.getKey(), paintKey, (int) (keyWidth * density - 10 * density * 2)));
                if (item.isHtml) {
                    // HTML values are reduced to plain text first, so no markup is kept in the
                    // wrapped result.
                    String value = Html.fromHtml(item.getValue()).toString();
                    item.setValue(addSpace(value, paintValue, valueWidth - padding * 2));
                } else {
                    item.setValue(addSpace(item.getValue(), paintValue, valueWidth - padding * 2));
                }
            }
            hasAdded = true;
            addAllView();
        } else if (total > 0) {
            // total is 6n + 1, so total / 6 is the row count n and the one left over is the
            // closing border.
            for (int i = 0; i < total / 6; i++) {
                int left = 0;
                View horizontal = getChildAt(i * 6);
                horizontal.layout(left, top, right, top + lineWidth);
                top += lineWidth;
                View[] views = new View[5];
                int maxHeight = -1;
                for (int j = 1; j < 6; j++) {
                    views[j - 1] = getChildAt(i * 6 + j);
                    // Only children 2 and 4 of a row (key and value) decide its height. They are
                    // measured unconstrained, which still gives the right height because addSpace
                    // has already broken the text into lines.
                    if (j % 2 == 0) {//key and value text views
                        views[j - 1].measure(0, 0);
                        int height = views[j - 1].getMeasuredHeight();
                        if (height > maxHeight) {
                            maxHeight = height;
                        }
                    }
                }
                // From left to right come border, key column, border, the value filling up to one
                // line width from the right edge, and border. All five share the row height.
                views[0].layout(left, top, left + lineWidth, top + maxHeight);
                left += lineWidth;
                views[1].layout(left, top, (int) (left + keyWidth * density), top + maxHeight);
                left = (int) (left + keyWidth * density);
                views[2].layout(left, top, left + lineWidth, top + maxHeight);
                left += lineWidth;
                views[3].layout(left, top, right - lineWidth, top + maxHeight);
                left = right - lineWidth;
                views[4].layout(left, top, right, top + maxHeight);
                top += maxHeight;
            }
            // The last child is the bottom border below the final row.
            getChildAt(total - 1).layout(0, top, right, top + lineWidth);
        }
    }

    private void addLine() {
        View verticalLine = new View(context);
        verticalLine.setBackgroundColor(colorLine);
        addView(verticalLine);
    }

    private void addLine(Item item) {
        addLine();
        TextView key = new TextView(context);
        key.setBackgroundColor(colorKey);
        key.setTextSize(keyTextSize);
        if (TextUtils.isEmpty(item.getKeyColor())) {
            key.setTextColor(colorKeyText);
        } else {
            key.setTextColor(Color.parseColor(item.getKeyColor()));
        }
        key.setText(item.getKey());
        key.setSingleLine(false);
        addView(key);
        float textWidth = key.getPaint().measureText(item.getKey());
        // Centres the key by splitting the spare column width evenly, but never below 10 dp. At
        // density 2, a 200 px column and 80 px of text give 60 px on each side, while 190 px of
        // text would give 5 px and fall back to 20 px.
        int leftPadding = (int) ((keyWidth * density - textWidth) / 2d);
        int minLeftPadding = (int) (10 * density);
        if (leftPadding > minLeftPadding) {
            key.setPadding(leftPadding, padding, leftPadding, padding);
        } else {
            key.setPadding(minLeftPadding, padding, minLeftPadding, padding);
        }

        addLine();

        TextView value = new TextView(context);
        values.add(value);
        value.setGravity(Gravity.CENTER_VERTICAL);
        value.setPadding(padding, padding, padding, padding);
        value.setBackgroundColor(colorValue);
        if (TextUtils.isEmpty(item.getValueColor())) {
            value.setTextColor(colorValueText);
        } else {
            value.setTextColor(Color.parseColor(item.getValueColor()));
        }
        value.setTextSize(valueTextSize);
        value.setText(item.getValue());
        value.setSingleLine(false);
        addView(value);
        addLine();
        // Measured unconstrained to add the taller of key and value to totalHeight, the same row
        // height onLayout computes.
        key.measure(0, 0);
        value.measure(0, 0);

        totalHeight += key.getMeasuredHeight() > value.getMeasuredHeight() ? key.getMeasuredHeight() : value.getMeasuredHeight();

    }

    /**
     * Inserts line breaks so that each line measures under requiredWidth, keeping existing breaks,
     * and srcString must not be null. Widths are paint widths times density. Example: if each
     * character scales to 20 px and requiredWidth is 50, "abcdef" grows to "ab" (40 px) until
     * "abc" (60 px) fails, then "cd", then "ef", giving "ab\ncd\nef".
     */
    private String addSpace(String srcString, TextPaint paint, int requiredWidth) {
        StringBuilder sb = new StringBuilder();
        String[] spiltEnter = srcString.split("\n");
        for (String string : spiltEnter) {
            int start = 0;
            int end = 1;
            while (end <= string.length() && paint.measureText(string.substring(start, end)) * density < requiredWidth) {
                end++;
            }
            // The first line of each paragraph is taken here, and a paragraph that fits on one
            // line is finished at this point.
            sb.append(string.substring(start, end - 1)).append("\n");
            if (end - 1 >= string.length()) {
                //在一行中
                continue;
            }
            start = end - 1;
            end = start + 1;
            while (true) {
                if (end <= string.length() && paint.measureText(string.substring(start, end)) * density < requiredWidth) {
                    end++;
                } else {
                    sb.append(string.substring(start, end - 1)).append("\n");
                    if (end - 1 >= string.length()) {
                        break;
                    }
                    start = end - 1;
                    end = start + 1;
                }
            }
        }
        // Drops the newline appended after the last line, so an empty input returns an empty
        // string.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * index is the item's position in the list given to setItems. The value view is looked up
     * again when the runnable runs, so it uses whichever view the list holds at that time.
     */
    public void setIndexClickListener(final int index, final OnClickListener onClickListener) {
        values.get(index).post(new Runnable() {
            @Override
            public void run() {
                values.get(index).setOnClickListener(onClickListener);
            }
        });
    }

    public static class Item {

        String keyColor;//为null则为默认颜色
        /**
         * Works like keyColor: null or empty uses the default, and any other value must be a
         * string Color.parseColor accepts.
         */
        String valueColor;
        String key;
        String value;
        /**
         * When true, the value is read as HTML and shown as its plain text after wrapping.
         */
        boolean isHtml;

        public Item() {

        }

        public Item(String key, String value) {
            this.key = key;
            this.value = value;
            isHtml = false;
        }

        public Item(String key, String value, boolean isHtml) {
            this.key = key;
            this.value = value;
            this.isHtml = isHtml;
        }

        public String getKeyColor() {
            return keyColor;
        }

        public void setKeyColor(String keyColor) {
            this.keyColor = keyColor;
        }

        public String getValueColor() {
            return valueColor;
        }

        public void setValueColor(String valueColor) {
            this.valueColor = valueColor;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
