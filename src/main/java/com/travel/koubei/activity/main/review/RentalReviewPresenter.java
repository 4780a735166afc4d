/*
 * Loads pages of a rental company's reviews for the review screen, filtered either by rating type
 * or by a review tag, and caches review translations. selectType and selectTag set the filter and
 * call firstLoad. firstLoad, refresh and loadMore all push page, tag and type into one shared
 * RentalReviewsNetImpl, run it on a ListAsyncInteractorImpl and report back through IReviewView.
 * The page counter, filter fields and translation map are shared across these calls, and each
 * filter change restarts at page 1.
 */
package com.travel.koubei.activity.main.review;

import android.text.TextUtils;

import com.travel.koubei.activity.main.review.net.RentalReviewsNetImpl;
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

public class RentalReviewPresenter extends AndroidPresenter {

    private IReviewView mView;
    private final String order = "chinese";
    private final String siteName = "";
    private final String countryId = "";
    private String companyId;
    /**
     * tagId and type are exclusive filters: selectType clears the tag and selectTag clears the
     * type.
     */
    private String tagId;
    private String tagName;
    private String type;
    /**
     * Page size; a page with fewer items than this marks the end of the list.
     */
    private final int ITEM_COUNT = 10;
    /**
     * 1-based page last requested; firstLoad and refresh set it to 1, and loadMore increments it.
     */
    private int page;

    /**
     * Created lazily by whichever load runs first and reused afterwards, with page, tag and kind
     * overwritten before each request.
     */
    private RentalReviewsNetImpl rentalReviewsNet;
    /**
     * Translations keyed by review id; only successful results are stored.
     */
    private Map<String, String> translateRepo;

    public RentalReviewPresenter(IReviewView mView, String companyId) {
        this.mView = mView;
        this.companyId = companyId;
        translateRepo = new HashMap<>();
    }

    /**
     * Maps the tab choice to the kind code sent with the request, e.g. Bad to "1" and All to an
     * empty code, then clears the tag and reloads from page 1.
     */
    public void selectType(ReviewType reviewType) {
        switch (reviewType) {
            case All:
                type = "";
                break;
            case Good:
                type = "3";
                break;
            case Neutral:
                type = "2";
                break;
            case Bad:
                type = "1";
                break;
        }
        tagId = "";
        tagName = "";

        firstLoad();
    }

    public void firstLoad() {
        if (rentalReviewsNet == null) {
            rentalReviewsNet = new RentalReviewsNetImpl(companyId, ITEM_COUNT, order, countryId, siteName);
        }
        page = 1;
        rentalReviewsNet.setCurrentPage(page);
        rentalReviewsNet.setReviewTag(tagId);
        rentalReviewsNet.setReviewKind(type);

        new ListAsyncInteractorImpl<>(mExecutor, mMainThread, new IListInteractor.CallBack<ReviewEntity>() {
            @Override
            public void onListRetrievingStarted() {
                mView.postWaiting();
            }

            @Override
            public void onListRetrievedSuccess(List<ReviewEntity> data) {
                // Any success closes the waiting screen first; e.g. 7 items are shown and then
                // listNoMore is called, while exactly 10 leaves paging open.
                mView.waitingClosed();

                if (data.size() == 0) {
                    mView.listEmpty();
                } else {
                    mView.listData(data);
                    //如果列表不满一页，说明无更多数据
                    if (data.size() < ITEM_COUNT) {
                        mView.listNoMore();
                    }
                }
            }

            @Override
            public void onListRetrievedFailed(String statusMsg) {
                // Every failure shows the no-network state, whatever statusMsg says; the waiting
                // layout's restart calls firstLoad again.
                mView.noWifi();
            }
        }, rentalReviewsNet).execute();
    }

