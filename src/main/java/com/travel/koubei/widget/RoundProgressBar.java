/*
 * onDraw draws a full track circle, then an arc from the top that sweeps progress / max of 360
 * degrees, then progress divided by ten as centred text. Every size comes from the view's own
 * size: the stroke is a tenth of the width, and the radius leaves one stroke width of margin.
 */
package com.travel.koubei.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise with the progress (0 to max, max 50: a score out of 5 times ten) and
 * shows the score in its middle.
 */
public class RoundProgressBar extends View {

    private int max = 50;
    private int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * progress is not clamped again here, so set max before progress.
     */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamped into 0..max, so 60 with max 50 becomes 50, and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = getWidth() / 10f;
        // A square view 100 wide gives a stroke of 10 and a radius of 40, so the outer edge of the
        // stroke sits 5 px inside the view.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#e5e5e5"));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.parseColor("#4acca6"));
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The arc starts at -90 degrees, the top, and sweeps clockwise: a progress of 35 out of 50
        // sweeps 252 degrees.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(radius * 0.7f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Shows progress / 10, so 35 shows 3.5. Moving the baseline down by half of ascent plus
        // descent centres the text vertically on cy.
        canvas.drawText(String.valueOf(progress / 10f), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
