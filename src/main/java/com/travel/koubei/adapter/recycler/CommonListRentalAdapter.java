/*
 * Renders rental car rows in a RecyclerView through the base adapter's fillData hook, which casts
 * each item to RentalItemBean and passes it to bindItem. Each row fills in the vehicle fields,
 * then rebuilds one clickable sub-row per supplier price. Each sub-row carries its row position
 * and supplier index as view tags, and the shared itemClickListener reads both and forwards them
 * to the registered OnItemClickListener.
 */
package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.RecyclerViewHolder;
import com.travel.koubei.bean.rental.RentalItemBean;
import com.travel.koubei.http.image.ImageLoader;
import com.travel.koubei.utils.ScreenUtils;

import java.util.List;

/**
 * 专门适配rental的RecyclerView Adapter
 *
 */
public class CommonListRentalAdapter extends RecyclerViewAdapter {

    private ImageLoader imageLoader;
    private float scale;
    private LayoutInflater inflater;

    public interface OnItemClickListener {
        void onItemClick(int position, int value);
    }

    private OnItemClickListener listener;

    /**
     * One listener instance serves every supplier sub-row; for example a tap on the second
     * supplier of row 3 reports onItemClick(3, 1). With no listener registered the tap is ignored.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(R.id.tag_position);
            int value = (int) v.getTag(R.id.tag_value);
            if (listener != null) listener.onItemClick(position, value);
        }
    };

    @Override
    protected void fillData(RecyclerViewHolder holder, int position, Object item) {
        bindItem(holder, position, (RentalItemBean) item);
    }

    public CommonListRentalAdapter(RecyclerView rv) {
        super(rv, R.layout.rental_list_item);

        imageLoader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(mContext);

        // The scale comes from ScreenUtils once and is used to size the supplier margins in
        // bindItem.
        scale = ScreenUtils.getScale(mContext);
    }

    protected void bindItem(RecyclerViewHolder holder, int position, RentalItemBean item) {
        // The top row hides its divider and any other row shows it again, because a recycled
        // holder keeps whatever visibility its last bind set.
        if (position == 0) {
            holder.setVisibility(R.id.divider, View.GONE);
        } else {
            holder.setVisibility(R.id.divider, View.VISIBLE);
        }
        imageLoader.displayCarImage((ImageView) holder.getView(R.id.rentalImageLoadView), item.getImgUrl());
        holder.setText(R.id.rentalNameTextView, item.getVehicleName());
        holder.setText(R.id.transmissionTextView, item.getTransmission());
        holder.setText(R.id.classTextView, item.getTypeStr());
        //bindSeat
        holder.setText(R.id.seatsTextView, mContext.getResources().getString(R.string.seat_num, String.valueOf(item.getSeatNum())));
        //supplier item
        List<RentalItemBean.SupplierPrice> supplierList = item.getSupplierPriceList();
        LinearLayout llSupplier = (LinearLayout) holder.getView(R.id.llSupplier);
        // Supplier sub-rows are rebuilt on every bind; without clearing, a recycled holder would
        // keep the previous item's suppliers and add these after them.
        llSupplier.removeAllViews();
        LinearLayout subItem;
        for (int i = 0; i < supplierList.size(); i++) {
            RentalItemBean.SupplierPrice price = supplierList.get(i);
            // Inflating with a null parent drops the layout's own layout parameters, so full
            // width, wrapped height and a bottom margin of 14 × scale are set explicitly below.
            subItem = (LinearLayout) inflater.inflate(R.layout.rental_supplier_item, null);
            subItem.setTag(R.id.tag_position, position);
            subItem.setTag(R.id.tag_value, i);
            subItem.setOnClickListener(itemClickListener);
            ImageView ivSupplier = (ImageView) subItem.findViewById(R.id.labelImageLoadView);
            imageLoader.displayLogo(ivSupplier, price.getLogoUrl());
            TextView supplierPriceText = (TextView) subItem.findViewById(R.id.rentalPriceTextView);
            supplierPriceText.setText(Html.fromHtml(mContext.getResources().getString(R.string.rental_price, price.getPricePerDay())));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = (int) (14 * scale);
            params.bottomMargin = margin;
            subItem.setLayoutParams(params);
            llSupplier.addView(subItem);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
