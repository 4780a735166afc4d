/*
 * Specialises DetailActivity for hotels. setView builds the average-price, star, check-in/out and
 * children/pets rows from the item. It then passes the item's English and Chinese facility strings
 * to the presenter. onFacilityListRetrieved puts any facilities it receives into a grid, inflated
 * from a ViewStub the first time.
 */
package com.travel.koubei.activity.main.detail;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.travel.koubei.R;
import com.travel.koubei.activity.main.detail.domain.model.HotelFacility;
import com.travel.koubei.adapter.DetailLabelGridAdapter;
import com.travel.koubei.bean.ItemInfoBean;
import com.travel.koubei.bean.hotel.HotelPlatformBean;
import com.travel.koubei.bean.hotel.HotelPriceBean;
import com.travel.koubei.widget.NoScrollGridView;

import java.util.List;

public class HotelDetailActivity extends DetailActivity {

    @Override
    protected void loadImage(ImageView imageView, String url) {
        imageLoader.setHotelImage(imageView, url);
    }

    @Override
    protected void getPage() {
        module = "hotel";
        page = 0;
        mapPage = 1;
        activityName = "服务详情--酒店详情";
    }

    @Override
    protected void setView(ItemInfoBean.ItemEntity itemDetail) {
        int price = Integer.parseInt(itemDetail.getPrice());
        String tempPriceStr = itemDetail.getPriceinfo();
        if(price != 0)
        {
            tempPriceStr = getResources().getString(R.string.RMB_char)+price;
        }
        // Unlike the other detail screens, this row is prefixed with the average-consume text and
        // a space. For example, that text, " ", the RMB sign and 300.
        setStubText(R.id.ticketRelativeLayout,R.string.average_consume,getString(R.string.average_average_consume)+" "+tempPriceStr);

        int star = itemDetail.getStar();
        // A star of 0 or below adds no star row. For example, star 4 yields "4" followed by the
        // hotel_detail_star string.
        if (star > 0) {
            String starStr = "";
            starStr = star + (star > 1 ? getResources().getString(R.string.hotel_detail_star) : getResources().getString(R.string.hotel_detail_star));
            setStubText(R.id.starRelativeLayout, R.string.hotel_star_tip, starStr);
        }


        // Each time gets its label only when present. When both are present, the row reads the
        // check-in label and time, a space, then the check-out label and time. For example, in
        // "14:00" and out "12:00" gives both labelled times on one line.
        String inTimeStr = itemDetail.getCheck_in();
        String outTimeStr = itemDetail.getCheck_out();
        if(!TextUtils.isEmpty(inTimeStr))
        {
            inTimeStr = getString(R.string.hotel_live_in_time)+inTimeStr;
        }
        if(!TextUtils.isEmpty(outTimeStr))
        {
            outTimeStr = getString(R.string.hotel_leave_out_time)+outTimeStr;
        }
        if(!TextUtils.isEmpty(inTimeStr))
        {
            outTimeStr = inTimeStr+" "+outTimeStr;
        }
        setStubText(R.id.checkRelativeLayout,R.string.hotel_checkout_tip,outTimeStr);

        String childPet = "";
        String children = itemDetail.getChildren();
        String pet = itemDetail.getPets();
        // The children part ends with a newline so the pets part starts on the next line. When
        // neither is present, an empty string is still passed to the row.
        if(!TextUtils.isEmpty(children))
        {
            childPet += getResources().getString(R.string.hotel_detail_children)+" "+children+"\n";
        }
        if(!TextUtils.isEmpty(pet))
        {
            childPet += getResources().getString(R.string.hotel_detail_pets)+" "+pet;
        }
        setStubText(R.id.stayRelativeLayout,R.string.hotel_stay_tip,childPet);

        // The raw comma-separated facility strings are handed over unparsed; splitting them into
        // labels happens elsewhere.
        presenter.getHotelFacility(itemDetail.getFacility(), itemDetail.getFacility_cn());

    }

    @Override
    public void onFacilityListRetrieved(List<HotelFacility> facilityList) {
        // Assumes a non-null list; the stub is inflated on the first call with items, and later
        // calls reuse the grid it holds.
        if(facilityList.size() > 0) {
            NoScrollGridView facilityGridView = (NoScrollGridView) findViewById(R.id.serviceGridView);
            if (facilityGridView == null) {
                // A ViewStub inflates only once and then leaves the hierarchy, so the grid lookup
                // above has to run first.
                View serviceinflated = ((ViewStub) findViewById(R.id.serviceLinearLayout)).inflate();
                facilityGridView = (NoScrollGridView) serviceinflated.findViewById(R.id.serviceGridView);
            }
            // A fresh adapter replaces whatever facility list the grid showed before.
            DetailLabelGridAdapter serviceGridAdapter = new DetailLabelGridAdapter(this, facilityList);
            facilityGridView.setAdapter(serviceGridAdapter);
        }
    }

    @Override
    public void initHotelPlatform(List<HotelPlatformBean.SitesEntity> data) {

    }

    @Override
    public void updateHotelPrice(int op_code, HotelPriceBean itemInfo) {

    }

    @Override
    public void updateHotelTime(String inHotelTime, String outHotelTime, int days, String hotelName) {

    }
}
