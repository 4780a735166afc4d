/*
 * Draws a circular progress ring for a review rating: a thin gray full circle, a thicker coloured
 * arc over it, and a centred percentage label. Geometry and stroke widths are fixed in init from
 * dp values. angle, start and drawkind come from a constructor or from setCurrentAngle, which
 * stores them and calls invalidate so that onDraw repaints with the new arc, colour and text.
 */
package com.travel.koubei.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.travel.koubei.utils.DensityUtil;

/**
 * ClassName: ReviewCircleView <br/>
 * Function: 画优、良、差 圈圈. <br/>
 */
public class ReviewCircleView extends View implements View.OnTouchListener {

	private Paint paintCircle; // 画灰圈圈
	private Paint paintGood;//良的绿圈圈
	private Paint paintBad;//差的深蓝色圈圈
	private Paint paintGreate; //优的红圈圈
	private int mPointX = 0;
	private int mPointY = 0;
	private int mRadius = 0;
	/**
	 * Stroke width of the gray base circle; outWidth is the wider stroke of the coloured arc,
	 * which is drawn on top and so covers the circle where they overlap.
	 */
	private int inWidth = 0;
	private int outWidth = 0;

	/** 传入的当前角度 */
	private float angle = 0;

	/**
	 * A value outside 0..2 draws only the gray circle, with no arc and no text.
	 */
	private int drawkind = 0; // 0 优 1 良 2 差
	
	private Context context;
	
	private float start = 0;
	
	private int currentangle = 0;
	
	private Typeface texTypeface;
	
	public ReviewCircleView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * Builds a ring with a preset sweep and start angle; drawkind stays 0, so the ring is red
	 * until setCurrentAngle changes it.
	 */
	public ReviewCircleView(Context context, float angle, float start) {
		super(context);
		this.context = context;
		this.angle = angle;
		this.start = start;
		init();
	}

	public ReviewCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		inWidth = DensityUtil.dip2px(context, 3);
		outWidth = DensityUtil.dip2px(context, 5);
		// 抗锯齿
		paintCircle = new Paint();
		paintCircle.setStrokeWidth(inWidth);
		paintCircle.setAntiAlias(true);
		paintCircle.setColor(getGrayColor());
		paintCircle.setStyle(Paint.Style.STROKE);
		
		paintGreate = new Paint();
		paintGreate.setStrokeWidth(outWidth);
		paintGreate.setAntiAlias(true);
		paintGreate.setColor(getRedColor());
		paintGreate.setStyle(Paint.Style.STROKE);
		
		paintGood = new Paint();
		paintGood.setStrokeWidth(outWidth);
		paintGood.setAntiAlias(true);
		paintGood.setColor(getGreenColor());
		paintGood.setStyle(Paint.Style.STROKE);
		
		
		paintBad = new Paint();
		paintBad.setStrokeWidth(outWidth);
		paintBad.setAntiAlias(true);
		paintBad.setColor(getBlueColor());
		paintBad.setStyle(Paint.Style.STROKE);
		
		// A 28dp centre with a 25dp radius leaves 3dp to the top and left edges, enough for half
		// of the 5dp arc stroke (2.5dp), so the ring needs about a 56dp square to show whole.
		mPointX = DensityUtil.dip2px(context, 28);
		mPointY = DensityUtil.dip2px(context, 28);
		mRadius = DensityUtil.dip2px(context, 25);
	}

	/**
	 * Returns false, so touches passed here are never consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		return false;
	}

	@SuppressLint("DrawAllocation") 
	@Override
	public void onDraw(Canvas canvas) {
		//灰圈圈
		canvas.drawCircle(mPointX, mPointY, mRadius, paintCircle);
		// Bounding square of the ring; drawArc uses it so the arc lies on the same path as the
		// gray circle.
		RectF rectF = new RectF(mPointX - mRadius, mPointY - mRadius, mPointX
					+ mRadius, mPointY + mRadius);
		Paint painttext = new Paint();
		painttext.setColor(getTextColor());
		// Percent of a full turn, truncated and then integer-divided: angle 180 gives 18000/360 =
		// 50, shown as "50%"; angle 90.5 gives 9050/360 = 25, so fractions round down.
		String text = ((int)(angle*100)/360) + "%";
		int textSize = DensityUtil.dip2px(context, 18);
		painttext.setTextSize(textSize);
		painttext.setTypeface(texTypeface);
		Paint.FontMetrics fm = painttext.getFontMetrics();
	    int i = (int) Math.ceil(fm.descent - fm.ascent);
	    int textWidth1 = (int)painttext.measureText(text);
		switch (drawkind) {
		case 0:
			// start is where the arc begins in degrees (0 is 3 o'clock, increasing clockwise on
			// Canvas) and angle is its sweep; false leaves out the lines to the centre.
			canvas.drawArc(rectF,start,angle,false,paintGreate);
			// Text is centred horizontally by subtracting half its measured width; only this kind
			// lowers the baseline 4dp below the centre, while the other kinds draw it on the
			// centre line.
			canvas.drawText(text,mPointX - textWidth1/2,mPointY + DensityUtil.dip2px(context, 4),painttext);
			break;
		case 1:
			canvas.drawArc(rectF,start,angle,false,paintGood);
			canvas.drawText(text,mPointX - textWidth1/2,mPointY,painttext);
			break;
		case 2:
			canvas.drawArc(rectF, start,angle,false,paintBad);
			canvas.drawText(text,mPointX - textWidth1/2,mPointY,painttext);
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces all three drawing inputs together; invalidate schedules a redraw rather than
	 * drawing immediately.
	 */
	public void setCurrentAngle(float angle,int drawkind,float start) {
		this.angle = angle;
		this.drawkind = drawkind;
		this.start = start;
		invalidate();
	}
	
	/**
	 * getGrayColor 获取灰色圈的颜色.
	 */
	private int getGrayColor() {
		return Color.parseColor("#BCBCBC");
	}
	
	/**
	 * getRedColor 获取红的颜色.
	 */
	private int getRedColor() {
		return Color.parseColor("#FF6666");
	}
	
	/**
	 * getGreenColor 获取绿的颜色.
	 */
	private int getGreenColor() {
		return Color.parseColor("#52C191");
	}
	
	/**
	 * getBlueColor 获取蓝的颜色.
	 */
	private  int getBlueColor() {
		return Color.parseColor("#29296B");
	}
	
	private int getTextColor() {
		return Color.parseColor("#828282");
		
	}
	
}
