/*
 * Lays out review tags as coloured text labels that wrap into rows across the screen width, and
 * reports which label was tapped. On construction the supplied list is reordered so positive tags
 * (property 1) come before all others. addTextView then builds one TextView per entry, green or
 * gray, and darker with white text when its index equals the selected position. setPos changes
 * that position and rebuilds every label, and clicks pass the label's index in the reordered list
 * to the registered listener.
 */
package com.travel.koubei.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.service.entity.ReviewLabelEntity;
import com.travel.koubei.utils.DensityUtil;

import java.util.ArrayList;

public class ReviewLabelView extends RelativeLayout {

	private Context mContext;
	/** 手机窗口宽度 */
	private int windowWidth;
	/** 手机窗口高度 */
	private int windowHeight;

	private String label; // 评论标签

	private ArrayList<TextView> textList; // 评论标签列表
	private ArrayList<ReviewLabelEntity> reviewLabelList; // 原商家评论标签列表
	private OnLabelItemClickListener onItemClickListener;
	private ArrayList<ReviewLabelEntity> reviewGoodlList; // 好评标签列表
	private ArrayList<ReviewLabelEntity> reviewBadList; // 差评标签列表
	/**
	 * -1 means no label is highlighted; addTextView compares this value with each list index.
	 */
	private int position = -1;

	public ReviewLabelView(Context context) {
		super(context);
	}

	/**
	 * The list is kept by reference and reordered in place by initLabel, so the caller sees the
	 * same order that click positions refer to.
	 */
	public ReviewLabelView(Context context, ArrayList<ReviewLabelEntity> labelList) {
		super(context);
		this.mContext = context;
		this.reviewLabelList = labelList;
		init();
	}

	public void setPos(int position) {
		this.position = position;
		addTextView();
	}

	private void init() {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Row wrapping in addTextView measures against this full display width, not the view's own
		// width.
		windowWidth = wm.getDefaultDisplay().getWidth();
		windowHeight = wm.getDefaultDisplay().getHeight();
		textList = new ArrayList<TextView>();
		reviewGoodlList = new ArrayList<ReviewLabelEntity>();
		reviewBadList = new ArrayList<ReviewLabelEntity>();

		initLabel();
		addTextView();

	}

	/**
	 * Splits entries by property: 1 goes to the good list and any other value to the bad list,
	 * each keeping its original order.
	 */
	private void initLabel() {
		ReviewLabelEntity labelMod;
		int  count = reviewLabelList.size();
		for (int i = 0; i < count; i++) {
			labelMod = reviewLabelList.get(i);
			if (labelMod.getProperty() == 1) {// 标签属性为好评
				reviewGoodlList.add(labelMod);
			} else {// 标签属性为差评
				reviewBadList.add(labelMod);
			}
		}

		// Rewriting the source list gives good tags the first indexes and the rest follow, e.g.
		// properties [2,1,2,1] become [1,1,2,2].
		reviewLabelList.clear(); // 清空原则标签列表
		reviewLabelList.addAll(reviewGoodlList);
		for(ReviewLabelEntity entity:reviewBadList){
			reviewLabelList.add(entity);
		}
	}

	private void add() {

		Button Btn[] = new Button[16];
		int j = -1;
		for (int i = 0; i <= 15; i++) {
			Btn[i] = new Button(mContext);
			Btn[i].setId(i + 2000);
			Btn[i].setText("按钮" + i);
			final RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(
					(windowWidth - 50) / 4, 40);
			if (i % 4 == 0) {
				j = j + 1;
			}
			btParams.leftMargin = ((windowWidth - 50) / 4 + 10) * (i % 4) + 10;
			btParams.topMargin = (j) * 55 + 20;
			addView(Btn[i], btParams);
		}
	}

