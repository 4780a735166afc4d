/*
 * Loads hot-search places from the local HotSearchDao and turns each one into a SearchedPlaceBean.
 * Every converted entry is tagged as a city, both by module type and by the "city" module string.
 * An empty query result gives an empty list.
 */
package com.travel.koubei.activity.center.trackoperate.db;

import com.travel.koubei.bean.HotSearchBean;
import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.bean.entity.ContientEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;
import com.travel.koubei.service.dao.HotSearchDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：获取热门推荐数据
 */
public class RecommendCitiesDbImpl implements IListSyncRepository {

    @Override
    public List getList() {
        HotSearchDao searchDao = new HotSearchDao();
        List<HotSearchBean.PlacesBean> recommendList = searchDao.query(null, "", new String[0], null);
        List<SearchedPlaceBean> recommendContientList = new ArrayList<>();
        SearchedPlaceBean entity;
        // 将HotSearchBean.PlacesBean实体类转换为SearchedPlaceBean实体类
        for (HotSearchBean.PlacesBean item : recommendList) {
            // A new bean is made for each item, copying both names and passing the id on as
            // recordId.
            entity = new SearchedPlaceBean();
            entity.setName_cn(item.getName_cn());
            entity.setModuleType(ContientEntity.MODULE_CITY);
            entity.setName(item.getName());
            entity.setRecordId(item.getId());
            entity.setModule("city");
            recommendContientList.add(entity);
        }
        return recommendContientList;
    }
}
