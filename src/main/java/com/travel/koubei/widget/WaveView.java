/*
 * Draws a filled sine wave that scrolls sideways while a Handler loop keeps advancing its phase.
 * startWave begins the loop once, and each message moves the phase by one degree, redraws and
 * schedules the next message after refreshTime ms. onDraw rereads the size and rebuilds the path
 * on every frame. The attach and detach callbacks resume and stop the loop, while mStarted stays
 * set.
 */
package com.travel.koubei.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

    /**
     * 刷新间隔(毫秒)
     */
    private int refreshTime = 2;
    /**
     * 角速度
     */
    private float palstance = 0.7f;
    /**
     * 高度
     */
    private int height;
    /**
     * 宽度
     */
    private int width;
    /**
     * 画笔对象
     */
    private Paint wavePaint;
    /**
     * 位置
     */
    private int phase = 0;
    /**
     * 振幅
     */
    private int amplitude = 20;
    /**
     * 基准线
     */
    private float baseBlank;

    /**
     * 路径
     */
    private Path path;
    /**
     * 波纹颜色
     */
    private int waveColor = 0xaa0099cc;

    private Handler mHandler;

    private boolean mStarted;

    public WaveView(Context context) {
        super(context);
        init();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setAlpha(50);
        path = new Path();

        // A Handler created without a looper runs on the thread that creates the view, so the
        // phase changes and redraws happen there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // The phase wraps from 360 back to 0 before the increment, so it stays within
                    // 1 to 360 degrees.
                    if (phase == 360) {
                        phase = 0;
                    }
                    phase += 1;
                    invalidate();
                    mHandler.sendEmptyMessageDelayed(0, refreshTime);
                }
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        wavePaint.setColor(waveColor);

        initLayoutParams();
        setPath();

        canvas.drawPath(path, wavePaint);
    }

    /**
     * 路径
     */
    private void setPath() {
        path.reset();
        for (int i = 0; i < width; i++) {
            int x = i;
            // Angles are in degrees: palstance degrees per pixel plus the phase. At the default
            // 0.7 one cycle spans about 514 px, and with phase 90 the left edge sits amplitude
            // pixels (20 by default) below the centre line.
            int y = (int) (amplitude * Math.sin((i * palstance + phase) * Math.PI / 180) + baseBlank);
            if (i == 0) {
                path.moveTo(x, y);
            }
            path.quadTo(x, y, x + 1, y);
        }

        // Closing the path along the bottom edge fills the area under the curve.
        path.lineTo(width, height);
        path.lineTo(0, height);
        path.close();
    }

    /**
     * 布局参数
     */
    private void initLayoutParams() {
        height = getHeight();
        width = getWidth();
        baseBlank = (float) (height * 0.5);
    }

    public void setWaveColor(String color) {
        waveColor = Color.parseColor(color);
    }

    public WaveView setAmplitude(int amplitude) {
        this.amplitude = amplitude;
        return this;
    }

    public WaveView setPalstance(float palstance) {
        this.palstance = palstance;
        return this;
    }

    public WaveView setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
        return this;
    }

    public void startWave() {
        if (!mStarted) {
            // Calls while the wave is already running are ignored.
            phase = 0;
            mStarted = true;
            mHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStarted) {
            // Removing pending messages first keeps a single loop running when the view is
            // reattached.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop while detached. mStarted stays true, so reattaching resumes it.
        mHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

}
