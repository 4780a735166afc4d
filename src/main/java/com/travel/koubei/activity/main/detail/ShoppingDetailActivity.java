/*
 * Specialises DetailActivity for shopping items. It sets the "shopping" module with its page
 * fields and loads images through the shop image call. Its setView adds no text rows.
 */
package com.travel.koubei.activity.main.detail;

import android.content.Intent;
import android.widget.ImageView;

import com.travel.koubei.activity.order.product.ProductListActivity;
import com.travel.koubei.bean.ItemInfoBean;
import com.travel.koubei.utils.StringUtils;

public class ShoppingDetailActivity extends DetailActivity {

    @Override
    protected void loadImage(ImageView imageView, String url) {
        imageLoader.setShopImage(imageView, url);
    }

    @Override
    protected void getPage() {
        module = "shopping";
        page = 3;
        mapPage = 4;
        activityName = "服务详情--购物详情";
    }

    @Override
    protected void setView(ItemInfoBean.ItemEntity itemDetail) {

    }

    @Override
    protected void relateProduct(ItemInfoBean.ItemEntity itemDetail) {
        // Opens ProductListActivity with the module key, the id parsed to an int, and the name
        // chosen from name_cn and name.
        Intent intent = new Intent(ShoppingDetailActivity.this, ProductListActivity.class);
        intent.putExtra("plannormal", module);
        intent.putExtra("ATTRACTIONLDETAIL", Integer.parseInt(itemDetail.getId()));
        String hotelNameString = StringUtils.getLanguageString(itemDetail.getName_cn(), itemDetail.getName());
        intent.putExtra("jump_to_platform_name", hotelNameString);
        startActivity(intent);
    }
}
