/*
 * Lists the countries already chosen, reusing the cancelable city row layout; each row shows the
 * localized name and a cancel view whose clicks go through the base adapter's item-child click
 * mechanism.
 */
package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.entity.CountryEntity;
import com.travel.koubei.utils.StringUtils;

/**
 *
 * 编辑行程>>>>选择国家----已经选择的国家列表----列表项适配器
 */

public class TripSelectCountryAdapter extends RecyclerViewAdapter<CountryEntity>{


    public TripSelectCountryAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_trip_city_cancelable);
    }


    @Override
    protected void fillData(ViewHolderHelper setter, int position, CountryEntity entity) {
        setter.setText(R.id.name,StringUtils.getLanguageString(entity.getName_cn(),entity.getName()));
        // Registers the cancel view for child clicks so the handler can remove the country.
        setter.setItemChildClickListener(R.id.cancel);
    }
}
