/*
 * A counter widget whose plus and minus buttons don't change the shown text themselves. Clicks go
 * to a ViewPresenter built over this view and the same Bean. The IView callbacks onResultRetrieved
 * and onBoundReached redraw the text with the postfix and notify the optional listeners. The
 * constructor seeds the Bean from XML before creating the presenter, so the later setters act on
 * that shared Bean.
 */
package com.travel.koubei.widget.numberselector;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.widget.numberselector.domain.model.Bean;
import com.travel.koubei.widget.numberselector.presentation.presenter.ViewPresenter;
import com.travel.koubei.widget.numberselector.presentation.ui.IView;

/*
* 数字选择器：
* 在+，-减分别设置OnClickListener事件，通过点击事件中调用ViewPresenter类中的接口
* ，再表示层次中调用的interactor，在这个interactor中实现各种生成实现数字。
* 注意，这个+与-不是对view直接加+和-,而是对model中的数字+和-。
* */
public class NumberSelectorView extends RelativeLayout implements View.OnClickListener, IView {

    private OnNumberChangeListener onNumberChangeListener;
    private OnReachBoundaryListener onReachBoundaryListener;
    private String postFix;
    private View plus, minus;
    private TextView tvNumber;
    private ViewPresenter mPresenter;
    private Bean bean;
    private boolean isValueFirstSet;    //设置初始值的一句辅助代码

    public NumberSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 按R.styleable.NumberSelectorView中的属性下标读取
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.NumberSelectorView, 0, 0);
        // Falls back to R.layout.widget_number_selector. Any layout given instead must contain
        // views with ids plus and minus and a TextView with id tvNumber; otherwise the lookups
        // below return null and the constructor throws.
        int resouceId = attr.getResourceId(R.styleable.NumberSelectorView_ns_layout, R.layout.widget_number_selector);
        postFix = attr.getString(R.styleable.NumberSelectorView_ns_postFix);
        if (postFix == null) {
            postFix = "";
        }
        // -1 is the "not set" sentinel, so a real value of -1 can't be given in XML.
        int min = attr.getInteger(R.styleable.NumberSelectorView_ns_min, -1);
        int max = attr.getInteger(R.styleable.NumberSelectorView_ns_max, -1);
        int startValue = attr.getInteger(R.styleable.NumberSelectorView_ns_startValue, -1);
        // Defaults to true and is only handed to the presenter.
        boolean supportZero = attr.getBoolean(R.styleable.NumberSelectorView_ns_supportZero, true);

        attr.recycle();

        // With attachToRoot true, inflate returns this view itself, so the lookups search its new
        // children.
        View view = LayoutInflater.from(context).inflate(resouceId, this, true);
        plus = view.findViewById(R.id.plus);
        minus = view.findViewById(R.id.minus);
        tvNumber = (TextView) view.findViewById(R.id.tvNumber);
        // Zero is shown until a start value or value is set.
        tvNumber.setText("0" + postFix);
        plus.setOnClickListener(this);
        minus.setOnClickListener(this);
        bean = new Bean();

        if (min != -1) {
            bean.setMinValue(min);
        }
        if (max != -1) {
            bean.setMaxValue(max);
        }
        if (startValue != -1) {
            setStartValue(startValue);
        }

        // The presenter is created last, once the Bean holds every XML value; setStartValue above
        // only touches the text and the Bean, so it runs without it.
        mPresenter = new ViewPresenter(this, bean, supportZero);
    }

    public void setMax(int max) {
        bean.setMaxValue(max);
    }

    public void setMin(int min) {
        bean.setMinValue(min);
    }

    /**
     * 设置显示的初始值；若已设过值，只更新model中的数字，不更新显示
     */
    public void setStartValue(int value) {
        // Example: an XML startValue of 3 shows "3" plus the postfix. A later setStartValue(5)
        // leaves the text at 3 while the Bean holds 5, whereas setValue(5) would show 5.
        if (!isValueFirstSet) {
            tvNumber.setText(value + postFix);
            isValueFirstSet = true;
        }
        bean.setValue(value);
    }

    public void setValue(int value) {
        tvNumber.setText(value + postFix);
        isValueFirstSet = true;
        bean.setValue(value);
    }

    /**
     * The new postfix is used at the next text update; the number already on screen keeps the old
     * one.
     */
    public void setPostFix(String postFix) {
        this.postFix = postFix;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other id are ignored.
        switch (v.getId()) {
            case R.id.minus:
                mPresenter.minus();
                break;
            case R.id.plus:
                mPresenter.plus();
                break;
        }
    }

    /**
     * Redraws the number first, then passes this widget and the value to the change listener if
     * one is set.
     */
    @Override
    public void onResultRetrieved(int result) {
        tvNumber.setText(result + postFix);
        if (onNumberChangeListener != null) {
            onNumberChangeListener.onNumberChange(this, result);
        }
    }

    /**
     * The boundary listener always receives true for upDown here, together with the value given.
     */
    @Override
    public void onBoundReached(int max) {
        if (onReachBoundaryListener != null) {
            onReachBoundaryListener.onReachBoundary(true, max);
        }
    }

    public interface OnNumberChangeListener {
        void onNumberChange(View selector, int value);
    }

    public interface OnReachBoundaryListener {
        void onReachBoundary(boolean upDown, int value);
    }

    public void setOnNumberChangeListener(OnNumberChangeListener onNumberChangeListener) {
        this.onNumberChangeListener = onNumberChangeListener;
    }

    public void setOnReachBoundaryListener(OnReachBoundaryListener onReachBoundaryListener) {
        this.onReachBoundaryListener = onReachBoundaryListener;
    }
}
