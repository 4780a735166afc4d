/*
 * Declares the screen callbacks TripPresenter uses to push loading states and trip lists for the
 * hot tab and the user's own paged trip list onto TripFragment.
 */
package com.travel.koubei.activity.fragment.trip;

import com.travel.koubei.bean.entity.UserTripEntity;

import java.util.List;

public interface ITripView {
	public void onRequestStart();

	public void postLoading();

	public void onRequestSuccess(List<UserTripEntity> myList);

	public void onRequestError();

	public void loadMoreFailed();

	void listEmpty();

	void listNoMore();

	void listData(List<UserTripEntity> list);

	void listMoreData();

	void listNoWifi();

	void hideBottom();
}
