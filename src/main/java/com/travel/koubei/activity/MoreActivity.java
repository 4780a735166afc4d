/*
 * Shows a centred, dialog-styled screen with two text views in the normal typeface, sized to the
 * screen width minus 110dp.
 */
package com.travel.koubei.activity;

import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.utils.DensityUtil;

public class MoreActivity extends DialogActivity {
	private TextView desTextView;
	private TextView moreTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activityName = "MoreActivity";

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_more_view);
		this.desTextView = (TextView) this.findViewById(R.id.desTextView);
		this.desTextView.setTypeface(texTypefaceNormal);
		moreTextView = (TextView) findViewById(R.id.moreTextView);
		moreTextView.setTypeface(texTypefaceNormal);
		this.initdialog();
		this.initView();
	}

	private void initView() {
	}
	/**
	 * Overrides ok() with no action.
	 */
	@Override
	protected void ok() {
	}

	private void initdialog() {
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// For example, a 1080px-wide screen at density 3 gives 1080 − 330 = 750px.
		p.width = d.getWidth() - DensityUtil.dip2px(this, 110); // 宽度为屏幕宽度减去110dp
		getWindow().setAttributes(p); // 设置生效
		getWindow().setGravity(Gravity.CENTER); // 设置居中显示
		// Applies the dialogstyle window animation to this screen.
		getWindow().setWindowAnimations(R.style.dialogstyle);
	}
}
