/*
 * Builds a strip of green text labels from a list of attractions, each with a green 1 dp bar
 * beneath it, and reports taps by position. The list-taking constructor reads the screen size and
 * calls addTextView. That method measures each label and starts a new row when the running width
 * plus a growing slack would pass the screen width. It stops at the first label that would start a
 * third row, then initClick attaches the tap listeners. getDataList returns the entities in the
 * same order as the reported positions, and the single-argument constructor builds an empty view
 * without any of this setup.
 */
package com.travel.koubei.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.service.entity.AttractionEntity;
import com.travel.koubei.utils.ColorUtils;
import com.travel.koubei.utils.DensityUtil;

import java.util.ArrayList;

public class MainMapHotView extends RelativeLayout {

	/**页面上下文**/
	private Context mContext;
	/**需要显示的字符**/
	private ArrayList<AttractionEntity> attractionList;
	/**窗体宽度**/
	private int windowWidth;
	/**窗体高度**/
	private int windowHeight;
	/**按钮对象**/
	private ArrayList<TextView> textList;
	/**存储最后需要显示的字符**/
	private ArrayList<AttractionEntity> lastAttractionList;
	private String label;
	/**点击事件**/
	private OnLabelItemClickListener onItemClickListener;

	public MainMapHotView(Context context) {
		super(context);
	}
	
	public MainMapHotView(Context context, ArrayList<AttractionEntity> attractionList) 
	{
		super(context);
		mContext = context;
		this.attractionList = attractionList;
		init();
	}
	
	
	private void init(){
		//UI 对象初始化
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		windowWidth = wm.getDefaultDisplay().getWidth();
		windowHeight = wm.getDefaultDisplay().getHeight();
		textList = new ArrayList<TextView>();
		lastAttractionList = new ArrayList<AttractionEntity>();
		//添加自定义内容
		addTextView();
	}
	
	
	/**
	 * 动态添加控件
	 */
	private void addTextView() {
		//按钮参数
		int x = 0;
		int y = 0;
		int width = 0;
		int height = 0;
		int duoyu = 0;	//每行的多余像素
		int a = 0;
		int paddingX = 30;
		
		int count = attractionList.size();
		for(int i=0;i<count;i++){
			
			AttractionEntity entity = attractionList.get(i);
			
			lastAttractionList.add(entity);
			
			String label = entity.getNameCn();
			if(TextUtils.isEmpty(label)){
				label = entity.getName();
			}
			
			//计算按钮宽度
			Paint painttext = new Paint();
			int textSize = DensityUtil.px2sp(mContext, 28);
			painttext.setTextSize(DensityUtil.sp2px(mContext, textSize));
			Paint.FontMetrics fm = painttext.getFontMetrics();
			// Row height comes from the font ascent-to-descent span of the label's text size in
			// pixels, and 20 pixels of vertical room are added below.
			int textViewHeight = (int) Math.ceil(fm.descent - fm.ascent);
			height = textViewHeight + 20;
			
			TextView textView = new TextView(mContext);
			textView.setText(label);
			textView.setTextSize(textSize);
			textView.setTextColor(ColorUtils.getCommonGreen());
			textView.setPadding(0, 0, 0, 0);
			Rect bounds = new Rect();
			TextPaint paint = textView.getPaint();   
			paint.getTextBounds(label, 0, label.length(),bounds);
			// Cell width is the label's measured ink width plus 30 px; the bar below uses the ink
			// width alone.
			width = bounds.width() + paddingX;
			
			//对按钮对象进行保存，以作为点击释放使用
			textList.add(textView);
			
			//线
			int lineWidth = width - paddingX;

			//线对象参数
			RelativeLayout.LayoutParams btnparams = new RelativeLayout.LayoutParams(width, height);
			RelativeLayout.LayoutParams lineparams = new RelativeLayout.LayoutParams(lineWidth, DensityUtil.dip2px(mContext, 1));
			
			// Wraps when the next cell plus the row's slack would pass the screen width. With a
			// 1080 px screen, a first label 200 px wide gives 0+200+0+60+10 = 270, so it stays on
			// row 0; duoyu then becomes 70 and x becomes 200.
			if(x+width+duoyu+paddingX*2+10>windowWidth){
				y++;
				x = 0;
				a = 0;
			}
			// Only rows 0 and 1 are shown; the first label that would land on row 2 ends the loop,
			// and later entities are never placed.
			if(y>1){
				break;
			}
			// Each label after the first in a row is pushed a further 20 px per earlier label, so
			// the second label in the example starts at 200+20 = 220.
			btnparams.leftMargin = x+a*20;
			lineparams.leftMargin = x+a*20;
			// Slack is 70 px plus 10 px per label already placed in the row.
			duoyu = a*10+paddingX*2+10;//当前行的多余像素+当前宽度
			
	         
			btnparams.topMargin = (height+20)*y;
			if(y==0){
				lineparams.topMargin = height;	
			}else{
				// The row-1 bar sits at (height+10)*2, below the row-1 label that starts at
				// height+20.
				lineparams.topMargin = (height+10)*2*y;
			}
			
			addView(textView, btnparams);
			
			ImageView imageView = new ImageView(mContext);
			imageView.setBackgroundColor(ColorUtils.getCommonGreen());
			addView(imageView, lineparams);
			
			x = x+width;
			a = a+1;
		}
		
		//初始化按钮的点击事件
		initClick();
	}
	
	
	/**
	 * 获取最后对应的数据列表
	 */
	public ArrayList<AttractionEntity> getDataList(){
		
		return lastAttractionList;
	}

	
	
	
	/**
	 * 初始化按钮的点击事件
	 */
	private void initClick() {
		for(int i=0;i<textList.size();i++){
			// j is a per-iteration copy, so each listener reports its own index, which is the same
			// position as in getDataList.
			int j = i;
			textList.get(i).setTag(j);
			textList.get(i).setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if(onItemClickListener != null){
						onItemClickListener.onItemClick(j);
					}
				}
			});
		}
	}
	
	public interface OnLabelItemClickListener{
		void onItemClick(int metrialID);
	}
	
	
	public void setOnItemClickListener(OnLabelItemClickListener onItemClickListener){
		this.onItemClickListener = onItemClickListener;
	}
	

	

}
