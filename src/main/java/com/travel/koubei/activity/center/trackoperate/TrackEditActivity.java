/*
 * Screen for editing an existing track. initOtherView fills the shared form from the launching
 * intent (score, cover image, name, day and content) and gives the EditTrackPresenter the trackId.
 * On complete, handleInput sends the new values to presenter.edit. The IEditTrackView callbacks
 * manage the waiting overlay, finish with RESULT_OK on success, or toast an edit error on failure.
 */
package com.travel.koubei.activity.center.trackoperate;

import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.travel.koubei.R;
import com.travel.koubei.activity.center.trackoperate.presenter.EditTrackPresenter;
import com.travel.koubei.activity.center.trackoperate.view.IEditTrackView;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.WaitingLayout;

public class TrackEditActivity extends TrackBaseActivity implements IEditTrackView {

    private EditTrackPresenter presenter;

    @Override
    protected void initOtherView() {
        activityName = "编辑足迹";
        final Intent intent = getIntent();
        // The stored score is twice the star count, and integer division drops any half: score 7
        // shows 3 stars and is saved back as 6.
        scoreStarView.setevaluate(intent.getIntExtra("score", 0) / 2);
        ImageView coverView = (ImageView) findView(R.id.coverImageLoadView);
        coverView.setVisibility(View.VISIBLE);
        final String cover = intent.getStringExtra("cover");
        SingleImageLoader.getInstance().setActivityImage(coverView, cover);
        placeAddTextView.setText(intent.getStringExtra("name"));
        dayAddTextView.setText(intent.getStringExtra("day"));
        contentEditText.setText(intent.getStringExtra("content"));
        titleView.setTitleName(getString(R.string.user_info_track_edit_title));
        presenter = new EditTrackPresenter(this);
        // trackId is set only here; the place is shown but not sent again, because handleInput
        // passes only day, score and content.
        presenter.trackId = intent.getStringExtra("trackId");
    }

    @Override
    protected void handleInput(String day, int score, String content) {
        presenter.edit(day, score * 2, content);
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
        // As on the add screen, this relies on onPostLoading having inflated waitingLayout.
        waitingLayout.successfulLoading();
    }

    @Override
    public void onEditSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onEditFailed() {
        T.show(getString(R.string.user_info_track_edit_error));
    }
}
