/*
 * Shows a panel with two modes that share one list and one confirm button. In delete mode the user
 * trims places from a trip day until their total play time fits a limit. In add mode the user
 * reviews proposed new days. The constructor inflates the layout and wires cancel. Either setData
 * overload then installs a fresh adapter and rebinds the confirm click, so the most recent call
 * decides what confirm reports. Choices go out through OnDeletePoiListener.
 */
package com.travel.koubei.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.recycler.DeletePlaceAdapter;
import com.travel.koubei.adapter.recycler.TripNewDayAdapter;
import com.travel.koubei.bean.OptimizeNewDayBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;

import java.text.DecimalFormat;
import java.util.List;

public class DeletePoiView extends RelativeLayout {
    
    private RecyclerView recyclerView;
    
    private View deleteOK;
    private TextView compat;
    private TextView compatTip;
    
    /**
     * Created lazily on first use and reused afterwards; the "0.0" pattern keeps one decimal, so a
     * total of 7.46 shows as "7.5".
     */
    private DecimalFormat df1;
    
    /**
     * The cancel button, hide and both confirm handlers call this without a null check, so it must
     * be assigned before the view can be clicked or hidden.
     */
    public OnDeletePoiListener onDeletePoiListener;
    public DeletePoiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.delete_dest_layout, this, true);
        rootView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeletePoiView.this.setVisibility(GONE);
                onDeletePoiListener.onCancel();
            }
        });
        deleteOK = rootView.findViewById(R.id.delete_ok);
        compat = (TextView) rootView.findViewById(R.id.compat);
        compatTip = (TextView) rootView.findViewById(R.id.compatTip);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

    }

    /**
     * Delete mode: day fills the title string, and compat sets the time budget that the selected
     * places must fit within.
     */
    public void setData(final int compat, final int day, final List<UserTripContentEntity> datas){

        this.compat.setText(getResources().getString(R.string.trip_compat,day));

        final DeletePlaceAdapter deletePlaceAdapter;

        double useTime = 0;
        // Worked example: compat 3 gives a limit of 3*2+4 = 10.
        final int maxTime = compat*2+4;

        // Sums play time over every place, so the first tip shows the whole day before anything is
        // deselected. For example, 4.5 + 6 = 10.5, which is over a limit of 10.
        for (int i = 0; i < datas.size(); i++) {
            UserTripContentEntity entity = datas.get(i);
            useTime+=entity.getPlay_time();
        }

        this.compatTip.setVisibility(VISIBLE);
        this.compatTip.setText(getTotalTimeString(useTime,maxTime));
        
        deletePlaceAdapter = new DeletePlaceAdapter(recyclerView, new DeletePlaceAdapter.OnItemsChangedListener() {
            @Override
            public void OnItemsChanged(double totalTime) {
                compatTip.setText(getTotalTimeString(totalTime,maxTime));
                // The comparison is strict, so a total exactly equal to the limit still enables
                // confirm.
                if (totalTime > maxTime) {
                    deleteOK.setBackgroundColor(getResources().getColor(R.color.a3));
                    deleteOK.setEnabled(false);
                } else {
                    deleteOK.setBackgroundColor(getResources().getColor(R.color.text_green_color));
                    deleteOK.setEnabled(true);
                }
            }
        });
        // Data is set before the adapter is attached, so the list first lays out with the full
        // day.
        deletePlaceAdapter.setDatas(datas);
        recyclerView.setAdapter(deletePlaceAdapter);

        // Sets the starting button state from the full total, using the same strict rule as the
        // change listener.
        if (useTime > maxTime) {
            deleteOK.setBackgroundColor(getResources().getColor(R.color.a3));
            deleteOK.setEnabled(false);
        } else {
            deleteOK.setBackgroundColor(getResources().getColor(R.color.text_green_color));
            deleteOK.setEnabled(true);
        }

        deleteOK.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the adapter's current selection together with the original list passed in.
                onDeletePoiListener.onDeleteSure(day, deletePlaceAdapter.getSelectedList(), datas);
            }
        });
    }
    
    /**
     * Add mode: there is no time budget, so the tip is hidden and confirm is always enabled.
     */
    public void setData(final List<OptimizeNewDayBean> datas){

        this.compat.setText(R.string.add_day_tip);
        this.compatTip.setVisibility(GONE);
        
        TripNewDayAdapter tripNewDayAdapter = new TripNewDayAdapter(recyclerView);
        tripNewDayAdapter.setDatas(datas);
        recyclerView.setAdapter(tripNewDayAdapter);

        deleteOK.setBackgroundColor(getResources().getColor(R.color.text_green_color));
        deleteOK.setEnabled(true);

        deleteOK.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onDeletePoiListener.onAddSure();
            }
        });
    }

    private CharSequence getTotalTimeString(double useTime, int maxTime) {
        if (df1 == null) {
            df1 = new DecimalFormat("0.0");
        }
        // The resource receives the formatted total and the integer limit, and Html.fromHtml lets
        // any markup in that string render as styled text.
        String tip = getResources().getString(R.string.compat_tip, df1.format(useTime), maxTime);
        return Html.fromHtml(tip);
    }

    /**
     * Does the same as the cancel button: hides the panel and then reports onCancel.
     */
    public void hide() {
        setVisibility(View.GONE);
        onDeletePoiListener.onCancel();
    }
    public static interface OnDeletePoiListener{
        /**
         * 确定删除
         * @param day 当前天
         * @param deleteLists
         * @param leaveLists
         */
        public void onDeleteSure(int day, List<UserTripContentEntity> deleteLists, List<UserTripContentEntity> leaveLists);
        
        public void onAddSure();
        
        public void onCancel();
    }
}
