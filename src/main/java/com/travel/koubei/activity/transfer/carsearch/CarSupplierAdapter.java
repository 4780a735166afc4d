/*
 * ListView adapter for the supplier quotes under one car type. Each row looks up its supplier in
 * the shared map by the quote's site name, then shows the logo, name, price and tags. The confirm
 * button carries the car in its default tag and the quote in a tag keyed by R.id.confirm. A single
 * shared click listener reads both back and passes them to OnOrderClickListener.
 */
package com.travel.koubei.activity.transfer.carsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.order.product.detail.ProductTagsAdapter;
import com.travel.koubei.base.CusAdapter;
import com.travel.koubei.bean.SearchCarBean;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.tagflow.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 报价列表adapter
 */
public class CarSupplierAdapter extends CusAdapter<SearchCarBean.QuotesBean> {

    private Map<String, SearchCarBean.SupplierBean> map;
    private SearchCarBean.CarsBean entity;
    private View.OnClickListener onClickListener;
    private OnOrderClickListener onOrderClickListener;


    public CarSupplierAdapter(Context context, List<SearchCarBean.QuotesBean> data, Map<String, SearchCarBean.SupplierBean> map, SearchCarBean.CarsBean entity) {
        super(context, data);
        this.map = map;
        this.entity = entity;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchCarBean.QuotesBean bean = getItem(position);
        ViewHolder holder;
        // Recycled rows reuse the ViewHolder stored as the row's tag, so the views are looked up
        // once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_charter_search_car, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The map must hold an entry for every quote's site name, because the lookup result is
        // used directly.
        SearchCarBean.SupplierBean supplierBean = map.get(bean.getSiteName());
        SingleImageLoader.getInstance().setNormalImage(holder.image, supplierBean.getLogo());
        holder.name.setText(StringUtils.getLanguageString(supplierBean.getName_cn(), supplierBean.getName()));
        holder.price.setText(String.valueOf(bean.getCarPrice()));
        holder.supplierTagAdapter.setDatas(supplierBean.getTags());
        // The car is stored in the default tag and the quote under the R.id.confirm key. The click
        // listener below reads both from the clicked view, not from a captured position.
        holder.confirm.setTag(entity);
        holder.confirm.setTag(R.id.confirm,bean);
        // The listener is created lazily and shared by every row. This works because the data
        // comes from the view's tags.
        if (onClickListener == null) {
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order listener is read at click time, so setting it after rows are bound
                    // still takes effect. If none is set, clicks are ignored.
                    if (onOrderClickListener != null) {
                        onOrderClickListener.onClick((SearchCarBean.CarsBean) v.getTag(), (SearchCarBean.QuotesBean) v.getTag(R.id.confirm));
                    }
                }
            };
        }
        holder.confirm.setOnClickListener(onClickListener);
        return convertView;
    }

    public void setOnOrderClickListener(OnOrderClickListener onOrderClickListener) {
        this.onOrderClickListener = onOrderClickListener;
    }

    /**
     * Built once per inflated row. It creates its own tag adapter, attached to the row's
     * TagFlowLayout, which later binds refill through setDatas.
     */
    class ViewHolder {
        ImageView image;
        TextView name;
        TextView price;
        TextView confirm;
        TagFlowLayout tagFlowLayout;
        ProductTagsAdapter supplierTagAdapter;

        ViewHolder(View itemView) {
            image = (ImageView) itemView.findViewById(R.id.supplier_image);
            name = (TextView) itemView.findViewById(R.id.supplier_name);
            price = (TextView) itemView.findViewById(R.id.price);
            confirm = (TextView) itemView.findViewById(R.id.confirm);
            tagFlowLayout = (TagFlowLayout) itemView.findViewById(R.id.supplier_tag);
            supplierTagAdapter = new ProductTagsAdapter(mContext, new ArrayList<String>());
            tagFlowLayout.setAdapter(supplierTagAdapter);
        }
    }


    /**
     * Implemented by both car-selection activities to receive the car and quote the user picked.
     */
    interface OnOrderClickListener {
        void onClick(SearchCarBean.CarsBean entity, SearchCarBean.QuotesBean quotesBean);
    }
}
