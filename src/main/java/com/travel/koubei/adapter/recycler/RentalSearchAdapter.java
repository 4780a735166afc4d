package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RentalSearchAdapter extends RecyclerViewAdapter<PlaceEntity> {

    private OnCheckListener onCheckListener;

    private List<PlaceEntity> checkList = new ArrayList<>();

    public RentalSearchAdapter(RecyclerView recyclerView) {
        super(recyclerView,R.layout.user_trip_add_places_item);
    }

    public void checkPos(int pos) {
        // Membership uses the entity's equals. A checked place is removed and an unchecked one is
        // added, so toggling the same row twice leaves the list as it was.
        if (checkList.contains(mDatas.get(pos))) {
            checkList.remove(mDatas.get(pos));
        } else {
            checkList.add(mDatas.get(pos));
        }
        notifyDataSetChanged();
        if (onCheckListener != null) {
            onCheckListener.onCheck(mDatas.get(pos));
        }
    }

    /**
     * 动态添加要查看的地点。
     */
    public void addPos(PlaceEntity placeBean) {
        // No duplicate check or redraw here, so adding the same place twice stores it twice.
        checkList.add(placeBean);
    }

    public List<PlaceEntity> getCheckedPlaceList() {
        return checkList;
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }


    @Override
    protected void fillData(ViewHolderHelper setter, int position, PlaceEntity entity) {
        // Binding only sets the name and hides the add icon. Any exception is swallowed, so a
        // failing entry leaves its row as it was.
        try {
            String hotPlaceName = StringUtils.getLanguageString(
                    entity.getName_cn(), entity.getName());
            setter.setText(R.id.hotPlaceName,hotPlaceName);
            setter.setVisibility(R.id.addImageView, View.GONE);
        } catch (Exception e) {

        }
    }

    public interface OnCheckListener {
        void onCheck(PlaceEntity placeBean);
    }
}