	/**
	 * addTextView 添加标签textview到界面.
	 */
	private void addTextView() {
		
		// The views of an earlier call are removed with textList, so each setPos redraws one set.
		textList.clear();
		removeAllViews();
		Button Btn[] = new Button[reviewLabelList.size()];
		int duoyu = 0;
		int j = 0;
		int k = 0;
		int widthtotal = 0;
		for (int i = 0; i < reviewLabelList.size(); i++) {
			ReviewLabelEntity labelMod = reviewLabelList.get(i);
			int type = labelMod.getProperty();
			String label = labelMod.getNameCn();
			String num = labelMod.getNum();
			// An empty Chinese name falls back to the English name, and the count is appended
			// after a space.
			if (TextUtils.isEmpty(label)) { // 中文标签为空 取值英文标签
				label = labelMod.getName();
			}
			label = label + " " + num;
			Btn[i] = new Button(mContext);
			Btn[i].setId(i + 2000);
			Btn[i].setText(label);

			Paint painttext = new Paint();
			int textSize = DensityUtil.dip2px(mContext, 12);
			painttext.setTextSize(textSize);
			Paint.FontMetrics fm = painttext.getFontMetrics();
			// Tag height is the 12dp font's line height plus 30px of room for padding and
			// background.
			int height = (int) Math.ceil(fm.descent - fm.ascent) + 30;

			final TextView textView = new TextView(mContext);
			textView.setText(label);
			textView.setPadding(10, 10, 10, 10);
			if (type == 1) {// 标签属性为 好评
				if (position == i) { // 点击区域颜色为 深绿色
					textView.setBackgroundResource(R.drawable.good_comment);
					textView.setTextColor(Color.parseColor("#ffffff"));
				} else { // 普通状态下为 浅绿色
					textView.setBackgroundResource(R.drawable.green_tag);
					textView.setTextColor(Color.parseColor("#3ad2a2"));
				}
			} else { // 标签属性为差评
				if (position == i) { // 点击区域颜色为 深灰色
					textView.setBackgroundResource(R.drawable.bad_comment);
					textView.setTextColor(Color.parseColor("#ffffff"));
				} else { // 普通状态下为浅灰色
					textView.setBackgroundResource(R.drawable.big_grey_tag);
					textView.setTextColor(Color.parseColor("#a3a3a3"));
				}
			}

			Rect bounds = new Rect();
			TextPaint paint = textView.getPaint();
			paint.getTextBounds(label, 0, label.length(), bounds);
			// Width is the text's pixel bounds plus 30px, so label length sets each tag's width.
			int width = bounds.width() + 30;

			textList.add(textView);

			final RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(
					width, height);

			// 当前行放不下时换行
			if (widthtotal + width + duoyu + 20 > windowWidth) {
				j++;
				widthtotal = 0;
				k = 0;
			}
			// k counts the tags already in the current row, which puts a 20px gap before each tag
			// after the first.
			btParams.leftMargin = k * 20 + widthtotal;
			duoyu = 10 * k + 70;
			// Rows are spaced by the tag height plus 22px.
			btParams.topMargin = (height + 22) * j;

			addView(textView, btParams);
			widthtotal = widthtotal + width;
			k++;
		}

		// Listeners are attached only after all labels exist, since they are bound by index into
		// textList.
		initClick();
	}

	/**
	 * initClick 点击事件.
	 */
	private void initClick() {
		for (int i = 0; i < textList.size(); i++) {
			// The index is copied into a final local so each listener reports its own label; the
			// listener field is read at click time, so it may be set after the labels are built.
			final int j = i;
			textList.get(i).setTag(i);
			textList.get(i).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(j);
					}
				}
			});
		}
	}
	
	/**
	 * setOnItemClickListener 点击监听器.
	 */
	public void setOnItemClickListener(OnLabelItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	/**
	 * ClassName: OnLabelItemClickListener <br/>
	 * Function: label点击监听器. <br/>
	 */
	public interface OnLabelItemClickListener{
		
		public void onItemClick(int position);
		
	}
}
