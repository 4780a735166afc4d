/*
 * Maps city beans, in input order, to (id, display name) pairs. The display name is name_cn, or
 * name when name_cn is null or empty.
 */
package com.travel.koubei.activity.newtrip.content.logic;

import android.text.TextUtils;
import android.util.Pair;

import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;

import java.util.ArrayList;
import java.util.List;

public class ParseAllCityLogicImpl implements IListSyncRepository {

    private List<CitySelectBean> citySelectBeans;

    public ParseAllCityLogicImpl(List<CitySelectBean> citySelectBeans) {
        this.citySelectBeans = citySelectBeans;
    }

    @Override
    public List getList() {
        List<Pair<String, String>> itemCitys = new ArrayList<>();
        // An empty input list yields an empty result, and a null one throws NullPointerException.
        for (CitySelectBean citySelectBean : citySelectBeans) {
            Pair<String, String> pair = new Pair<>(citySelectBean.getId(),
                    TextUtils.isEmpty(citySelectBean.getName_cn()) ? citySelectBean.getName() : citySelectBean.getName_cn());
            itemCitys.add(pair);
        }
        return itemCitys;
    }
}
