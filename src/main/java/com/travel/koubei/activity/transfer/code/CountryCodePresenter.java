/*
 * Loads telephone area codes for the picker and keeps a short history of chosen codes. getData
 * reads the local table, falling back to the network and storing the result when the table is
 * empty. Either path ends in handleList, which sorts the list, puts history entries in front and
 * hands it to the view. addData and getHistoryList share the comma-separated id string kept in
 * CommonPreferenceDAO.
 */
package com.travel.koubei.activity.transfer.code;

import android.text.TextUtils;

import com.travel.koubei.bean.CodeAreaBean;
import com.travel.koubei.bean.CountryCodeEntity;
import com.travel.koubei.constants.Constants;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.CountryCodeDao;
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

public class CountryCodePresenter extends AndroidPresenter {
    private IBaseListView<CodeAreaBean> mView;
    private CountryCodeDao dao;
    private CommonPreferenceDAO commonDao;

    public CountryCodePresenter(IBaseListView<CodeAreaBean> mView) {
        this.mView = mView;
        dao = new CountryCodeDao();
        commonDao = new CommonPreferenceDAO();
    }

    /**
     * Each stored id is looked up again in the code table, and ids with no row are skipped. Found
     * rows get pre "历史" so the adapter groups them under the history header. No stored ids gives
     * an empty list, not null.
     */
    private List<CodeAreaBean> getHistoryList() {
        String historySp = commonDao.getHistoryCodes();
        List<CodeAreaBean> list = new ArrayList<CodeAreaBean>();
        if (!TextUtils.isEmpty(historySp)) {
            String[] ids = historySp.split(",");
            for (String id:ids) {
                CodeAreaBean codeAreaBean = dao.getOne(null,"id=?",new String[]{id});
                if (codeAreaBean==null) {
                    continue;
                }
                codeAreaBean.setPre("历史");
                list.add(codeAreaBean);
            }
        }
        return list;
    }

    /**
     * Loads from the local table first and goes to the network only when the table is empty.
     * Server results are stored in the background and shown once that insert has
     * finished.
     */
    public void getData() {
        mView.startLoading();
        // The table query runs on the presenter's scheduler, and its result is checked on the main
        // thread.
        dao.queryObservable(null,"",null,"")
            .subscribeOn(scheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(new Action1<List<CodeAreaBean>>() {
                @Override
                public void call(List<CodeAreaBean> codeAreaBeen) {
                    if (codeAreaBeen.size()==0) {
                        TravelApi.countryCode(new RequestCallBack<CountryCodeEntity>() {
                            @Override
                            public void onSuccess(CountryCodeEntity countryCodeEntity) {
                                // The view leaves its loading state as soon as the response
                                // arrives, before the rows are written.
                                mView.successfulLoading();
                                Observable.just(countryCodeEntity.getCountrys())
                                        .subscribeOn(scheduler)
                                        .doOnNext(new Action1<List<CodeAreaBean>>() {
                                            @Override
                                            public void call(List<CodeAreaBean> countrys) {
                                                // Insertion runs on the scheduler before handleList,
                                                // so the next getData finds the rows locally.
                                                // handleList receives the same list object the
                                                // server returned.
                                                dao.insert(countrys);
                                            }
                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<List<CodeAreaBean>>() {
                                            @Override
                                            public void call(List<CodeAreaBean> countrys) {
                                                handleList(countrys);
                                            }
                                        });
                            }

                            @Override
                            public void onException(Throwable e) {
                                // A network failure shows the no-wifi state, whose restart action
                                // calls getData again.
                                mView.showNoWifi();
                            }
                        });
                    }else {
                        mView.successfulLoading();
                        handleList(codeAreaBeen);
                    }
                }
            })
            .subscribe();
    }

    /**
     * Because observeOn comes before flatMap, the sort and the history lookups run on the main
     * thread. Collections.sort reorders the caller's list in place.
     */
    private void handleList(List<CodeAreaBean> list) {
        Observable.just(list)
            .subscribeOn(scheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(new Func1<List<CodeAreaBean>, Observable<List<CodeAreaBean>>>() {
                @Override
                public Observable<List<CodeAreaBean>> call(List<CodeAreaBean> codeAreaBeen) {
                    // Chinese mode sorts by the stored pre. Otherwise rows are sorted by name and
                    // pre is replaced by the upper-cased first letter, so a name "france" gets pre
                    // "F".
                    if (Constants.IS_ZH) {
                        Collections.sort(codeAreaBeen, new Comparator<CodeAreaBean>() {
                            @Override
                            public int compare(CodeAreaBean codeAreaBean, CodeAreaBean t1) {
                                return codeAreaBean.getPre().compareTo(t1.getPre());
                            }
                        });
                    }else {
                        Collections.sort(codeAreaBeen, new Comparator<CodeAreaBean>() {
                            @Override
                            public int compare(CodeAreaBean codeAreaBean, CodeAreaBean t1) {
                                return codeAreaBean.getName().compareTo(t1.getName());
                            }
                        });
                        for (CodeAreaBean bean:codeAreaBeen) {
                            bean.setPre((""+bean.getName().charAt(0)).toUpperCase());
                        }
                    }
                    // History entries are inserted at index 0 after sorting. They stay at the top
                    // in stored order and keep pre "历史" even in non-Chinese mode.
                    codeAreaBeen.addAll(0,getHistoryList());
                    return Observable.just(codeAreaBeen);
                }
            })
            .subscribe(new Action1<List<CodeAreaBean>>() {
                @Override
                public void call(List<CodeAreaBean> codeAreaBeen) {
                    mView.showList(codeAreaBeen);
                }
            });
    }

    /**
     * Keeps at most five ids, newest first. A new id goes to the front, so "3,7" plus 9 gives
     * "9,3,7". An id already present is left where it is, so choosing 7 keeps "3,7". Past five,
     * subList(0, 5) drops the oldest.
     */
    public void addData(CodeAreaBean bean) {
        String historySp = commonDao.getHistoryCodes();
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(historySp)) {
            list.addAll(Arrays.asList(historySp.split(",")));
        }
        if (!list.contains(bean.getId())) {
            list.add(0,bean.getId());
        }
        if (list.size()>5) {
            list = list.subList(0,5);
        }
        commonDao.setHistoryCodes(StringUtils.joinString(list,","));
    }
}
