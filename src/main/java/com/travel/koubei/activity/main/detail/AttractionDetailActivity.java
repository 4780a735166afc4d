/*
 * Specialises DetailActivity for attractions. It sets the "attraction" module with its page,
 * mapPage and activityName values, and loads images through the attraction image call. It shows
 * the ticket price under the ticket tip label and hands the item's id and name to
 * ProductListActivity.
 */
package com.travel.koubei.activity.main.detail;

import android.content.Intent;
import android.widget.ImageView;

import com.travel.koubei.R;
import com.travel.koubei.activity.order.product.ProductListActivity;
import com.travel.koubei.bean.ItemInfoBean;
import com.travel.koubei.utils.StringUtils;

public class AttractionDetailActivity extends DetailActivity {

    @Override
    protected void loadImage(ImageView imageView, String url) {
        imageLoader.setAttractionImage(imageView, url);
    }

    @Override
    protected void getPage() {
        module = "attraction";
        page = 2;
        mapPage = 3;
        activityName = "服务详情--景点详情";
    }

    @Override
    protected void setView(ItemInfoBean.ItemEntity itemDetail) {
        // A non-numeric price makes parseInt throw. A price of 0 falls back to priceinfo, while
        // for example 45 becomes the RMB sign plus 45.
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
        Intent intent = new Intent(AttractionDetailActivity.this, ProductListActivity.class);
        intent.putExtra("plannormal", module);
        // ProductListActivity receives the module key, the id parsed to an int, and the display
        // name chosen from name_cn and name.
        intent.putExtra("ATTRACTIONLDETAIL", Integer.parseInt(itemDetail.getId()));
        String hotelNameString = StringUtils.getLanguageString(itemDetail.getName_cn(), itemDetail.getName());
        intent.putExtra("jump_to_platform_name", hotelNameString);
        startActivity(intent);
    }
}
