/*
 * Two-state toggle shown as an on or off image that flips on every finger lift and then tells an
 * optional listener the new state. setChecked only swaps the image and schedules a redraw; it
 * never calls the listener, so changes made in code are silent.
 */
package com.travel.koubei.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.travel.koubei.R;

public class MyNewSwitch extends ImageView {

	private static final String TAG = "Switch";

	private static final int TEXT_SIZE = 12;

	private Paint mPaint;

	private String mCheckedString;
	private String mUnCheckedString;

	private boolean mChecked;

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyNewSwitch switcher, boolean isChecked);
	}

	private OnCheckedChangeListener mOnCheckedChangeListener;

	public MyNewSwitch(Context context) {
		this(context, null);
	}

	public MyNewSwitch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyNewSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Starts unchecked with the off image shown.
		setChecked(false);
		configPaint();
	}

	private void configPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(TEXT_SIZE);
		mPaint.setColor(Color.WHITE);
	}


	public void setChecked(boolean checked) {
		mChecked = checked;
		if (mChecked)
			setImageResource(R.drawable.switch_on_new);
		else
			setImageResource(R.drawable.switch_off_new);

		postInvalidate();
	}

	public boolean isChecked() {
		return mChecked;
	}


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		// Any lift toggles, including one after the finger slid off the view.
		case MotionEvent.ACTION_UP:
			setChecked(!mChecked);
			if (null != mOnCheckedChangeListener) {
				// The listener receives the state after the flip.
				mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
			}
			break;
		}

		// Returning true for every action, ACTION_DOWN included, keeps the gesture coming to this
		// view so that ACTION_UP arrives.
		return true;
	}

	/**
	 * @param listener
	 *            The onCheckedChangeListener to set
	 */
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}
}
