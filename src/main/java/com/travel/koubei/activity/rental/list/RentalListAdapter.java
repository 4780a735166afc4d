/*
 * Binds each RentalItemBean to a rental_list_item row with its image, name, a summary line and one
 * inflated row per supplier price. Each supplier row is tagged with its vehicle position and
 * supplier index. One shared click listener reads those tags and forwards both numbers to
 * OnRentalItemClickListener. The listener then looks the offer up again through getItem.
 */
package com.travel.koubei.activity.rental.list;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.rental.RentalItemBean;
import com.travel.koubei.http.image.SingleImageLoader;

import java.util.List;

/**
 * 租车列表适配器
 *
 */
public class RentalListAdapter extends RecyclerViewAdapter<RentalItemBean> {

    private LayoutInflater inflate;
    private OnRentalItemClickListener onRentalItemClickListener;
    /**
     * One listener serves every supplier row. The two view tags, not the view itself, tell it
     * which vehicle and which supplier were tapped.
     */
    private View.OnClickListener onSupplierClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // fillData sets both tags before it attaches this listener, so both tags are present
            // on any view that can call it.
            int position = (Integer) v.getTag(R.id.tag_position);
            int value = (Integer) v.getTag(R.id.tag_value);
            // Until a listener is set, taps are ignored.
            if (onRentalItemClickListener != null) {
                onRentalItemClickListener.onClick(position, value);
            }
        }
    };

    public RentalListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.rental_list_item);
        inflate = LayoutInflater.from(mContext);
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, RentalItemBean entity) {
        // Only the first row hides its divider. Both branches are needed because a recycled view
        // may have come from either kind of row.
        if (position == 0) {
            setter.goneView(R.id.divider);
        } else {
            setter.showView(R.id.divider);
        }

        //图片
        SingleImageLoader.getInstance().setImage(mContext, setter.getImageView(R.id.rentalImageLoadView), entity.getImgUrl(), R.drawable.hotel_bac, R.drawable.default_car, false);
        //名称
        setter.setText(R.id.rentalNameTextView, entity.getVehicleName());
        //描述
        setter.setText(R.id.classTextView, entity.getTypeStr()
                + " | " + entity.getTransmission()
                + " | "
                + mContext.getResources().getString(R.string.seat_num,
                String.valueOf(entity.getDoor()),
                String.valueOf(entity.getSeatNum())));

        //报价
        List<RentalItemBean.SupplierPrice> supplierPrices = entity.getSupplierPriceList();
        LinearLayout llSupplier = (LinearLayout) setter.getView(R.id.llSupplier);
        // A recycled row still holds the supplier views of the item it showed before. Without
        // this, the rows would pile up with every bind.
        llSupplier.removeAllViews();
        for (int i = 0; i < supplierPrices.size(); i++) {
            RentalItemBean.SupplierPrice price = supplierPrices.get(i);
            RelativeLayout priceLinearLayout = (RelativeLayout) inflate.inflate(R.layout.rental_supplier_item, llSupplier, false);
            // The position is stored when the row is bound. The activity checks it against the
            // adapter again when the row is tapped.
            priceLinearLayout.setTag(R.id.tag_position, Integer.valueOf(position));
            priceLinearLayout.setTag(R.id.tag_value, Integer.valueOf(i));
            priceLinearLayout.setOnClickListener(onSupplierClickListener);
            ImageView imageView = (ImageView) priceLinearLayout.findViewById(R.id.labelImageLoadView);
            SingleImageLoader.getInstance().setLogoImage(mContext, imageView, price.getLogoUrl());
            TextView priceTextView = (TextView) priceLinearLayout.findViewById(R.id.rentalPriceTextView);
            // The daily price is formatted into the rental_price string resource and rendered as
            // HTML.
            priceTextView.setText(Html.fromHtml(mContext.getResources().getString(R.string.rental_price, Double.valueOf(price.getPricePerDay()))));
            llSupplier.addView(priceLinearLayout);
        }
    }

    public void setOnRentalItemClickListener(OnRentalItemClickListener onRentalItemClickListener) {
        this.onRentalItemClickListener = onRentalItemClickListener;
    }

    /**
     * vehicleItem is the adapter position of the vehicle, and supplierItem is the index into that
     * vehicle's supplier price list.
     */
    public interface OnRentalItemClickListener {
        void onClick(int vehicleItem, int supplierItem);
    }
}
