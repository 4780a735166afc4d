/*
 * Joins the display names of all selected places into one text, separated by "、". Each name is
 * picked by StringUtils.getLanguageString from the place's Chinese and default names.
 */
package com.travel.koubei.activity.newtrip.cities.logic;

import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;
import com.travel.koubei.utils.StringUtils;

import java.util.List;

/**
 * 获得所有的选择城市名称
 */

public class AllCityNameLogicImpl implements IObjectSyncRepository {

    private List<SearchedPlaceBean> list;
    public AllCityNameLogicImpl(List<SearchedPlaceBean> list) {
        this.list = list;
    }

    @Override
    public Object getData() {
        StringBuffer stringBuffer = new StringBuffer();
        for (SearchedPlaceBean searchedPlaceBean:list){
            String city = StringUtils.getLanguageString(searchedPlaceBean.getName_cn(), searchedPlaceBean.getName());
            stringBuffer.append(city).append("、");
        }
        // The loop leaves a separator after the last name, and this step removes it: "A、B、"
        // becomes "A、B". An empty list skips this step and yields an empty buffer. The
        // StringBuffer itself is returned.
        if(stringBuffer.length()>0){
            stringBuffer.deleteCharAt(stringBuffer.length()-1);
        }
        return stringBuffer;
    }

}
