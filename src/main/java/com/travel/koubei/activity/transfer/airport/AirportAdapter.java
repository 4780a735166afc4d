/*
 * Adapts AirportBean to the alphabet-grouped list. Each row reads "city - name_cn" and the group
 * key is the bean's prefix. The clock marker is shown only for entries whose prefix is the history
 * tag that AirportPresenter sets on recent picks.
 */
package com.travel.koubei.activity.transfer.airport;

import android.support.v7.widget.RecyclerView;

import com.travel.koubei.adapter.AlphabetAdapter;
import com.travel.koubei.bean.AirportBean;

public class AirportAdapter extends AlphabetAdapter<AirportBean> {

    public AirportAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected String getTextString(AirportBean entity) {
        return entity.getCity() + " - " + entity.getName_cn();
    }

    @Override
    protected String getPre(AirportBean entity) {
        return entity.getPre();
    }

    @Override
    protected boolean showClock(AirportBean entity) {
        return "历史".equals(entity.getPre());
    }

}
