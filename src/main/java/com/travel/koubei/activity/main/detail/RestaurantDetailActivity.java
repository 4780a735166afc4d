/*
 * Specialises DetailActivity for restaurants. It sets the "restaurant" module and page fields and
 * loads images through the food image call. setView shows a per-person price row and, when
 * present, a cuisine row. relateProduct opens ProductListActivity with the item's id and display
 * name.
 */
package com.travel.koubei.activity.main.detail;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.travel.koubei.R;
import com.travel.koubei.activity.order.product.ProductListActivity;
import com.travel.koubei.bean.ItemInfoBean;
import com.travel.koubei.utils.StringUtils;

public class RestaurantDetailActivity extends DetailActivity {

    @Override
    protected void loadImage(ImageView imageView, String url) {
        imageLoader.setFoodImage(imageView, url);
    }

    @Override
    protected void getPage() {
        module = "restaurant";
        page = 1;
        mapPage = 2;
        activityName = "服务详情--餐馆详情";
    }

    @Override
    protected void setView(ItemInfoBean.ItemEntity itemDetail) {
        // parseInt requires an integer price. A price of 0 shows priceinfo, while 60 shows the RMB
        // sign plus 60.
        int price = Integer.parseInt(itemDetail.getPrice());
        String tempPriceStr = itemDetail.getPriceinfo();
        if(price != 0)
        {
            tempPriceStr = getResources().getString(R.string.RMB_char)+price;
        }
        setStubText(R.id.ticketRelativeLayout,R.string.per_person_consume,tempPriceStr);


        // Cuisines arrive as one comma list chosen from the Chinese and other field. For example,
        // "Thai,Seafood" becomes "Thai, Seafood". Empty text leaves the cuisine row unset.
        String cuisine = StringUtils.getLanguageString(itemDetail.getCuisines_cn(),itemDetail.getCuisines());
        if(cuisine != null && !TextUtils.isEmpty(cuisine))
        {
            cuisine = cuisine.replaceAll(",",", ");
            setStubText(R.id.policyRelativeLayout,R.string.hotel_policy_tip,cuisine);
        }
    }

    @Override
    protected void relateProduct(ItemInfoBean.ItemEntity itemDetail) {
        Intent intent = new Intent(RestaurantDetailActivity.this, ProductListActivity.class);
        intent.putExtra("plannormal", module);
        // The id must parse as an int before it is put in the intent.
        intent.putExtra("ATTRACTIONLDETAIL", Integer.parseInt(itemDetail.getId()));
        String hotelNameString = StringUtils.getLanguageString(itemDetail.getName_cn(), itemDetail.getName());
        intent.putExtra("jump_to_platform_name", hotelNameString);
        startActivity(intent);
    }
}
