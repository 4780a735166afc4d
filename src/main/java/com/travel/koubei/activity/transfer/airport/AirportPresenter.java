/*
 * Loads airports for AirportActivity, preferring the local table and falling back to the network
 * when the table is empty. It then sorts and groups the rows and puts recent picks first before
 * handing the list to the view. getData drives the loading state and the choice between cache and
 * fetch, and handleList builds the display list. addData and getHistoryList share a
 * comma-separated id list in preferences, newest first and capped at five.
 */
package com.travel.koubei.activity.transfer.airport;

import android.text.TextUtils;

import com.travel.koubei.bean.AirportBean;
import com.travel.koubei.bean.AirportsEntity;
import com.travel.koubei.constants.Constants;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.AirportDao;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.structure.presentation.ui.IBaseListView;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class AirportPresenter extends AndroidPresenter {
    private AirportDao dao;
    private CommonPreferenceDAO commonDao;
    private IBaseListView<AirportBean> mView;

    public AirportPresenter(IBaseListView<AirportBean> mView) {
        this.mView = mView;
        dao = new AirportDao();
        commonDao = new CommonPreferenceDAO();
    }

    private List<AirportBean> getHistoryList() {
        String historySp = commonDao.getHistoryAirport();
        List<AirportBean> list = new ArrayList<>();
        if (!TextUtils.isEmpty(historySp)) {
            String[] ids = historySp.split(",");
            for (String id : ids) {
                // Each stored id is looked up in the airport table, and the order of the ids is
                // kept, so the newest pick comes first.
                AirportBean airportBean = dao.getOne(null, "id=?", new String[]{id});
                // The "历史" prefix both groups these rows and makes AirportAdapter show its clock
                // marker.
                airportBean.setPre("历史");
                list.add(airportBean);
            }
        }

        return list;
    }

    public void getData() {
        // startLoading comes before the query, and each branch below ends with either
        // successfulLoading or showNoWifi.
        mView.startLoading();
        Observable<List<AirportBean>> observable = dao.queryObservable(null, "", null, "");
        observable.subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<AirportBean>>() {
                    @Override
                    public void call(List<AirportBean> airportBeen) {
                        // An empty table means nothing is cached yet. The network result is saved
                        // in the background and shown once it has been saved.
                        if (airportBeen.size() == 0) {
                            TravelApi.airports(new RequestCallBack<AirportsEntity>() {
                                @Override
                                public void onSuccess(AirportsEntity airportsEntity) {
                                    // Loading ends as soon as the response arrives, but the list
                                    // appears only after the insert below finishes on the
                                    // background scheduler.
                                    mView.successfulLoading();
                                    Observable.just(airportsEntity.airports)
                                            .subscribeOn(scheduler)
                                            .doOnNext(new Action1<List<AirportBean>>() {
                                                @Override
                                                public void call(List<AirportBean> airports) {
                                                    // The fetched list is written to the table, so the
                                                    // next getData takes the cached branch.
                                                    dao.insert(airports);
                                                }
                                            })
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Action1<List<AirportBean>>() {
                                                @Override
                                                public void call(List<AirportBean> airports) {
                                                    handleList(airports);
                                                }
                                            });
                                }

                                @Override
                                public void onException(Throwable e) {
                                    // Any request failure is shown as the no-network state, which
                                    // AirportActivity retries through getData.
                                    mView.showNoWifi();
                                }
                            });
                        } else {
                            mView.successfulLoading();
                            handleList(airportBeen);
                        }
                    }
                }).subscribe();

    }

    private void handleList(List<AirportBean> list) {
        // Because observeOn comes before flatMap, the sorting and the history lookups below run on
        // the main thread.
        Observable.just(list).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<List<AirportBean>, Observable<List<AirportBean>>>() {
                    @Override
                    public Observable<List<AirportBean>> call(List<AirportBean> codeAreaBeen) {


                        // In Chinese mode the rows are sorted by their stored prefix. Otherwise
                        // they are sorted by name, and each prefix is rebuilt as the upper-cased
                        // first letter, so name "alpha" gets "A". Names must be non-empty in that
                        // branch, since charAt(0) is read.
                        if (Constants.IS_ZH) {
                            Collections.sort(codeAreaBeen, new Comparator<AirportBean>() {
                                @Override
                                public int compare(AirportBean lhs, AirportBean rhs) {
                                    return lhs.getPre().compareTo(rhs.getPre());
                                }
                            });
                        } else {
                            Collections.sort(codeAreaBeen, new Comparator<AirportBean>() {
                                @Override
                                public int compare(AirportBean lhs, AirportBean rhs) {
                                    return lhs.getName().compareTo(rhs.getName());
                                }
                            });
                            for (AirportBean bean : codeAreaBeen) {
                                bean.setPre((bean.getName().charAt(0) + "").toUpperCase());
                            }
                        }

                        // History rows are inserted at index 0 after sorting, so they stay at the
                        // top; an airport that is in history also appears again in its letter
                        // group.
                        codeAreaBeen.addAll(0, getHistoryList());

                        return Observable.just(codeAreaBeen);
                    }
                }).subscribe(new Action1<List<AirportBean>>() {
            @Override
            public void call(List<AirportBean> codeAreaBeen) {
                mView.showList(codeAreaBeen);
            }
        });
    }

    public void addData(AirportBean bean) {
        String historySp = commonDao.getHistoryAirport();
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(historySp)) {
            list.addAll(Arrays.asList(historySp.split(",")));
        }
        // A new id goes to the front. An id that is already present keeps its position, and the
        // list is left as it was.
        if (!list.contains(bean.getId()))
            list.add(0, bean.getId());
        // Keeps only the five most recent, so stored 3,7,9,2,5 plus id 8 gives 8,3,7,9,2.
        if (list.size() > 5)
            list = list.subList(0, 5);
        commonDao.setHistoryAirport(StringUtils.joinString(list, ","));
    }
}
