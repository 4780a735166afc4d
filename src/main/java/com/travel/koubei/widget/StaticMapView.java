/*
 * An ImageView that shows a Google static map image. setCenter starts the request in REQUEST_URL.
 * setMarkers appends one marker parameter per bean plus the sensor flag, then hands the finished
 * URL to SingleImageLoader. setCenter must come first, since only initUrl sets the base, and each
 * setCenter call discards any earlier markers.
 */
package com.travel.koubei.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.travel.koubei.bean.MapBean;
import com.travel.koubei.http.image.SingleImageLoader;

import java.util.List;

/**
 * @Description: 静态地图显示
 */
public class StaticMapView extends ImageView {

    private static final String BASE_URL = "http://maps.google.com/maps/api/staticmap?maptype=roadmap" +
            "&mobile=true" +
            "&zoom=14";

    private static final String BASE_CHNIA_URL = "http://ditu.google.com/maps/api/staticmap?maptype=roadmap" +
            "&mobile=true" +
            "&zoom=14";

    /**
     * Built up across setCenter and setMarkers; it holds only one request at a time.
     */
    private String REQUEST_URL;

    String demo = "http://ditu.google.com/maps/api/staticmap?maptype=roadmap" +
            "&mobile=true" +
            "&center=13.7558,100.506" +
            "&zoom=14" +
            "&size=400x200" +
            "&markers=size:tiny%7Cicon:http://www.trip-guide.example/public/images/icon_mark.png%7C13.7558,100.506" +
            "&sensor=false";

    public StaticMapView(Context context) {
        super(context);
    }

    public StaticMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaticMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences("mta", Context.MODE_PRIVATE);
        // Reads the ISFOREIGN flag from the "mta" preferences: true picks BASE_CHNIA_URL, and
        // false or a missing key picks BASE_URL.
        boolean isForeign = sp.getBoolean("ISFOREIGN", false);
        if (isForeign) {
            // The size comes from the current width and height, which are 0 before layout, so call
            // this once the view has been laid out.
            REQUEST_URL = BASE_CHNIA_URL + "&size=" + getWidth() + "x" + getHeight();
        } else {
            REQUEST_URL = BASE_URL + "&size=" + getWidth() + "x" + getHeight();
        }

    }


    public void setCenter(double lat, double lng) {
        // Starts a fresh URL through initUrl, then appends the centre.
        initUrl(getContext());
        REQUEST_URL += "&center=" + lat + "," + lng;
    }

    public <T extends MapBean>void setMarkers(List<T> list) {

        // Each bean adds its own markers parameter with one lat,lng pair; an empty list adds only
        // the sensor flag before loading.
        for(T mapBean : list){
            REQUEST_URL += "&markers=size:tiny%7Cicon:http://www.trip-guide.example/public/images/icon_mark.png%7C";
            REQUEST_URL += "" + mapBean.getLat() + "," + mapBean.getLng();
        }

        REQUEST_URL += "&sensor=false";

        SingleImageLoader.getInstance().setNormalImage(this, REQUEST_URL);
    }



}
