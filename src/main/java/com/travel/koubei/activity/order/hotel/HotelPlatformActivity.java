/*
 * Shows the booking sites that list one hotel, and sends a tapped site either to the in-app order
 * screen or to a web page link built for that site. onCreate reads the hotel id and name from the
 * intent and sets a default one-night stay starting 15 days from today. It then binds the views
 * and requests the site list. The fetched list and its adapter are shared with onActivityResult.
 * When the calendar screen returns a different date range, the labels update, each site's isLoad
 * flag is reset and the adapter receives the new dates.
 */
package com.travel.koubei.activity.order.hotel;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.order.WebViewActivity;
import com.travel.koubei.adapter.HotelPlatformAdapter;
import com.travel.koubei.bean.hotel.HotelPlatformBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.utils.DateUtils;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.TitleBar;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class HotelPlatformActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private TextView startTime;
    private TextView endTime;
    private TextView totalTime;
    private RelativeLayout processRelativeLayout;
    private ImageView progressImageView;
    private AnimationDrawable animation;

    private HotelPlatformAdapter adapter;
    /**
     * Created while the activity is built, so it is tied to that thread's looper; it is only
     * passed on to the adapter.
     */
    private Handler handler = new Handler();

    private int hotelId;
    private String nameString;

    private String timeIn;
    private String timeOut;

    /**
     * Stays null until the site request succeeds, which is why onActivityResult checks it before
     * touching rows.
     */
    private List<HotelPlatformBean.SitesEntity> list;

    private RelativeLayout tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_platform_choice);
        // Clearing the window background leaves only the layout's own background to draw.
        getWindow().setBackgroundDrawable(null);

        activityName = "酒店预订--平台选择";
        // Falls back to 0 when the extra is absent, and that id is then sent to the site request.
        hotelId = getIntent().getIntExtra("jump_to_platform_id", 0);
        nameString = getIntent().getStringExtra("jump_to_platform_name");
        // The same Calendar is moved twice: first to today plus 15 days for check-in, then one
        // more day for check-out, giving day 15 and day 16.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 15);
        timeIn = DateUtils.getDayString(calendar);
        calendar.add(Calendar.DATE, 1);
        timeOut = DateUtils.getDayString(calendar);
        initViews();
        initData();
    }

    private void initViews() {
        tag = (RelativeLayout) findView(R.id.tag);
        tag.setOnClickListener(this);
        ((TitleBar) findViewById(R.id.titleView)).setTitle(nameString);
        startTime = (TextView) findViewById(R.id.hotel_start_time);
        startTime.setText(timeIn);
        endTime = (TextView) findViewById(R.id.hotel_end_time);
        endTime.setText(timeOut);
        totalTime = (TextView) findViewById(R.id.total_day);
        // The day count between the two date strings fills the format string; onActivityResult
        // repeats this same step after a date change.
        totalTime.setText(getString(R.string.hotel_time_desc2, "" + DateUtils.getDay(timeIn, timeOut)));

        listView = (ListView) findViewById(R.id.hotel_platform_list);
        processRelativeLayout = (RelativeLayout) findViewById(R.id.processRelativeLayout);
        progressImageView = (ImageView) findView(R.id.progressImageView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after onSuccess has set the adapter, so adapter and its data are
                // non-null when a row is tapped.
                HotelPlatformBean.SitesEntity entity = adapter.getData().get(position);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("siteName", entity.getSiteName());
                // The flag is logged as the text "true" or "false", not as the raw number.
                map.put("isApi", (entity.getIsApi() == 1)+"");
                EventManager.getInstance().onEvent(HotelPlatformActivity.this, "order_hotel_list", map);
                // An isApi value of 1 opens the in-app order flow with supplier names, hotel and
                // dates; any other value opens a web page instead.
                if (entity.getIsApi() == 1) {
                    Intent intent = new Intent(HotelPlatformActivity.this, HotelOrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("supplier_name_en", entity.getSupplier().getName());
                    bundle.putString("supplier_name_cn", entity.getSupplier().getName_cn());
                    bundle.putInt("jump_to_platform_id", hotelId);
                    bundle.putString("jump_to_platform_name", nameString);
                    bundle.putString("jump_to_platform_timein", timeIn);
                    bundle.putString("jump_to_platform_timeout", timeOut);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // Build the partner site's booking link with the chosen dates
                    StringBuilder url_struffix = new StringBuilder(entity.getUrl());
                    String siteLogo = entity.getSupplier().getLogo();
                    String siteName = entity.getSupplier().getName();
                    // Each known supplier name gets its own query format; a site whose name
                    // matches none of the three keeps its plain entity URL.
                    if ("agoda".equals(siteName)) {
                        long day = DateUtils.getDay(timeIn, timeOut);
                        // Agoda gets a fixed party of 2 adults, 0 children and 1 room, plus
                        // check-in and the stay length in days as los.
                        url_struffix.append("?").append("dsrch=1&adults=2&childs=0&rooms=1&")
                                .append("checkin=").append(timeIn).append("&")
                                .append("los=").append( String.valueOf(day));
                    } else if ("booking".equals(siteName)) {
                        url_struffix.append("?").append("checkin=").append(timeIn).append("&")
                                .append("checkout=").append(timeOut).append("&")
                                .append("aid=").append("YOUR_BOOKING_AID");
                    } else if ("hotels".equals(siteName)) {
                        // For this site the dates pass through getTime, so their dashes become
                        // slashes, and the hotel is identified by the site feed id.
                        url_struffix.append("http://www.hotels.cn/PPCHotelDetails?")
                                .append("hotelid=").append(entity.getSiteFeedId()).append("&")
                                .append("arrivalDate=").append(getTime(timeIn)).append("&")
                                .append("departureDate=").append(getTime(timeOut)).append("&")
                                .append("rffrid=").append("YOUR_HOTELS_RFFRID");
                    }
                    // The title shown on the web page is picked by StringUtils.getLanguageString
                    // from the Chinese and English supplier names.
                    String name = StringUtils.getLanguageString(entity.getSupplier().getName_cn(), entity.getSupplier().getName());
                    Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("jump_to_platform", url_struffix.toString());
                    bundle.putString("jump_to_platform_name", nameString);
                    bundle.putString("jump_to_platform_sitename", name);
                    // On this path the key "jump_to_platform_id" carries the supplier logo string,
                    // while the order path uses it for the int hotel id.
                    bundle.putString("jump_to_platform_id", siteLogo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Replaces every "-" with "/", so a year-month-day string keeps its order but uses slashes as
     * separators.
     */
    private String getTime(String time) {
        return time.replaceAll("-", "/");
    }

    private void initData() {
        // The callback shows the progress overlay in onStart, builds the adapter in onSuccess and
        // hides the overlay in onFinish.
        TravelApi.getHotelSites(hotelId, new RequestCallBack<HotelPlatformBean>() {
            @Override
            public void onStart() {
                processRelativeLayout.setVisibility(View.VISIBLE);
                // The cast requires the progress image's background to be an AnimationDrawable.
                animation = (AnimationDrawable) progressImageView.getBackground();
                animation.start();
            }

            @Override
            public void onSuccess(HotelPlatformBean hotelPlatformBean) {
                list = hotelPlatformBean.getSites();
                // The adapter gets the handler, the hotel id and the dates current at load time;
                // later date changes reach it through setTime.
                adapter = new HotelPlatformAdapter(HotelPlatformActivity.this, handler, list, hotelId,timeIn,timeOut);
                listView.setAdapter(adapter);
            }

            @Override
            public void onException(Throwable e) {
            }

            @Override
            public void onFinish() {
                processRelativeLayout.setVisibility(View.GONE);
                // animation is only assigned in onStart, so this check covers a finish that
                // arrives without it.
                if (animation != null) {
                    animation.stop();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the date tag has this listener, so other ids fall through unhandled.
        switch (id) {
            case R.id.tag:
                startCalendar();
                break;
        }
    }

    private void startCalendar() {
        Intent intent = new Intent(this, HotelCalendarActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("jump_to_platform_timein", this.timeIn);
        bundle.putString("jump_to_platform_timeout", this.timeOut);
        bundle.putString("jump_to_platform_name", nameString);
        intent.putExtras(bundle);
        // Request code 0 is the value onActivityResult checks for this calendar.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from request 0 is treated as a new date choice; any other result
        // leaves the dates untouched.
        if (requestCode == 0 && resultCode == 1) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String strIn = bundle.getString("jump_to_platform_timein");
                String strOut = bundle.getString("jump_to_platform_timeout");
                // Nothing changes unless at least one date differs, so picking the same range
                // again keeps the rows as they are.
                if (!timeIn.equals(strIn) || !timeOut.equals(strOut)) {
                    timeIn = strIn;
                    timeOut = strOut;
                    startTime.setText(timeIn);
                    endTime.setText(timeOut);
                    totalTime.setText(getString(R.string.hotel_time_desc2, "" + DateUtils.getDay(timeIn, timeOut)));
                    // The site list may not have loaded yet
                    if (list != null && adapter != null) {
                        for (int i = 0; i < list.size(); i++) {
                            // Each site's isLoad flag is cleared before the adapter receives the
                            // new dates and redraws.
                            list.get(i).setIsLoad(false);
                        }
                        adapter.setTime(timeIn, timeOut);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
