/*
 * Picks a display name for a searched place: the part of its parent names after the last comma, or
 * the place's own name when that pick is empty. setBean must be called before getData.
 */
package com.travel.koubei.activity.newtrip.countries.logic;

import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;
import com.travel.koubei.utils.StringUtils;

public class GetCountryNameLogicImpl implements IObjectSyncRepository {
    private SearchedPlaceBean bean;

    public void setBean(SearchedPlaceBean bean) {
        this.bean = bean;
    }

    @Override
    public Object getData() {
        String name = StringUtils.getLanguageString(getLastComma(bean.getParent_cn()), getLastComma(bean.getParent()));
        // Example: the parent "Asia,Japan" gives "Japan"; a parent with no comma becomes null
        // before the language pick.
        if ("".equals(name)) {
            name = StringUtils.getLanguageString(bean.getName_cn(), bean.getName());
        }
        return name;
    }

    /**
     * 取最后一个逗号之后的内容，没有逗号时返回 null
     */
    private String getLastComma(String source) {
        if (source != null) {
            int lastComma = source.lastIndexOf(',');
            if (lastComma != -1) {
                source = source.substring(lastComma + 1);
            } else {
                source = null;
            }
        }
        return source;
    }
}
