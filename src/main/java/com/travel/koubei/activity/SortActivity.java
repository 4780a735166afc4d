/*
 * Dialog screen that lets the user choose how one category's listing (hotels, restaurants,
 * attractions, shopping, activities or rentals) is sorted, and saves the choice in that category's
 * filter preferences. onCreate reads the category code and location flags from the Intent and
 * builds the DAOs. It then calls setListAdapter to load the option titles and descriptions from
 * string arrays, and initView to mark the saved option and install the row click handler. Both
 * steps choose between a list without distance and one with distance by the same flag test, so the
 * row positions they compute must stay in step with the string-array order. A row click writes the
 * sort id, and for some rows personalised preferences, into the category DAO, logs an analytics
 * event and closes the dialog.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.SortListAdapter;
import com.travel.koubei.service.dao.ActivityFilterPreferenceDAO;
import com.travel.koubei.service.dao.AttractionFilterPreferenceDAO;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.HotelFilterPreferenceDAO;
import com.travel.koubei.service.dao.RentalFilterPreferenceDAO;
import com.travel.koubei.service.dao.RestaurantFilterPreferenceDAO;
import com.travel.koubei.service.dao.ShoppingFilterPreferenceDAO;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SortActivity extends DialogActivity
{

    private TextView sortTitleTextView;
    private ListView sortItemListView;

    private SortListAdapter sortListAdapter;

    /**
     * Raw option titles and descriptions from the chosen string arrays; they are copied into
     * listTitle and listDes, which the adapter shows and the click handler uses to find the last
     * row.
     */
    private String[] arrayTitle;
    private String[] arrayDes;

    private ArrayList<String> listTitle;
    private ArrayList<String> listDes;

    private HotelFilterPreferenceDAO hotelFilterPreferenceDAO;
    private RestaurantFilterPreferenceDAO restaurantFilterPreferenceDAO;
    private AttractionFilterPreferenceDAO attractionFilterPreferenceDAO;
    private ShoppingFilterPreferenceDAO shoppingFilterPreferenceDAO;
    private ActivityFilterPreferenceDAO activityFilterPreferenceDAO;
    private RentalFilterPreferenceDAO rentalFilterPreferenceDAO;

    private int page;
    /**
     * Intent extras that, together with isInForeign, decide whether distance sorting is offered:
     * the distance list is used when isLocation is true, or when the user is abroad and recordType
     * is 0.
     */
    private boolean isLocation;
    private int recordType;

    /**
     * Sort ids stored by the filter DAOs; initView compares saved ids against them and the click
     * handler writes them back, while an empty string stands for the default order.
     */
    final String DISTANCE = "distance";
    final String SCORE = "score";
    final String PRICE = "price";
    final String REVIEW = "review";
    /**
     * Sort id for personalised ordering; the click handler writes the same literal "preference"
     * when a test result exists.
     */
    private final String PREFERENCE = "preference";

    private String module = "";
    
    private String placeName="";

    /**
     * Index of the row shown as selected; it starts at 0, the default-order row, and keeps its
     * value when a saved sort id matches none of the compared constants.
     */
    private int checkId = 0;

    /**
     * page 0代表酒店，1代表美食，2代表景点，3代表购物，4代表活动，5代表租车
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        activityName = "SortActivity";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_sort_view);
        
        sortTitleTextView = (TextView) findViewById(R.id.sortTitleTextView);
        sortTitleTextView.setTypeface(texTypefaceNormal);
        
        // page defaults to 0 (hotel) and both flags default to false when the extras are missing;
        // placeName stays null when absent.
        page = getIntent().getIntExtra("page", 0);
        isLocation = getIntent().getBooleanExtra("isLocation", false);
        recordType = getIntent().getIntExtra("recordType", 0);
        placeName=getIntent().getStringExtra("placeName");
        sortItemListView = (ListView) findViewById(R.id.sortItemListView);

        hotelFilterPreferenceDAO = new HotelFilterPreferenceDAO(getApplicationContext());
        restaurantFilterPreferenceDAO = new RestaurantFilterPreferenceDAO(getApplicationContext());
        attractionFilterPreferenceDAO = new AttractionFilterPreferenceDAO(getApplicationContext());
        shoppingFilterPreferenceDAO = new ShoppingFilterPreferenceDAO(getApplicationContext());
        activityFilterPreferenceDAO = new ActivityFilterPreferenceDAO(getApplicationContext());
        rentalFilterPreferenceDAO = new RentalFilterPreferenceDAO(getApplicationContext());
        
        // Must exist before setListAdapter, which reads the first-set flag and stored preference
        // from it; isInForeign is read once here and used by every list-variant test.
        commonPreferenceDAO = new CommonPreferenceDAO(this);
        isInForeign = commonPreferenceDAO.getIsForeign();

        // Order matters: initView marks a row through sortListAdapter and reads listTitle, and
        // both are built by setListAdapter.
        setListAdapter();
        initDialog();
        initView();
    }

    private CommonPreferenceDAO commonPreferenceDAO;// 默认排序该到个人偏好测试
    private boolean isInForeign = false;// 判断是否在国外

    // 是否是初次设置DNA猜你喜欢
    private boolean isFirstSetPre = false;

    /**
     * Picks the option arrays for the category and list variant, copies them into lists and
     * attaches a new SortListAdapter. Pages 0–1 use the general arrays and pages 2–4 the activity
     * arrays. Page 5 first gets the activity arrays from the else branch, then has them replaced
     * by the rental arrays below.
     */
    private void setListAdapter()
    {

        // Cached for the click handler, which uses it to choose between reading the personalised
        // test result and copying the common sort settings.
        isFirstSetPre = commonPreferenceDAO.getFirstSetPre();

        // 代表酒店、美食
        if (page == 0 || page == 1)
        {
            // No-distance variant: not opened from a location search, and either at home or
            // recordType non-zero. Example: isLocation false, isInForeign true, recordType 0 makes
            // this false, so the distance arrays load.
            if((!isInForeign||recordType!=0)&&(!isLocation))
            {
                arrayTitle = getResources().getStringArray(R.array.sort_title_nodis);
                arrayDes = getResources().getStringArray(R.array.sort_des_nodis);
            }
            else
            {
                arrayTitle = getResources().getStringArray(R.array.sort_title);
                arrayDes = getResources().getStringArray(R.array.sort_des);
            }

        }
        else
        {
            if((!isInForeign||recordType!=0)&&(!isLocation))
            {
                arrayTitle = getResources().getStringArray(R.array.sort_title_nodis_activity);
                arrayDes = getResources().getStringArray(R.array.sort_des_nodis_activity);
            }
            else
            {
                arrayTitle = getResources().getStringArray(R.array.sort_title_activity);
                arrayDes = getResources().getStringArray(R.array.sort_des_activity);
            }
            
        }

        // 代表租车
        if (page == 5)
        {
            if((!isInForeign||recordType!=0)&&(!isLocation))
            {
                arrayTitle = getResources().getStringArray(R.array.sort_title_price);
                arrayDes = getResources().getStringArray(R.array.sort_des_price);
            }
            else
            {
                arrayTitle = getResources().getStringArray(R.array.sort_title_distance);
                arrayDes = getResources().getStringArray(R.array.sort_des_distance);
            }
        }

        // The copies are resizable lists, unlike the fixed-size list that Arrays.asList returns.
        listTitle = new ArrayList<String>(Arrays.asList(arrayTitle));
        listDes = new ArrayList<String>(Arrays.asList(arrayDes));

        // The last argument tells the adapter whether no personalised preference has been stored
        // yet.
        sortListAdapter = new SortListAdapter(this, mHandler, listTitle, listDes, page, TextUtils.isEmpty(commonPreferenceDAO.getPreference()));

        sortItemListView.setAdapter(sortListAdapter);
    }

    /**
     * Reads the saved sort id for the page and converts it into the row index of the same list
     * variant setListAdapter chose. It then marks that row, sets the dialog title and installs the
     * row click handler. Each index chain follows the row order of the matching string array, so
     * reordering an array entry without updating these chains highlights the wrong row.
     */
    @SuppressLint("NewApi")
    private void initView()
    {
        String sortId = "";
        // A page code outside 0–5 matches no case, so sortId stays empty and the default row ends
        // up marked.
        switch (page)
        {
        case 0:
            sortId = hotelFilterPreferenceDAO.getSortId();
            module="hotel";
            break;
        case 1:
            sortId = restaurantFilterPreferenceDAO.getSortId();
            module="restaurant";
            break;
        case 2:
            sortId = attractionFilterPreferenceDAO.getSortId();
            module="attraction";
            break;
        case 3:
            sortId = shoppingFilterPreferenceDAO.getSortId();
            module="shopping";
            break;
        case 4:
            sortId = activityFilterPreferenceDAO.getSortId();
            module="activity";
            break;
        case 5:
            sortId = rentalFilterPreferenceDAO.getSortId();
            module="rental";
            break;
        }

        if (page == 0 || page == 1)
        {
            if((!isInForeign||recordType!=0)&&(!isLocation))
            {
                // Example: hotel page without distance and saved id "price" gives checkId 3, the
                // fourth row of sort_title_nodis.
                if (TextUtils.isEmpty(sortId))
                {
                    checkId = 0;
                }
                else if (sortId.equals(SCORE))
                {
                    checkId = 1;
                }
                else if (sortId.equals(REVIEW))
                {
                    checkId = 2;
                }
                else if (sortId.equals(PRICE))
                {
                    checkId = 3;
                }
                else if (sortId.equals(PREFERENCE))
                {
                    checkId = 4;
                }
            }
            else
            {// checkId对应list中每个item的排序,也对应xml的string-array中的位置
                // With distance at row 1, every later index shifts up by one: "review" maps to 3
                // here but to 2 in the branch above.
                if (TextUtils.isEmpty(sortId))
                {
                    checkId = 0;
                }
                else if (sortId.equals(DISTANCE))
                {
                    checkId = 1;
                }
                else if (sortId.equals(SCORE))
                {
                    checkId = 2;
                }
                else if (sortId.equals(REVIEW))
                {
                    checkId = 3;
                }
                else if (sortId.equals(PRICE))
                {
                    checkId = 4;
                }
                else if (sortId.equals(PREFERENCE))
                {
                    checkId = 5;
                }
            }
        }
        else
        {
            // Pages 2–5 land here; this chain has no price entry, so preference sits one position
            // earlier than on the hotel and restaurant pages.
            if((!isInForeign||recordType!=0)&&(!isLocation))
            {
                if (TextUtils.isEmpty(sortId))
                {
                    checkId = 0;
                }
                else if (sortId.equals(SCORE))
                {
                    checkId = 1;
                }
                else if (sortId.equals(REVIEW))
                {
                    checkId = 2;
                }
                else if (sortId.equals(PREFERENCE))
                {
                    checkId = 3;
                }
            }
            else
            {// checkId对应list中每个item的排序,也对应xml的string-array中的位置
                if (TextUtils.isEmpty(sortId))
                {
                    checkId = 0;
                }
                else if (sortId.equals(DISTANCE))
                {
                    checkId = 1;
                }
                else if (sortId.equals(SCORE))
                {
                    checkId = 2;
                }
                else if (sortId.equals(REVIEW))
                {
                    checkId = 3;
                }
                else if (sortId.equals(PREFERENCE))
                {
                    checkId = 4;
                }
            }
        }

        // 代表租车
        if (page == 5)
        {
            if((!isInForeign||recordType!=0)&&(!isLocation))
            {
                if (TextUtils.isEmpty(sortId))
                {
                    checkId = 0;
                }
                else if (sortId.equals(PRICE))
                {
                    checkId = 1;
                }
            }
            else
            {// checkId对应list中每个item的排序,也对应xml的string-array中的位置
                if (TextUtils.isEmpty(sortId))
                {
                    checkId = 0;
                }
                else if (sortId.equals(DISTANCE))
                {
                    checkId = 1;
                }
                else if (sortId.equals(PRICE))
                {
                    checkId = 2;
                }
            }
        }

        // notifyDataSetChanged makes the list redraw so the new check mark appears.
        sortListAdapter.setCheckItem(checkId);
        sortListAdapter.notifyDataSetChanged();

        switch (page)
        {
        case 0:
            sortTitleTextView.setText(getResources().getString(R.string.hotel_sort_title));
            break;
        case 1:
            sortTitleTextView.setText(getResources().getString(R.string.restaurant_sort_title));
            break;
        case 2:
            sortTitleTextView.setText(getResources().getString(R.string.attraction_sort_title));
            break;
        case 3:
            sortTitleTextView.setText(getResources().getString(R.string.shopping_sort_title));
            break;
        case 4:
            sortTitleTextView.setText(getResources().getString(R.string.activity_sort_title));
            break;
        case 5:
            sortTitleTextView.setText(getResources().getString(R.string.rental_sort_title));
            break;
        }

        // arg2 is the clicked row's position within listTitle.
        sortItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                String orderString = "";
                String orderPrs = "";// 个人偏好分析
                // On non-rental pages the last row is the personalised-preference option; rental
                // rows, including the last, go through the position mapping below.
                if (arg2 == (listTitle.size() - 1)&&page!=5)
                {// 点击的为最后一个item
                 // 判断用户是否已经做过DNA测试

                    if (isFirstSetPre)
                    {
                        String preference = commonPreferenceDAO.getPreference();

                        if (!TextUtils.isEmpty(preference))
                        {// DNA测试结果不为空

                            String sortId = "preference";

                            // Only pages 0–2 store the preference sort here; for pages 3 and 4
                            // nothing is written before the dialog closes.
                            switch (page)
                            {
                            case 0:
                                hotelFilterPreferenceDAO.setSortId(sortId);
                                hotelFilterPreferenceDAO.setPreferences(preference);
                                break;
                            case 1:
                                restaurantFilterPreferenceDAO.setSortId(sortId);
                                restaurantFilterPreferenceDAO.setPreferences(preference);
                                break;
                            case 2:
                                attractionFilterPreferenceDAO.setSortId(sortId);
                                attractionFilterPreferenceDAO.setPreferences(preference);
                                break;
                            }

                            finish();
                        }
                        else
                        {
                            // DNA测试的结果为空，跳转至此测试
                            gotoDNATest();
                        }
                    }
                    else
                    {

                        // Copies whatever the common DAO holds, whether empty or not, into the
                        // current page's DAO.
                        orderString = commonPreferenceDAO.getSortId();
                        orderPrs = commonPreferenceDAO.getPreferences();

                        switch (page)
                        {
                        case 0:
                            hotelFilterPreferenceDAO.setSortId(orderString);
                            hotelFilterPreferenceDAO.setPreferences(orderPrs);
                            break;
                        case 1:
                            restaurantFilterPreferenceDAO.setSortId(orderString);
                            restaurantFilterPreferenceDAO.setPreferences(orderPrs);
                            break;
                        case 2:
                            attractionFilterPreferenceDAO.setSortId(orderString);
                            attractionFilterPreferenceDAO.setPreferences(orderPrs);
                            break;
                        case 3:
                            shoppingFilterPreferenceDAO.setSortId(orderString);
                            shoppingFilterPreferenceDAO.setPreferences(orderPrs);
                            break;
                        case 4:
                            activityFilterPreferenceDAO.setSortId(orderString);
                            activityFilterPreferenceDAO.setPreferences(orderPrs);
                            break;
                        case 5:
                            rentalFilterPreferenceDAO.setSortId(orderString);
                            rentalFilterPreferenceDAO.setPreferences(orderPrs);
                            break;

                        }

                        finish();
                    }
                }
                else
                {
                    // Same variant test as setListAdapter, so positions line up with the rows
                    // shown. A position without a case leaves orderString empty, which means the
                    // default order.
                    if((!isInForeign||recordType!=0)&&(!isLocation))
                    {
                        switch (arg2)
                        {
                        case 0:
                            orderString = "";
                            break;
                        case 1:
                            orderString = SCORE;
                            break;
                        case 2:
                            orderString = REVIEW;
                            break;
                        case 3:
                            orderString = PRICE;
                            break;
                        }
                    }
                    else
                    {
                        switch (arg2)
                        {
                        case 0:
                            orderString = "";
                            break;
                        case 1:
                            orderString = DISTANCE;
                            break;
                        case 2:
                            orderString = SCORE;
                            break;
                        case 3:
                            orderString = REVIEW;
                            break;
                        case 4:
                            orderString = PRICE;
                            break;
                        }
                    }

                    // For rental, this second mapping replaces the value set above for positions
                    // 0–1 without distance and 0–2 with distance.
                    if (page == 5)
                    {
                        if((!isInForeign||recordType!=0)&&(!isLocation))
                        {
                            switch (arg2)
                            {
                            case 0:
                                orderString = "";
                                break;
                            case 1:
                                orderString = PRICE;
                                break;
                            }
                        }
                        else
                        {
                            switch (arg2)
                            {
                            case 0:
                                orderString = "";
                                break;
                            case 1:
                                orderString = DISTANCE;
                                break;
                            case 2:
                                orderString = PRICE;
                                break;
                            }
                        }
                    }
                    
                    StringBuilder sb=new StringBuilder();

                    // Hotel saves only the sort id; pages 1–5 also overwrite the stored
                    // preferences with orderPrs, which is still empty on this path.
                    switch (page)
                    {
                    case 0:
                        hotelFilterPreferenceDAO.setSortId(orderString);
                        sb.append("酒店");
                        break;
                    case 1:
                        restaurantFilterPreferenceDAO.setSortId(orderString);
                        restaurantFilterPreferenceDAO.setPreferences(orderPrs);
                        sb.append("餐厅");
                        break;
                    case 2:
                        attractionFilterPreferenceDAO.setSortId(orderString);
                        attractionFilterPreferenceDAO.setPreferences(orderPrs);
                        sb.append("景点");
                        break;
                    case 3:
                        shoppingFilterPreferenceDAO.setSortId(orderString);
                        shoppingFilterPreferenceDAO.setPreferences(orderPrs);
                        sb.append("购物");
                        break;
                    case 4:
                        activityFilterPreferenceDAO.setSortId(orderString);
                        activityFilterPreferenceDAO.setPreferences(orderPrs);
                        sb.append("活动");
                        break;
                    case 5:
                        rentalFilterPreferenceDAO.setSortId(orderString);
                        rentalFilterPreferenceDAO.setPreferences(orderPrs);
                        sb.append("租车");
                        break;
                    }
                    // finish only schedules the close, so the analytics logging below still runs.
                    finish();

                    // Example: restaurant page, row 2 without distance, gives orderString
                    // "review", and the event text becomes the restaurant label, then this jump
                    // text, then getSortName("review").
                    sb.append("页面跳转至");
                    sb.append(getSortName(orderString));
                    
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("to", sb.toString());
                    MobclickAgent.onEvent(getApplicationContext(), "orderType", map);
                    if(TextUtils.isEmpty(orderString))
                    {
                    }
                }

            }
        });

    }

    @Override
    protected void ok()
    {

    }

    /**
     * Maps a sort id to a display name for the analytics text. "preference" and any unknown id
     * give an empty string, and a null id also falls through to empty because each test calls
     * equals on the constant.
     */
    protected Object getSortName(String orderString)
    {
        String order = "";

        if ("".equals(orderString))
        {
            order = "默认排序";
        }
        else if (PRICE.equals(orderString))
        {
            order = "价格排序";
        }
        else if (SCORE.equals(orderString))
        {
            order = "口碑排序";
        }
        else if (REVIEW.equals(orderString))
        {
            order = "热度排序";
        }
        else if (DISTANCE.equals(orderString))
        {
            order = "距离排序";
        }

        return order;
    }
    
    /**
     * Opens the personalised test screen with the current page code and closes this dialog, so
     * returning from the test does not show the sort list again.
     */
    public void gotoDNATest()
    {
        Intent intent = new Intent();
        intent.putExtra("page", page);
        intent.setClass(getApplicationContext(), DNATestActivity.class);
        startActivity(intent);
        finish();
    }
}
