/*
 * Sends the trip screen's network requests through TravelApi and reports the results on a
 * CallBack, which TripPresenter implements. There are three kinds of request: the main hot-trip
 * data, an edit of one trip that reloads the main data when it finishes, and the paged list of the
 * user's own trips. Each kind's RequestCallBack is built on first use and reused for every later
 * call, so cancelRequest can reach whichever ones exist. Paging keeps its page number and
 * in-flight flag here, and the shared list callback reads currentPage when a response arrives to
 * tell the first page from later ones.
 */
package com.travel.koubei.activity.fragment.trip;

import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.MainTripBean;
import com.travel.koubei.bean.TripBean;
import com.travel.koubei.bean.TripsBean;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.UserTripDAO;

import java.io.FileNotFoundException;
import java.util.List;

public class TripModel {
	/**
	 * True from the list request's onStart until its success or failure. While it is set, listData
	 * sends nothing.
	 */
	private boolean isListLoading;
	private int currentPage;
	private CallBack callBack;
	private RequestCallBack<TripsBean> listRequestCallBack;
	private RequestCallBack<TripBean> editRequest;
	private RequestCallBack<MainTripBean> requestCallBack;

	public TripModel(CallBack callBack) {
		this.callBack = callBack;
	}

	public void getData(final String session) {
		if (requestCallBack == null)
			requestCallBack = new RequestCallBack<MainTripBean>() {
				@Override
				public void onStart() {
					callBack.onRequestStart();
				}

				@Override
				public void onSuccess(final MainTripBean mainTripBean) {
					callBack.onRequestSuccess(mainTripBean);
				}

				@Override
				public void onException(Throwable e) {
					callBack.onRequestError(null);
				}
			};
		TravelApi.mainTrip(session, requestCallBack);
	}

	public void editTrip(UserTripEntity userTripEntity, final String session) {
		if (editRequest == null)
			editRequest = new RequestCallBack<TripBean>() {


				@Override
				public void onSuccess(TripBean tripBean) {
					// Success and failure both reload the main data, so the screen refreshes
					// either way.
					getData(session);
				}

				@Override
				public void onException(Throwable e) {
					getData(session);
				}
			};
		try {
			// If this call throws FileNotFoundException, the edit is dropped and no callback, and
			// so no reload, follows.
			TravelApi.editTrip(userTripEntity.getId(), new CommonPreferenceDAO(MtaTravelApplication.getInstance()).getSessionId(), userTripEntity.getName(),
					userTripEntity.getPlanlist(), userTripEntity.getCTime(),
					userTripEntity.getDeparture(), userTripEntity.getCitys(),
					userTripEntity.getCountrys(), userTripEntity.getCover(), userTripEntity.getHotels(),
					userTripEntity.getCitylist(),
					userTripEntity.getOrder(),
					userTripEntity.getCompat(),
					userTripEntity.getPref_attraction(),
					userTripEntity.getPref_restaurant(), userTripEntity.getPref_hotel(),
					userTripEntity.getStar(), userTripEntity.getHas_restaurant(),
					userTripEntity.getHas_shopping(), editRequest);
		} catch (FileNotFoundException e) {
			//do nothing
		}
	}

	public void listData(final String sessionId, final int page) {
		// The shared list callback reads this value when the response arrives.
		currentPage = page;
		if (listRequestCallBack == null) {
			listRequestCallBack = new RequestCallBack<TripsBean>() {

				@Override
				public void onStart() {
					super.onStart();
					callBack.listStart();
					isListLoading = true;
				}


				@Override
				public void onSuccess(TripsBean tripsBean) {
					isListLoading = false;
					List<UserTripEntity> list = tripsBean.getTrips();
					// On page 1, zero items means empty; otherwise the items are delivered, and
					// fewer than 10 also marks the end, so 7 items give listData and then
					// listNoMore. On later pages, fewer than 10 marks the end and only a non-empty
					// page is appended, so 0 items give only listNoMore.
					if (currentPage == 1) {
						if (list.size() == 0) {
							callBack.listEmpty();
						} else {
							callBack.listData(list);
							if (list.size() < 10)
								callBack.listNoMore();
						}
					} else {
						if (list.size() < 10)
							callBack.listNoMore();
						if (list.size() > 0)
							callBack.listMoreData(list);
					}
				}

				@Override
				public void onException(Throwable e) {
					isListLoading = false;
					if (currentPage == 1) {
						// RetZeroException means empty on page 1 and end of list on later pages.
						// Other errors show the no-network state on page 1, or a load-more failure
						// after it.
						if (e instanceof RetZeroException) {
							callBack.listEmpty();
						} else
							callBack.listNoWifi();
					} else {
						if (e instanceof RetZeroException) {
							callBack.listNoMore();
						} else
							callBack.loadMoreFailed();
					}
				}
			};
		}
		if (!isListLoading)
			TravelApi.allTrip(sessionId, currentPage, listRequestCallBack);
	}

	private void saveIntoDB(List<UserTripEntity> netList) {
		UserTripDAO userTripDAO = new UserTripDAO();
		CommonPreferenceDAO preferenceDAO = new CommonPreferenceDAO();
		try {
			// Replaces the stored trips of the logged-in user. Any exception is ignored, and if
			// the delete fails the insert is skipped.
			userTripDAO.delete("userId = ?", new String[]{preferenceDAO.getLoginUserId()});
			userTripDAO.insert(netList);
		} catch (Exception e) {
			//do nothing
		}
	}

	public void cancelRequest() {
		// Each callback stays null until its kind of request is first used, so only the ones that
		// exist are cancelled.
		if (requestCallBack != null)
			requestCallBack.cancelRequest();
		if (listRequestCallBack != null)
			listRequestCallBack.cancelRequest();
		if (editRequest != null)
			editRequest.cancelRequest();
	}

	public interface CallBack {
		void onRequestStart();

		void onRequestSuccess(MainTripBean tripBean);

		void onRequestError(String message);

		void loadMoreFailed();

		void listStart();

		void listEmpty();

		void listNoMore();

		void listData(List<UserTripEntity> list);

		void listMoreData(List<UserTripEntity> list);

		void listNoWifi();
	}
}
