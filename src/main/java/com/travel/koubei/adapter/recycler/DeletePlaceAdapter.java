/*
 * Lists a trip's places for removal, each with a module icon, play time, name and a toggle button.
 * Selection is kept as row positions plus a running sum of their play times. setDatas selects
 * every place, and each toggle adds or removes one position and its time. Every change reports the
 * new total through OnItemsChangedListener. getSelectedList maps the stored positions back to
 * entities in mDatas, so the data must not change between setDatas and that call.
 */
package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DeletePlaceAdapter extends RecyclerViewAdapter<UserTripContentEntity> {
    /**
     * Positions kept in toggle order, not sorted, as boxed Integers so remove(Object) drops a
     * value rather than an index.
     */
    private List<Integer> selectedPosList;
    /**
     * Sum of play times for the positions in selectedPosList, updated by the same steps that add
     * or remove a position.
     */
    private double totalTime;

    public DeletePlaceAdapter(RecyclerView recyclerView,OnItemsChangedListener onItemsChangedListener) {
        super(recyclerView, R.layout.item_trip_delete_place);
        this.onItemsChangedListener = onItemsChangedListener;
        selectedPosList = new ArrayList<>();
        totalTime = 0.0;
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position,UserTripContentEntity entity) {
        // Dividers separate rows, so the first row has none.
        if(position != 0){
            setter.showView(R.id.divider);
        }else{
            setter.goneView(R.id.divider);
        }
        // A module type that matches none of the five constants leaves whatever icon the recycled
        // view showed before.
        if(entity.getModuleType() == UserTripContentEntity.MODULE_ATTRACTION){
            setter.setImageResource(R.id.moduleImage,R.drawable.trip_list_view);
        }else if(entity.getModuleType() == UserTripContentEntity.MODULE_RESTAURANT){
            setter.setImageResource(R.id.moduleImage,R.drawable.trip_list_restaurante);
        }else if(entity.getModuleType() == UserTripContentEntity.MODULE_ACTIVITY){
            setter.setImageResource(R.id.moduleImage,R.drawable.trip_list_activity);
        }else if(entity.getModuleType() == UserTripContentEntity.MODULE_SHOPPING){
            setter.setImageResource(R.id.moduleImage,R.drawable.trip_list_shopping);
        }else if(entity.getModuleType() == UserTripContentEntity.MODULE_HOTEL){
            setter.setImageResource(R.id.moduleImage,R.drawable.trip_list_hotel);
        }
        // Position, current selection and play time travel as tags on the button, so the single
        // shared click listener can update state without looking up the item.
        boolean isSelected = selectedPosList.contains(position);
        TextView deleteButton = (TextView) setter.getView(R.id.delete);
        deleteButton.setTag(R.id.tag_position, position);
        deleteButton.setTag(R.id.tag_value, isSelected);
        deleteButton.setTag(R.id.tag_value_2, entity.getPlay_time());
        deleteButton.setOnClickListener(onDeleteClickListener);
        // A selected place shows the green delete label; an unselected one shows the gray cancel
        // label.
        if (isSelected) {
            deleteButton.setBackgroundResource(R.drawable.green_rectangle);
            deleteButton.setText(mContext.getString(R.string.tips_delete));
            deleteButton.setTextColor(mContext.getResources().getColor(R.color.text_green_color));
        } else {
            deleteButton.setBackgroundResource(R.drawable.gray_rectangle);
            deleteButton.setText(mContext.getString(R.string.tips_cancel));
            deleteButton.setTextColor(mContext.getResources().getColor(R.color.a3));
        }
        // The singular hour string is used for play times up to 1 and the plural above that, so 1
        // gets the singular and 1.5 the plural.
        setter.setText(R.id.placeTime,entity.getPlay_time()+(entity.getPlay_time()>1?mContext.getString(R.string.trip_traffic_hours):mContext.getString(R.string.trip_traffic_hour)));
        setter.setText(R.id.placeName,StringUtils.getLanguageString(entity.getName_cn(), entity.getName()));
    }

    private View.OnClickListener onDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Must stay an Integer, so remove(position) below removes the matching value; an int
            // would remove by index.
            Integer position = (Integer) v.getTag(R.id.tag_position);
            double time = (double) v.getTag(R.id.tag_value_2);
            boolean isSelected = (Boolean) v.getTag(R.id.tag_value);
            // With places of 1.5 and 2 hours both selected the total is 3.5; tapping the second
            // removes it and reports 1.5.
            if (isSelected) {
                selectedPosList.remove(position);
                totalTime = totalTime - time;
            } else {
                selectedPosList.add(position);
                totalTime = totalTime + time;
            }
            if (onItemsChangedListener != null) {
                onItemsChangedListener.OnItemsChanged(totalTime);
            }
            // Rebinding only this row rewrites its tags, so the next tap sees the new selection
            // state.
            notifyItemChanged(position);
        }
    };

    @Override
    public void setDatas(List<UserTripContentEntity> datas) {
        super.setDatas(datas);
        selectedPosList.clear();
        totalTime = 0.0;
        for(int i=0;i<datas.size();i++){
            selectedPosList.add(i);
            totalTime += datas.get(i).getPlay_time();
        }
        if (onItemsChangedListener != null) {
            onItemsChangedListener.OnItemsChanged(totalTime);
        }
    }

    /**
     * Entities come out in the order their positions were selected: setDatas adds them in
     * ascending order, and later toggles append at the end.
     */
    public List<UserTripContentEntity> getSelectedList(){
        List<UserTripContentEntity> list = new ArrayList<>();
        for(int pos : selectedPosList){
            list.add(mDatas.get(pos));
        }
        return list;
    }

    /**
     * Set only through the constructor; when null, changes are not reported.
     */
    private OnItemsChangedListener onItemsChangedListener;

    public interface OnItemsChangedListener {
        public void OnItemsChanged(double allTime);
    }
}
