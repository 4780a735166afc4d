/*
 * Binds each FlightInfoEntity to an item_flight_info row: airline name and flight number, a
 * departure-to-arrival time range, and the two airport names.
 */
package com.travel.koubei.activity.transfer.flight;

import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.FlightInfoBean;

public class FlightInfoAdapter extends RecyclerViewAdapter<FlightInfoBean.FlightInfoEntity> {
    public FlightInfoAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_flight_info);
    }

    /**
     * Only the text after the first space of each timestamp is shown, so a value shaped like
     * yyyy-MM-dd HH:mm becomes HH:mm and the time row reads HH:mm - HH:mm.
     */
    @Override
    protected void fillData(ViewHolderHelper setter, int position, FlightInfoBean.FlightInfoEntity entity) {
        // 航空公司名称 航班号
        setter.setText(R.id.company, entity.getCompany() + " " + entity.getFlightNo());

        // 出发时间
        String depTime = entity.getDepTime().split(" ")[1];

        // 抵达时间
        String arrTime = entity.getArrTime().split(" ")[1];

        // 时间
        setter.setText(R.id.time, depTime + " - " + arrTime);

        // 出发机场 - 抵达机场
        setter.setText(R.id.airport, entity.getDepAirport() + " - " + entity.getArrAirport());
    }
}
