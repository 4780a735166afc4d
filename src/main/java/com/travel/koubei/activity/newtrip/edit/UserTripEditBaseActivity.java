/*
 * Provides the shared base for the add-trip and edit-trip screens: one layout, the cover photo
 * picker and crop setup, the departure-date dialog, and input validation before saving. onCreate
 * finds the shared views, sets the crop sizes, lets the subclass fill text and assign
 * tripNameEditText in initText, and only then wires the clicks. OK runs checkInput, which calls
 * the subclass's okClicked only when the required fields are filled. Camera, gallery and crop
 * results are passed to PhotoObtainManger, and the crop result becomes imagePath for subclasses to
 * save.
 */
package com.travel.koubei.activity.newtrip.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.dialog.ImageChooseDialog;
import com.travel.koubei.dialog.TripDateDialog;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.DateUtils;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.PhotoObtainManger;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.widget.WaitingLayout;

import java.util.Calendar;

public abstract class UserTripEditBaseActivity extends NewBaseActivity implements View.OnClickListener {
    protected EditText tripNameEditText;
    protected TextView tripDateTextView;
    protected ImageView tripCoverChoiceImage;
    protected WaitingLayout waitingLayout;
    protected View editLayout;

    private PhotoObtainManger photoUtil;
    private ImageChooseDialog imageChooseDialog;
    protected CommonPreferenceDAO commonPreferenceDAO;

    /**
     * Holds the path returned by the cover crop; it stays null until a crop result arrives.
     */
    protected String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_trip_add_complete_view);
        // The order matters: initData needs tripCoverChoiceImage, initText assigns
        // tripNameEditText, and the click wiring comes last.
        findViewById();
        initData();
        initText();
        initClick();
    }

    /**
     * Makes the crop box and the cover image match the screen-width by 222dp header ratio. On a
     * 1080px-wide screen at density 3, height is 666px, ASPECTX is 108000/666=162 and CROPWIDTH is
     * 432000/666=648.
     */
    private void initData() {
        photoUtil = new PhotoObtainManger(this, tripCoverChoiceImage);
        int height = DensityUtil.dip2px(this, 222);
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int width = screenWidth * 100 / height;
        // These are static fields, so the values apply to every later use of PhotoObtainManger in
        // the process, not just this screen.
        PhotoObtainManger.ASPECTY = 100;
        PhotoObtainManger.ASPECTX = width;
        PhotoObtainManger.CROPHEIGHT = 400;
        width = screenWidth * 400 / height;
        PhotoObtainManger.CROPWIDTH = width;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tripCoverChoiceImage.getLayoutParams();
        int imageHeight = lp.height;
        // Keeps the layout height and scales the width by the same screen ratio; this runs in
        // onCreate, before the first layout pass.
        int imageWidth = imageHeight * screenWidth / height;
        lp.width = imageWidth;
        commonPreferenceDAO = new CommonPreferenceDAO(this);
    }

    protected abstract void initText();

    private void findViewById() {
        tripDateTextView = (TextView) findView(R.id.tripDateTextView);
        tripCoverChoiceImage = (ImageView) findView(R.id.tripCoverChoiceImage);
        editLayout = findViewById(R.id.editLayout);
    }

    private void initClick() {
        tripDateTextView.setOnClickListener(this);
        tripCoverChoiceImage.setOnClickListener(this);
        findViewById(R.id.okTextView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okTextView:
                checkInput();
                break;
            case R.id.tripDateTextView:
                showDateDialog();
                break;
            case R.id.tripCoverChoiceImage:
                showImageDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Opens only when a date is already shown; that text is parsed as the dialog's starting day,
     * and the picked string replaces it.
     */
    private void showDateDialog() {
        String tripDate = getEdtString(tripDateTextView);
        if (!TextUtils.isEmpty(tripDate)) {
            Calendar calendar = DateUtils.getStringCalendar(tripDate);
            new TripDateDialog(this, calendar).setOnDateRetrieveListener(new TripDateDialog.OnDateRetrieveListener() {
                @Override
                public void onDataRetrieve(String dateString, Calendar c) {
                    tripDateTextView.setText(dateString);
                }
            }).show();
        }
    }

    private void showImageDialog() {
        // Built once and then reused on later taps.
        if (imageChooseDialog == null) {
            imageChooseDialog = new ImageChooseDialog(this, getWindow(), mHandler).setOnImageWayChooseListener(new ImageChooseDialog.OnImageWayChooseListener() {
                @Override
                public void onImageWayChoose(boolean isCamera) {
                    if (isCamera) {
                        photoUtil.startCameraForPhoto();
                    } else {
                        photoUtil.getPhotoFromGallery();
                    }
                }
            });
        }
        imageChooseDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // camera capture
        if (requestCode == PhotoObtainManger.REQUEST_CAMERA) {
            photoUtil.getCameraResult(requestCode, resultCode, data);
        }
        // gallery pick
        if (requestCode == PhotoObtainManger.REQUEST_GALLERY) {
            photoUtil.getGalleryResult(requestCode, resultCode, data);
        }
        // cover crop
        if (requestCode == PhotoObtainManger.REQUEST_CROP) {
            imagePath = photoUtil.getCropCoverResult(requestCode, resultCode, data);
        }
    }

    protected abstract void okClicked();

    /**
     * A name is always required. A date is required only while editLayout is visible, and each
     * failure sets an error on its field and stops before okClicked.
     */
    private void checkInput() {
        String tripDate = getEdtString(tripDateTextView);
        String tripName = getEdtString(tripNameEditText);
        if (TextUtils.isEmpty(tripName)) {
            tripNameEditText.setError(getString(R.string.trip_add_name_please));
            return;
        } else if (editLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(tripDate)) {
            tripDateTextView.setError(getString(R.string.trip_add_date_please));
            return;
        }
        okClicked();
    }
}
