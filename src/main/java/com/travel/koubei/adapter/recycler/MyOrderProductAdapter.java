/*
 * Binds product order rows: the localized product name, one inflated sub-row per purchased option,
 * a joined option summary, the travel date, order time, total price, status badge and cover image.
 * The options string is parsed once per position into the two cache fields, and fillData then
 * reads both the sub-rows and the summary text from them. Rows without options get an empty cache
 * entry, and both option views are hidden for them. The divider is hidden on the first row.
 */
package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.ProductDetailBean;
import com.travel.koubei.bean.ProductOrderBean;
import com.travel.koubei.utils.OrderStatus;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyOrderProductAdapter extends RecyclerViewAdapter<ProductOrderBean.OrderEntity> {
    /**
     * Both caches are indexed by adapter position and need one entry per row; they are padded with
     * null up to the bound position and each entry is filled when its row is first bound.
     */
    List<List<ProductDetailBean.ProductEntity.SaleitemsEntity>> list = new ArrayList<>();
    /**
     * Holds the joined option summary for each position, such as "Adultx2,Childx1", which is shown
     * in hotel_taocan.
     */
    List<String> taocanList = new ArrayList<>();

    public MyOrderProductAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_myorder_product_items);
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, ProductOrderBean.OrderEntity orderEntity) {
        String name = StringUtils.getLanguageString(orderEntity.getProduct().getName_cn(), orderEntity.getProduct().getName());

        // Container for the option sub-rows; it is emptied and rebuilt on each bind, because a
        // recycled view may still hold the children of another row.
        LinearLayout saleItems = (LinearLayout) setter.getView(R.id.saleItems);

        if (!TextUtils.isEmpty(orderEntity.getOptions())) {
            // Parses only when the cache has no entry for this position, so rebinding a row reuses
            // the cached entry. Rows may be bound in any order.
            while (list.size() <= position) {
                list.add(null);
                taocanList.add(null);
            }
            if (list.get(position) == null) {
                StringBuilder productTaocan = new StringBuilder();
                List<ProductDetailBean.ProductEntity.SaleitemsEntity> optionsList = new ArrayList<>();
                // Options are records separated by "|", and each record is ";" separated as id,
                // count, name and price; every record needs at least four fields and an integer
                // count.
                String[] sourceStrArray = StringUtils.stringAnalytical(orderEntity.getOptions(), "|");
                for (int i = 0; i < sourceStrArray.length; i++) {
                    ProductDetailBean.ProductEntity.SaleitemsEntity optionsEntity = new ProductDetailBean.ProductEntity.SaleitemsEntity();
                    String[] strings = StringUtils.stringAnalytical(sourceStrArray[i], ";");
                    optionsEntity.setId(strings[0]);
                    optionsEntity.setNumber(Integer.parseInt(strings[1]));
                    optionsEntity.setName(strings[2]);
                    optionsEntity.setPrice(strings[3]);
                    optionsList.add(optionsEntity);

                    // Each option adds "namexcount," with no spaces, e.g. the record
                    // "7;2;Adult;100" adds "Adultx2,".
                    productTaocan.append(strings[2]).append("x").append(strings[1]).append(",");
                }
                // Drops only the trailing comma, so "Adultx2,Childx1," becomes "Adultx2,Childx1".
                productTaocan.deleteCharAt(productTaocan.lastIndexOf(","));
                taocanList.set(position, productTaocan.toString());

                list.set(position, optionsList);
            }


            saleItems.setVisibility(View.VISIBLE);
            saleItems.removeAllViews();
            List<ProductDetailBean.ProductEntity.SaleitemsEntity> optionsList = list.get(position);
            for (ProductDetailBean.ProductEntity.SaleitemsEntity saleitem : optionsList) {
                // Each option gets its own inflated view, which shows "product name(option name)"
                // and the option's price formatted through order_per_price.
                View innerView = LayoutInflater.from(mContext).inflate(R.layout.fragment_myorder_product_items_item, null);
                ((TextView) innerView.findViewById(R.id.type)).setText(name + "(" + saleitem.getName() + ")");
                ((TextView) innerView.findViewById(R.id.type_detail)).setText(mContext.getString(R.string.order_per_price,saleitem.getPrice()));
                saleItems.addView(innerView);
            }
            setter.setVisibility(R.id.hotel_taocan, View.VISIBLE);
        } else {
            // keep the cached lists aligned with the adapter positions
            while (list.size() <= position) {
                list.add(null);
                taocanList.add(null);
            }
            if (list.get(position) == null) {
                // Rows without options cache an empty summary and an empty list, so later binds of
                // this position skip this setup and the summary lookup below finds a value.
                taocanList.set(position, "");
                list.set(position, new ArrayList<ProductDetailBean.ProductEntity.SaleitemsEntity>());
            }
            saleItems.setVisibility(View.GONE);
            setter.setVisibility(R.id.hotel_taocan, View.GONE);
        }


        String dateString = orderEntity.getDate();
        // An all-zero date means the order has no fixed date, and the unlimited text is shown in
        // its place.
        if ("0000-00-00".equals(dateString)) {
            dateString = mContext.getString(R.string.unlimited);
        }
        setter.setText(R.id.hotel_time_in,dateString);
        setter.setText(R.id.hotel_order_time,orderEntity.getCTime());
        setter.setText(R.id.hotel_total_price, mContext.getString(R.string.order_total_price,
                String.valueOf(orderEntity.getTotalPrice())));
        // Both branches above fill the cache for this position before this read.
        setter.setText(R.id.hotel_taocan,taocanList.get(position));


        int status = orderEntity.getStatus();
        setter.setText(R.id.order_status, OrderStatus.getStatus(status,mContext));
        setter.setTextColor(R.id.order_status, OrderStatus.getStatusColor(status, mContext));
        setter.setBackgroundRes(R.id.order_status, OrderStatus.getStatusBac(status,mContext));

        ImageView ivPlaceImage= setter.getImageView(R.id.hotel_image);
        imageLoader.setNormalImage(ivPlaceImage,orderEntity.getProduct().getCover());

        // Hides the divider on the first row only.
        if (position == 0){
            setter.setVisibility(R.id.divider, View.GONE);
        }else {
            setter.setVisibility(R.id.divider, View.VISIBLE);
        }
    }
}
