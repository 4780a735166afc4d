package com.travel.koubei.activity.main.cityguide;

import android.text.TextUtils;

import com.travel.koubei.bean.MainInfoBean;
import com.travel.koubei.bean.PlaceDetailBean;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.bean.WeatherBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CityGuidePresenter extends AndroidPresenter {

	private ICityGuideView mView;
	private String placeId;
	/**
	 * Lets writeData tell a failed weather request apart from one still pending, since weatherBean
	 * stays null in both cases.
	 */
	private boolean weatherError;
	private String placeName;
	private List<SearchBean.SearchEntity> recommendList;
	private PlaceDetailBean placeDetailBean;
	private WeatherBean weatherBean;
	
	public CityGuidePresenter(ICityGuideView view, String id, String placeName) {
		this.mView = view;
		placeId = id;
		this.placeName = placeName;
	}
	
	public void loadData() {
		TravelApi.cityGuide(placeId, new RequestCallBack<PlaceDetailBean>() {
			@Override
			public void onStart() {
				mView.startLoading();
			}

			@Override
			public void onSuccess(PlaceDetailBean bean) {
				placeDetailBean = bean;
				// If the details arrive first, nothing is drawn yet; the weather callback will
				// call writeData.
				if (weatherBean != null || weatherError) {
					writeData();
				}
			}

			@Override
			public void onException(Throwable throwable) {
				mView.showNoWifi();
			}
		});
		
		// This request has no onStart, so only the details request puts the overlay into its
		// loading state.
		TravelApi.cityWeather(placeId, new RequestCallBack<WeatherBean>() {

			@Override
			public void onSuccess(WeatherBean bean) {
				weatherBean = bean;
				if (placeDetailBean != null) {
					writeData();
				}
			}

			@Override
			public void onException(Throwable throwable) {
				// Any failure, a zero return or a network or parse error, marks weather as failed,
				// so the screen is drawn without weather once the details are in.
				weatherError = true;
				if (placeDetailBean != null) {
					writeData();
				}
			}

			@Override
			public boolean isMsgToast() {
				return false;
			}
		});
	}

	public void loadBaike() {
		mView.showBaike("http://baike.baidu.com/search/word?word=" + placeName);
	}
	
	/**
	 * recommendList stays null until writeData has run.
	 */
	public void loadAllRecommend() {
		mView.showAllRecommendPlace(recommendList);
	}
	
	private void writeData() {
		mView.successfulLoading();
		if (!weatherError) {
			// Assumes the weather list holds at least two entries: index 0 for today and index 1
			// for tomorrow.
			mView.showWeather("今天 " + getWeatherString(weatherBean.getList().get(0)), "明天 " + getWeatherString(weatherBean.getList().get(1)));
		}
		if (!TextUtils.isEmpty(placeDetailBean.getShort_desc())) {
			mView.showShortDesc(placeDetailBean.getShort_desc());
		}
		recommendList = placeDetailBean.getList();
		if (recommendList != null) {
			// Shows at most the first three places: five entries give 3, two give 2.
			int size = 3;
			if (recommendList.size() < 3) {
				size = recommendList.size();
			}
			List<SearchBean.SearchEntity> list = new ArrayList<>();
			for (int i = 0; i < size; i++) {
				list.add(recommendList.get(i));
			}
			mView.showRecommendPlace(list);
		}
		if (placeDetailBean.getDetail() != null) {
			List<MainInfoBean.PlaceBean.DetailsBean> detail = compactDetail(placeDetailBean.getDetail());
			if (detail != null) {
				mView.showDetailInfo(detail);
			}
		}
	}

	/**
	 * Changes the list in place and returns that same list, never null. Sections with empty
	 * content are removed first, then any entry left with no sections. For example, an entry whose
	 * two sections both have empty content is dropped entirely.
	 */
	private List<MainInfoBean.PlaceBean.DetailsBean> compactDetail(List<MainInfoBean.PlaceBean.DetailsBean> detail) {
		Iterator<MainInfoBean.PlaceBean.DetailsBean> iter = detail.iterator();
		while (iter.hasNext()) {
			MainInfoBean.PlaceBean.DetailsBean entity = iter.next();
			if (entity.getSection() != null) {
				for (Iterator<MainInfoBean.PlaceBean.DetailsBean.SectionBean> iterator = entity.getSection().iterator(); iterator.hasNext();) {
					MainInfoBean.PlaceBean.DetailsBean.SectionBean sectionBean = iterator.next();
					if (StringUtils.isEmpty(sectionBean.getContent())) {
						iterator.remove();
					}
				}
			}
			if (entity.getSection() == null || entity.getSection().size() == 0) {
				iter.remove();
			}
		}
		return detail;
	}

	/**
	 * Joins the two weather texts with 转 when they differ and the two temperatures with ～ plus ℃.
	 * For example, 晴, 多云, 10, 18 gives "晴转多云 10～18℃". If either temperature is empty, only the
	 * other is shown and no ℃ is added.
	 */
	private String getWeatherString(WeatherBean.WeatherEntity weather) {
		StringBuilder builder = new StringBuilder();

		if (TextUtils.isEmpty(weather.getWeather1())) {
			builder.append(weather.getWeather2());
		} else if (TextUtils.isEmpty(weather.getWeather2()) || weather.getWeather1().equals(weather.getWeather2())) {
			builder.append(weather.getWeather1());
		} else {
			builder.append(weather.getWeather1()).append("转").append(weather.getWeather2());
		}
		builder.append(" ");

		if (TextUtils.isEmpty(weather.getTemp1())) {
			builder.append(weather.getTemp2());
		} else if (TextUtils.isEmpty(weather.getTemp2())) {
			builder.append(weather.getTemp1());
		} else {
			builder.append(weather.getTemp1()).append("～").append(weather.getTemp2()).append("℃");
		}
		return builder.toString();
	}
}
