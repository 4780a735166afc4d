/*
 * Binds one row per OptimizeNewDayBean with an HTML day label built from the city's day count,
 * followed by a new-day fragment when getNewDay is nonzero, plus the city's localized name.
 */
package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.text.Html;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.OptimizeNewDayBean;
import com.travel.koubei.utils.StringUtils;

/**
 * --------日期--------
 * 编辑行程>>>>---新的一天---列表项适配器
 */

public class TripNewDayAdapter extends RecyclerViewAdapter<OptimizeNewDayBean> {


    public TripNewDayAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_trip_new_day);
    }


    @Override
    protected void fillData(ViewHolderHelper setter, int position, OptimizeNewDayBean entity) {
        String newDay="";
        // Zero means no new day, so the fragment stays empty and only the day count shows.
        if(entity.getNewDay()!=0){
            newDay=mContext.getString(R.string.green_trip_new_day,entity.getNewDay());
        }
        // Both formatted strings are joined before Html.fromHtml, so markup in either is rendered.
        setter.setText(R.id.day,Html.fromHtml(mContext.getString(R.string.green_trip_day,entity.getCity().getDays())+newDay));
        setter.setText(R.id.name, StringUtils.getLanguageString(entity.getCity().getName_cn(),entity.getCity().getName()));

    }
}
