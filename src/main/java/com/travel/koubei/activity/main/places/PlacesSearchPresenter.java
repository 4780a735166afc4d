/*
 * Runs keyword searches for cities inside one country and feeds the results to an
 * IPlacesSearchView. Each search builds its own interactor around a CountryCitiesSearchNetImpl for
 * that keyword. A non-empty result is kept as resultList, and the view receives only display names
 * in the same order. jump maps a tapped row back to its entity and hands it to the view.
 */
package com.travel.koubei.activity.main.places;

import com.travel.koubei.activity.main.places.net.CountryCitiesSearchNetImpl;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.http.common.domain.interactor.IListInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ListAsyncInteractorImpl;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PlacesSearchPresenter extends AndroidPresenter {
    private IPlacesSearchView mView;
    private String countryId;
    /**
     * Entities of the latest non-empty result, in the same order as the names sent to the view;
     * jump indexes into this list.
     */
    private List<PlaceEntity> resultList;

    public PlacesSearchPresenter(IPlacesSearchView mView, String countryId) {
        this.countryId = countryId;
        this.mView = mView;
    }

    public void search(String kw) {
        // Each keyword gets a new interactor and request, and nothing cancels an earlier one, so
        // every search that was started reports back to the view.
        new ListAsyncInteractorImpl<PlaceEntity>(mExecutor, mMainThread, new IListInteractor.CallBack<PlaceEntity>() {
            @Override
            public void onListRetrievingStarted() {
                mView.onStartRetrieve();
            }

            @Override
            public void onListRetrievedSuccess(List<PlaceEntity> list) {
                if (list.size() == 0) {
                    // resultList keeps the previous entities here, while the view empties its
                    // list.
                    mView.onResultEmpty();
                } else {
                    resultList = list;
                    List<String> nameList = new ArrayList<String>();
                    for (PlaceEntity entity : resultList) {
                        // Each label comes from getLanguageString applied to the Chinese name and
                        // the default name.
                        nameList.add(StringUtils.getLanguageString(entity.getName_cn(),entity.getName()));
                    }
                    mView.onResultRetrieved(nameList);
                }
            }

            @Override
            public void onListRetrievedFailed(String message) {
                mView.onRetrieveFailed();
            }
        }, new CountryCitiesSearchNetImpl(kw, countryId)).execute();
    }

    /**
     * Needs a prior non-empty result, because position is the tapped row of the names built from
     * resultList.
     */
    public void jump(int position) {
        PlaceEntity entity = resultList.get(position);
        mView.goMainActivity(entity);
    }
}
