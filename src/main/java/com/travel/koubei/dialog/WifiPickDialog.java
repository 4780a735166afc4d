/*
 * Builds a bottom pop-up with two lists for choosing a pickup place: cities on the left, and the
 * places for the chosen city on the right. Input beans are grouped by city in first-seen order,
 * and the first city starts selected. Tapping a city swaps the right list's data. Tapping a place
 * reports it to the listener and closes the pop-up. The selected index lives in a field that both
 * the left list's drawing code and its click handler read.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.product.ProductDetailBean;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.widget.BottomPopUpWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WifiPickDialog extends BottomPopDialog{

    /**
     * Index into cityList of the highlighted city. It starts at the first city, which matches the
     * right list's initial data.
     */
    private int selectedCityNum = 0;

    public WifiPickDialog(Context context, Window window, Handler handler, List<ProductDetailBean.ProductBean.PickUpBean> pickUpBeans, final OnPickupPlaceSelectedListener onPickupPlaceSelectedListener) {
        View rlWifiPick = LayoutInflater.from(context).inflate(R.layout.dialog_wifi_pickup, null);

        // Keys keep the order in which each city first appears in the input.
        final Map<String, List<ProductDetailBean.ProductBean.PickUpBean>> pickUpMap = getPickUp(pickUpBeans);

        // 获取数据集中的key值
        Set<String> citySet = pickUpMap.keySet();
        Iterator<String> cityIterator = citySet.iterator();
        // Copies the keys into a list so a city can be found by its row position in the left list.
        final List<String> cityList = new ArrayList<>();
        while (cityIterator.hasNext()) {
            cityList.add(cityIterator.next());
        }

        RecyclerView rightRecyclerView = (RecyclerView) rlWifiPick.findViewById(R.id.rightRecyclerView);
        rightRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        final RecyclerViewAdapter<ProductDetailBean.ProductBean.PickUpBean> rightAdapter = new RecyclerViewAdapter<ProductDetailBean.ProductBean.PickUpBean>(rightRecyclerView, R.layout.item_wifi_right) {

            @Override
            protected void fillData(ViewHolderHelper viewHelper, int position, ProductDetailBean.ProductBean.PickUpBean model) {
                // The title line joins city and airport with one space.
                viewHelper.setText(R.id.title, model.getCity() + " " + model.getAirport());
                StringBuilder content = new StringBuilder();
                // Html.fromHtml turns the address markup into plain text. Phone, opening hours and
                // contact follow, each in parentheses.
                content.append(Html.fromHtml(model.getAddress()).toString())
                        .append(" (").append(model.getMobile())
                        .append(") (").append(model.getOpentime())
                        .append(") (").append(model.getContact())
                        .append(")");
                viewHelper.setText(R.id.content, content.toString());
                // The first row hides its divider, so a line appears only between rows.
                if (position == 0) {
                    viewHelper.goneView(R.id.divider);
                } else {
                    viewHelper.showView(R.id.divider);
                }
            }
        };
        // Expects at least one pickup bean, since it reads the first city to fill the right list
        // at the start.
        rightAdapter.setDatas(pickUpMap.get(cityList.get(0)));

        rightAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup viewGroup, View itemView, int position) {
                // Without a listener the tap does nothing and the pop-up stays open.
                if (null != onPickupPlaceSelectedListener) {
                    onPickupPlaceSelectedListener.onPickupPlaceSelected(rightAdapter.getItem(position));
                    dismiss();
                }
            }
        });

        rightRecyclerView.setAdapter(rightAdapter);


        RecyclerView leftRecyclerView = (RecyclerView) rlWifiPick.findViewById(R.id.leftRecyclerView);
        leftRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        final RecyclerViewAdapter<String> leftAdapter = new RecyclerViewAdapter<String>(leftRecyclerView, R.layout.item_wifi_left) {
            // The colors are read once per adapter rather than on every bind.
            private int white = mContext.getResources().getColor(R.color.white);
            private int grey = mContext.getResources().getColor(R.color.white_f4);
            private int blank = mContext.getResources().getColor(R.color.blacktext);
            private int green = mContext.getResources().getColor(R.color.green_text_selector);
            @Override
            protected void fillData(ViewHolderHelper viewHelper, int position, String model) {
                // The selected row gets a white background and green text; other rows get a grey
                // background and dark text.
                if (position == selectedCityNum) {
                    viewHelper.setBackgroundColor(R.id.cityName, white);
                    viewHelper.setTextColor(R.id.cityName, green);
                } else {
                    viewHelper.setBackgroundColor(R.id.cityName, grey);
                    viewHelper.setTextColor(R.id.cityName, blank);
                }
                viewHelper.setText(R.id.cityName, model);
            }
        };
        leftAdapter.setDatas(cityList);

        leftAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {

            @Override
            public void onRVItemClick(ViewGroup viewGroup, View itemView, int position) {
                // Tapping the city that is already selected is ignored, so the right list is not
                // reset.
                if (position != selectedCityNum) {
                    selectedCityNum = position;
                    // Redraws every left row so the old highlight clears and the new one appears.
                    leftAdapter.notifyDataSetChanged();
                    // Shows the list the map already holds for that city, as grouped by getPickUp.
                    rightAdapter.setDatas(pickUpMap.get(cityList.get(selectedCityNum)));
                }
            }
        });

        leftRecyclerView.setAdapter(leftAdapter);


        // The pop-up height is 260dp converted to pixels for the device; the window and handler
        // pass on to BottomPopUpWindow.
        this.dialog = new BottomPopUpWindow(rlWifiPick, window, DensityUtil.dip2px(context, 260), handler);
    }

    public interface OnPickupPlaceSelectedListener {
        void onPickupPlaceSelected(ProductDetailBean.ProductBean.PickUpBean model);
    }

    /**
     * Groups beans by getCity into a LinkedHashMap, keeping input order both across and within
     * cities. For example, cities [A, B, A] give {A: [1st, 3rd], B: [2nd]}. Null or empty input
     * gives an empty map.
     */
    private Map<String, List<ProductDetailBean.ProductBean.PickUpBean>> getPickUp(List<ProductDetailBean.ProductBean.PickUpBean> pickUpBeans) {
        Map<String, List<ProductDetailBean.ProductBean.PickUpBean>> map = new LinkedHashMap<>();
        if (null != pickUpBeans && pickUpBeans.size() > 0) {
            for (ProductDetailBean.ProductBean.PickUpBean pickUpBean : pickUpBeans) {
                List<ProductDetailBean.ProductBean.PickUpBean> pickUpBeanList = null;
                String city = pickUpBean.getCity();
                if (!map.containsKey(city)) {
                    pickUpBeanList = new ArrayList<>();
                    map.put(city, pickUpBeanList);
                } else {
                    pickUpBeanList = map.get(city);
                }
                pickUpBeanList.add(pickUpBean);
            }
        }
        return map;
    }
}
