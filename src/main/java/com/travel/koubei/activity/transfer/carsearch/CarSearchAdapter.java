/*
 * RecyclerView adapter for car types. Each row shows name, similar models, starting price, seats
 * and luggage, and an image, plus a nested ListView of supplier quotes. Whether a row is expanded
 * is stored in each CarsBean's showDetail flag, and setDatas expands the first car. The supplier
 * map and both click listeners are supplied by the owning activity and passed into each nested
 * CarSupplierAdapter.
 */
package com.travel.koubei.activity.transfer.carsearch;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.SearchCarBean;

import java.util.List;
import java.util.Map;

/**
 * 接送机/包车 选择车型adapter
 */

public class CarSearchAdapter extends RecyclerViewAdapter<SearchCarBean.CarsBean> {
    private Map<String,SearchCarBean.SupplierBean> map;
    private View.OnClickListener onClickListener;
    private CarSupplierAdapter.OnOrderClickListener onOrderClickListener;

    public CarSearchAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_transfer_car);
    }


    /**
     * Only the first map is kept, and later calls are ignored even if they pass a different map.
     * notifyDataSetChanged rebinds rows that were drawn before suppliers were known.
     */
    public void setMap(Map<String,SearchCarBean.SupplierBean> map) {
        if(this.map==null){
            this.map = map;
            notifyDataSetChanged();
        }
    }

    @Override
    public void setDatas(List<SearchCarBean.CarsBean> datas) {
        // This mutates the caller's list, marking the first car as expanded. Empty or null lists
        // are passed through unchanged.
        if(datas!=null&&datas.size()>=1)
            datas.get(0).setShowDetail(true);
        super.setDatas(datas);
    }

    @Override
    protected void fillData(ViewHolderHelper helper, int position, SearchCarBean.CarsBean entity) {
        helper.setText(R.id.title,entity.getCarDes());
        helper.setText(R.id.similar,entity.getModels());
        helper.setText(R.id.price,entity.getCarPrice()+"起");
        helper.setText(R.id.type,mContext.getResources().getString(R.string.charter_type,entity.getSeats(),entity.getLuggages()));
        ListView listView = helper.getView(R.id.supplier_list);
        // The arrow view is selected while the row is collapsed and deselected while expanded.
        helper.getView(R.id.show_tag).setSelected(!entity.isShowDetail());
        // The quote list shows only when the row is expanded and a supplier map exists. Otherwise
        // it is hidden. A fresh CarSupplierAdapter is built on every bind of an expanded row.
        if (entity.isShowDetail()&&map!=null){
            listView.setVisibility(View.VISIBLE);
            CarSupplierAdapter carSupplierAdapter= new CarSupplierAdapter(mContext,entity.getQuotes(),map,entity);
            carSupplierAdapter.setOnOrderClickListener(onOrderClickListener);
            listView.setAdapter(carSupplierAdapter);
        }else {
            listView.setVisibility(View.GONE);
        }
        imageLoader.setImage(mContext,helper.getImageView(R.id.image),(entity.getImage()),R.drawable.hotel_bac,R.drawable.default_car,false);
        // The position stored here is what the activities' header listeners cast back to an int to
        // find the item.
        helper.getView(R.id.topLayout).setTag(position);
        helper.getView(R.id.topLayout).setOnClickListener(onClickListener);
    }

    public void setOnTagClickListener(View.OnClickListener onTagClickListener) {
        this.onClickListener = onTagClickListener;
    }

    public void setOnOrderClickListener(CarSupplierAdapter.OnOrderClickListener onOrderClickListener) {
        this.onOrderClickListener = onOrderClickListener;
    }
}
