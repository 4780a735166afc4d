/*
 * A counter widget that inflates a layout holding plus and minus views and a number label. Each
 * click moves the value one step, clamped by optional lower and upper bounds. The label and num
 * are updated together. Every click, even one that leaves the value unchanged, reports the result
 * to the change listener. Plus also warns the boundary listener when pressed at the maximum.
 */
package com.travel.koubei.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;

/**
 * @Description: 通用的数字加减的控件
 */
public class NumberSelector extends RelativeLayout implements
        View.OnClickListener {

    private View plus, minus;
    private TextView tvNumber;
    /**
     * The defaults are value 0, range 0 to 10, with both bounds enforced; the label starts at "0"
     * to match.
     */
    private int num = 0;
    private int minNum = 0;
    private int maxNum = 10;
    private boolean needMaxNum = true;
    private boolean needminNum = true;
    private OnNumberChangeListener onNumberChangeListener;
    private OnReachBoundaryListener onReachBoundaryListener;

    public NumberSelector(final Context context, AttributeSet attrs) {
        super(context, attrs);

        /**
         * 绑定布局
         */
        final View view = LayoutInflater.from(context).inflate(
                R.layout.widget_number_selector, this, true);

        plus = view.findViewById(R.id.plus);
        minus = view.findViewById(R.id.minus);
        tvNumber = (TextView) view.findViewById(R.id.tvNumber);
        tvNumber.setText("0");
        plus.setOnClickListener(this);
        minus.setOnClickListener(this);

    }

    public void setNeedminNum(boolean needminNum) {
        this.needminNum = needminNum;
    }

    public void setNeedMaxNum(boolean needMaxNum) {
        this.needMaxNum = needMaxNum;
    }

    /**
     * This can place the value outside the bounds and calls no listener; the next click pulls an
     * out-of-range value back first.
     */
    public void setValue(int num) {
        tvNumber.setText(num + "");
        this.num = num;
    }

    public int getMinNum() {
        return minNum;
    }

    public void setMinNum(int minNum) {
        // Each bound is clamped against the other's current value, so order matters. From the
        // defaults 0 to 10, setMinNum(20) then setMaxNum(30) leaves 10 to 30, while setMaxNum(30)
        // then setMinNum(20) gives 20 to 30.
        this.minNum = minNum > this.maxNum ? this.maxNum : minNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum < this.minNum ? this.minNum : maxNum;
    }

    @Override
    public void onClick(View v) {
        // Set when a press only snaps an out-of-range value back, so the one-step change is
        // skipped.
        boolean isSetted = false;
        switch (v.getId()) {
            case R.id.minus:
                // 是否需要设置最大值
                if (needMaxNum && num > maxNum) {
                    // With max 10 and a value of 15 from setValue, a press gives 10, not 14.
                    num = maxNum;
                    isSetted = true;
                }

                if (!isSetted) {
                    // 是否需要设置最小值
                    if (needminNum) {
                        if (num > minNum) {
                            --num;
                        } else {
                            // At or below the minimum, the value becomes 0 rather than minNum:
                            // with minNum 3 and num 3, a press gives 0.
                            num = 0;
                        }
                    } else {
                        --num;
                    }

                }

                tvNumber.setText(num + "");
                if (onNumberChangeListener != null)
                    onNumberChangeListener.onNumberChange(this, num);
                break;
            case R.id.plus:
                // Checked before stepping, only on exact equality, and even when needMaxNum is
                // off. This is the only call to the boundary listener, and it always passes isMax
                // true.
                if (num == maxNum && onReachBoundaryListener != null) {
                    onReachBoundaryListener.onReachBoundary(true, num);
                }

                // 是否需要限定最小值
                if (needminNum && num < minNum) {
                    num = minNum;
                    isSetted = true;
                }

                if (!isSetted) {
                    // 是否需要限定最大值
                    if (needMaxNum) {
                        if (num < maxNum) {
                            ++num;
                        } else {
                            // This also pulls a value above the maximum down. With max 10 and num
                            // 10 the value stays 10, and the change listener still receives 10.
                            num = maxNum;
                        }
                    } else {
                        ++num;
                    }

                }

                tvNumber.setText(num + "");
                if (onNumberChangeListener != null)
                    onNumberChangeListener.onNumberChange(this, num);
                break;
            default:
                break;
        }
    }

    public interface OnNumberChangeListener {
        void onNumberChange(View view, int number);
    }

    public void setOnNumberChangeListener(
            OnNumberChangeListener onNumberChangeListener) {
        this.onNumberChangeListener = onNumberChangeListener;
    }

    public int getNum() {
        return num;
    }

    public void setOnReachBoundaryListener(
            OnReachBoundaryListener onReachBoundaryListener) {
        this.onReachBoundaryListener = onReachBoundaryListener;
    }

    public interface OnReachBoundaryListener {
        /**
         * 到达了边界
         *
         * @param isMax
         * @param num
         */
        void onReachBoundary(boolean isMax, int num);
    }
}
