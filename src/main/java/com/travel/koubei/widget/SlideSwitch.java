/*
 * A custom-drawn sliding switch. onMeasure turns the view's height into the geometry of a rounded
 * track and knob, and onDraw paints the track, an optional label and the knob at curX. A click
 * flips isOn, sets targetX to the matching end and starts an animation that lives inside onDraw.
 * Each frame moves curX by SPEED and posts the next frame until curX meets targetX, then the new
 * state is reported. While isPlaying is set, the touch listener swallows every event, so no new
 * toggle can start mid-animation.
 */
package com.travel.koubei.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.utils.L;
import com.travel.koubei.utils.ScreenUtils;

public class SlideSwitch extends View {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Geometry set in onMeasure. lineWidth is the view height, and lineStart and lineEnd are the
     * knob centres at the two ends, each one radius in from the edge.
     */
    float lineWidth;
    float viewWidth;
    float lineStart;
    float lineEnd;

    boolean isOn = false;
    float centerY;
    float radius;
    float circleSpace;
    float textTopMargin;
    /**
     * The current knob centre x, kept between lineStart and lineEnd by onDraw.
     */
    float curX = 0;
    float startTouchX;
    boolean isToRight;
    float targetX;

    OnStateChangedListener onStateChangedListener;
    boolean isPlaying;
    /**
     * Pixels moved per frame and milliseconds between frames. On a 200 by 60 view the knob travels
     * 170 - 30 = 140 pixels, which takes about 14 frames.
     */
    final float SPEED = 10;
    final long ANIMATION_INTERVEL = 10;

    private TextPaint textPaint;

    public interface OnStateChangedListener{
        void onStateChanged(boolean onOrOff);
    }

    public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        this.onStateChangedListener = onStateChangedListener;
    }

    public boolean isShowText = true;

    public SlideSwitch(Context context) {
        super(context);
        init();
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideSwitch, 0, 0);
        isShowText = a.getBoolean(R.styleable.SlideSwitch_ss_showText, true);
        a.recycle();
        init();
    }

    public SlideSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideSwitch, 0, 0);
        isShowText = a.getBoolean(R.styleable.SlideSwitch_ss_showText, true);
        a.recycle();
        init();
    }

    private void init(){
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isOn changes at once, but the listener hears of it only when the animation ends
                // in onDraw.
                isOn = !isOn;
                isPlaying = true;
                targetX = isOn ? lineEnd : lineStart;
                postInvalidateDelayed(ANIMATION_INTERVEL);
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false unless animating, so the view's own touch handling still runs and
                // turns a tap into the click above; returning true during the animation blocks
                // that click.
                boolean ret = false;
                if(isPlaying){//自动滑动关闭的动画执行时不处理事件
                    ret = true;
                } else {
                    L.w(event.getAction() + "");
                    switch (event.getAction()){
                        case MotionEvent.ACTION_CANCEL:
                            // Toggles when the last drag direction disagrees with the state; for
                            // example, an off switch dragged rightward turns on. isToRight keeps
                            // its value from an earlier gesture if no MOVE arrived this time.
                            boolean isAction = isOn != isToRight;
                            isOn = isAction ? !isOn : isOn;
                            if(isAction){//执行开关动作
                                isPlaying = true;
                                targetX = isOn ? lineEnd : lineStart;
                                postInvalidateDelayed(ANIMATION_INTERVEL);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_DOWN:
                            startTouchX = event.getX();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            isToRight = event.getX() > startTouchX;
                            break;
                    }
                }
                return ret;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        lineWidth = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Everything follows from the height: a 60-pixel-high view gives radius 30 and a centre
        // line at y 30. curX is snapped to the end for isOn, so a state given by setOn before
        // layout appears without animation.
        centerY = radius = lineWidth / 2;
        lineStart = radius;
        lineEnd = viewWidth - radius;
        curX = isOn ? lineEnd : lineStart;
        // The gap between knob and track edge is 2 density units; the label baseline sits nine
        // gaps down.
        circleSpace = ScreenUtils.getScreenDensity(getContext()) * 2;
        textTopMargin = circleSpace * 9;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(isShowText && textPaint == null){
            textPaint = new TextPaint();
            textPaint.setTextSize(13.5f * ScreenUtils.getScreenDensity(getContext()));
            textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true);
        }
        // Clamps curX into the track so the knob never leaves the rounded ends.
        curX = curX > lineEnd ? lineEnd : curX;
        curX = curX < lineStart ? lineStart : curX;
        // The track is a stroke as thick as the view, with filled circles at both ends as round
        // caps. Its colour switches once the knob passes the middle.
        mPaint.setStyle(Paint.Style.STROKE);//设置空心
        mPaint.setStrokeWidth(lineWidth);

        if(curX > viewWidth / 2f){
            mPaint.setColor(Color.parseColor("#3ad2a2"));
        } else {
            mPaint.setColor(Color.parseColor("#dcdcdc"));
        }
        canvas.drawLine(lineStart, centerY, lineEnd, centerY, mPaint);

        mPaint.setStyle(Paint.Style.FILL);//设置实心
        canvas.drawCircle(lineEnd, centerY, lineWidth/2, mPaint);
        canvas.drawCircle(lineStart, centerY, lineWidth/2, mPaint);

        if(isShowText) {
            if (curX > viewWidth / 2f) {
                canvas.drawText("展开", radius - circleSpace, textTopMargin, textPaint);
            } else {
                canvas.drawText("收起", lineWidth, textTopMargin, textPaint);
            }
        }
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(curX, centerY, radius - circleSpace, mPaint);

        if(isPlaying){
            if(targetX > curX) {
                // Overshoot is clipped to the target: from 165 toward 170, one step gives 175,
                // clipped to 170. The next frame sees equality, stops, calls the listener and
                // posts no further frame.
                curX = (curX += SPEED) > targetX ? targetX : curX;
            } else if(targetX < curX){
                curX = (curX -= SPEED) < targetX ? targetX : curX;
            } else {
                isPlaying = false;
                if(onStateChangedListener != null){
                    onStateChangedListener.onStateChanged(isOn);
                }
                return;//移动目标终点时不继续发送绘制信号
            }
            postInvalidateDelayed(ANIMATION_INTERVEL);
        }
    }

    /**
     * Only sets the flag, with no redraw or animation; curX moves to match only on the next
     * onMeasure.
     */
    public void setOn(boolean on) {
        isOn = on;
    }
}
