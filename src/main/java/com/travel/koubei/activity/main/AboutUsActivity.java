/*
 * Shows the about screen with two underlined text links. The first opens a web profile page
 * through whichever app handles view intents. The second copies an account name to the clipboard,
 * then shows a custom dialog whose confirm button launches a messaging app by package name.
 * onCreate sets the layout before looking up the views, and initClicks attaches the listeners once
 * those views exist.
 */
package com.travel.koubei.activity.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;

@SuppressLint("NewApi")
public class AboutUsActivity extends BaseActivity {

	private TextView aboutTextView2;
	private TextView aboutTextView4;
	/**
	 * A new dialog is created on each tap of the second link, and its buttons dismiss whichever
	 * instance this field holds at that moment.
	 */
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about_us);
		activityName = "关于我们";
		aboutTextView2 = (TextView) findView(R.id.aboutTextView2);
		aboutTextView4 = (TextView) findView(R.id.aboutTextView4);
		// setFlags replaces all of the paint's flags rather than adding one, which is why
		// anti-aliasing is switched back on by the next call.
		aboutTextView2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		aboutTextView2.getPaint().setAntiAlias(true);
		aboutTextView4.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		aboutTextView4.getPaint().setAntiAlias(true);
		initClicks();
	}

	@SuppressWarnings("deprecation")
	private void initClicks() {
		aboutTextView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Uri uri = Uri.parse("http://m.weibo.cn/u/1000000000");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
		aboutTextView4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// This uses the older text clipboard API, which is why initClicks suppresses
				// deprecation warnings.
				ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				cmb.setText("example_account");
				alertDialog = new AlertDialog.Builder(AboutUsActivity.this).create();
				alertDialog.show();
				// The custom layout is installed on the dialog's window only after show(),
				// replacing the builder's empty content; the views below are looked up in that
				// layout.
				Window window = alertDialog.getWindow();
				window.setContentView(R.layout.weixin_open_dialog_view);
				RelativeLayout okRelativeLayout = (RelativeLayout) window
						.findViewById(R.id.okRelativeLayout);
				RelativeLayout cancelRelativeLayout = (RelativeLayout) window
						.findViewById(R.id.cancelRelativeLayout);
				TextView titleTextView = (TextView) window
						.findViewById(R.id.titleTextView);
				TextView okSetTextView = (TextView) window
						.findViewById(R.id.okSetTextView);
				okSetTextView.setText(getString(R.string.to_weixin));
				titleTextView.setText(getString(R.string.add_weixin_tip));
				okRelativeLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// getLaunchIntentForPackage returns null when the package is not
						// installed, so setFlags throws and the catch shows the failure toast; the
						// dialog is dismissed in either case.
						try {
							Intent intent = getPackageManager()
									.getLaunchIntentForPackage("com.tencent.mm");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							startActivity(intent);
						} catch (Exception e) {
							Toast.makeText(AboutUsActivity.this,
									R.string.fail_open_weixin,
									Toast.LENGTH_SHORT).show();
						}
						alertDialog.dismiss();
					}
				});
				cancelRelativeLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
			}
		});
	}
}
