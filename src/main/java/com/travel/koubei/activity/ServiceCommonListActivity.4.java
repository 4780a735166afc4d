package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.travel.koubei.service.dao.ActivityFilterPreferenceDAO;
import com.travel.koubei.service.dao.AttractionFilterPreferenceDAO;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.HotelFilterPreferenceDAO;
import com.travel.koubei.service.dao.RentalFilterPreferenceDAO;
import com.travel.koubei.service.dao.RestaurantFilterPreferenceDAO;
import com.travel.koubei.service.dao.ShoppingFilterPreferenceDAO;
import com.travel.koubei.service.entity.ActivityEntity;
import com.travel.koubei.service.entity.AttractionEntity;
import com.travel.koubei.service.entity.HotelEntity;
import com.travel.koubei.service.entity.RentalEntity;
import com.travel.koubei.service.entity.RestaurantEntity;
import com.travel.koubei.service.entity.ShoppingEntity;
import com.travel.koubei.utils.DensityUtil;
import java.util.ArrayList;

public class ServiceCommonListActivity extends BaseMapActivity {

    /**
     * Read only by setDistance, and only in a check that has no effect.
     */
    protected int recordType;
    /**
     * 0 means no location yet. A fix exactly on the equator or the prime meridian is treated as
     * unset too.
     */
    protected double currentLat = 0;
    protected double currentLng = 0;
    protected CommonPreferenceDAO commonPreferenceDAO;
    /**
     * Index of the selected category tab, 0 to 5. It chooses which filter set setDistance reads
     * and which list refreshMap draws.
     */
    protected int page = 0;

    private RelativeLayout hotelTabRelativeLayout;
    private TextView hotelkindTextView;

    private RelativeLayout restaurantTabRelativeLayout;
    private TextView restaurantkindTextView;

    private RelativeLayout attractionTabRelativeLayout;
    private TextView attractionkindTextView;

    private RelativeLayout shoppingTabRelativeLayout;
    private TextView shoppingkindTextView;

    private RelativeLayout activityTabRelativeLayout;
    private TextView activitykindTextView;

    private RelativeLayout rentalTabRelativeLayout;
    private TextView rentalkindTextView;

    private ArrayList<HotelEntity> hotelList;
    private ArrayList<RestaurantEntity> restaurantList;
    private ArrayList<AttractionEntity> attractionList;
    private ArrayList<ShoppingEntity> shoppingList;
    private ArrayList<ActivityEntity> activityList;
    private ArrayList<RentalEntity> rentalList;

    private HotelFilterPreferenceDAO hotelFilterDAO;
    private RestaurantFilterPreferenceDAO restaurantFilterDAO;
    private AttractionFilterPreferenceDAO attractionFilterDAO;
    private ShoppingFilterPreferenceDAO shoppingFilterDAO;
    private ActivityFilterPreferenceDAO activityFilterDAO;
    private RentalFilterPreferenceDAO rentalFilterDAO;

    private ImageButton hotelDownImageButton;
    private ImageButton restaurantDownImageButton;
    private ImageButton attractionDownImageButton;
    private ImageButton shoppingDownImageButton;
    private ImageButton activityDownImageButton;
    private ImageButton rentalDownImageButton;
    // 更新地图
    private void refreshMap() {
        // page selects the category: 0 hotel, 1 restaurant, 2 attraction, 3 shopping, 4 activity,
        // 5 rental. The marker type passed to initMarkers is always page + 1, so both numberings
        // must be changed together. Any other page value leaves the map unchanged.
        switch (page) {
            case 0:
                // 酒店
                initMarkers(hotelList, 1,
                        isInForeign, 0);
                break;
            case 1:
                // 餐厅
                initMarkers(restaurantList,
                        2, isInForeign, 0);
                break;
            case 2:
                // 景点
                initMarkers(attractionList,
                        3, isInForeign, 0);
                break;

            case 3:
                // 购物
                initMarkers(shoppingList, 4,
                        isInForeign, 0);
                break;

            case 4:
                // 活动
                initMarkers(activityList, 5,
                        isInForeign, 0);
                break;

            case 5:
                // 租车
                initMarkers(rentalList, 6,
                        isInForeign, 0);
                break;
        }
    }

