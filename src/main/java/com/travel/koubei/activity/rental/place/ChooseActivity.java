/*
 * Lets the user pick a pick-up and a drop-off landmark for a car rental, either from a list
 * grouped by type or from markers on a web map, and returns both choices to the caller.
 * ChoosePresenter holds both sides' state and fetches each side's landmarks; this activity draws
 * them through the ChooseContract.View callbacks and passes user input back. The radio group
 * decides which side is being edited, and a change of side or a map pick ends in
 * presenter.showData so the list matches that side. Map markers carry their index in the
 * presenter's current landmark list, and page script reports clicks back by that index.
 */
package com.travel.koubei.activity.rental.place;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseMapActivity;
import com.travel.koubei.activity.rental.country.RentalCountryActivity;
import com.travel.koubei.adapter.recycler.ChoosePlaceTypeAdapter;
import com.travel.koubei.adapter.recycler.RentalMarkAdapter;
import com.travel.koubei.base.recycleradapter.helper.LinearLayoutManagerWithSmoothScroller;
import com.travel.koubei.bean.rental.LandMarkBean;
import com.travel.koubei.bean.rental.LandTypeBean;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.WaitingLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseActivity extends BaseMapActivity implements View.OnClickListener, ChooseContract.View {

    private ChoosePresenter choosePresenter;

    private WaitingLayout waitingLayout;
    private TextView tvCityChoice;
    private RecyclerView lvPlace;
    private RecyclerView lvType;
    private LinearLayoutManagerWithSmoothScroller layoutManager;
    private LinearLayoutManagerWithSmoothScroller typeManager;

    private ChoosePlaceTypeAdapter typeAdapter;
    private RentalMarkAdapter landMarkAdapter;

    private RadioGroup rdgPlace;
    private TextView tvPickUpLandmark;
    private TextView tvDropOffLandmark;
    private ImageView mapImageButton;
    private RelativeLayout llMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and the fields inherited from BaseMapActivity are set before super.onCreate
        // runs; mWebView is used only after that call returns.
        setContentView(R.layout.activity_rental_place_choose);
        activityName = "租车预订--取还地点选择";
        isTripMap = true;
        super.onCreate(savedInstanceState);
        // Exposes this activity to page script as the object android; only methods marked
        // @JavascriptInterface, here clickRentalDetail, can be called from it.
        mWebView.addJavascriptInterface(this, "android");
        // Each cache is switched on and then off again, so both end up disabled.
        mWebView.setAnimationCacheEnabled(true);
        mWebView.setDrawingCacheEnabled(true);
        mWebView.setAnimationCacheEnabled(false);
        mWebView.setDrawingCacheEnabled(false);
        initViews();
        // Both sides' city ids, names, countries and any earlier landmarks come from the launching
        // intent, and missing extras arrive as null; start then loads the pick-up city.
        choosePresenter = new ChoosePresenter(
                this,
                getIntent().getStringExtra("pickUpCityId"),
                getIntent().getStringExtra("pickUpCityName"),
                getIntent().getStringExtra("pickUpCountry"),
                getIntent().getStringExtra("dropOffCityId"),
                getIntent().getStringExtra("dropOffCityName"),
                getIntent().getStringExtra("dropOffCountry"),
                (LandMarkBean) getIntent().getSerializableExtra("pickUpLandmark"),
                (LandMarkBean) getIntent().getSerializableExtra("dropOffLandmark"));
        choosePresenter.start();
    }

    private void initViews() {
        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
        tvCityChoice = (TextView) findView(R.id.car_city);
        lvPlace = (RecyclerView) findView(R.id.lvPlace);
        lvType = (RecyclerView) findView(R.id.lvType);
        // The managers are kept in fields so requestSuccess and the type listener can scroll each
        // list to a position later.
        lvPlace.setLayoutManager(layoutManager = new LinearLayoutManagerWithSmoothScroller(this));
        lvType.setLayoutManager(typeManager = new LinearLayoutManagerWithSmoothScroller(this));
        rdgPlace = (RadioGroup) findView(R.id.rdgPlace);
        tvPickUpLandmark = (TextView) findView(R.id.tvPickUpLandmark);
        tvDropOffLandmark = (TextView) findView(R.id.tvDropOffLandmark);
        mapImageButton = (ImageView) findView(R.id.mapImageButton);
        llMain = (RelativeLayout) findView(R.id.llMain);
        mapImageButton.setOnClickListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);
        tvCityChoice.setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        initAdapter();
    }

    private void initAdapter() {
        typeAdapter = new ChoosePlaceTypeAdapter(lvType);
        lvType.setAdapter(typeAdapter);
        typeAdapter.setOnTypeCheckListener(new ChoosePlaceTypeAdapter.OnTypeCheckListner() {
            @Override
            public void onTypeCheck(int position) {
                // Picking a type scrolls the landmark list, not the type list, to the position the
                // type adapter reports.
                layoutManager.smoothScrollToPosition(position);
            }
        });
        landMarkAdapter = new RentalMarkAdapter(lvPlace);
        lvPlace.setAdapter(landMarkAdapter);
        landMarkAdapter.setOnLandMarkClickListener(new RentalMarkAdapter.OnLandMarkClickListener() {
            @Override
            public void onLadnMarkClick(LandMarkBean landMarkBean) {
                // On the pick-up side a tap stores the pick-up landmark and then checks the
                // drop-off button, which fires the radio listener below and moves editing to the
                // drop-off side; on the drop-off side a tap only stores and shows the choice.
                if (rdgPlace.getCheckedRadioButtonId() == R.id.rdbPickup) {
                    choosePresenter.setTakeMarkBean(landMarkBean);
                    tvPickUpLandmark.setText(StringUtils.getLanguageString(landMarkBean.getLandmarkNameCn(), landMarkBean.getLandmarkNameEn()));
                    T.show("请选择还车位置");
                    ((RadioButton) findViewById(R.id.rdbDropoff)).setChecked(true);
                } else {
                    choosePresenter.setBackMarkBean(landMarkBean);
                    tvDropOffLandmark.setText(StringUtils.getLanguageString(landMarkBean.getLandmarkNameCn(), landMarkBean.getLandmarkNameEn()));
                }
            }
        });
        rdgPlace.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The presenter's side is set first because showData and getLandMarkList read it;
                // showData either redraws from that side's stored lists or, for a drop-off side
                // with no list yet, starts a request.
                if (i == R.id.rdbPickup) {
                    choosePresenter.setTake(true);
                } else {
                    choosePresenter.setTake(false);
                }
                choosePresenter.showData();
                // Markers are rebuilt while the map is visible because their ids index the list of
                // the side now shown.
                if (isMapShow) {
                    initMapLandmark();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.mapImageButton:
                // Showing the map hides the list and the city picker, fits the bounds, and sends
                // the markers only after a 2000 ms delay posted on mHandler.
                if (!isMapShow) {
                    mWebView.setVisibility(View.VISIBLE);
                    findViewById(R.id.list_layout).setVisibility(View.GONE);
                    tvCityChoice.setVisibility(View.GONE);
                    fitBounds();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initMapLandmark();
                        }
                    }, 2 * 1000);
                } else {
                    mWebView.setVisibility(View.GONE);
                    findViewById(R.id.list_layout).setVisibility(View.VISIBLE);
                    tvCityChoice.setVisibility(View.VISIBLE);
                }
                // The flag flips after either branch, and the button's selected state mirrors it.
                isMapShow = !isMapShow;
                mapImageButton.setSelected(isMapShow);
                break;
            case R.id.car_city:
                // Request code 1229 is matched in onActivityResult, which acts only when the city
                // screen answers with result code 666.
                startActivityForResult(new Intent(this, RentalCountryActivity.class), 1229);
                break;
            case R.id.btnOk:
                // Returns both sides' ids, names, countries and landmarks; names and countries go
                // back under take/back keys, not the pickUp/dropOff keys read in onCreate.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("pickUpCityId", choosePresenter.getTakePlaceId());
                bundle.putString("dropOffCityId", choosePresenter.getBackPlaceId());
                bundle.putString("takeCityName", choosePresenter.getTakeCityName());
                bundle.putString("backCityName", choosePresenter.getBackCityName());
                bundle.putString("takeCountryName", choosePresenter.getTakeCountryName());
                bundle.putString("backCountryName", choosePresenter.getBackCountryName());
                bundle.putSerializable("pickUpLandmark", choosePresenter.getTakeMarkBean());
                bundle.putSerializable("dropOffLandmark", choosePresenter.getBackMarkBean());
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1229 && resultCode == 666) {
            // A new city for the current side resets both adapters' checks to the first item and
            // marks that side as not first, so the reply selects the first landmark of the new
            // city instead of keeping the previous one.
            typeAdapter.setCheckItem(0);
            landMarkAdapter.setCheckedPosition(0);
            choosePresenter.setNotFirst();
            choosePresenter.request(data.getStringExtra("placeId"), data.getStringExtra("cityName"), data.getStringExtra("countryName"));
        }
    }

    /**
     * Sends the current side's landmarks to the page as a JSON array of id, lng, lat and name,
     * where id is the list index: the third landmark gets id 2, which clickRentalDetail uses to
     * look it up. Nothing is sent while the list is still null, and a landmark whose fields fail
     * to serialize is left out.
     */
    private void initMapLandmark() {
        List<LandMarkBean> landMarkBeen = choosePresenter.getLandMarkList();
        if (landMarkBeen != null) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < landMarkBeen.size(); i++) {
                LandMarkBean landMarkBean = landMarkBeen.get(i);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", i);
                    jsonObject.put("lng", landMarkBean.getLongitude());
                    jsonObject.put("lat", landMarkBean.getLatitude());
                    jsonObject.put("name", StringUtils.getLanguageString(landMarkBean.getLandmarkNameCn(), landMarkBean.getLandmarkNameEn()));
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The array's string form is placed directly inside a JavaScript call to
            // initRentalLandmarks.
            mWebView.loadUrl("javascript:initRentalLandmarks(" + jsonArray + ");");
        }
    }

    /**
     * Called from page script with a marker id; the work is posted to mHandler because JavaScript
     * interface methods run on a WebView background thread. The id is read as an index into the
     * shown side's list, as built by initMapLandmark, and the landmark found becomes that side's
     * choice before the list is redrawn.
     */
    @JavascriptInterface
    public void clickRentalDetail(final String id) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int tempId = Integer.parseInt(id);
                LandMarkBean landMarkBean = choosePresenter.getLandMarkList().get(tempId);
                if (choosePresenter.isTake()) {
                    choosePresenter.setTakeMarkBean(landMarkBean);
                    showTakeInfo(landMarkBean);
                } else {
                    choosePresenter.setBackMarkBean(landMarkBean);
                    showBackInfo(landMarkBean);
                }
                choosePresenter.showData();
            }
        });
    }

    @Override
    public void requestStart() {
        // The main content stays hidden while loading; requestSuccess shows it again, while
        // requestError and requestNoData leave it hidden behind the waiting layout.
        llMain.setVisibility(View.GONE);
        waitingLayout.startLoading();
    }

    @Override
    public void requestSuccess(List<LandMarkBean> landMarkList, List<LandTypeBean> landTypeList, LandMarkBean mark, String cityName,
                               String countryName) {
        waitingLayout.successfulLoading();
        llMain.setVisibility(View.VISIBLE);
        // Without a country the label is just the city; city A in country B shows as "A·B".
        if (countryName != null)
            tvCityChoice.setText(cityName + "·" + countryName);
        else
            tvCityChoice.setText(cityName);
        // The adapters get the side flag and data before the checked mark is set, and both scroll
        // targets are read after that, so each list scrolls to the item checked for this side.
        landMarkAdapter.setTake(choosePresenter.isTake());
        landMarkAdapter.setDatas(landMarkList);
        landMarkAdapter.setCheckedMark(mark);
        typeAdapter.setDatas(landTypeList);
        typeAdapter.setTake(choosePresenter.isTake());
        layoutManager.smoothScrollToPosition(landMarkAdapter.getCheckedPosition());
        typeManager.smoothScrollToPosition(typeAdapter.getCheckItem());
    }

    @Override
    public void requestError() {
        waitingLayout.showNoWifi();
    }

    @Override
    public void requestNoData() {
        waitingLayout.showNoData();
    }

    @Override
    public void showTakeInfo(LandMarkBean landMarkBean) {
        // The name shown is chosen by StringUtils.getLanguageString from the landmark's Chinese
        // and English names.
        tvPickUpLandmark.setText(StringUtils.getLanguageString(landMarkBean.getLandmarkNameCn(), landMarkBean.getLandmarkNameEn()));
    }

    @Override
    public void showBackInfo(LandMarkBean landMarkBean) {
        tvDropOffLandmark.setText(StringUtils.getLanguageString(landMarkBean.getLandmarkNameCn(), landMarkBean.getLandmarkNameEn()));
    }
}
