/*
 * An image-based on/off switch. The checked flag selects one of two drawables. Every finished
 * touch flips the flag through setChecked, which swaps the image, requests a redraw and reports
 * the new state to the listener.
 */
package com.travel.koubei.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.travel.koubei.R;

public class MyNewSwitch extends ImageView {

    private static final String TAG = "Switch";

    private static final int TEXT_SIZE = 12;

    private OnCheckedChangeListener mOnCheckedChangeListener;

    private Paint mPaint;

    private boolean mChecked;//开关显示状态

    private String mCheckedString;//开,或"ON"

    private String mUnCheckedString;//关，或“OFF”

    public MyNewSwitch(Context context) {
        this(context, null);
    }

    public MyNewSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyNewSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This runs before any listener can be registered, so the initial off state is shown
        // without a callback.
        setChecked(false);
        configPaint();
    }

    private void configPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(TEXT_SIZE);// 字体大小
        mPaint.setColor(0xffffffff);
    }

    /**
     * Every state set, in code or by a touch, is told to the listener.
     */
    public void setChecked(boolean checked) {
        // The new value is not compared with the old one, so setChecked(true) on an already
        // checked switch still calls the listener.
        mChecked = checked;
        if(mChecked){
            setImageResource(R.drawable.switch_on_new);
        } else {
            setImageResource(R.drawable.switch_off_new);
        }
        postInvalidate();
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
        }
    }

    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Only ACTION_UP acts. Returning true for every event, including DOWN, keeps the later
        // MOVE and UP events coming to this view, so each gesture flips the state once.
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
                setChecked(!mChecked);
                break;
        }
        return true;
    }


    /**
     * 开关状态改变监听器
     */
    public interface OnCheckedChangeListener {
        public void onCheckedChanged(MyNewSwitch switchView, boolean isChecked);
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null stops the callbacks.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }
}