    /**
     * Same request as firstLoad but driven by pull-to-refresh: there is no waiting screen, and the
     * request goes through rentalReviewsNet.cancelCache() rather than the object itself.
     */
    public void refresh() {
        if (rentalReviewsNet == null) {
            rentalReviewsNet = new RentalReviewsNetImpl(companyId, ITEM_COUNT, order, countryId, siteName);
        }
        page = 1;
        rentalReviewsNet.setCurrentPage(page);
        rentalReviewsNet.setReviewTag(tagId);
        rentalReviewsNet.setReviewKind(type);

        new ListAsyncInteractorImpl<>(mExecutor, mMainThread, new IListInteractor.CallBack<ReviewEntity>() {
            @Override
            public void onListRetrievingStarted() {

            }

            @Override
            public void onListRetrievedSuccess(List<ReviewEntity> data) {
                mView.stopRefresh();

                if (data.size() == 0) {
                    mView.listEmpty();
                } else {
                    mView.listData(data);
                    //如果列表不满一页，说明无更多数据
                    if (data.size() < ITEM_COUNT) {
                        mView.listNoMore();
                    }
                }
            }

            @Override
            public void onListRetrievedFailed(String statusMsg) {
                mView.stopRefresh();
                mView.refreshFailed();
            }
        }, rentalReviewsNet.cancelCache()).execute();
    }

    /**
     * Tag filtering replaces any rating type; tagName is kept for the floating label.
     */
    public void selectTag(String tagId, String tagName) {
        this.type = "";
        this.tagId = tagId;
        this.tagName = tagName;
        firstLoad();
    }

    public void loadMore() {
        if (rentalReviewsNet == null) {
            rentalReviewsNet = new RentalReviewsNetImpl(companyId, ITEM_COUNT, order, countryId, siteName);
        }
        // The page is advanced before the request and stepped back on failure, so after page 2
        // fails the next loadMore asks for page 2 again.
        page++;
        rentalReviewsNet.setCurrentPage(page);
        rentalReviewsNet.setReviewTag(tagId);
        rentalReviewsNet.setReviewKind(type);

        new ListAsyncInteractorImpl<>(mExecutor, mMainThread, new IListInteractor.CallBack<ReviewEntity>() {
            @Override
            public void onListRetrievingStarted() {
            }

            @Override
            public void onListRetrievedSuccess(List<ReviewEntity> data) {
                // An empty page only ends paging and leaves the existing items in place.
                if (data.size() == 0) {
                    mView.listNoMore();
                } else {
                    mView.listMoreData(data);
                    //如果列表不满一页，说明无更多数据
                    if (data.size() < ITEM_COUNT) {
                        mView.listNoMore();
                    }
                }
            }

            @Override
            public void onListRetrievedFailed(String statusMsg) {
                page--;
                mView.loadMoreFailed();
            }
        }, rentalReviewsNet).execute();
    }

    /**
     * Both label calls are ignored while no tag is selected, so in rating-type mode the floating
     * bar never appears.
     */
    public void showLabel() {
        if (!TextUtils.isEmpty(tagName)) {
            mView.showLabel(tagName);
        }
    }

    public void hideLabel() {
        if (!TextUtils.isEmpty(tagName)) {
            mView.hideLabel();
        }
    }

    /**
     * Cache hits answer synchronously on the calling thread; misses fetch in the background and
     * store the result before passing it on. Failures are not cached, so a later tap retries.
     */
    public void translate(final String id, String text, final ITranslateView view) {
        if (translateRepo.containsKey(id)) {
            view.onTranslateTextRetrieved(translateRepo.get(id));
        } else {
            new ObjectAsyncInteractorImpl<>(mExecutor, mMainThread, new IObjectInteractor.CallBack<String>() {
                @Override
                public void onObjectRetrievingStarted() {

                }

                @Override
                public void onObjectRetrievedSuccess(String data) {
                    translateRepo.put(id, data);
                    view.onTranslateTextRetrieved(data);
                }

                @Override
                public void onObjectRetrievedFailed(String statusMsg) {
                    view.onTranslateFailed(statusMsg);
                }
            }, new TranlateTextNetImpl(text)).execute();
        }
    }

    /**
     * The order matches the activity's tab indices 0-3.
     */
    public enum ReviewType {
        All, Good, Neutral, Bad
    }

}
