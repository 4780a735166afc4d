package com.travel.koubei.activity.main.cityguide;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.activity.main.CityNecessaryActivity;
import com.travel.koubei.activity.main.PlaceDetailContentActivity;
import com.travel.koubei.adapter.PlaceDetailListAdapter;
import com.travel.koubei.bean.MainInfoBean;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.constants.Constants;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.NoScrollListview;
import com.travel.koubei.widget.WaitingLayout;

import java.io.Serializable;
import java.util.List;

public class CityGuideActivity extends NewBaseActivity implements ICityGuideView {

	private WaitingLayout waitingLayout;
	private CityGuidePresenter presenter;
	private boolean isTextCreated;
	private boolean isAttached;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityName = "城市指南";
		setContentView(R.layout.activity_city_guide);
		// The listeners only read presenter when tapped, so wiring them before initData creates
		// the presenter is fine.
		findViewById();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		String nameCn = intent.getStringExtra("nameCn");
		String nameEn = intent.getStringExtra("nameEn");
		// In a Chinese locale the Chinese name comes first and falls back to the English one; only
		// when both exist does the second line show the English name. Otherwise only the English
		// name is shown.
		if (Constants.IS_ZH) {
			if (TextUtils.isEmpty(nameCn)) {
				((TextView) findViewById(R.id.nameCn)).setText(nameEn);
			} else if (TextUtils.isEmpty(nameEn)) {
				((TextView) findViewById(R.id.nameCn)).setText(nameCn);
			} else {
				((TextView) findViewById(R.id.nameCn)).setText(nameCn);
				((TextView) findViewById(R.id.nameEn)).setText(nameEn);
			}
		} else {
			((TextView) findViewById(R.id.nameCn)).setText(nameEn);
		}
		SingleImageLoader.getInstance().setMainBacImage(((ImageView) findViewById(R.id.cover)), intent.getStringExtra("cover"));
		
		presenter = new CityGuidePresenter(this, intent.getStringExtra("id"), StringUtils.getLanguageString(nameCn, nameEn));
		// Results arrive later as calls on this activity's ICityGuideView methods.
		presenter.loadData();
	}

	private void findViewById() {
		waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
		waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
			@Override
			public void onRestart() {
				presenter.loadData();
			}
		});
		findViewById(R.id.baike).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				presenter.loadBaike();
			}
		});
	}
	
	@Override
	public void startLoading() {
		waitingLayout.startLoading();
	}
	
	@Override
	public void successfulLoading() {
		waitingLayout.successfulLoading();
	}
	
	@Override
	public void showNoWifi() {
		waitingLayout.showNoWifi();
	}
	
	@Override
	public void showWeather(String todayWeather, String tomorrowWeather) {
		((TextView) findViewById(R.id.weatherToday)).setText(todayWeather);
		((TextView) findViewById(R.id.weatherTomorrow)).setText(tomorrowWeather);
	}
	
	private void attachText() {
		final TextView textView = (TextView) findView(R.id.shortDesc);
		// getLineCount is only meaningful after layout, so the check is posted to run once the
		// view has been laid out.
		textView.post(new Runnable() {
			@Override
			public void run() {
				// For example, a six-line text is capped at four lines and the arrow appears. Text
				// with four lines or fewer shows no arrow.
				if (textView.getLineCount() > 4){
					textView.setMaxLines(4);
					View arrow = findViewById(R.id.arrow);
					arrow.setVisibility(View.VISIBLE);
					arrow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The arrow's selected state means expanded. Tapping flips between
							// four lines and unlimited lines.
							boolean isSelected = view.isSelected();
							if (isSelected) {
								textView.setMaxLines(4);
							} else {
								textView.setMaxLines(Integer.MAX_VALUE);
							}
							view.setSelected(!isSelected);
						}
					});
				}
			}
		});
	}
	
	@Override
	public void showShortDesc(String desc) {
		// Records that text exists, so that onAttachedToWindow can run attachText if attachment
		// comes later.
		isTextCreated = true;
		TextView textView = (TextView) findView(R.id.shortDesc);
		textView.setVisibility(View.VISIBLE);
		textView.setText(desc);
		if (isAttached) {
			attachText();
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Mirrors isTextCreated: whichever of the two events happens second triggers attachText.
		isAttached = true;
		if (isTextCreated) {
			attachText();
		}
	}
	
	@Override
	public void showRecommendPlace(List<SearchBean.SearchEntity> list) {
		
	}
	
	@Override
	public void showAllRecommendPlace(List<SearchBean.SearchEntity> list) {
		// Reuses the incoming intent, so the city's id, names and cover extras travel along with
		// the list.
		Intent intent = getIntent();
		intent.setClass(this, CityNecessaryActivity.class);
		intent.putExtra("list", (Serializable)list);
		startActivity(intent);
	}
	
	@Override
	public void showDetailInfo(List<MainInfoBean.PlaceBean.DetailsBean> detail) {
		NoScrollListview listView = (NoScrollListview) findView(R.id.detailListView);
		listView.setVisibility(View.VISIBLE);
		// Taps on a detail row open PlaceDetailContentActivity with that detail and its position.
		PlaceDetailListAdapter adapter = new PlaceDetailListAdapter(mContext, detail);
		adapter.onJumpDetailListener = new PlaceDetailListAdapter.OnJumpDetailListener() {
			@Override
			public void onJumpDetail(MainInfoBean.PlaceBean.DetailsBean detail, int position) {
				Intent intent = new Intent();
				intent.putExtra("detail", detail);
				intent.putExtra("position", position);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(mContext, PlaceDetailContentActivity.class);
				startActivity(intent);
			}
		};
		listView.setAdapter(adapter);
	}
	
	@Override
	public void showBaike(String url) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.setClass(mContext, BaikeActivity.class);
		startActivity(intent);
	}
}