    /* 酒店 */
    private boolean isInForeign;
    /**
     * One-shot flag that forces a data reload for the current page. setDistance clears it at the
     * end, whether or not a reload ran.
     */
    private boolean isRefresh;
    /**
     * True while the hotel filter title bar is shown. It is set in step with
     * hotelTabRelativeLayout's visibility.
     */
    private boolean hotelShowTop;
    private int hotelScore;
    private int hotelDistance;
    private String hotelStarCount;
    private String hotelLowPrice;
    private String hotelHighPrice;
    private String hotelCategory;
    private String hotelTag;
    private String hotelFacility;

    private String hotelCategoryName;
    private String hotelFacilityName;
    private String hotelTagName;
    private String hotelOrder;
    private String hotelPreferences;

    /* 餐厅 */
    private boolean restaurantShowTop;
    private int restaurantScore;
    private int restaurantDistance;

    private String restaurantCategory;
    private String restaurantTag;
    private String restaurantFacility;

    private String restaurantCategoryName;
    private String restaurantFacilityName;
    private String restaurantTagName;
    private String restaurantOrder;
    private String restaurantPreferences;

    /* 景点 */
    private boolean attractionShowTop;
    private int attractionScore;
    private int attractionDistance;
    private String attractionCategory;
    private String attractionTag;
    private String attractionFacility;
    private String attractionCategoryName;
    private String attractionFacilityName;
    private String attractionTagName;
    private String attractionOrder;
    private String attractionPreferences;


    /* 购物 */
    private boolean shoppingShowTop;
    private int shoppingScore;
    private int shoppingDistance;
    private String shoppingCategory;
    private String shoppingTag;
    private String shoppingFacility;
    private String shoppingCategoryName;
    private String shoppingFacilityName;
    private String shoppingTagName;
    private String shoppingOrder;
    private String shoppingPreferences;

    /* 活动 */
    private boolean activityShowTop;
    private int activityScore;
    private int activityDistance;
    private String activityCategory;
    private String activityTag;
    private String activityFacility;
    private String activityCategoryName;
    private String activityFacilityName;
    private String activityTagName;
    private String activityOrder;

    /* 租车 */
    private boolean rentalShowTop;
    private int rentalScore;
    private int rentalDistance;
    private String rentalOrder;
    private String rentalLowPrice;
    private String rentalHighPrice;
    private String rentalCategory;
    private String rentalTag;
    private String rentalSeats;
    private String rentalCompany;

    private String rentalCategoryName;
    private String rentalTagName;
    private String rentalSeatsName;
    private String rentalCompanyName;

