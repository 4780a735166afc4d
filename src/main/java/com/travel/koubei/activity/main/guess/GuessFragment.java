/*
 * Hosts the three guess-you-like tabs for attractions, restaurants and hotels. It builds one
 * GuessItemFragment per tab from the same search parameters, which differ only in module. The
 * parameters travel through the bundle built by newInstance and are copied into fields in
 * onCreate, and getFragment reads those fields. refresh stores new sort and preference values and
 * pushes them to every tab fragment that already exists.
 */
package com.travel.koubei.activity.main.guess;

import android.os.Bundle;

import com.travel.koubei.R;
import com.travel.koubei.base.BaseTabFragment;

/**
 * 猜你喜欢的分类碎片
 */
public class GuessFragment extends BaseTabFragment {

    private String placeId;// 出发地id
    private String order; // 排序方式 sort_id
    private String placeName;
    private String countryId;// 国家id
    private String preferences;// 偏好

    /** 当前纬度 */
    private double lat;

    /** 当前经度 */
    private double lng;

    private String currentLocationName;

    /**
     * The values go into the arguments bundle rather than fields so they survive the system
     * recreating the fragment. The keys must match those read in onCreate.
     */
    public static GuessFragment newInstance(String placeId, String order,String placeName, String CountryId,String preferences,double lat,double lng,String locationName){
        GuessFragment guessFragment= new GuessFragment();
        Bundle bundle= new Bundle();
        bundle.putString("placeId",placeId);
        bundle.putString("order",order);
        bundle.putString("placeName", placeName);
        bundle.putString("countryId",CountryId);
        bundle.putString("preferences", preferences);
        bundle.putDouble("lat", lat);
        bundle.putDouble("lng", lng);
        bundle.putString("locationName",locationName);

        guessFragment.setArguments(bundle);
        return guessFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        placeId= bundle.getString("placeId");
        order= bundle.getString("order");
        placeName= bundle.getString("placeName");
        countryId= bundle.getString("countryId");
        preferences= bundle.getString("preferences");
        // Missing coordinates fall back to 0.
        lat= bundle.getDouble("lat", 0);
        lng= bundle.getDouble("lng", 0);
        currentLocationName= bundle.getString("locationName");
    }

    @Override
    protected String[] getTabTitle() {
        // The tab order here must match the position switch in getFragment: 0 is attraction, 1
        // restaurant, 2 hotel.
        return new String[]{getString(R.string.tips_attraction), getString(R.string.tips_restaurant), getString(R.string.tips_hotel)};
    };

    protected GuessItemFragment getFragment(int position) {
        GuessItemFragment fragment = null;
        switch (position) {
            case 0:
                fragment = GuessItemFragment.newInstance("attraction", placeId, order, placeName,countryId,preferences,lat,lng,currentLocationName);
                break;
            case 1:
                fragment = GuessItemFragment.newInstance("restaurant", placeId, order, placeName,countryId,preferences,lat,lng,currentLocationName);
                break;
            case 2:
                fragment = GuessItemFragment.newInstance("hotel", placeId, order, placeName,countryId,preferences,lat,lng,currentLocationName);
                break;
            // Any position outside 0 to 2 falls back to the attraction tab.
            default:
                fragment = GuessItemFragment.newInstance("attraction", placeId, order, placeName,countryId,preferences,lat,lng,currentLocationName);
                break;
        }
        return fragment;
    }

    /**
     * The fields are updated first so that tabs built later by getFragment use the new values,
     * while existing tabs are refreshed in place. Null entries in fragments are skipped.
     */
    public void refresh(String order, String preferences){
        this.order = order;
        this.preferences = preferences;
        GuessItemFragment guessItemFragment;
        if(fragments != null){
            for(int i = 0; i < fragments.length; i++){
                // The cast relies on every tab fragment being a GuessItemFragment.
                guessItemFragment =(GuessItemFragment)fragments[i];
                if(guessItemFragment != null){
                    guessItemFragment.refresh(order, preferences);
                }
            }
        }
    }

}
