package com.travel.koubei.activity.main.cityguide;

import com.travel.koubei.bean.MainInfoBean;
import com.travel.koubei.bean.SearchBean;

import java.util.List;

/**
 * View contract for CityGuidePresenter, which calls these methods from its request callbacks.
 */
public interface ICityGuideView {

	void startLoading();
	
	void successfulLoading();
	
	void showNoWifi();
	
	void showWeather(String todayWeather, String tomorrowWeather);
	
	void showShortDesc(String shortDesc);
	
	/**
	 * Receives at most the first three entries of the recommendation list.
	 */
	void showRecommendPlace(List<SearchBean.SearchEntity> list);
	
	void showAllRecommendPlace(List<SearchBean.SearchEntity> list);
	
	/**
	 * Receives only entries that still have at least one section with content.
	 */
	void showDetailInfo(List<MainInfoBean.PlaceBean.DetailsBean> detail);
	
	void showBaike(String url);
}
