/*
 * Lists places with an add icon whose look depends on two lists set from outside: checkList holds
 * chosen places and uncheckedList holds places shown as pressed but faded. In add-city mode the
 * icon is hidden entirely. setDatas clears checkList in place unless add-city or save mode is on,
 * so outside those modes setCheckList must be called before setDatas, because checkList starts
 * null.
 */
package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.utils.StringUtils;

import java.util.List;

/**
 * 用户行程>>>>>修改行程(新的一天或者已经选择的多少天)>>>>>筛选出选择的地点---列表适配器
 *
 */
public class UserTripSearchPlaceAdapter extends RecyclerViewAdapter<PlaceEntity> {
    /**
     * Shared with the caller: reset clears this same object and getCheckedPlaceList returns it, so
     * both sides see the same contents.
     */
    private List<PlaceEntity> checkList;//已经选择的列表
    private boolean isAddCity = false;
    /**
     * When true, setDatas keeps checkList instead of clearing it.
     */
    private boolean isSave;//是否不仅显示checked未选中的，还有其他选中的
    private List<PlaceEntity> uncheckedList;

    public UserTripSearchPlaceAdapter(RecyclerView recyclerView, boolean addCity) {
        super(recyclerView, R.layout.user_trip_add_places_item);
        this.isAddCity = addCity;
    }

    public void setIsAddCity(boolean isAddCity) {
        this.isAddCity = isAddCity;
    }

    @Override
    public void setDatas(List<PlaceEntity> datas) {
        super.setDatas(datas);
        // Replacing the data clears the checked places only outside add-city and save mode.
        if (!isAddCity&&!isSave)
            reset();
    }

    /**
     * Empties the caller's list in place; checkList must already be set.
     */
    public void reset() {
        checkList.clear();
    }

    public void setCheckList(List<PlaceEntity> checkList) {
        this.checkList = checkList;
        notifyDataSetChanged();
    }

    public List<PlaceEntity> getCheckedPlaceList() {
        return checkList;
    }

    public void setIsSave(boolean isSave) {
        this.isSave = isSave;
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, PlaceEntity entity) {
        try {
            String hotPlaceName = StringUtils.getLanguageString(entity.getName_cn(),entity.getName()) ;
            setter.setText(R.id.hotPlaceName, hotPlaceName);
            if (isAddCity) {
                setter.setVisibility(R.id.addImageView, View.GONE);
            } else {
                setter.setVisibility(R.id.addImageView, View.VISIBLE);
                ImageView imageView=setter.getImageView(R.id.addImageView);
                // Membership in uncheckedList wins and gives a pressed icon at half alpha;
                // otherwise alpha goes back to 1 for recycled rows and the icon follows checkList
                // membership. Both checks rely on PlaceEntity equality.
                if (uncheckedList != null && uncheckedList.contains(mDatas.get(position))) {
                    imageView.setImageResource(R.drawable.tianjia_jiahao_press);
                    imageView.setAlpha(0.5f);
                } else {
                    imageView.setAlpha(1f);
                    if (checkList.contains(mDatas.get(position))) {
                        imageView.setImageResource(R.drawable.tianjia_jiahao_press);
                    } else {
                        imageView.setImageResource(R.drawable.tianjia_jiahao_zhengchang);
                    }
                }
            }
        }catch (Exception e){}
    }

    /**
     * Replaces the faded list and redraws all rows.
     */
    public void setUncheckedList(List<PlaceEntity> list) {
        uncheckedList=list;
        notifyDataSetChanged();
    }
}
