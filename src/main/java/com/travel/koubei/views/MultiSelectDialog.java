/*
 * Bottom-anchored dialog, full screen width and 90% opaque, inflated from a layout whose cancel
 * button dismisses it. Callers add action buttons with addBtn, each growing the window by 55 dp on
 * top of a 140 dp base, and set the heading with setTitle.
 */
package com.travel.koubei.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.utils.DensityUtil;

public class MultiSelectDialog extends Dialog {
	public View view;
	private Activity activity;
	
	public MultiSelectDialog(Activity context) {
		super(context, R.style.photoDialog);
		activity = context;
		setOwnerActivity(context);
		view = LayoutInflater.from(context).inflate(R.layout.dlg_multi_select, null);
		setContentView(view);
		Display display = context.getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		display.getHeight();
		
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		lp.width = screenWidth; // 宽度
		// Base height; each addBtn call adds 55 dp, so three buttons give 140 + 3*55 = 305 dp,
		// converted to pixels.
		lp.height = DensityUtil.dip2px(context, 140);
		lp.alpha = 0.9f; // 透明度
		dialogWindow.setAttributes(lp);
		
		Button btn = (Button)view.findViewById(R.id.multi_cancelBtn);
		btn.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MultiSelectDialog.this.dismiss();
			}
		});
	}
	
	/**
	 * 往弹窗中加按钮
	 * @param btn
	 * @param onClickListener
	 */
	public Boolean addBtn(String btn, View.OnClickListener onClickListener){
		// Any exception, such as a missing multi_btns container, makes this return false. The
		// height change is applied before the button is built, so it remains even when false is
		// returned.
		try {
			Window dialogWindow = getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.height += DensityUtil.dip2px(activity, 55);
			dialogWindow.setAttributes(lp);
			
			LinearLayout layout = (LinearLayout)findViewById(R.id.multi_btns);
			
			Button bt = new Button(activity);
			bt.setText(btn);
			bt.setTextSize(18);
			bt.setBackgroundResource(R.drawable.btn_style_cancel_diaolg);
			
			LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			paramsButton.topMargin = DensityUtil.dip2px(activity, 15);
			paramsButton.leftMargin = DensityUtil.dip2px(activity, 10);
			paramsButton.rightMargin = DensityUtil.dip2px(activity, 10);
			bt.setLayoutParams(paramsButton);
			
			layout.addView(bt);
			
			// Only the caller's listener runs on click; the dialog stays open unless that listener
			// dismisses it.
			bt.setOnClickListener(onClickListener);
		} catch (Exception e) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * 设置标题
	 * @param title
	 * @return
	 */
	public Boolean setTitle(String title){
		// A String argument selects this overload over Dialog.setTitle(CharSequence), so the text
		// goes into the multi_title view; false means the lookup or cast failed.
		try {
			TextView text = (TextView)findViewById(R.id.multi_title);
			text.setText(title);
		} catch (Exception e) {
			return false;
		}
		
		return true;
	}

}
