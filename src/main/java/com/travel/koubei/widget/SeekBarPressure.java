/*
 * Keeps two values, progressLow no greater than progressHigh, inside [MIN, MAX], and maps them
 * linearly to x positions inset by the thumb radius. toProgress turns a touch into a value.
 * ACTION_DOWN picks the thumb to drag, every down and move sets that thumb's value, and up or
 * cancel rounds it to a whole number. Each setter clamps against the other thumb and then calls
 * changed, which redraws the bar and tells the listener.
 */
package com.travel.koubei.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Range bar with two thumbs on a scale of MIN to MAX stops (the price filters use stops 1 to 5).
 * The low thumb never passes the high one. A drag moves the nearer thumb; on release it snaps to
 * the nearest stop. The listener hears every change, with the thumbs' values, their x positions,
 * and the scale's ends.
 */
public class SeekBarPressure extends View {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBarPressure seekBarPressure, double progressLow, double progressHigh,
                               int progressLowX, int progressHighX, double maxValue, double minValue);

        void onStartTrackingTouch(SeekBarPressure seekBarPressure);

        void onStopTrackingTouch(SeekBarPressure seekBarPressure);
    }

    /**
     * The ends of the scale; while dragging, values can be fractions, and after release the
     * dragged thumb is a whole number.
     */
    private static final double MIN = 1;
    private static final double MAX = 5;

    private double progressLow = MIN;
    private double progressHigh = MAX;
    /**
     * Which thumb the current gesture moves; it is chosen on ACTION_DOWN and used until up or
     * cancel.
     */
    private boolean draggingLow;
    private OnSeekBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SeekBarPressure(Context context) {
        super(context);
    }

    public SeekBarPressure(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgressLow(double progress) {
        // Clamped between MIN and the high thumb, so the low thumb can reach the high one but
        // never pass it: setting low to 4 while high is 3 gives 3.
        progressLow = clamp(progress, MIN, progressHigh);
        changed();
    }

    public void setProgressHigh(double progress) {
        // Clamped between the low thumb and MAX, so with low at 3 a request for 2 gives 3 and one
        // for 7 gives 5.
        progressHigh = clamp(progress, progressLow, MAX);
        changed();
    }

    public double getProgressLow() {
        return progressLow;
    }

    public double getProgressHigh() {
        return progressHigh;
    }

    private static double clamp(double v, double min, double max) {
        return Math.max(min, Math.min(v, max));
    }

    /**
     * The thumb radius is a quarter of the height, so a thumb's diameter is half the view's
     * height.
     */
    private float radius() {
        return getHeight() / 4f;
    }

    private int toX(double progress) {
        float r = radius();
        // MIN maps to x = r and MAX to width - r, so whole thumbs stay inside the view: width 440,
        // height 80 gives r = 20, and the value 3 gives 20 + 400 * 2 / 4 = 220.
        return (int) (r + (getWidth() - 2 * r) * (progress - MIN) / (MAX - MIN));
    }

    private double toProgress(float x) {
        float r = radius();
        float width = getWidth() - 2 * r;
        // The inverse of toX (x 220 gives 3 again) and not clamped, so touches past the ends give
        // values beyond MIN or MAX, which the setters clamp; a width of zero or less returns MIN
        // instead of dividing by it.
        return width <= 0 ? MIN : MIN + (x - r) / width * (MAX - MIN);
    }

    private void changed() {
        invalidate();
        if (listener != null) {
            // Besides the values, the listener gets the thumbs' pixel positions and the ends of
            // the scale, with MAX passed before MIN.
            listener.onProgressChanged(this, progressLow, progressHigh, toX(progressLow), toX(progressHigh), MAX, MIN);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double at = toProgress(event.getX());
        switch (event.getAction()) {
            // Examples of the choice below: thumbs at 2 and 4 with a touch at 3 pick the low
            // thumb, because ties go low; both at 3 with a touch at 2 pick low; both at 1 pick
            // high; both at 5 pick low.
            case MotionEvent.ACTION_DOWN:
                // Thumbs on one stop: the one that can move towards the touch, at an end the free one.
                draggingLow = progressLow == progressHigh ? progressLow == MAX || (progressLow > MIN && at < progressLow)
                        : Math.abs(at - progressLow) <= Math.abs(at - progressHigh);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // The chosen thumb jumps to the touch at once, before any move.
                move(at);
                return true;
            case MotionEvent.ACTION_MOVE:
                move(at);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Math.round snaps to the nearest whole stop, so 2.6 and 2.5 both become 3, and
                // the setter clamps the result again.
                move(Math.round(draggingLow ? progressLow : progressHigh));
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
        }
        // Other actions, such as a second finger going down, fall through to View's handling.
        return super.onTouchEvent(event);
    }

    private void move(double at) {
        if (draggingLow) {
            setProgressLow(at);
        } else {
            setProgressHigh(at);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(radius() / 3);
        paint.setColor(Color.parseColor("#e5e5e5"));
        // The track runs between the two end positions; the selected span and both thumbs are
        // drawn over it.
        canvas.drawLine(radius(), cy, getWidth() - radius(), cy, paint);
        paint.setColor(Color.parseColor("#4acca6"));
        canvas.drawLine(toX(progressLow), cy, toX(progressHigh), cy, paint);
        canvas.drawCircle(toX(progressLow), cy, radius(), paint);
        canvas.drawCircle(toX(progressHigh), cy, radius(), paint);
    }
}
