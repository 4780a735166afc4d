/*
 * A RelativeLayout that shows review labels as coloured tags wrapped into rows. The two-argument
 * constructor splits the given list into entries with property 1 and all others. It then rewrites
 * that same list with the property-1 entries first, builds one TextView per entry and places each
 * one with explicit margins. Tapping a tag reports its index in the reordered list to the
 * registered OnLabelItemClickListener. The one-argument constructor builds nothing and leaves the
 * fields unset.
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

public class LabelView extends RelativeLayout {

	private String label;
	private ArrayList<ReviewLabelEntity> reviewLabelList;
	private ArrayList<ReviewLabelEntity> reviewGoodlList;
	private ArrayList<ReviewLabelEntity> reviewBadList;
	private Context mContext;
	/**
	 * Tags in list order; a tag's index here is the position passed to onItemClick.
	 */
	private ArrayList<TextView> textList;
	private int windowWidth;
	private int windowHeight;
	private OnLabelItemClickListener onItemClickListener;

	public LabelView(Context context) {
		super(context);
	}

	public LabelView(Context context, ArrayList<ReviewLabelEntity> reviewLabelList) {
		super(context);
		mContext = context;
		// The caller's list is reordered in place by initLabel, so click positions refer to the
		// reordered list.
		this.reviewLabelList = reviewLabelList;
		init();
	}
	
	private void init() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		windowWidth = wm.getDefaultDisplay().getWidth();
		windowHeight = wm.getDefaultDisplay().getHeight();
		textList = new ArrayList<TextView>();
		reviewGoodlList = new ArrayList<ReviewLabelEntity>();
		reviewBadList = new ArrayList<ReviewLabelEntity>();
		initLabel();
		addTextView();
	}
	
	/**
	 * Any property other than 1 goes to the grey group, and order within each group is kept: [grey
	 * A, green B, grey C] becomes [B, A, C].
	 */
	private void initLabel() {
		int count = reviewLabelList.size();
		for (int i=0; i<count; i++) {
			ReviewLabelEntity entity = reviewLabelList.get(i);
			if (entity.getProperty()==1) {
				reviewGoodlList.add(entity);
			} else {
				reviewBadList.add(entity);
			}
		}
		// 好评在前差评在后
		reviewLabelList.clear();
		reviewLabelList.addAll(reviewGoodlList);
		for(ReviewLabelEntity entity : reviewBadList) {
			reviewLabelList.add(entity);
		}
	}

	private void add() {
		Button[] Btn = new Button[16];
		int j = -1;
		for (int i = 0; i <= 15; i++) {
			Btn[i] = new Button(mContext);
			Btn[i].setId(2000 + i);
			Btn[i].setText("按钮" + i);
			// 可以指定LayoutParams的宽高
			RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams((windowWidth - 50) / 4, 40);
			if (i % 4 == 0) {
				j++;
			}
			btParams.leftMargin = (((windowWidth - 50) / 4) + 10) * (i % 4) + 10;
			btParams.topMargin = j * (10 + 45) + 20;

			addView(Btn[i], btParams);
		}
	}
	
	private void addTextView() {
		int count = reviewLabelList.size();
		Button[] Btn = new Button[count];
		int j = 0;
		int k = 0;
		int margin = 0;
		int duoyu = 0;
		
		for (int i=0; i<count; i++) {
			ReviewLabelEntity entity = reviewLabelList.get(i);
			int type = entity.getProperty();
			String label = entity.getNameCn();
			String num = entity.getNum();
			// Falls back to name when nameCn is null or empty; the count is then appended after a
			// space.
			if (TextUtils.isEmpty(label)) {
				label = entity.getName();
			}
			label = label + " " + num;
			Btn[i] = new Button(mContext);
			Btn[i].setId(2000 + i);
			Btn[i].setText(label);

			Paint painttext = new Paint();
			int textSize = DensityUtil.dip2px(mContext, 12);
			painttext.setTextSize(textSize);
			Paint.FontMetrics fm = painttext.getFontMetrics();
			// Every tag gets the same height: the ascent-to-descent span of a 12dp font plus 30px,
			// measured on a separate Paint.
			int height = (int) Math.ceil(fm.descent - fm.ascent) + 30;
			TextView textView = new TextView(mContext);
			textView.setText(label);
			textView.setPadding(10, 10, 10, 10);
			if (type==1) {
				textView.setBackgroundResource(R.drawable.green_tag);
				textView.setTextColor(Color.parseColor("#3ad2a2"));
			} else {
				textView.setBackgroundResource(R.drawable.big_grey_tag);
				textView.setTextColor(Color.parseColor("#959595"));
			}
			Rect bounds = new Rect();
			TextPaint paint = textView.getPaint();
			paint.getTextBounds(label, 0, label.length(), bounds);
			// The width is the label's text bounds in the TextView's own paint plus 30px.
			int width = bounds.width() + 30;
			textList.add(textView);
			// 可以指定LayoutParams的宽高
			RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(width, height);
			
			// 放不下时换到下一行
			if ((margin+width+duoyu+30)>windowWidth) {
				// The wrap test adds the widths already in the row, this tag's width, duoyu and
				// 30px; on a 1080px window, a margin of 800, a width of 150 and a duoyu of 90
				// total 1070, which fits. A new row resets margin and k.
				margin = 0;
				j++;
				k = 0;
			}
			// Each earlier tag in the row adds a 20px gap, so the third tag, with k at 2, starts
			// at the first two widths plus 40.
			btParams.leftMargin = margin + k*20;
			// This is set after placing the tag, so it feeds the next tag's wrap test and grows by
			// 10 per tag already in the row.
			duoyu = 70 + k*10;
			// Rows are stacked height plus 22px apart, so row 2 starts at 2 × (height + 22).
			btParams.topMargin = j * (height + 22);

			addView(textView, btParams);
			
			margin += width;
			k++;
		}
		
		initClick();
	}
	
	private void initClick() {
		for (int i=0; i<textList.size(); i++) {
			// j is a per-iteration copy, so each listener reports its own position.
			final int j = i;
			textList.get(i).setTag(Integer.valueOf(i));
			textList.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so one set after construction still
					// receives clicks, and a click with none set is ignored.
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(j);
					}
				}
			});
		}
	}
	
	public void setOnItemClickListener(OnLabelItemClickListener listener) {
        this.onItemClickListener = listener;
    }
	
	/**
	 * Receives the tapped tag's index in the reordered label list.
	 */
	public interface OnLabelItemClickListener  {
        void onItemClick(int position);
    }
}
