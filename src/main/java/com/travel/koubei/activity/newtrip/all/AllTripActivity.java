/*
 * Shows the user's trips as a refreshable, paged list fetched with the stored session id, opens a
 * trip's content page on tap, and deletes a trip after a confirmation dialog. The clicked trip is
 * kept in a field so that an edited copy returned from the content page, or a confirmed deletion,
 * applies to it. Deletion goes through a lazily created presenter whose callbacks drive the
 * waiting layout and remove the row.
 */
package com.travel.koubei.activity.newtrip.all;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.activity.newtrip.content.UserTripContentActivity;
import com.travel.koubei.adapter.recycler.AllTripAdapter;
import com.travel.koubei.base.BaseListActivity;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.bean.TripsBean;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.dialog.LogOutDialog;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import java.util.List;

public class AllTripActivity extends BaseListActivity<TripsBean, UserTripEntity> implements IDeleteTripView {

    private AllTripAdapter adapter;
    private String sessionId;
    private LogOutDialog logOutDialog;
    private DeleteTripPresenter presenter;
    /**
     * Trip last tapped or whose delete button was pressed; read by the dialog's confirm handler
     * and by onActivityResult.
     */
    private UserTripEntity userTripEntity;

    @Override
    protected String getActivityNameString() {
        return "\u884c\u7a0b-\u884c\u7a0b\u5217\u8868";
    }

    @Override
    protected boolean getIntentData(Intent intent) {
        CommonPreferenceDAO commonPreferenceDAO = new CommonPreferenceDAO(this);
        // Read once here and reused for every page request and for the delete presenter.
        sessionId = commonPreferenceDAO.getSessionId();
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Coming back from an edit with isFromEdit set drops the trip with the given id from the
        // list.
        if (intent.getBooleanExtra("isFromEdit", false)) {
            String id= intent.getStringExtra("tripId");
            adapter.removeItemById(id);
        }
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.main_trip_all_trip);
    }

    @Override
    protected RecyclerViewAdapter<UserTripEntity> getAdapter(RecyclerView recyclerView) {
        adapter = new AllTripAdapter(recyclerView);
        return adapter;
    }

    @Override
    protected List<UserTripEntity> getDatas(TripsBean entity) {
        return entity.getTrips();
    }

    @Override
    protected void requestData(int page, RequestCallBack<TripsBean> request) {
        TravelApi.allTrip(sessionId, page, request);
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected boolean canLoadmore() {
        return true;
    }

    @Override
    protected void onItemClick(View view, int position, UserTripEntity userTripEntity) {
        Intent intent = new Intent();
        this.userTripEntity = userTripEntity;
        intent.setClass(this,UserTripContentActivity.class);
        intent.putExtra("isHot",userTripEntity.isHot());
        intent.putExtra("tripId",userTripEntity.getId());
        intent.putExtra("isFromList",true);
        // Request code 666 is matched in onActivityResult to replace this trip with the edited
        // one.
        startActivityForResult(intent,666);
    }

    @Override
    protected void onRVItemChildClick(View view, int position, UserTripEntity entity) {
        userTripEntity = entity;
        switch (view.getId()){
            case R.id.delete:
                // The dialog and its listener are created once and reused; the listener reads the
                // userTripEntity field at confirm time, so it deletes the most recently clicked
                // trip.
                if(logOutDialog == null){
                    logOutDialog = new LogOutDialog(this);
                    logOutDialog.setOnOkClickedListener(new LogOutDialog.OnOkClickedListener() {
                        @Override
                        public void onOkClicked(View view) {
                            if(presenter == null){
                                // Created on first confirmation only; onDestroy cancels its
                                // pending request.
                                presenter = new DeleteTripPresenter(AllTripActivity.this,sessionId);
                            }

                            presenter.deleteTrip(userTripEntity.getId());
                        }
                    });
                }
                // The text is rebuilt on each click so the dialog names the current trip.
                logOutDialog.setText(getString(R.string.dialog_delete_trip_content,userTripEntity.getName()));
                logOutDialog.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the content page returns the edited trip to replace the clicked item
        if(requestCode == 666 && resultCode == 777){
            UserTripEntity entity = data.getParcelableExtra("entity");
            // Replaces the stored clicked entity with the returned one; that field must still
            // point to the trip that was opened.
            adapter.setXItem(userTripEntity,entity);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(presenter != null)
            presenter.cancelRequest();
        presenter = null;
    }

    @Override
    public void onDeleteStart() {
        // Loading shows while the delete request runs; both success and error end it.
        waitingLayout.postLoading();
    }

    @Override
    public void onDeleteSuccess(String tripId) {
        waitingLayout.successfulLoading();
        adapter.removeItemById(tripId);
        // Announces the deletion with the REFRESH_TRIP action after the row is removed.
        sendBroadcast(new Intent("REFRESH_TRIP"));
    }

    @Override
    public void onDeleteError() {
        waitingLayout.successfulLoading();
    }
}
