/*
 * Drives the screen where continents are listed and countries are checked. query loads continents
 * from the local database and falls back to the network when none are stored. Selecting a
 * continent shows its countries. If the selected continent has none, countries for all continents
 * are read from the database in one pass, and from the network if that fails. Network data is
 * shown at once and written back to the database. Checked countries are kept per continent in
 * checkedCountryGroup, which is aligned by index with allList, and in selection order in
 * bottomEntities, which mirrors the view's bottom list.
 */
package com.travel.koubei.activity.newtrip.countries.presentation.presenter;

import com.travel.koubei.activity.newtrip.countries.database.AllCountryDbImpl;
import com.travel.koubei.activity.newtrip.countries.database.QueryCountryDbImpl;
import com.travel.koubei.activity.newtrip.countries.database.UpdateCountryDbImpl;
import com.travel.koubei.activity.newtrip.countries.logic.GetCountryNameLogicImpl;
import com.travel.koubei.activity.newtrip.countries.presentation.ui.ITripCountriesView;
import com.travel.koubei.bean.ContinentEntity;
import com.travel.koubei.bean.CountriesBean;
import com.travel.koubei.bean.entity.CountryEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.interactor.IListInteractor;
import com.travel.koubei.http.common.domain.interactor.IObjectInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ListSyncInteractorImpl;
import com.travel.koubei.http.common.domain.interactor.impl.ObjectSyncInteractorImpl;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TripCountriesPresenter extends AndroidPresenter {
    private ITripCountriesView mView;

    /**
     * Index into allList of the continent being shown; -1 means none, so the first
     * getCountriesByPosition(0) is never skipped.
     */
    private int selectedPosition;


    private List<ContinentEntity> allList;

    /**
     * Holds one list per continent at the same index as allList; it is rebuilt empty whenever
     * allList is replaced.
     */
    private List<CountryEntity>[] checkedCountryGroup;

    private ListSyncInteractorImpl queryCountryDBInteractor;
    private QueryCountryDbImpl queryCountryDbLogic;

    private GetCountryNameLogicImpl getCountryNameLogic;

    /**
     * Every checked country across all continents in the order added; its positions match the
     * indexes used by the view's addEntity and removeEntity.
     */
    private List<CountryEntity> bottomEntities;



    public TripCountriesPresenter(ITripCountriesView mView) {
        this.mView = mView;
        selectedPosition = -1;
        bottomEntities = new ArrayList<>();
    }


    public void query() {
        new ListSyncInteractorImpl<List<ContinentEntity>>(mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {
                mView.startLoading();
            }

            @Override
            public void onListRetrievedSuccess(List list) {
                mView.successfulLoading();

                allList = list;
                checkedCountryGroup = (List<CountryEntity>[]) new List[list.size()];
                for (int i = 0; i < allList.size(); i++) {
                    checkedCountryGroup[i] = new ArrayList<>();
                }


                // An empty database asks the network with isHasData false, so a network failure
                // shows the no-network state.
                if (allList == null || allList.size() <= 0) {
                    getCountriesFromNet(false);
                } else {
                    mView.showDeltaList(allList);
                    getCountriesByPosition(0);
                }

            }

            @Override
            public void onListRetrievedFailed(String message) {
            }
        }, new AllCountryDbImpl()).execute();
    }


    public void getCountriesByPosition(final int position) {
        // Reselecting the continent already shown does nothing. The position is stored before the
        // data check so that later loads know which continent to show.
        if (selectedPosition == position) {
            return;
        }
        selectedPosition = position;
        if (allList == null || allList.size() <= 0) {
            return;
        }
        final List<CountryEntity> countries = allList.get(position).getCountrys();
        // Continents read from the database can arrive without countries; in that case the
        // countries of every continent are loaded in one pass.
        if (countries == null || countries.size() == 0) {
            queryCountriesByContinent();
        } else {
            mView.showCountryList(countries);
            mView.showCheckedCountries(checkedCountryGroup[position]);
        }
    }

    private void queryCountriesByContinent() {
        if (queryCountryDbLogic == null) {
            queryCountryDbLogic = new QueryCountryDbImpl();
            queryCountryDBInteractor = new ListSyncInteractorImpl<List<CountryEntity>>(mExecutor, mMainThread, new IListInteractor.CallBack() {
                @Override
                public void onListRetrievingStarted() {

                }

                @Override
                public void onListRetrievedSuccess(List list) {
                    if (list == null || list.size() == 0) {
                        getCountriesFromNet(true);
                        return;
                    }
                    // Lists come back in continentIds order, which was built from allList, so
                    // index i belongs to continent i.
                    List<List<CountryEntity>> countries = (List<List<CountryEntity>>) list;
                    for (int i = 0; i < countries.size(); i++) {
                        allList.get(i).setCountrys(countries.get(i));
                    }

                    mView.showCountryList(allList.get(selectedPosition).getCountrys());
                    mView.showCheckedCountries(checkedCountryGroup[selectedPosition]);
                }

                @Override
                public void onListRetrievedFailed(String message) {
                    // isHasData is true here, so a network failure only ends the loading state
                    // instead of showing no-network.
                    getCountriesFromNet(true);
                }
            }, queryCountryDbLogic);
        }
        // Ids are rebuilt from the current allList on each call, while the logic and interactor
        // objects are created once and reused.
        List<Integer> continentIds = new ArrayList<>();
        for (int i = 0; i < allList.size(); i++) {
            continentIds.add(allList.get(i).getId());
        }
        queryCountryDbLogic.setContinentIds(continentIds);
        queryCountryDBInteractor.execute();
    }

    /**
     * 无数据从网上获取；
     *
     * @param isHasData 是否有数据
     */
    public void getCountriesFromNet(final boolean isHasData) {
        TravelApi.countries(new RequestCallBack<CountriesBean>() {
            @Override
            public void onSuccess(CountriesBean countriesBean) {
                mView.successfulLoading();
                allList = countriesBean.getContinents();
                checkedCountryGroup = (List<CountryEntity>[]) new List[allList.size()];
                for (int i = 0; i < allList.size(); i++) {
                    checkedCountryGroup[i] = new ArrayList<>();
                }
                mView.showDeltaList(allList);
                // Called after selectedPosition is reset with the new list, so the guard never
                // skips showing the countries.
                selectedPosition = -1;
                getCountriesByPosition(0);
                // The new data is saved in the background, and the view is told nothing whether
                // the save succeeds or fails.
                updateCountryDB(allList);
            }

            @Override
            public void onException(Throwable e) {
                if (isHasData) {
                    mView.successfulLoading();
                } else {
                    mView.showNoWifi();
                }
            }
        });
    }

    private void updateCountryDB(List<ContinentEntity> contientEntities) {
        new ObjectSyncInteractorImpl<Boolean>(mExecutor, mMainThread, new IObjectInteractor.CallBack() {
            @Override
            public void onObjectRetrievingStarted() {
            }

            @Override
            public void onObjectRetrievedSuccess(Object object) {
            }

            @Override
            public void onObjectRetrievedFailed(String message) {
            }
        }, new UpdateCountryDbImpl(contientEntities)).execute();
    }


    public void check(CountryEntity entity) {
        // Toggles the country in the group of the continent being shown; contains and remove rely
        // on CountryEntity equality.
        List<CountryEntity> allChecked = checkedCountryGroup[selectedPosition];
        boolean isAdd = !allChecked.contains(entity);

        if (isAdd) {
            allChecked.add(entity);
            bottomEntities.add(entity);
            mView.addEntity(entity);
        } else {
            allChecked.remove(entity);
            // The index is read before removal so that the view removes the same row as
            // bottomEntities.
            int index = bottomEntities.indexOf(entity);
            mView.removeEntity(index);
            bottomEntities.remove(index);
        }
        mView.showCheckedCountries(allChecked);
    }

    /**
     * Checks the country with the given id from a search result. It finds the first continent
     * whose loaded country list holds that id and returns without change if that country is
     * already checked there. Otherwise it checks the country and refreshes the checked view only
     * if that continent is shown. Continents with no country list are skipped, so an id found only
     * in them is ignored.
     */
    public void addSearchedResults(int recordId) {
        List<CountryEntity> iterList;
        for (int i = 0; i < allList.size(); i++) {
            iterList = allList.get(i).getCountrys();
            if (iterList != null) {
                CountryEntity entity = null;
                //先找到对应的国家
                for (CountryEntity iterEntity : iterList) {
                    if (iterEntity.getId() == recordId) {
                        entity = iterEntity;
                        break;
                    }
                }
                if (entity == null) {
                    continue;
                }

                //再看看是否被添加过了
                for (CountryEntity iterEntity : checkedCountryGroup[i]) {
                    if (iterEntity.getId() == recordId) {
                        return;
                    }
                }
                checkedCountryGroup[i].add(entity);
                bottomEntities.add(entity);
                mView.addEntity(entity);
                if (i == selectedPosition) {
                    mView.showCheckedCountries(checkedCountryGroup[selectedPosition]);
                }
                break;
            }
        }
    }

    public void removeBottomItem(int position) {
        // position is an index into bottomEntities; the entity is then removed from every
        // continent group holding an equal entry.
        CountryEntity entity = bottomEntities.remove(position);
        for (int i = 0; i < checkedCountryGroup.length; i++) {
            for (int j = 0; j < checkedCountryGroup[i].size(); j++) {
                if (entity.equals(checkedCountryGroup[i].get(j))) {
                    checkedCountryGroup[i].remove(j);
                    if (i == selectedPosition) {
                        mView.showCheckedCountries(checkedCountryGroup[selectedPosition]);
                    }
                }
            }
        }
    }

    public List<String> getCountryMap(){
        // Returns null, not an empty list, when nothing is checked.
        if(bottomEntities.size()==0){
            return null;
        }

        List<String> countries=new ArrayList<>();
        for(CountryEntity entity:bottomEntities){
            // Each entry is the id, an underscore and the display name; for example, id 12 gives
            // "12_" followed by the name from getLanguageString.
            countries.add(entity.getId()+"_"+ StringUtils.getLanguageString(entity.getName_cn(),entity.getName()));
        }
        return countries;

    }


}
