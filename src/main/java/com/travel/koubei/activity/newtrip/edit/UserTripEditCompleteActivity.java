/*
 * Edits an existing trip passed in as the "entity" extra, pre-filling its name, departure and
 * cover, and delegating city choice, preferences, collected-place import, saving and deletion to
 * EditTripPresenter. The presenter answers through the IEditTripView methods, which show the city
 * and warning dialogs, toggle the waiting layout and move to other screens. Results from screens
 * started here come back through onNewIntent, which routes preferences, a plan list, or new
 * country and city data to the presenter. Dialogs are created lazily on first use and reused
 * afterwards.
 */
package com.travel.koubei.activity.newtrip.edit;

import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;

import com.travel.koubei.R;
import com.travel.koubei.activity.TravelActivity;
import com.travel.koubei.activity.newtrip.all.AllTripActivity;
import com.travel.koubei.activity.newtrip.collect.ImportCollectActivity;
import com.travel.koubei.activity.newtrip.content.UserTripContentActivity;
import com.travel.koubei.activity.newtrip.countries.UserTripContriesActivity;
import com.travel.koubei.activity.newtrip.edit.presentation.presenter.EditTripPresenter;
import com.travel.koubei.activity.newtrip.edit.presentation.ui.IEditTripView;
import com.travel.koubei.activity.newtrip.preference.TravelPreferenceSettingActivity;
import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.dialog.LogOutDialog;
import com.travel.koubei.dialog.SelectCityDialog;
import com.travel.koubei.dialog.TripDropWarningDialog;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.widget.BottomPopUpWindow;
import com.travel.koubei.widget.TitleBar;
import com.travel.koubei.widget.WaitingLayout;

import java.io.Serializable;
import java.util.List;

public class UserTripEditCompleteActivity extends UserTripEditBaseActivity implements IEditTripView {

    private LogOutDialog logOutDialog;

    private EditTripPresenter editTripPresenter;
    private SelectCityDialog selectCityDialog;
    private String sessionId;
    private TripDropWarningDialog tripDropWarningDialog;
    /**
     * Request code passed when opening the preference settings screen.
     */
    private final int PREFERENCE_REQUEST = 100;

