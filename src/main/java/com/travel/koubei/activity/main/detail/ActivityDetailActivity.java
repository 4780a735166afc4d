/*
 * Specialises DetailActivity for the "activity" module. getPage fills the module, page, mapPage
 * and activityName fields. loadImage uses the loader's activity image call. setView fills the
 * ticket-price row, and relateProduct opens ProductListActivity for the shown item.
 */
package com.travel.koubei.activity.main.detail;

import android.content.Intent;
import android.widget.ImageView;

import com.travel.koubei.R;
import com.travel.koubei.activity.order.product.ProductListActivity;
import com.travel.koubei.bean.ItemInfoBean;
import com.travel.koubei.utils.StringUtils;

public class ActivityDetailActivity extends DetailActivity {
    @Override
    protected void loadImage(ImageView imageView, String url) {
        imageLoader.setActivityImage(imageView, url);
    }

    @Override
    protected void getPage() {
        module = "activity";
        page = 4;
        mapPage = 5;
        activityName = "服务详情--活动详情";
    }

    @Override
    protected void setView(ItemInfoBean.ItemEntity itemDetail) {
        // The price text must be a whole number or parseInt throws. For example, "80" shows the
        // RMB sign followed by 80, while "0" keeps the free-form priceinfo text instead.
        int price = Integer.parseInt(itemDetail.getPrice());
        String tempPriceStr = itemDetail.getPriceinfo();
        if(price != 0)
        {
            tempPriceStr = getResources().getString(R.string.RMB_char)+price;
        }
        setStubText(R.id.ticketRelativeLayout,R.string.hotel_ticket_tip,tempPriceStr);
    }

    @Override
    protected void relateProduct(ItemInfoBean.ItemEntity itemDetail) {
        Intent intent = new Intent(ActivityDetailActivity.this, ProductListActivity.class);
        intent.putExtra("plannormal", module);
        // The id is sent as an int, so it must parse too. The name extra is built from name_cn and
        // name by StringUtils.getLanguageString.
        intent.putExtra("ATTRACTIONLDETAIL", Integer.parseInt(itemDetail.getId()));
        String hotelNameString = StringUtils.getLanguageString(itemDetail.getName_cn(), itemDetail.getName());
        intent.putExtra("jump_to_platform_name", hotelNameString);
        startActivity(intent);
    }
}
