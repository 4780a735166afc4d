/*
 * Renders pickup points as a table. setDatas inserts a header row built from string resources at
 * index 0. fillData gives row 0 a grey background and a top line and every other row white, while
 * pickupDisplayBean decides which columns appear. Because the same column flags apply to the
 * header and to each data row, their columns stay aligned.
 */
package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.product.ProductDetailBean;

import java.util.List;

public class WifiTableAdapter extends RecyclerViewAdapter<ProductDetailBean.ProductBean.PickUpBean>{

    /**
     * Row colors are resolved once in the constructor rather than on each bind.
     */
    private int grey;
    private int white;
    /**
     * Column visibility flags read for every row; must be non-null when rows are bound.
     */
    private ProductDetailBean.ProductBean.PickupDisplayBean pickupDisplayBean;

    public WifiTableAdapter(RecyclerView recyclerView,ProductDetailBean.ProductBean.PickupDisplayBean pickupDisplayBean) {
        super(recyclerView, R.layout.wifi_table_line);
        this.pickupDisplayBean=pickupDisplayBean;
        grey=mContext.getResources().getColor(R.color.white_f4);
        white=mContext.getResources().getColor(R.color.white);
    }

    @Override
    public void setDatas(List<ProductDetailBean.ProductBean.PickUpBean> datas) {
        // The header is an ordinary PickUpBean whose fields hold the column titles, so fillData
        // draws it like any other row.
        ProductDetailBean.ProductBean.PickUpBean head=new ProductDetailBean.ProductBean.PickUpBean();
        head.setCity(mContext.getString(R.string.wifi_city));
        head.setAirport(mContext.getString(R.string.wifi_address));
        head.setOpentime(mContext.getString(R.string.wifi_time));
        head.setMobile(mContext.getString(R.string.wifi_contact));
        head.setRemark(mContext.getString(R.string.wifi_tip));
        // The header is added only to a non-empty list whose first city is not already the header
        // title, so passing the same list again does not add a second header, e.g. [A,B] becomes
        // [head,A,B] and stays so on a repeat call. The caller's list itself is modified.
        if(datas!=null&&datas.size()>0&&!head.getCity().equals(datas.get(0).getCity())) {
            datas.add(0, head);
        }
        super.setDatas(datas);
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, ProductDetailBean.ProductBean.PickUpBean entity) {
        // Both branches set every color and the top line because rows are recycled; row 0 is the
        // header whenever one was inserted.
        if(position==0){
            setter.getTextView(R.id.city).setBackgroundColor(grey);
            setter.getTextView(R.id.address).setBackgroundColor(grey);
            setter.getTextView(R.id.serviceTime).setBackgroundColor(grey);
            setter.getTextView(R.id.phone).setBackgroundColor(grey);
            setter.getTextView(R.id.tip).setBackgroundColor(grey);
            setter.showView(R.id.topline);
        }else{
            setter.getTextView(R.id.city).setBackgroundColor(white);
            setter.getTextView(R.id.address).setBackgroundColor(white);
            setter.getTextView(R.id.serviceTime).setBackgroundColor(white);
            setter.getTextView(R.id.phone).setBackgroundColor(white);
            setter.getTextView(R.id.tip).setBackgroundColor(white);
            setter.goneView(R.id.topline);
        }
        if(pickupDisplayBean.isCity()){
            setter.showView(R.id.city);
            setter.setText(R.id.city,entity.getCity());
        }else{
            setter.goneView(R.id.city);
        }
        // Either flag shows the column; the address is appended after a space, e.g. "T2" and "Gate
        // 3" give "T2 Gate 3". The header has no address, so it shows its title alone.
        if(pickupDisplayBean.isAirport()||pickupDisplayBean.isAddress()){
            setter.showView(R.id.address);
            setter.setText(R.id.address,entity.getAirport()+(TextUtils.isEmpty(entity.getAddress())?"":" "+entity.getAddress()));
        }else{
            setter.goneView(R.id.address);
        }
        if(pickupDisplayBean.isOpentime()){
            setter.showView(R.id.serviceTime);
            setter.setText(R.id.serviceTime,entity.getOpentime());
        }else{
            setter.goneView(R.id.serviceTime);
        }
        // The mobile and contact values share one column in the same way, with the contact
        // appended after a space when it is present.
        if(pickupDisplayBean.isMobile()||pickupDisplayBean.isContact()){
            setter.showView(R.id.phone);
            setter.setText(R.id.phone,entity.getMobile()+(TextUtils.isEmpty(entity.getContact())?"":" "+entity.getContact()));
        }else{
            setter.goneView(R.id.phone);
        }
        if(pickupDisplayBean.isRemark()){
            setter.showView(R.id.tip);
            setter.setText(R.id.tip,entity.getRemark());
        }else{
            setter.goneView(R.id.tip);
        }

    }

}
