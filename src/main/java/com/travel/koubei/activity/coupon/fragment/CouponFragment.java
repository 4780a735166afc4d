/*
 * Shows one list of coupon entities, configured entirely by the arguments that newInstance packs
 * into a Bundle and getData reads back into fields. getAdapter builds a CouponAdapter from those
 * fields, so getData must have filled them first. initView then uses the same fields to pick how
 * the list behaves. With pos 0 and isUsingCoupon true the list is a picker: tapping a row marks it
 * selected and the confirm button returns the selected entity to the host activity. The adapter's
 * module callback is set in every mode and opens a product or listing screen for a coupon.
 */
package com.travel.koubei.activity.coupon.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.travel.koubei.activity.main.poi.POIListActivity;
import com.travel.koubei.activity.order.placeproduct.OutProductsActivity;
import com.travel.koubei.activity.order.product.detail.ProductDetailActivity;
import com.travel.koubei.activity.transfer.entrance.EntranceActivity;
import com.travel.koubei.adapter.recycler.CouponAdapter;
import com.travel.koubei.base.BaseDataListFragment;
import com.travel.koubei.base.CusAdapter;
import com.travel.koubei.bean.CouponsBean;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponFragment extends BaseDataListFragment<CouponsBean.CouponsEntity> {
    private static final String LIST_STRING = "LIST_STRING";

    private static final String ISUSING_STRING = "ISUSING_STRING";
    private static final String ISSHOW_STRING = "ISSHOW_STRING";

    private static final String POSITION_STRING = "POSITION_STRING";

    private ArrayList<CouponsBean.CouponsEntity> list;
    private boolean isUsingCoupon;
    private boolean isShowButton;
    /**
     * Index of the tab this list sits on; only 0 turns on row clicks and the initial selection.
     */
    private int pos;
    /**
     * Id of the coupon to mark as selected at start; getData turns a missing value into an empty
     * string.
     */
    private String selectedId;

    /**
     * Values go into the arguments Bundle rather than straight into fields so they come back when
     * Android recreates the fragment; the keys must match those read in getData, including the
     * literal "selectedId".
     */
    public static CouponFragment newInstance(ArrayList<CouponsBean.CouponsEntity> list, boolean isUsingCoupon, boolean isShowButton, int pos, String selectedId){
        CouponFragment fragment = new CouponFragment();

        Bundle bundle = new Bundle();
        bundle.putString("selectedId", selectedId);
        bundle.putParcelableArrayList(LIST_STRING, list);
        bundle.putBoolean(ISUSING_STRING, isUsingCoupon);
        bundle.putBoolean(ISSHOW_STRING, isShowButton);
        bundle.putInt(POSITION_STRING, pos);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected CusAdapter<CouponsBean.CouponsEntity> getAdapter() {
        // Reads this.list, pos and both flags, so it relies on getData having set them.
        CouponAdapter adapter = new CouponAdapter(mContext, this.list,
                pos, isUsingCoupon, isShowButton);
        adapter.setOnModuleJudgeListener(new CouponAdapter.OnModuleJudgeListener() {
            @Override
            public void onModuleJudge(CouponsBean.CouponsEntity entity) {
                // productIds is split on commas; a coupon tied to products, e.g. "12,34", opens
                // the detail page of the first one, "12".
                List<String> listt = StringUtils.stringAnalyList(entity.getProductIds(), ",");
                if (listt.size() > 0){
                    Intent it = new Intent(mContext, ProductDetailActivity.class);
                    it.putExtra("jump_to_platform", listt.get(0));
                    startActivity(it);
                } else {
                    // A coupon with no product ids opens a listing for its module instead, using
                    // the place last stored in preferences.
                    CommonPreferenceDAO dao = new CommonPreferenceDAO();
                    boolean isLocation = dao.getIsSupposeLocation();
                    String id = dao.getSupposePlaceId();
                    String placeName = dao.getPlaceNameHis();
                    String placeNameEn = dao.getPlaceNameEnHis();

                    Intent it = new Intent();
                    switch (entity.getModule()){
                        // The attraction and all cases share one branch that sends no module
                        // extra, unlike the default branch.
                        case "attraction":
                        case "all":
                            it.setClass(mContext, OutProductsActivity.class);
                            it.putExtra("placeId", id);
                            it.putExtra("title", StringUtils.getLanguageString(placeName, placeNameEn));
                            break;
                        case "hotel":
                            it.setClass(mContext, POIListActivity.class);
                            it.putExtra("module", entity.getModule());
                            it.putExtra("page", 0);
                            it.putExtra("showMap", false);
                            it.putExtra("showAllMap", false);
                            it.putExtra("placeId", id);
                            it.putExtra("location", isLocation);
                            it.putExtra("countryName", dao.getCountryNameHis());
                            it.putExtra("hotelReservable", true);
                            // A located place sends its coordinates and a locationPlaceName;
                            // otherwise only placeName is sent.
                            if (isLocation){
                                it.putExtra("locationPlaceName", StringUtils.getLanguageString(placeName, placeNameEn));
                                it.putExtra("lat", dao.getPlaceLat());
                                it.putExtra("lng", dao.getPlaceLng());
                            } else {
                                it.putExtra("placeName", StringUtils.getLanguageString(placeName, placeNameEn));
                            }
                            break;
                        // Pickup coupons open the transfer entrance with no extras.
                        case "pickup":
                            it.setClass(mContext, EntranceActivity.class);
                            break;
                        default:
                            it.setClass(mContext, OutProductsActivity.class);
                            it.putExtra("placeId", id);
                            it.putExtra("title", StringUtils.getLanguageString(placeName, placeNameEn));
                            it.putExtra("module", entity.getModule());
                            break;
                    }
                    startActivity(it);
                }
            }
        });
        return adapter;
    }

    @Override
    protected void getData() {
        // The fields set here feed getAdapter, initView and onViewCreated.
        Bundle bundle = getArguments();
        list = bundle.getParcelableArrayList(LIST_STRING);
        isUsingCoupon = bundle.getBoolean(ISUSING_STRING);
        isShowButton = bundle.getBoolean(ISSHOW_STRING);
        pos = bundle.getInt(POSITION_STRING);
        selectedId = bundle.getString("selectedId");
        // Null becomes an empty string so setSelectedId in onViewCreated never receives null.
        if (selectedId == null){
            selectedId = "";
        }

    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Divider and top padding are 5dp converted to pixels for the device density.
        listView.setDividerHeight(DensityUtil.dip2px(mContext, 5));
        listView.setPadding(0, DensityUtil.dip2px(mContext, 5), 0, 0);
        // The confirm button shows only in picking mode and only when the adapter holds at least
        // one coupon; an empty list hides it.
        if (isUsingCoupon && mAdapter.getCount() != 0){
            bottomSure.setVisibility(View.VISIBLE);
            bottomSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent();
                    // Puts the adapter's selected entity into the result under code 111 and closes
                    // the host; these casts need mContext to be an Activity.
                    it.putExtra("couponsEntity", (android.os.Parcelable) ((CouponAdapter) mAdapter).getSelectedEntity());
                    ((Activity) mContext).setResult(111, it);
                    ((Activity) mContext).finish();
                }
            });
        } else {
            bottomSure.setVisibility(View.GONE);
        }
        // Tabs other than 0 get no row click listener, so taps on their rows do nothing.
        if(pos == 0){
            if (isUsingCoupon){
                // In picking mode a tap only moves the selection; the choice is returned only when
                // the confirm button is pressed.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ((CouponAdapter)mAdapter).setSelectedId(mAdapter.getItem(position).getId());
                    }
                });
            } else {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CouponsBean.CouponsEntity entity = mAdapter.getItem(position);
                        List<String> list = StringUtils.stringAnalyList(entity.getProductIds(), ",");
                        // A coupon without product ids ignores the tap here; only the adapter's
                        // module callback handles it.
                        if (list.size() > 0){
                            Intent it = new Intent(mContext, ProductDetailActivity.class);
                            it.putExtra("jump_to_platform", list.get(0));
                            startActivity(it);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies the starting selection after super.onViewCreated returns, and only for the
        // picking list.
        if (pos == 0 && isUsingCoupon){
            ((CouponAdapter)mAdapter).setSelectedId(selectedId);
        }
    }


}
