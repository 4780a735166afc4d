/*
 * Shows a paged list of car rentals from TravelService, with the local RentalDAO table as the only
 * source the list and the map read from. A refresh empties the table and the list, fetches page 1
 * on httpManager's worker and replaces the rows, while a load-more appends the next page. Both
 * worker tasks end by sending message 0 to handler, which on the UI thread reloads the table into
 * the adapter, sets the footer, collects cover URLs and redraws the markers. Filter values come
 * from RentalFilterPreferenceDAO in initFilter, and onDestroy either stores them as history or
 * clears them.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.RentalListAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.RentalDAO;
import com.travel.koubei.service.dao.RentalFilterHistoryPreferenceDAO;
import com.travel.koubei.service.dao.RentalFilterPreferenceDAO;
import com.travel.koubei.service.entity.RentalEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.ToastUtil;
import com.travel.koubei.views.xlistview.XCommonListView;
import com.travel.koubei.views.xlistview.XListView;

import java.util.ArrayList;
import com.travel.koubei.activity.main.RentalCompanyActivity;

public class RentalsActivity extends CommonListActivity {

  private XCommonListView commonListView;
  private RentalListAdapter rentalListAdapter;
  private ArrayList<RentalEntity> rentalList;

  private RentalFilterPreferenceDAO rentalFilterDAO;
  private RentalFilterHistoryPreferenceDAO rentalFilterHistoryDAO;

  /**
   * Read from common preferences in onCreate and sent with both the refresh and the load-more
   * request.
   */
  private String countryId = "";

  /**
   * Distinct cover URLs of the rentals shown so far, gathered in handler so onDestroy can recycle
   * their bitmaps.
   */
  private ArrayList<String> imageUrlList;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // activityName, module, the DAOs and the adapter are set before super.onCreate, so they are
    // already in place if the base class reads them there.
    activityName = "RentalsActivity";

    setContentView(R.layout.common_list_view);

    module = "rental";
    commonListView = (XCommonListView) findViewById(R.id.commonListView);

    rentalDAO = new RentalDAO(this.getApplicationContext());
    rentalFilterDAO = new RentalFilterPreferenceDAO(this.getApplicationContext());
    // The list first shows whatever rows the rental table still holds, and onRefreshRecommendData
    // empties it right after.
    rentalList = rentalDAO.query(null, "", new String[] {}, null);
    rentalListAdapter =
        new RentalListAdapter(this.getApplicationContext(), mHandler, rentalList, commonListView,
            recordType);
    super.onCreate(savedInstanceState);
    titleString = getResources().getString(R.string.rental_title);
    // page is later handed to the filter screen in gotoFilterActivity.
    page = 5;
    commonListView.setAdapter(rentalListAdapter);

    countryId = commonPreferenceDAO.getCountryId();

    imageUrlList = new ArrayList<>();

    initView();

    // Starts the first fetch, whose result reaches the list through handler.
    onRefreshRecommendData();

    initTabelData("rental");

    rentalFilterHistoryDAO = new RentalFilterHistoryPreferenceDAO(getApplicationContext());
  }

  private void initView() {
    companyImageButton.setVisibility(View.VISIBLE);
    commonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

        // position 0 is the list header
        if (position > 0) {
          // The adapter index is one less than the list position, so position 3 opens item 2.
          int i = position - 1;
          try {
            ArrayList<RentalEntity> mapArrayList = rentalListAdapter.getDataSource();
            RentalEntity entity = mapArrayList.get(i);
            gotoDetailAdtivity(entity.getId());
          } catch (Exception e) {
          }
        }
      }
    });

    companyImageButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("placeId", placeId);
        intent.setClass(getApplicationContext(), RentalCompanyActivity.class);
        startActivity(intent);
      }
    });
  }

  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          commonListView.stopRefresh();
          commonListView.stopLoadMore();

          commonListView.setVisibility(View.VISIBLE);
          processRelativeLayout.setVisibility(View.GONE);

          if (commonAnimaition != null)
            commonAnimaition.stop();

          // The adapter is always refilled from the table and not from the fetched list, so
          // refresh and load-more results are shown the same way.
          rentalList = rentalDAO.query(null, "", new String[] {}, null);
          rentalListAdapter.setDataSource(rentalList);
          rentalListAdapter.notifyDataSetChanged();
          if (!isMapShow) {
            commonListView.setVisibility(View.VISIBLE);
            // A refresh scrolls back to the top, while a load-more keeps the current scroll
            // position.
            if (!isLoadMore)
              commonListView.setSelection(0);
          }

          if (isPlaceExist) {
            commonListView.setVisibility(View.GONE);
          }

          int rentalCountDB = rentalList.size();
          if (rentalCountDB <= 0) {
            commonListView.setFooterState(XListView.FOOTER_NO_DATA);
            commonListView.setIsLoadMore(false);
          } else if ((rentalCountDB % 10 > 0) || !isHasData) {
            commonListView.setFooterState(XListView.FOOTER_NO_MORE);
            commonListView.setIsLoadMore(false);
          }

          for (int i = 0; i < rentalList.size(); i++) {
            RentalEntity entity = rentalList.get(i);

            if (!imageUrlList.contains(entity.getCover())) {
              imageUrlList.add(entity.getCover());
            }
          }

          // The flags are reset only after the footer check above has used them.
          isHasData = true;
          isLoading = false;
          isLoadMore = false;
          isPlaceExist = false;

          refreshMap();
          break;
        default:
          break;
      }
    };
  };

  @Override
  public void onPause() {
    super.onPause();
  }

  @SuppressLint("NewApi")
  @Override
  protected void onResume() {
    super.onResume();

    rentalListAdapter.setCity(isSetCity);
    rentalListAdapter.setLatLng(currentLat, currentLng);
  }

  private void refreshMap() {
    initMarkers(rentalList, 6, isInForeign, 0);
  }

  @Override
  protected void initKind(String titleString, String orderString, ImageSpan imageSpan) {
    rentalListAdapter.setKind(titleString, orderString, imageSpan);
    rentalListAdapter.notifyDataSetChanged();
  }

  @Override
  protected void initFilter() {
    // Copies the saved filter into the base-class fields read by getTitleName and by both service
    // calls. The DAO's category goes to rentalCompany, its tag to category and its facility to
    // tag.
    distance = rentalFilterDAO.getDistance();
    lowPrice = rentalFilterDAO.getLowPrice();
    highPrice = rentalFilterDAO.getHighPrice();

    rentalCompany = rentalFilterDAO.getCategory();
    rentalCompanyName = rentalFilterDAO.getCategoryName();

    category = rentalFilterDAO.getTag();
    categoryName = rentalFilterDAO.getTagName();
    
    
    rentalSeats = rentalFilterDAO.getSeats();
    rentalSeatsName = rentalFilterDAO.getSeatsName();
    
    tag = rentalFilterDAO.getFacility();
    tagName = rentalFilterDAO.getFacilityName();
    
    order = rentalFilterDAO.getSortId();
    
    preferences = rentalFilterDAO.getPreferences();
  }

  @Override
  protected String getTitleName(String orderString) {
    String title =
        convertToTitle(orderString, score, distance, lowPrice, highPrice, "", rentalCompanyName,
            categoryName, tagName, rentalSeatsName);
    return title;
  }

  @Override
  protected void onRefresh() {
    // Refetches only when isRefresh is set or the filter DAO reports a change. The DAO flag is
    // cleared first so the same change is not applied twice.
    if (isRefresh || rentalFilterDAO.getNeedRefresh()) {
      rentalFilterDAO.setNeedRefresh(false);
      initFilter();
      onRefreshRecommendData();
    }
  }

  @Override
  protected void onRefreshRecommendData() {
    // Skips while a fetch is running; isLoading is set inside the worker task and cleared again in
    // handler.
    if (isLoading) {
      return;
    }

    noWifiRelativeLayout.setVisibility(View.GONE);
    commonListView.setIsLoadMore(true);

    // The table and the adapter are emptied before the request, so the count check below finds an
    // empty list and shows the progress animation.
    rentalDAO.delete("", new String[] {});
    rentalListAdapter.setDataSource(new ArrayList<RentalEntity>());
    rentalListAdapter.notifyDataSetChanged();
    currentPage = 1;

    if (rentalListAdapter.getCount() == 0) {
      processRelativeLayout.setVisibility(View.VISIBLE);
      commonListView.setVisibility(View.GONE);

      progressImageView.setBackgroundResource(R.anim.process_anim);
      commonAnimaition = (AnimationDrawable) progressImageView.getBackground();
      commonAnimaition.setOneShot(false);
      commonAnimaition.start();
    }

    httpManager.submit(new Runnable() {

      @SuppressLint("NewApi")
      @Override
      public void run() {
        try {
          isLoading = true;

          TravelService service = new TravelService();
          resetLatlngPlaceid();
          // Asks for page 1 with 20 rows, using the current filter fields.
          ArrayList<RentalEntity> rstList =
              service.invokeRentals(20, 1, placeId, order, score + "", lowPrice,
                  highPrice, hotelName, distanceString + "", currentLat, currentLng, category, tag,
                  rentalSeats, rentalCompany, countryId);

          // A null result leaves the emptied table as it is, so the list ends up with no rows and
          // handler shows the no-data footer.
          if (rstList != null) {
            rentalDAO.delete("", new String[] {});
            rentalDAO.insert(rstList);
          }

        } catch (ServiceException e) {
          // With error code 0 and an active filter, a toast is shown and the filter screen opens,
          // with isRefresh set so the next onRefresh refetches.
          if (e.getErrorCode() == 0) {
            mHandler.post(new Runnable() {
              @Override
              public void run() {
                if (rentalFilterDAO.hasFilter()) {
                  ToastUtil.centerShow(getApplicationContext(), R.string.add_filter);
                  isRefresh = true;
                  gotoFilterActivity();
                } else {
                  rentalFilterDAO.hasSearch();
                }
              }
            });
          }
          // The return does not skip the finally block, so handler still stops the animation and
          // updates the list.
          return;
        } catch (Exception e) {
          // Any other failure shows the no-network view in place of the list.
          mHandler.post(new Runnable() {
            @Override
            public void run() {
              noWifiRelativeLayout.setVisibility(View.VISIBLE);
              commonListView.setVisibility(View.GONE);
            }
          });
          return;
        } finally {
          handler.sendEmptyMessage(0);
        }
      }
    });

  }

  @Override
  protected void onLoadMoreRecommendData() {
    if (isLoading) {
      return;
    }

    httpManager.submit(new Runnable() {

      @SuppressLint("NewApi")
      @Override
      public void run() {
        try {
          isLoading = true;
          isLoadMore = true;

          TravelService service = new TravelService();
          resetLatlngPlaceid();
          // Page numbers start at 1 on refresh. The page is advanced only after the request
          // succeeds, so a failed page is asked for again on the next load-more.
          ArrayList<RentalEntity> rstList =
              service.invokeRentals(20, currentPage + 1, placeId, order, score + "", lowPrice,
                  highPrice, hotelName, distanceString + "", currentLat, currentLng, category, tag,
                  rentalSeats, rentalCompany, countryId);
          currentPage++;

          // New rows are appended to the table, and an empty page calls showNoData instead.
          if (rstList != null && rstList.size() > 0) {
            rentalDAO.insert(rstList);
          } else {
            showNoData();
          }

        } catch (ServiceException e) {
          if (e.getErrorCode() == 0) {
            // Clearing isHasData makes handler set the footer to no-more even when the row count
            // is a multiple of 10.
            isHasData = false;
            showNoData();
          }
          return;
        } catch (Exception e) {
          ToastUtil.threadShow(RentalsActivity.this, mHandler, R.string.network_bad);
          return;
        } finally {
          handler.sendEmptyMessage(0);
        }
      }
    });

  }

  @Override
  protected void gotoDetailAdtivity(int attractionId) {
    Intent intent = new Intent();
    intent.putExtra("recordId", attractionId);
    intent.setClass(this, RentalDetailActivity.class);
    startActivity(intent);
    // Cleared so that coming back from the detail screen refetches only if the filter DAO asks for
    // it.
    isRefresh = false;
  }

  public void refreshData() {
    onRefreshRecommendData();
  }

  @Override
  protected void gotoFilterActivity() {
    Intent intent = new Intent();
    // Hands over the page, record type, place and location state that the filter screen opens
    // with.
    intent.putExtra("page", page);
    intent.putExtra("recordType", recordType);
    intent.putExtra("placeName", placeName);
    intent.putExtra("placeId", placeId);

    intent.putExtra("lat", currentLat);
    intent.putExtra("lng", currentLng);
    intent.putExtra("isLocation", isLocation);

    intent.setClass(this, RentalFilterActivity.class);
    startActivity(intent);
  }

  @Override
  protected void setAdapterLatLng(double currentLat, double currentLng) {
    rentalListAdapter.setLatLng(currentLat, currentLng);
    rentalListAdapter.setNear(isLocation);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // With location on, the current filter is stored through the history DAO; otherwise the saved
    // filter is cleared.
    if (isLocation) {
      rentalFilterDAO.setPreference(rentalFilterHistoryDAO);
    } else {
      rentalFilterDAO.clearFilter();
    }
    // Recycles the bitmaps for the cover URLs collected in handler.
    ImageUtils.recycleBitmap(imageUrlList, getApplicationContext());
  }
}
