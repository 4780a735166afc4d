/*
 * Sits between TripFragment and TripModel, passing view requests to the model and turning model
 * callbacks into view updates. It keeps the hot list from the last main load and builds the user's
 * own list page by page. Flags record whether that list ended or came back empty, so switching
 * tabs can redraw from memory without a new request. A new main load or a logout clears the own
 * list and its paging.
 */
package com.travel.koubei.activity.fragment.trip;

import com.travel.koubei.bean.MainTripBean;
import com.travel.koubei.bean.entity.UserTripEntity;

import java.util.ArrayList;
import java.util.List;

public class TripPresenter implements TripModel.CallBack {
	private TripModel tripModel;
	private ITripView tripView;
	private List<UserTripEntity> hotList;
	private List<UserTripEntity> myList;
	/**
	 * 0 means the own list was never requested; otherwise this is the next page to fetch. For
	 * example, setList makes it 1, and the first page's listData makes it 2 for load-more.
	 */
	private int page;
	private boolean isListNoMore;
	private boolean isListEmpty;

	public TripPresenter(ITripView tripView) {
		this.tripView = tripView;
		tripModel = new TripModel(this);
		myList = new ArrayList<>();
		page = 0;
	}

	public void getData(String session) {
		tripModel.getData(session);
	}

	public void editTrip(UserTripEntity entity, String session) {
		page = 0;
		myList.clear();
		if (entity == null)
			tripModel.getData(session);
		else
			tripModel.editTrip(entity, session);
	}

	public void refreshData(String session) {
		tripModel.getData(session);
	}

	public void logoutRefresh() {
		myList.clear();
		page = 0;
		tripView.onRequestSuccess(hotList);
	}

	@Override
	public void onRequestStart() {
		tripView.onRequestStart();
	}

	@Override
	public void onRequestSuccess(MainTripBean tripBean) {
		hotList = tripBean.getHottrips();
		tripView.onRequestSuccess(hotList);
		myList = new ArrayList<>();
		page = 0;
		isListEmpty = false;
		isListNoMore = false;
	}

	public void loadMyListData(String session) {
		tripModel.listData(session, page);
	}

	/**
	 * The hot tab shows the cached hot list with paging off. The own tab reuses items already
	 * loaded, fetches page 1 if no request was made yet, and otherwise replays the stored empty or
	 * no-network state.
	 */
	public void setList(boolean isHot, String session) {
		if (isHot) {
			tripView.listData(hotList);
			tripView.hideBottom();
		} else if (myList.size() > 0) {
			tripView.listData(myList);
			if (isListNoMore)
				tripView.listNoMore();
		} else if (page == 0) {
			page++;
			loadMyListData(session);
		} else if (isListEmpty)
			tripView.listEmpty();
		else
			tripView.listNoWifi();
	}

	@Override
	public void onRequestError(String message) {
		tripView.onRequestError();
	}

	@Override
	public void loadMoreFailed() {
		tripView.loadMoreFailed();
	}

	@Override
	public void listStart() {
		// Only the first page shows the full loading state.
		if (page == 1)
			tripView.postLoading();
	}

	@Override
	public void listEmpty() {
		isListEmpty = true;
		tripView.listEmpty();
	}

	@Override
	public void listNoMore() {
		isListNoMore = true;
		tripView.listNoMore();
	}

	@Override
	public void listData(List<UserTripEntity> list) {
		myList.addAll(list);
		tripView.listData(myList);
		page++;
	}

	@Override
	public void listMoreData(List<UserTripEntity> list) {
		myList.addAll(list);
		tripView.listMoreData();
		page++;
	}

	@Override
	public void listNoWifi() {
		tripView.listNoWifi();
	}

	public void cancelRequest() {
		tripModel.cancelRequest();
	}
}
