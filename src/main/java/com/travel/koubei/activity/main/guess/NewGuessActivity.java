/*
 * Shows the guess-you-like tabs and keeps them in step with the stored sort order and preferences.
 * onCreate takes the departure place from the intent, or else from saved preferences, and reads
 * the sort and preferences from GuessLikeDao. It then installs a GuessFragment built from those
 * values. The title's right button opens GuessFirstSetActivity, and on return onResume compares
 * the stored values with those last applied, refreshing the tabs only if either changed.
 */
package com.travel.koubei.activity.main.guess;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.main.GuessFirstSetActivity;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.GuessLikeDao;
import com.travel.koubei.widget.TitleView;

public class NewGuessActivity extends BaseActivity {


    /** 出发地id */
    private String placeId;
    /** 出发地名字 */
    private String placeName;

    /**
     * order and preferences hold the values last pushed to the fragment. orderNew and
     * preferencesNew are copies read in onResume only for comparison.
     */
    private String order = "";
    private String orderNew = "";


    /** 国家id */
    private String countryId;

    /** 偏好 */
    private String preferences = "";
    private String preferencesNew = "";

    private GuessFragment mainFragment;

    private GuessLikeDao guessLikeDao;

    private CommonPreferenceDAO commonPreferenceDAO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        activityName = "猜你喜欢";

        commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());
        guessLikeDao = new GuessLikeDao(getApplicationContext());


        Intent intent = getIntent();
        placeId = intent.getStringExtra("placeId");
        placeName = intent.getStringExtra("placeName");
        // The country always comes from preferences, even when the intent supplies a place.
        countryId = commonPreferenceDAO.getCountryId();


        // These are read before the fragment is built so the tabs start with the stored sort and
        // preferences.
        order = guessLikeDao.getSortId();
        preferences = guessLikeDao.getPreferences();

        // The id and name are replaced together when the intent id is empty or missing, so a name
        // from the intent is dropped in that case.
        if (TextUtils.isEmpty(placeId)) {
            placeId = commonPreferenceDAO.getSupposePlaceId();
            placeName = commonPreferenceDAO.getPlaceName();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction f_Transaction = fragmentManager.beginTransaction();
        // Latitude and longitude default to 0, and the location name is null when the intent lacks
        // them.
        mainFragment= GuessFragment.newInstance(placeId, order, placeName, countryId, preferences,intent.getDoubleExtra("lat", 0),intent.getDoubleExtra("lng", 0),intent.getStringExtra("locationName"));
        mainFragment.setStartPage(intent.getIntExtra("startPage", 0));
        f_Transaction.replace(R.id.main_body, mainFragment);
        // commitAllowingStateLoss lets the transaction proceed even after the activity state has
        // been saved, though it may be lost on restore.
        f_Transaction.commitAllowingStateLoss();

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, and then the values equal those just read, so
        // no refresh happens. If the stored sort changed while GuessFirstSetActivity was open,
        // orderNew differs and the tabs reload.
        orderNew = guessLikeDao.getSortId();
        preferencesNew = guessLikeDao.getPreferences();
        if(!orderNew.equals(order) || !preferencesNew.equals(preferences)){
            initHttpData();
        }
    }

    /**
     * 获取初始化数据
     */
    private void initHttpData() {
        // The DAO is read again, and order and preferences are updated, so the next onResume
        // compares against what was actually applied.
        order = guessLikeDao.getSortId();
        preferences = guessLikeDao.getPreferences();
        mainFragment.refresh(order,preferences);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        TitleView titleView = (TitleView) findView(R.id.titleView);
        titleView.setTitleName(R.string.guess_you_like);
        titleView.setTitleRightTextButton(R.string.dan_test_review, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), GuessFirstSetActivity.class);
                startActivity(intent);
            }
        });
    }
}
