/*
 * Loads reviews for one module and record in pages of ITEM_COUNT, reports each result to an
 * IReviewView, and caches translations of single reviews. The filter is either a rating kind or a
 * label id: selectType and selectTag set one, clear the other, then call firstLoad. firstLoad,
 * refresh and loadMore share one lazily created ReviewsNetImpl and the page counter, set page,
 * kind and tag on it, and run a list interactor built on the inherited mExecutor and mMainThread.
 */
package com.travel.koubei.activity.main.review;

import android.text.TextUtils;

import com.travel.koubei.activity.main.review.net.ReviewsNetImpl;
import com.travel.koubei.adapter.sitereview.network.TranlateTextNetImpl;
import com.travel.koubei.adapter.sitereview.presentation.ui.ITranslateView;
import com.travel.koubei.bean.ReviewEntity;
import com.travel.koubei.http.common.domain.interactor.IListInteractor;
import com.travel.koubei.http.common.domain.interactor.IObjectInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ListAsyncInteractorImpl;
import com.travel.koubei.http.common.domain.interactor.impl.ObjectAsyncInteractorImpl;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviewPresenter extends AndroidPresenter {

	public enum ReviewType {
		All, Good, Neutral, Bad
	}

	private final String order = "chinese";
	private final String countryId = "";
	private final String siteName = "";

	/**
	 * Page size; a page with fewer items than this is treated as the last one.
	 */
	private final int ITEM_COUNT = 10;

	private IReviewView mView;
	/**
	 * 1-based; set to 1 by firstLoad and refresh, incremented before each loadMore, and stepped
	 * back if that load fails.
	 */
	private int page;
	private String module;
	private String recordId;
	private String type;
	private String tagId;
	private String tagName;
	private ReviewsNetImpl reviewsNet;
	/**
	 * Review id to translated text; only successful translations are stored, so a failed one is
	 * requested again next time.
	 */
	private Map<String, String> translateRepo;
	public ReviewPresenter(IReviewView mView, String module, String recordId) {
		super();
		this.mView = mView;
		this.module = module;
		this.recordId = recordId;
		translateRepo = new HashMap<>();
	}

	/**
	 * Each kind becomes a code sent as the review kind, with "" for All; clearing tagId and
	 * tagName also turns showLabel and hideLabel into no-ops.
	 */
	public void selectType(ReviewType type) {
		switch (type) {
			case All:
				this.type = "";
				break;
			case Good:
				this.type = "3";
				break;
			case Neutral:
				this.type = "2";
				break;
			case Bad:
				this.type = "1";
				break;
		}
		this.tagId = "";
		this.tagName = "";
		firstLoad();
	}

	/**
	 * Shows the waiting screen and reports failure as no network. An empty result calls listEmpty;
	 * e.g. 7 items calls listData then listNoMore, while exactly 10 leaves load-more open.
	 */
	public void firstLoad() {
		if (reviewsNet == null) {
			reviewsNet = new ReviewsNetImpl(module, recordId, ITEM_COUNT, order, countryId, siteName);
		}
		page = 1;
		reviewsNet.setCurrentPage(1);
		reviewsNet.setReviewKind(type);
		reviewsNet.setReviewTag(tagId);
		new ListAsyncInteractorImpl<>(mExecutor, mMainThread, new IListInteractor.CallBack<ReviewEntity>() {

			@Override
			public void onListRetrievingStarted() {
				mView.postWaiting();
			}

			@Override
			public void onListRetrievedSuccess(List<ReviewEntity> dataList) {
				mView.waitingClosed();
				if (dataList.size() == 0) {
					mView.listEmpty();
				} else {
					mView.listData(dataList);
					if (dataList.size() < ITEM_COUNT) {
						mView.listNoMore();
					}
				}
			}

			@Override
			public void onListRetrievedFailed(String message) {
				mView.noWifi();
			}

		}, reviewsNet).execute();
	}

	/**
	 * Same query as firstLoad but without the waiting screen, passes reviewsNet.cancelCache()
	 * rather than reviewsNet, and reports failure as a refresh error.
	 */
	public void refresh() {
		if (reviewsNet == null) {
			reviewsNet = new ReviewsNetImpl(module, recordId, ITEM_COUNT, order, countryId, siteName);
		}
		page = 1;
		reviewsNet.setCurrentPage(1);
		reviewsNet.setReviewKind(type);
		reviewsNet.setReviewTag(tagId);
		new ListAsyncInteractorImpl<>(mExecutor, mMainThread, new IListInteractor.CallBack<ReviewEntity>() {

			@Override
			public void onListRetrievingStarted() {
			}

			@Override
			public void onListRetrievedSuccess(List<ReviewEntity> dataList) {
				mView.stopRefresh();
				if (dataList.size() == 0) {
					mView.listEmpty();
				} else {
					mView.listData(dataList);
					if (dataList.size() < ITEM_COUNT) {
						mView.listNoMore();
					}
				}
			}

			@Override
			public void onListRetrievedFailed(String s) {
				mView.stopRefresh();
				mView.refreshFailed();
			}
		}, reviewsNet.cancelCache()).execute();
	}
	/**
	 * The kind is cleared so the tag alone filters; tagName is kept for the floating label.
	 */
	public void selectTag(String id, String tagName) {
		this.type = "";
		this.tagId = id;
		this.tagName = tagName;
		firstLoad();
	}
	public void loadMore() {
		if (reviewsNet == null) {
			reviewsNet = new ReviewsNetImpl(module, recordId, ITEM_COUNT, order, countryId, siteName);
		}
		// e.g. after page 1 this requests page 2; on failure page drops back to 1 so the next try
		// asks for page 2 again.
		reviewsNet.setCurrentPage(++page);
		reviewsNet.setReviewKind(type);
		reviewsNet.setReviewTag(tagId);
		new ListAsyncInteractorImpl<>(mExecutor, mMainThread, new IListInteractor.CallBack<ReviewEntity>() {
			@Override
			public void onListRetrievingStarted() {}

			@Override
			public void onListRetrievedSuccess(List<ReviewEntity> dataList) {
				// An empty page adds nothing and only ends load-more.
				if (dataList.size() == 0) {
					mView.listNoMore();
				} else {
					mView.listMoreData(dataList);
					if (dataList.size() < ITEM_COUNT) {
						mView.listNoMore();
					}
				}
			}

			@Override
			public void onListRetrievedFailed(String s) {
				page--;
				mView.loadMoreFailed();
			}
		}, reviewsNet).execute();
	}
	public void showLabel() {
		if(!TextUtils.isEmpty(tagName)){
			mView.showLabel(tagName);
		}
	}
	public void hideLabel() {
		if(!TextUtils.isEmpty(tagName)){
			mView.hideLabel();
		}
	}
	/**
	 * A cached id answers at once with no network call; otherwise the text is fetched, cached
	 * under that id, then passed to the view.
	 */
	public void translate(final String id, String content, final ITranslateView view) {
		if(translateRepo.containsKey(id)){
			view.onTranslateTextRetrieved(translateRepo.get(id));
		}else{
			new ObjectAsyncInteractorImpl<>(mExecutor, mMainThread, new IObjectInteractor.CallBack<String>() {
				@Override
				public void onObjectRetrievingStarted() {
				}

				@Override
				public void onObjectRetrievedSuccess(String dataList) {
					translateRepo.put(id, dataList);
					view.onTranslateTextRetrieved(dataList);
				}

				@Override
				public void onObjectRetrievedFailed(String s) {
					view.onTranslateFailed(s);
				}
			}, new TranlateTextNetImpl(content)).execute();
		}
	}

}
