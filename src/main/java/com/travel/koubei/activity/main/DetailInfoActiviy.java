/*
 * Shows text passed in the intent and, when the caller allows it and Constants.IS_ZH is set,
 * offers a toggle that translates the text to Chinese. The first tap sends the text to
 * TravelApi.translate. The callback stores the result through isSpecial and reveals it in
 * onFinish, so later taps only show or hide the translation without a new request. onDestroy
 * cancels any pending request through the same callback.
 */
package com.travel.koubei.activity.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.bean.TranslateBean;
import com.travel.koubei.constants.Constants;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.TitleView;

public class DetailInfoActiviy extends BaseActivity {

	private String infoString = "";

	private LinearLayout translateLinearLayout;
	private TextView translateTextView;
	private TextView infoCnTextView;

	/**
	 * Stays empty until a translation arrives; while it is empty, a tap that would show the
	 * translation sends a new request instead.
	 */
	private String translateString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_info_view);
		activityName = "服务详情--景点介绍";
		translateLinearLayout = (LinearLayout) findView(R.id.translateLinearLayout);
		translateTextView = (TextView) findView(R.id.translateTextView);
		infoCnTextView = (TextView) findView(R.id.infoCnTextView);
		infoString = getIntent().getStringExtra("infoString");
		initViews();
		initClicks();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@SuppressLint("SetTextI18n")
	private void initViews() {
		TitleView titleView = (TitleView) findViewById(R.id.titleView);
		titleView.setTitleName(getIntent().getStringExtra("placeName"));
		TextView infoTextView = (TextView) findViewById(R.id.infoTextView);
		infoTextView.setText(infoString);
		// The toggle is shown only when both the isTranslat extra and the Chinese-locale flag are
		// true; otherwise it is hidden.
		if (getIntent().getBooleanExtra("isTranslat", false) && Constants.IS_ZH) {
			translateLinearLayout.setVisibility(View.VISIBLE);
		} else {
			translateLinearLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestCallBack.cancelRequest();
	}

	private void initClicks() {
		translateLinearLayout.setOnClickListener(new OnClickListener() {
			@SuppressLint("SetTextI18n")
			@Override
			public void onClick(View arg0) {
				// The translation view's visibility is the toggle state: GONE means hidden, so the
				// tap either shows it, requesting first if needed, or hides it.
				if (infoCnTextView.getVisibility() == View.GONE) {
					if (TextUtils.isEmpty(translateString)) {
						TravelApi.translate(infoString, "auto", "zh", requestCallBack);
					} else {
						translateTextView.setText(getResources().getString(R.string.translate_no));
						infoCnTextView.setVisibility(View.VISIBLE);
					}
				} else {
					translateTextView.setText(getResources().getString(R.string.translate));
					infoCnTextView.setVisibility(View.GONE);
				}

			}
		});

	}

	private RequestCallBack<TranslateBean> requestCallBack = new RequestCallBack<TranslateBean>() {

		// The translated text is captured here and true is returned; onSuccess is empty, so this
		// hook is the only place translateString is filled.
		@Override
		public boolean isSpecial(TranslateBean result) {
			translateString = result.getTranslatedResult();
			return true;
		}

		@Override
		public void onSuccess(TranslateBean result) {
		}

		@Override
		public void onException(Throwable e) {
			// Only a RetZeroException shows the no-translation message; other failures show
			// nothing.
			if (e instanceof RetZeroException) {
				T.centerShow(getApplicationContext(), R.string.no_translate);
			}
		}

		@SuppressLint("SetTextI18n")
		@Override
		public void onFinish() {
			// Runs after success and after failure alike, so after a failure the view opens
			// showing whatever translateString holds, which may be empty.
			translateTextView.setText(getResources().getString(R.string.translate_no));
			infoCnTextView.setVisibility(View.VISIBLE);
			infoCnTextView.setText(translateString);
		}
	};
}
