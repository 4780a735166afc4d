/*
 * Drives a flight-search form with two modes: search by flight number or search by departure and
 * arrival route. The mode is switched with check(), and each mode keeps its own date and its own
 * history list. A history list is capped at MAX_HISTORY_COUNT and is read from CommonPreferenceDAO
 * the first time its mode is shown. Numbers are stored as one comma-joined string, and routes as a
 * JSON array of from/to objects. selectString, removeOne, removeAll and confirm act on whichever
 * list isNumber selects. Each input change ends in checkEnableConfirm, which tells the view to
 * enable or disable the confirm button only when that state flips.
 */
package com.travel.koubei.activity.transfer.planechoose;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.travel.koubei.bean.CarCityBean;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class PlaneChoosePresenter extends AndroidPresenter {

    private IPlaneChooseView mView;
    /**
     * Starts false, so calling check(false) on a new presenter changes nothing. The first history
     * load happens on the first check call whose argument differs from the current mode.
     */
    private boolean isNumber = false;

    private CarCityBean fromPlace;
    private CarCityBean toPlace;
    private String flightNumber;

    /**
     * numberDate and routeDate are separate, so each mode keeps its own date. setDate writes only
     * to the one for the current mode.
     */
    private String numberDate;
    private String routeDate;
    private SimpleDateFormat dateFormat;

    /**
     * Last button state sent to the view. It starts false, so a first check that finds input
     * missing sends disableButton, while one that finds input complete sends nothing.
     */
    private boolean isButtonDisabled;

    /**
     * Stays null until that mode's history is first loaded; check() uses the null to decide
     * whether to read storage or reuse this list.
     */
    private List<String> historyNumbers;
    /**
     * historyRoutes and historyRouteStrings are kept index-aligned: position i in both describes
     * the same route, so every add, remove and clear touches both lists.
     */
    private List<Pair<CarCityBean, CarCityBean>> historyRoutes;
    private List<String> historyRouteStrings;

    private CommonPreferenceDAO commonPreferenceDAO;

    /**
     * With 10 entries stored, adding an eleventh inserts it at index 0 and drops the entry at
     * index 10, the oldest one.
     */
    public static final int MAX_HISTORY_COUNT = 10;

    public PlaneChoosePresenter(IPlaneChooseView mView) {
        this.mView = mView;
        commonPreferenceDAO = new CommonPreferenceDAO();
        // Produces the date strings passed to setDateText and goQueryActivity.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    private void loadHistoryNumbers() {
        // Observable.just reads the preference immediately on the calling thread, and no scheduler
        // is applied, so the split and the view update also run on the caller's thread.
        Observable.just(commonPreferenceDAO.getPlaneNumber())
                .map(new Func1<String, List<String>>() {
                    @Override
                    public List<String> call(String spStr) {
                        List<String> list = new ArrayList<>();
                        try {
                            // split on an empty stored string yields one empty element, so a
                            // cleared history is not split and the list stays empty.
                            if (!TextUtils.isEmpty(spStr)) {
                                Collections.addAll(list, spStr.split(","));
                            }
                        } catch (Exception e) {
                            // Any failure while splitting falls back to an empty history instead
                            // of propagating.
                            list = new ArrayList<>();
                        }
                        return list;
                    }
                })
                .subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> strings) {
                        // Kept here so later removals and additions edit this same list and then
                        // notify the view through onItemRemoved or onListChanged.
                        historyNumbers = strings;
                        mView.onStringsShow(historyNumbers);
                        if (historyNumbers.size() == 0) {
                            mView.hideRemoveAll();
                        } else {
                            mView.showRemoveAll();
                        }
                    }
                });
    }

    private void removeHistoryNumber(int pos) {
        historyNumbers.remove(pos);
        mView.onItemRemoved(pos);
        if (historyNumbers.size() == 0) {
            mView.hideRemoveAll();
        }
        // The whole remaining list is re-joined and stored, replacing the previous preference
        // string.
        commonPreferenceDAO.setPlaneNumber(StringUtils.joinString(historyNumbers, ","));
    }

    private void addHistoryNumber(String s) {
        // A number already in the history is ignored entirely; it is not moved to the front.
        if (!historyNumbers.contains(s)) {
            // The size is checked before the insert, so the remove-all button appears exactly when
            // the list goes from 0 to 1 entry.
            if (historyNumbers.size() == 0) {
                mView.showRemoveAll();
            }
            historyNumbers.add(0, s);
            if (historyNumbers.size() > MAX_HISTORY_COUNT) {
                historyNumbers.remove(historyNumbers.size() - 1);
            }
            mView.onListChanged();
            commonPreferenceDAO.setPlaneNumber(StringUtils.joinString(historyNumbers, ","));
        }
    }

    private void removeAllNumbers() {
        mView.hideRemoveAll();
        historyNumbers.clear();
        mView.onListChanged();
        // An empty string is stored, which loadHistoryNumbers' isEmpty check turns back into an
        // empty list.
        commonPreferenceDAO.setPlaneNumber("");
    }

    private void loadHistoryRoutes() {

        // Parsing and label building run on scheduler, and the result is delivered to the view on
        // the main thread.
        Observable.just(commonPreferenceDAO.getPlaneRoute())
                .map(new Func1<String, List<Pair<CarCityBean, CarCityBean>>>() {
                    @Override
                    public List<Pair<CarCityBean, CarCityBean>> call(String spStr) {
                        // Assigned inside the map, so historyRoutes is filled on the background
                        // thread before the view receives any labels.
                        historyRoutes = new ArrayList<>();
                        // A failure on the whole string is caught below and leaves historyRoutes
                        // empty.
                        try {
                            JSONArray historyListArray = JSON.parseArray(spStr);
                            for (int i = 0; i < historyListArray.size(); i++) {
                                CarCityBean from, to;
                                // The per-entry try skips a malformed entry, or one lacking from
                                // or to, while keeping the other entries.
                                try {
                                    JSONObject busCity = historyListArray.getJSONObject(i);
                                    from = busCity.getObject("from", CarCityBean.class);
                                    to = busCity.getObject("to", CarCityBean.class);
                                } catch (Exception e) {
                                    from = null;
                                    to = null;
                                }
                                if (from != null && to != null) {
                                    historyRoutes.add(new Pair<>(from, to));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return historyRoutes;
                    }
                })
                .map(new Func1<List<Pair<CarCityBean, CarCityBean>>, List<String>>() {
                    @Override
                    public List<String> call(List<Pair<CarCityBean, CarCityBean>> pairs) {
                        // Built by walking pairs in order, so each label sits at the same index as
                        // its pair in historyRoutes.
                        historyRouteStrings = new ArrayList<>();
                        for (Pair<CarCityBean, CarCityBean> pair : pairs) {
                            // Label is the localized departure name, a "-", then the localized
                            // arrival name; selectPlaneRoute later splits this label on "-".
                            String route = StringUtils.getLanguageString(pair.first.getName_cn(),
                                    pair.first.getName()) + "-" +
                                    StringUtils.getLanguageString(pair.second.getName_cn(),
                                            pair.second.getName());
                            historyRouteStrings.add(route);
                        }
                        return historyRouteStrings;
                    }
                })
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> strings) {
                        mView.onStringsShow(strings);
                        if (strings.size() == 0) {
                            mView.hideRemoveAll();
                        } else {
                            mView.showRemoveAll();
                        }
                    }
                });
    }

    private void removeHistoryRoute(int pos) {
        // Both lists lose the same index so they stay aligned.
        historyRoutes.remove(pos);
        historyRouteStrings.remove(pos);
        mView.onItemRemoved(pos);
        if (historyRouteStrings.size() == 0) {
            mView.hideRemoveAll();
        }
        // The JSON is rebuilt from historyRoutes on scheduler and written to preferences on the
        // main thread.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(getSpPlaneRoute());
            }
        })
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        commonPreferenceDAO.setPlaneRoute(s);
                    }
                });
    }

    /**
     * Needs fromPlace, toPlace and the loaded route lists to be non-null. Duplicates are detected
     * by display label, not by place ids.
     */
    private void addHistoryRoute() {
        String fromTo = StringUtils.getLanguageString(fromPlace.getName_cn(), fromPlace.getName())
                + "-" + StringUtils.getLanguageString(toPlace.getName_cn(), toPlace.getName());
        if (!historyRouteStrings.contains(fromTo)) {
            if (historyRouteStrings.size() == 0) {
                mView.showRemoveAll();
            }
            historyRoutes.add(0, new Pair<>(fromPlace, toPlace));
            historyRouteStrings.add(0, fromTo);
            // Both lists grew together, so trimming each by its last element drops the same oldest
            // route from both.
            if (historyRoutes.size() > MAX_HISTORY_COUNT) {
                historyRoutes.remove(historyRoutes.size() - 1);
            }
            if (historyRouteStrings.size() > MAX_HISTORY_COUNT) {
                historyRouteStrings.remove(historyRouteStrings.size() - 1);
            }
            mView.onListChanged();

            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    subscriber.onNext(getSpPlaneRoute());
                }
            })
                    .subscribeOn(scheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            commonPreferenceDAO.setPlaneRoute(s);
                        }
                    });
        }
    }

    private void removeAllRoutes() {
        mView.hideRemoveAll();
        historyRoutes.clear();
        historyRouteStrings.clear();
        mView.onListChanged();
        // Unlike the background writes in add and remove, this write happens synchronously.
        commonPreferenceDAO.setPlaneRoute("");
    }

    /**
     * Each pair becomes {"from":{id,name,name_cn},"to":{...}}, the shape loadHistoryRoutes reads
     * back with getObject. Only these three fields of each place are kept.
     */
    private String getSpPlaneRoute() {
        JSONArray rootArray = new JSONArray();
        for (Pair<CarCityBean, CarCityBean> pair :
                historyRoutes) {
            JSONObject routeObject = new JSONObject();
            JSONObject from = new JSONObject();
            from.put("id", pair.first.getId());
            from.put("name", pair.first.getName());
            from.put("name_cn", pair.first.getName_cn());
            routeObject.put("from", from);
            JSONObject to = new JSONObject();
            to.put("id", pair.second.getId());
            to.put("name", pair.second.getName());
            to.put("name_cn", pair.second.getName_cn());
            routeObject.put("to", to);
            rootArray.add(routeObject);
        }
        return rootArray.toJSONString();
    }

    /**
     * In number mode the tapped history number becomes the current flight number. In route mode
     * both places are taken from the tapped route. Either way, the confirm button is re-evaluated.
     */
    public void selectString(int position) {
        if (isNumber) {
            String s = historyNumbers.get(position);
            flightNumber = s;
            mView.onPlaneNumberClicked(s);
        } else {
            selectPlaneRoute(position);
        }
        checkEnableConfirm();
    }

    private void selectPlaneRoute(int position) {
        fromPlace = historyRoutes.get(position).first;
        toPlace = historyRoutes.get(position).second;
        String route = historyRouteStrings.get(position);
        // For the label "A-B", split gives "A" as departure text and "B" as arrival text.
        String[] split = route.split("-");
        mView.onDepartureChanged(split[0]);
        mView.onArriveChanged(split[1]);
    }

    /**
     * departure true sets fromPlace; false sets toPlace. The label shown is the localized name.
     */
    public void changePlace(CarCityBean bean, boolean departure) {
        if (departure) {
            fromPlace = bean;
            mView.onDepartureChanged(StringUtils.getLanguageString(bean.getName_cn(),
                    bean.getName()));
        } else {
            toPlace = bean;
            mView.onArriveChanged(StringUtils.getLanguageString(bean.getName_cn(),
                    bean.getName()));
        }
        checkEnableConfirm();
    }

    public void check(boolean isNumber) {
        // Only acts on a real mode change. A list already loaded is shown again from memory
        // instead of being re-read from storage.
        if (this.isNumber != isNumber) {
            this.isNumber = isNumber;
            // Runs before the list is shown so the button reflects the new mode's own flight
            // number, places and date.
            checkEnableConfirm();
            if (isNumber) {
                if (historyNumbers == null) {
                    loadHistoryNumbers();
                } else {
                    mView.onStringsShow(historyNumbers);
                    if (historyNumbers.size() == 0) {
                        mView.hideRemoveAll();
                    } else {
                        mView.showRemoveAll();
                    }
                }
            } else {
                if (historyRouteStrings == null) {
                    loadHistoryRoutes();
                } else {
                    mView.onStringsShow(historyRouteStrings);
                    if (historyRouteStrings.size() == 0) {
                        mView.hideRemoveAll();
                    } else {
                        mView.showRemoveAll();
                    }
                }
            }
        }
    }

    public void removeOne(int pos) {
        if (isNumber) {
            removeHistoryNumber(pos);
        } else {
            removeHistoryRoute(pos);
        }
    }

    public void removeAll() {
        if (isNumber) {
            removeAllNumbers();
        } else {
            removeAllRoutes();
        }
    }

    /**
     * The current input is recorded in history before navigating.
     */
    public void confirm() {
        if (isNumber) {
            addHistoryNumber(flightNumber);
            // Number mode sends empty place ids; route mode sends an empty flight number and the
            // place ids as strings.
            mView.goQueryActivity(numberDate, flightNumber, "", "");
        } else {
            addHistoryRoute();
            mView.goQueryActivity(routeDate, "", "" + fromPlace.getId(), "" + toPlace.getId());
        }
    }

    public void switchPlace() {

        // Swapping requires both places; otherwise nothing changes and the view is not notified.
        if (fromPlace == null || toPlace == null) {
            return;
        }

        CarCityBean tempPlace = fromPlace;
        fromPlace = toPlace;
        toPlace = tempPlace;
        // The view swaps its own labels; no names are sent. The confirm state is unaffected
        // because both places stay set.
        mView.onPlaceSwitched();
    }

    public void setDate(Date date) {
        // The date is formatted, then stored for the current mode only; the other mode's date is
        // unchanged.
        String s = dateFormat.format(date);
        if (isNumber) {
            numberDate = s;
        } else {
            routeDate = s;
        }
        mView.setDateText(s, isNumber);
        checkEnableConfirm();
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
        checkEnableConfirm();
    }

    private void checkEnableConfirm() {
        // Number mode needs a flight number and numberDate. Route mode needs both places and
        // routeDate. For example, route mode with both places set but no date gives disabled =
        // true.
        boolean disabled =
                (isNumber && (TextUtils.isEmpty(flightNumber) || TextUtils.isEmpty(numberDate)))
                        || (!isNumber && (fromPlace == null || toPlace == null || TextUtils.isEmpty
                        (routeDate)));
        // The view is called only when the computed state differs from the one last sent.
        if (disabled != isButtonDisabled) {
            isButtonDisabled = disabled;
            if (disabled) {
                mView.disableButton();
            } else {
                mView.enableButton();
            }
        }
    }
}
