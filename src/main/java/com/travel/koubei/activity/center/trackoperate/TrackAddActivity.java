/*
 * Screen for creating a new track entry. The place is picked in a lazily inflated search view, and
 * each selection writes the record id and module straight into the EditTrackPresenter. Date,
 * rating and text go through the base class checks, then handleInput passes them to presenter.add.
 * The presenter reports back through the IEditTrackView callbacks, which show and close a waiting
 * overlay, finish with RESULT_OK on success, or show an error toast on failure.
 */
package com.travel.koubei.activity.center.trackoperate;

import android.view.View;
import android.view.ViewStub;

import com.travel.koubei.R;
import com.travel.koubei.activity.center.trackoperate.presenter.EditTrackPresenter;
import com.travel.koubei.activity.center.trackoperate.searchView.PlaceSearchView;
import com.travel.koubei.activity.center.trackoperate.view.IEditTrackView;
import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.WaitingLayout;

/**
 * 添加足迹界面
 */
public class TrackAddActivity extends TrackBaseActivity implements IEditTrackView {

    private PlaceSearchView placeSearchView;
    private EditTrackPresenter presenter;

    @Override
    protected void initOtherView() {
        activityName = "新建足迹";
        placeAddTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stub is inflated only on the first tap and later taps reuse the same view,
                // because a ViewStub can be inflated only once.
                if (placeSearchView == null) {
                    final ViewStub searchStub = (ViewStub) findView(R.id.searchView);
                    placeSearchView = (PlaceSearchView) searchStub.inflate();
                    placeSearchView.setOnPlaceSelectListener(new PlaceSearchView.OnPlaceSelectListener() {
                        @Override
                        public void onPlaceSelect(SearchedPlaceBean placeBean) {
                            placeAddTextView.setText(StringUtils.getLanguageString(placeBean
                                    .getName_cn(), placeBean.getName()));
                            // presenter is created at the end of initOtherView, before any tap can
                            // run this listener, so it is already set here.
                            presenter.recordId = "" + placeBean.getRecordId();
                            String module = placeBean.getModule();
                            // A "city" module, as set on recommended entries, is sent as "place".
                            if (module.equals("city")) module = "place";
                            presenter.module = module;
                        }
                    });
                    // The search view receives the recordIdList extra from the launching intent.
                    placeSearchView.setIdList(getIntent().getStringArrayListExtra("recordIdList"));
                }
                placeSearchView.show();
            }
        });
        presenter = new EditTrackPresenter(this);
    }

    @Override
    protected void handleInput(String date, int star, String content) {
        // The base class passes the star count, and the presenter gets it doubled, so 4 stars
        // becomes score 8.
        presenter.add(date, star * 2, content);
    }

    @Override
    public void onPostLoading() {
        if (waitingLayout == null) {
            final ViewStub waitingLayoutStub = (ViewStub) findView(R.id.waitingLayout);
            waitingLayout = (WaitingLayout) waitingLayoutStub.inflate();
        }
        waitingLayout.postLoading();
    }

    @Override
    public void onWaitingClose() {
        // This relies on onPostLoading having already inflated waitingLayout.
        waitingLayout.successfulLoading();
    }

    @Override
    public void onEditSuccess() {
        // RESULT_OK lets the calling screen know a track was added; the event is logged before the
        // screen closes.
        setResult(RESULT_OK);
        EventManager.getInstance().onEvent(this, "footprint_complete");
        finish();
    }

    @Override
    public void onEditFailed() {
        T.show(R.string.user_info_track_add_error);
    }
}