    @Override
    protected void initText() {

        activityName = "行程规划--编辑行程";
        // Hides the add-only block and shows the edit block; a visible editLayout also makes
        // checkInput require a departure date.
        findViewById(R.id.addLayout).setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        tripNameEditText = (EditText) findView(R.id.tripNameEditText);
        UserTripEntity userTripEntity = getIntent().getParcelableExtra("entity");
        // The raw List cast turns the parcelable ArrayList into the nested list type the presenter
        // takes, without type checks.
        List<List<UserTripContentEntity>> oldPlanList = (List) getIntent().getParcelableArrayListExtra("planList");
        editTripPresenter = new EditTripPresenter(this, oldPlanList, userTripEntity);
        tripNameEditText.setText(userTripEntity.getName());
        tripDateTextView.setText(userTripEntity.getDeparture());
        SingleImageLoader.getInstance().setImage(tripCoverChoiceImage, userTripEntity.getCover(), R.drawable.trip_default_cover, R.drawable.trip_default_cover);
        findViewById(R.id.tripDaysChooseRelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter prepares the cities and calls back showCityDialog.
                editTripPresenter.showCityDialog();
            }
        });
        findViewById(R.id.tripPreferenceRelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TravelPreferenceSettingActivity.class);
                // Sends the presenter's current preferences so the settings screen opens in edit
                // mode with them.
                intent.putExtra("mode", "edit");
                intent.putExtra("preference", editTripPresenter.getPreferences());
                startActivityForResult(intent, PREFERENCE_REQUEST);
            }
        });
        findViewById(R.id.tripCollectRelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current, unsaved name, date and cover path along with the trip.
                editTripPresenter.jumpCollectActivity(getEdtString(tripNameEditText), getEdtString(tripDateTextView), imagePath);
            }
        });
        ((TitleBar) findViewById(R.id.titleView)).setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void rightClick() {
                showDeleteDialog();
            }

            @Override
            public void leftClick() {
                finish();
            }
        });
    }

    /**
     * The dialog and sessionId are created on the first open only, so later opens reuse that
     * session id; the message is refreshed each time with the current name.
     */
    private void showDeleteDialog() {
        if (logOutDialog == null) {
            logOutDialog = new LogOutDialog(this);
            sessionId = new CommonPreferenceDAO(this).getSessionId();
            logOutDialog.setOnOkClickedListener(new LogOutDialog.OnOkClickedListener() {
                @Override
                public void onOkClicked(View v) {
                    editTripPresenter.tripDelete(sessionId);
                }
            });
        }
        logOutDialog.setText(getString(R.string.dialog_delete_trip_content, getEdtString(tripNameEditText)));
        logOutDialog.show();
    }

    private void initCityDialog() {
        // "Add other" opens the country picker with the dialog's current list as "uncheckedList".
        // Confirming hands the chosen cities to checkPlaceReduce, and any dismissal calls
        // resetJson.
        selectCityDialog = new SelectCityDialog(mContext, getWindow(), new Handler()).setOnDialogClickListener(new SelectCityDialog.OnDialogClickListener() {

            @Override
            public void onAddOther() {
                Intent intent = new Intent(mContext, UserTripContriesActivity.class);
                intent.putExtra("uncheckedList", (Serializable) selectCityDialog.getList());
                startActivity(intent);
            }

            @Override
            public void onSure(List<CitySelectBean> list) {
                editTripPresenter.checkPlaceReduce(list);
            }
        });
        selectCityDialog.setOnDismissListener(new BottomPopUpWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                editTripPresenter.resetJson();
            }
        });
    }

    @Override
    protected void okClicked() {
        // Runs only after checkInput in the base class has passed.
        editTripPresenter.save(getEdtString(tripNameEditText), getEdtString(tripDateTextView), imagePath);
    }

    @Override
    public void showCityDialog(List<CitySelectBean> list, String countryName, int countryCount) {
        if (selectCityDialog == null) {
            initCityDialog();
        }
        // The list and country count are reset on every show, so a reused dialog reflects the
        // presenter's latest data.
        selectCityDialog.setList(list, countryCount);
        selectCityDialog.show();
    }

    @Override
    public void showWarnDialog(boolean isDelete) {
        if (tripDropWarningDialog == null) {
            initWarnDialog();
        }
        // The flag is passed through to the warning dialog on every show.
        tripDropWarningDialog.show(isDelete);
    }

    @Override
    public void closeCityDialog() {
        // Assumes showCityDialog has already created selectCityDialog.
        selectCityDialog.dismiss();
    }

    @Override
    public void postLoading() {
        if (waitingLayout == null) {
            waitingLayout = (WaitingLayout) ((ViewStub) findViewById(R.id.waitingLayout)).inflate();
        }
        waitingLayout.postLoading();
    }

    @Override
    public void finishLoading() {
        // Relies on postLoading having inflated waitingLayout.
        waitingLayout.successfulLoading();
    }

    @Override
    public void editSuccess(UserTripEntity entity, List<List<UserTripContentEntity>> placeList) {
        // Opens the trip content screen in edit mode.
        Intent intent = new Intent(UserTripEditCompleteActivity.this, UserTripContentActivity.class);
        intent.putExtra("mode", "edit");
        startActivity(intent);
    }

    @Override
    public void changeCountryCount(int count) {
        // Requires the city dialog to exist already.
        selectCityDialog.setCountryCount(count);
    }

    @Override
    public void jumpCollectActivity(List<CitySelectBean> cityList, List<List<UserTripContentEntity>> placeList, UserTripEntity entity, String savedName) {
        Intent intent = new Intent(UserTripEditCompleteActivity.this, ImportCollectActivity.class);
        // The casts select the Serializable and Parcelable putExtra overloads.
        intent.putExtra("cityList", (Serializable) cityList);
        intent.putExtra("placeList", (Serializable) placeList);
        intent.putExtra("entity", (Parcelable) entity);
        intent.putExtra("savedName", savedName);
        startActivity(intent);
    }

    @Override
    public void onDeleteStart() {
        postLoading();
    }

    /**
     * Clears the loading view and broadcasts REFRESH_TRIP. It then returns to the trip list with
     * the deleted id when opened from that list, otherwise to TravelActivity, and closes this
     * screen either way.
     */
    @Override
    public void onDeleteSuccess(String id) {
        waitingLayout.successfulLoading();
        sendBroadcast(new Intent("REFRESH_TRIP"));
        if (getIntent().getBooleanExtra("isFromList", false)) {
            Intent intent = new Intent(UserTripEditCompleteActivity.this, AllTripActivity.class);
            intent.putExtra("tripId", id);
            intent.putExtra("isFromEdit", true);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, TravelActivity.class));
        }
        finish();
    }

    @Override
    public void onDeleteError() {
        waitingLayout.successfulLoading();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls, such as the isFromList check after
        // deletion, read the new extras.
        setIntent(intent);
        String[] preference = intent.getStringArrayExtra("preference");
        // Checked in order: a preference array wins, then a plan list, then country and city data.
        // An intent carrying preferences never reaches the other branches.
        if (preference != null) {
            editTripPresenter.setPreferences(preference);
        } else {
            List<List<UserTripContentEntity>> planList = (List<List<UserTripContentEntity>>) intent.getSerializableExtra("planList");
            if (planList != null) {
                editTripPresenter.setPlanList(planList);
            } else {
                editTripPresenter.modifyJsons(intent.getStringExtra("countryJson"), intent.getStringExtra("cityJson"));
                // This branch requires selectCityDialog to exist, as it does once the city dialog
                // has been opened.
                selectCityDialog.addBeans((List<PlaceEntity>) intent.getSerializableExtra("cities"));
            }
        }
    }

    private void initWarnDialog() {
        // Confirming a date change in the warning dialog asks the presenter to confirm the city
        // day allocation.
        tripDropWarningDialog = new TripDropWarningDialog(this).setOnDateChangeListener(new TripDropWarningDialog.OnDateChangeListener() {
            @Override
            public void onDateChange() {
                editTripPresenter.confirmCityDay();
            }
        });
    }
}