    /**
     * 读取当前页的筛选条件，更新筛选标题，需要时刷新数据
     */
    private void setDistance() {
        // The city name lookup runs only with a known location abroad. Its result is not kept.
        if (currentLat != 0 && currentLng != 0 && isInForeign) {
            commonPreferenceDAO.getCityName();
        }

        if (recordType != 0) {

        }



        switch (page) {
            case 0:// 酒店
            {
                hotelScore = hotelFilterDAO.getScore();
                hotelStarCount = hotelFilterDAO.getStarCount();
                hotelDistance = hotelFilterDAO.getDistance();

                hotelLowPrice = hotelFilterDAO.getLowPrice();
                hotelHighPrice = hotelFilterDAO.getHighPrice();
                hotelCategory = hotelFilterDAO.getCategory();
                hotelTag = hotelFilterDAO.getTag();
                hotelFacility = hotelFilterDAO.getFacility();
                hotelCategoryName = hotelFilterDAO.getCategoryName();
                hotelFacilityName = hotelFilterDAO.getFacilityName();
                hotelTagName = hotelFilterDAO.getTagName();
                hotelOrder = hotelFilterDAO.getSortId();
                hotelPreferences = hotelFilterDAO.getPreferences();
                // The order text comes first in the title, so its length locates the sort icon
                // slot below.
                String hotelOfferTitle = getOrderString(hotelOrder);
                String hotelCommonTitle = convertToTitle(hotelOfferTitle,
                        hotelScore, hotelDistance, hotelLowPrice,
                        hotelHighPrice, hotelStarCount, hotelTagName,
                        hotelFacilityName, hotelCategoryName, "");

                // An empty title means no filter and no order is active. The whole bar is then
                // hidden, and hotelShowTop is cleared so it matches.
                if (!TextUtils.isEmpty(hotelCommonTitle)) {

                    // This runs before setText so the line mode and the expand button are settled
                    // for this title.
                    calculeTextLengh(hotelkindTextView, hotelCommonTitle,
                            hotelDownImageButton);


                    if (!TextUtils.isEmpty(hotelOrder)) {

                        ImageSpan orderImageSpan = getOrderImage(hotelOrder);

                        SpannableString hotelSpanStr = new SpannableString(
                                hotelCommonTitle);

                        // The icon replaces exactly one character, at index orderTitle.length() +
                        // 1. For a 4-character order text that is index 5. The title must be at
                        // least orderTitle.length() + 2 characters long, or setSpan throws
                        // IndexOutOfBoundsException.
                        hotelSpanStr.setSpan(orderImageSpan,
                                hotelOfferTitle.length() + 1,
                                hotelOfferTitle.length() + 2,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        hotelkindTextView.setText(hotelSpanStr);
                        hotelkindTextView.setVisibility(View.VISIBLE);
                    } else {

                        hotelkindTextView.setText(hotelCommonTitle);
                        hotelkindTextView.setVisibility(View.VISIBLE);
                    }
                    hotelTabRelativeLayout.setVisibility(View.VISIBLE);


                    hotelShowTop = true;
                } else {

                    hotelkindTextView.setVisibility(View.GONE);
                    hotelShowTop = false;
                    hotelTabRelativeLayout.setVisibility(View.GONE);
                }

                // The flag is cleared before reloading, so the pending reload is consumed even if
                // the load fails. Otherwise a later call to setDistance would load again.
                if (isRefresh || hotelFilterDAO.getNeedRefresh()) {
                    hotelFilterDAO.setNeedRefresh(false);
                    onRefreshHotelData();
                }
                break;
            }
            case 1:// 餐厅
            {
                restaurantScore = restaurantFilterDAO.getScore();
                restaurantDistance = restaurantFilterDAO.getDistance();
                restaurantCategory = restaurantFilterDAO.getCategory();
                restaurantTag = restaurantFilterDAO.getTag();
                restaurantFacility = restaurantFilterDAO.getFacility();

                restaurantCategoryName = restaurantFilterDAO.getCategoryName();
                restaurantFacilityName = restaurantFilterDAO.getFacilityName();
                restaurantTagName = restaurantFilterDAO.getTagName();
                restaurantOrder = restaurantFilterDAO.getSortId();
                restaurantPreferences = restaurantFilterDAO.getPreferences();

                String restaurantOfferTitle = getOrderString(restaurantOrder);
                // The same layout as the hotel title, but with no price or star count. The three
                // empty strings keep those slots blank.
                String restaurantCommonTitle = convertToTitle(
                        restaurantOfferTitle, restaurantScore,
                        restaurantDistance, "", "", "", restaurantCategoryName,
                        restaurantTagName, restaurantFacilityName, "");

                if (!TextUtils.isEmpty(restaurantCommonTitle)) {

                    calculeTextLengh(restaurantkindTextView, restaurantCommonTitle,
                            restaurantDownImageButton);


                    if (!TextUtils.isEmpty(restaurantOrder)) {

                        ImageSpan orderImageSpan = getOrderImage(restaurantOrder);

                        SpannableString restaurantSpanStr = new SpannableString(
                                restaurantCommonTitle);

                        // Same icon slot rule as for hotels: one character at
                        // restaurantOfferTitle.length() + 1.
                        restaurantSpanStr.setSpan(orderImageSpan,
                                restaurantOfferTitle.length() + 1,
                                restaurantOfferTitle.length() + 2,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        restaurantkindTextView.setText(restaurantSpanStr);
                        restaurantkindTextView.setVisibility(View.VISIBLE);
                    } else {

                        restaurantkindTextView.setText(restaurantCommonTitle);
                        restaurantkindTextView.setVisibility(View.VISIBLE);
                    }
                    restaurantTabRelativeLayout.setVisibility(View.VISIBLE);


                    restaurantShowTop = true;
                } else {

                    restaurantkindTextView.setVisibility(View.GONE);
                    restaurantShowTop = false;
                    restaurantTabRelativeLayout.setVisibility(View.GONE);
                }

                // The DAO flag is cleared first, so each pending reload runs once.
                if (isRefresh || restaurantFilterDAO.getNeedRefresh()) {
                    restaurantFilterDAO.setNeedRefresh(false);
                    onRefreshRestaurantData();
                }
                break;
            }

            case 2:// 景点
            {
                attractionScore = attractionFilterDAO.getScore();
                attractionDistance = attractionFilterDAO.getDistance();
                attractionCategory = attractionFilterDAO.getCategory();
                attractionTag = attractionFilterDAO.getTag();
                attractionFacility = attractionFilterDAO.getFacility();

                attractionCategoryName = attractionFilterDAO.getCategoryName();
                attractionFacilityName = attractionFilterDAO.getFacilityName();
                attractionTagName = attractionFilterDAO.getTagName();
                attractionOrder = attractionFilterDAO.getSortId();
                attractionPreferences = attractionFilterDAO.getPreferences();

                String attractionOfferTitle = getOrderString(attractionOrder);
                String attractionCommonTitle = convertToTitle(
                        attractionOfferTitle, attractionScore,
                        attractionDistance, "", "", "", attractionCategoryName,
                        attractionTagName, attractionFacilityName, "");

                if (!TextUtils.isEmpty(attractionCommonTitle)) {

                    calculeTextLengh(attractionkindTextView, attractionCommonTitle,
                            attractionDownImageButton);


                    if (!TextUtils.isEmpty(attractionOrder)) {

                        ImageSpan orderImageSpan = getOrderImage(attractionOrder);

                        SpannableString attractionSpanStr = new SpannableString(
                                attractionCommonTitle);

                        // One character at attractionOfferTitle.length() + 1 becomes the sort
                        // icon.
                        attractionSpanStr.setSpan(orderImageSpan,
                                attractionOfferTitle.length() + 1,
                                attractionOfferTitle.length() + 2,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        attractionkindTextView.setText(attractionSpanStr);
                        attractionkindTextView.setVisibility(View.VISIBLE);
                    } else {

                        attractionkindTextView.setText(attractionCommonTitle);
                        attractionkindTextView.setVisibility(View.VISIBLE);
                    }
                    attractionTabRelativeLayout.setVisibility(View.VISIBLE);


                    attractionShowTop = true;
                } else {

                    attractionkindTextView.setVisibility(View.GONE);
                    attractionShowTop = false;
                    attractionTabRelativeLayout.setVisibility(View.GONE);
                }

                // Cleared before the reload, so each filter change triggers a single load.
                if (isRefresh || attractionFilterDAO.getNeedRefresh()) {
                    attractionFilterDAO.setNeedRefresh(false);
                    onRefreshAttractionData();
                }
                break;
            }

            case 3:// 购物
            {
                shoppingScore = shoppingFilterDAO.getScore();
                shoppingDistance = shoppingFilterDAO.getDistance();
                shoppingCategory = shoppingFilterDAO.getCategory();
                shoppingTag = shoppingFilterDAO.getTag();
                shoppingFacility = shoppingFilterDAO.getFacility();

                shoppingCategoryName = shoppingFilterDAO.getCategoryName();
                shoppingFacilityName = shoppingFilterDAO.getFacilityName();
                shoppingTagName = shoppingFilterDAO.getTagName();
                shoppingOrder = shoppingFilterDAO.getSortId();
                shoppingPreferences = shoppingFilterDAO.getPreferences();

                String shoppingOfferTitle = getOrderString(shoppingOrder);
                String shoppingCommonTitle = convertToTitle(shoppingOfferTitle,
                        shoppingScore, shoppingDistance, "", "", "",
                        shoppingCategoryName, shoppingTagName,
                        shoppingFacilityName, "");

                if (!TextUtils.isEmpty(shoppingCommonTitle)) {

                    calculeTextLengh(shoppingkindTextView, shoppingCommonTitle,
                            shoppingDownImageButton);


                    if (!TextUtils.isEmpty(shoppingOrder)) {

                        ImageSpan orderImageSpan = getOrderImage(shoppingOrder);

                        SpannableString shoppingSpanStr = new SpannableString(
                                shoppingCommonTitle);

                        // One character at shoppingOfferTitle.length() + 1 becomes the sort icon.
                        shoppingSpanStr.setSpan(orderImageSpan,
                                shoppingOfferTitle.length() + 1,
                                shoppingOfferTitle.length() + 2,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        shoppingkindTextView.setText(shoppingSpanStr);
                        shoppingkindTextView.setVisibility(View.VISIBLE);
                    } else {

                        shoppingkindTextView.setText(shoppingCommonTitle);
                        shoppingkindTextView.setVisibility(View.VISIBLE);
                    }
                    shoppingTabRelativeLayout.setVisibility(View.VISIBLE);


                    shoppingShowTop = true;
                } else {

                    shoppingkindTextView.setVisibility(View.GONE);
                    shoppingShowTop = false;
                    shoppingTabRelativeLayout.setVisibility(View.GONE);
                }

                // Cleared before the reload, so each filter change triggers a single load.
                if (isRefresh || shoppingFilterDAO.getNeedRefresh()) {
                    shoppingFilterDAO.setNeedRefresh(false);
                    onRefreshShoppingData();
                }
                break;
            }

            case 4:// 活动
            {
                activityScore = activityFilterDAO.getScore();
                activityDistance = activityFilterDAO.getDistance();
                activityCategory = activityFilterDAO.getCategory();
                activityTag = activityFilterDAO.getTag();
                activityFacility = activityFilterDAO.getFacility();

                activityCategoryName = activityFilterDAO.getCategoryName();
                activityFacilityName = activityFilterDAO.getFacilityName();
                activityTagName = activityFilterDAO.getTagName();
                activityOrder = activityFilterDAO.getSortId();

                // Activities have no preferences value; only the filter names and the order feed
                // the title.
                String activityOfferTitle = getOrderString(activityOrder);
                String activityCommonTitle = convertToTitle(activityOfferTitle,
                        activityScore, activityDistance, "", "", "",
                        activityCategoryName, activityTagName,
                        activityFacilityName, "");

                if (!TextUtils.isEmpty(activityCommonTitle)) {

                    activitykindTextView.setText(activityCommonTitle);
                    activitykindTextView.setVisibility(View.VISIBLE);
                } else {

                    activitykindTextView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(activityCommonTitle)) {

                    calculeTextLengh(activitykindTextView, activityCommonTitle,
                            activityDownImageButton);


                    if (!TextUtils.isEmpty(activityOrder)) {

                        ImageSpan orderImageSpan = getOrderImage(activityOrder);

                        SpannableString activitySpanStr = new SpannableString(
                                activityCommonTitle);

                        // One character at activityOfferTitle.length() + 1 becomes the sort icon.
                        activitySpanStr.setSpan(orderImageSpan,
                                activityOfferTitle.length() + 1,
                                activityOfferTitle.length() + 2,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        activitykindTextView.setText(activitySpanStr);
                        activitykindTextView.setVisibility(View.VISIBLE);
                    } else {

                        activitykindTextView.setText(activityCommonTitle);
                        activitykindTextView.setVisibility(View.VISIBLE);
                    }
                    activityTabRelativeLayout.setVisibility(View.VISIBLE);


                    activityShowTop = true;
                } else {

                    activitykindTextView.setVisibility(View.GONE);
                    activityShowTop = false;
                    activityTabRelativeLayout.setVisibility(View.GONE);
                }

                // Cleared before the reload, so each filter change triggers a single load.
                if (isRefresh || activityFilterDAO.getNeedRefresh()) {
                    activityFilterDAO.setNeedRefresh(false);
                    onRefreshActivityData();
                }
                break;
            }

            case 5:// 租车
            {
                // rentalScore is not loaded here, so the title uses whatever value the field
                // already holds.
                rentalDistance = rentalFilterDAO.getDistance();


                rentalLowPrice = rentalFilterDAO.getLowPrice();
                rentalHighPrice = rentalFilterDAO.getHighPrice();
                // The rental DAO's generic slots carry different meanings. Category holds the
                // company, tag holds the car category, and facility holds the tag.
                rentalCompany = rentalFilterDAO.getCategory();
                rentalCompanyName = rentalFilterDAO.getCategoryName();
                rentalCategory = rentalFilterDAO.getTag();
                rentalCategoryName = rentalFilterDAO.getTagName();
                rentalSeats = rentalFilterDAO.getSeats();
                rentalSeatsName = rentalFilterDAO.getSeatsName();

                rentalTag = rentalFilterDAO.getFacility();
                rentalTagName = rentalFilterDAO.getFacilityName();
                rentalOrder = rentalFilterDAO.getSortId();

                String rentalOfferTitle = getOrderString(rentalOrder);
                // This is the only title that fills the last slot, with the seat count name. Price
                // comes from the DAO, but the star count is left blank.
                String rentalCommonTitle = convertToTitle(rentalOfferTitle,
                        rentalScore, rentalDistance, rentalLowPrice,
                        rentalHighPrice, "", rentalCompanyName,
                        rentalCategoryName, rentalTagName, rentalSeatsName);

                if (!TextUtils.isEmpty(rentalCommonTitle)) {

                    calculeTextLengh(rentalkindTextView, rentalCommonTitle,
                            rentalDownImageButton);


                    if (!TextUtils.isEmpty(rentalOrder)) {

                        ImageSpan orderImageSpan = getOrderImage(rentalOrder);

                        SpannableString rentalSpanStr = new SpannableString(
                                rentalCommonTitle);

                        // One character at rentalOfferTitle.length() + 1 becomes the sort icon.
                        rentalSpanStr.setSpan(orderImageSpan,
                                rentalOfferTitle.length() + 1,
                                rentalOfferTitle.length() + 2,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        rentalkindTextView.setText(rentalSpanStr);
                        rentalkindTextView.setVisibility(View.VISIBLE);
                    } else {

                        rentalkindTextView.setText(rentalCommonTitle);
                        rentalkindTextView.setVisibility(View.VISIBLE);
                    }
                    rentalTabRelativeLayout.setVisibility(View.VISIBLE);


                    rentalShowTop = true;
                } else {

                    rentalkindTextView.setVisibility(View.GONE);
                    rentalShowTop = false;
                    rentalTabRelativeLayout.setVisibility(View.GONE);
                }

                // Cleared before the reload, so each filter change triggers a single load.
                if (isRefresh || rentalFilterDAO.getNeedRefresh()) {
                    rentalFilterDAO.setNeedRefresh(false);
                    onRefreshRentalData();
                }
                break;
            }
        }

        // Reset here so a forced reload applies to one call and one page only.
        isRefresh = false;
    }

    @SuppressLint("NewApi")
    private void calculeTextLengh(TextView kindTextView, String commonTitle,
                                  ImageButton downImageButton) {
        Rect bounds = new Rect();
        TextPaint textPaint = kindTextView.getPaint();


        // getTextBounds gives the ink bounds of the whole title as one unwrapped line. This can be
        // slightly narrower than the advance width that TextView lays out.
        textPaint.getTextBounds(commonTitle, 0, commonTitle.length(), bounds);
        int textWidth = bounds.width();


        // Space reserved for the button. At density 3, 50dp is 150px. With windowWidth 1080 and a
        // 950px title, 950 + 150 = 1100 > 1080, so the single-line branch runs.
        int buttonWidth = DensityUtil.dip2px(getApplicationContext(), 50.0F);

        if (textWidth + buttonWidth > windowWidth) {
            kindTextView.setSingleLine(true);
            downImageButton.setVisibility(View.VISIBLE);
        } else {
            kindTextView.setSingleLine(false);
            // INVISIBLE rather than GONE keeps the button's space in the layout, so the row does
            // not shift when the button toggles.
            downImageButton.setVisibility(View.INVISIBLE);
        }

    }
}
