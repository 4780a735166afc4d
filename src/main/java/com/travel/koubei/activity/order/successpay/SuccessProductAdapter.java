/*
 * Binds each recommended product to a grid cell by loading its cover image and setting its name
 * and its price, formatted with the same product_price template used for the paid amount.
 */
package com.travel.koubei.activity.order.successpay;

import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.ProductBean;
import com.travel.koubei.http.image.SingleImageLoader;

public class SuccessProductAdapter extends RecyclerViewAdapter<ProductBean.ProductsEntity> {
    public SuccessProductAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_success_pay_product_item);
    }

    @Override
    protected void fillData(ViewHolderHelper helper, int position, ProductBean.ProductsEntity item) {
        SingleImageLoader.getInstance().setNormalImage(helper.getImageView(R.id.image), item.getCover());
        helper.setText(R.id.name, item.getName());
        helper.setText(R.id.price, mContext.getString(R.string.product_price, item.getPrice()));
    }
}
