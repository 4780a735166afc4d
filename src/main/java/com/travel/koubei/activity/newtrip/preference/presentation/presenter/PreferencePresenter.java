/*
 * Drives the preference screen. getItems loads the card list through AllItemsRepositoryImpl, and
 * sure turns the confirmed values into the next navigation step. Each load runs a repository
 * through ObjectSyncInteractorImpl with the inherited mExecutor and mMainThread and hands its
 * result to the view through IPreferenceView.
 */
package com.travel.koubei.activity.newtrip.preference.presentation.presenter;

import android.text.TextUtils;

import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.activity.newtrip.preference.model.PreferItemBean;
import com.travel.koubei.activity.newtrip.preference.presentation.ui.IPreferenceView;
import com.travel.koubei.activity.newtrip.preference.repository.AllItemsRepositoryImpl;
import com.travel.koubei.activity.newtrip.preference.repository.PreferParamMapLogicImpl;
import com.travel.koubei.http.common.domain.interactor.IObjectInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ObjectSyncInteractorImpl;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PreferencePresenter extends AndroidPresenter {

    private IPreferenceView mView;
    private String mode, tripId;

    public PreferencePresenter(IPreferenceView view, String mode, String tripId) {
        this.mView = view;
        // Turned into an empty string so the equals calls in sure and the String switch in
        // AllItemsRepositoryImpl never see null.
        this.mode = mode == null ? "" : mode;
        this.tripId = tripId;
    }

    public void getItems() {
        new ObjectSyncInteractorImpl(mExecutor, mMainThread, new IObjectInteractor.CallBack() {
            @Override
            public void onObjectRetrievingStarted() {

            }

            @Override
            public void onObjectRetrievedSuccess(Object object) {
                mView.OnItemsRetrieved((PreferItemBean) object);
            }

            @Override
            public void onObjectRetrievedFailed(String msg) {

            }
        }, new AllItemsRepositoryImpl(mode)).execute();
    }

    public void sure(final String[] values) {
        // Empty mode and "edit" both plan a whole trip and navigate directly. Any other mode is a
        // single category whose values become a parameter map first.
        if (TextUtils.isEmpty(mode) || mode.equals("edit")) {
            CommonPreferenceDAO dao = new CommonPreferenceDAO(MtaTravelApplication.getInstance());
            String dataString = dao.getTripPreferenceList();
            // The stored list is comma separated with a trailing comma. For example "a,b," splits
            // into a and b, and a new trip c is saved as "a,b,c,".
            String[] tripList = dataString.split(",");
            List<String> tripIds = Arrays.asList(tripList);
            // Each trip id is recorded once, and only when the screen was given one.
            if (!TextUtils.isEmpty(tripId) && !tripIds.contains(tripId)) {
                String preferenceData = dao.getTripPreferenceList();
                dao.setTripPreferenceList(preferenceData + tripId + ",");
            }

            if (mode.equals("edit")) {
                mView.returnResult(values);
            } else {
                mView.goRecommendActivity(values);
            }
        } else {
            new ObjectSyncInteractorImpl(mExecutor, mMainThread, new IObjectInteractor.CallBack() {
                @Override
                public void onObjectRetrievingStarted() {

                }

                @Override
                public void onObjectRetrievedSuccess(Object object) {
                    mView.onMapRetrieved((Map<String, String>) object);
                }

                @Override
                public void onObjectRetrievedFailed(String msg) {

                }
            }, new PreferParamMapLogicImpl(mode, values)).execute();
        }

    }
}
