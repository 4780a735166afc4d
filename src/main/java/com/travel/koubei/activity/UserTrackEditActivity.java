/*
 * Edits an existing travel track. onCreate reads the track id, score, cover, place name, day and
 * content from the launching intent, initViews fills the form with them, and iniClicks wires the
 * back button, date picker, star rating and submit button. The date listener writes a yyyy-MM-dd
 * string into the day field, and commitEditTrack reads it back there along with the score and
 * content. Once those checks pass, the edit is sent through TravelService on httpManager's worker,
 * and results reach the UI through mHandler. On success a preference flag is set and the screen
 * closes.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.ToastUtil;
import com.travel.koubei.views.ImageLoadView;
import com.travel.koubei.widget.StarBtnLinearView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UserTrackEditActivity extends BaseActivity {
    private EditText trackAddTitleName;
    private EditText contentEditText;
    private ImageLoadView coverImageLoadView;
    private RelativeLayout trackAddBackRel;
    private StarBtnLinearView scoreStarView;
    private TextView completeTextView;
    private TextView placeAddTextView;
    private TextView dayAddTextView;
    private CommonPreferenceDAO commonPreferenceDAO;
    /**
     * Holds the value returned by invokeEditTrack. The background task's finally block reads it to
     * choose between the error toast and closing the screen.
     */
    private boolean isCommitSuccess = false;

    /**
     * These defaults are replaced in onCreate. The int extras fall back to 0 when absent, and the
     * string extras become null when absent.
     */
    private int trackId = 0;
    private int score = 0;
    private String sessionId = "";
    private String cover = "";
    private String name = "";
    private String day = "";
    private String content = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activityName = "UserTrackEditActivity";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_track_edit_view);

        trackAddTitleName = (EditText) findViewById(R.id.trackAddTitleName);
        contentEditText = (EditText) findViewById(R.id.contentEditText);
        coverImageLoadView = (ImageLoadView) findViewById(R.id.coverImageLoadView);
        trackAddBackRel = (RelativeLayout) findViewById(R.id.trackAddBackRel);
        scoreStarView = (StarBtnLinearView) findViewById(R.id.scoreStarView);
        completeTextView = (TextView) findViewById(R.id.completeTextView);
        placeAddTextView = (TextView) findViewById(R.id.placeAddTextView);
        dayAddTextView = (TextView) findViewById(R.id.dayAddTextView);

        // The track id is sent to the service as a string on commit, so an id of 42 becomes "42".
        trackId = getIntent().getIntExtra("trackId", 0);
        score = getIntent().getIntExtra("score", 0);
        cover = getIntent().getStringExtra("cover");
        name = getIntent().getStringExtra("name");
        day = getIntent().getStringExtra("day");
        content = getIntent().getStringExtra("content");
        commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());

        initViews();
        iniClicks();
    }

    private void initViews() {
        // The title field shows a fixed resource string rather than the track's own name. The
        // place name goes into placeAddTextView instead.
        trackAddTitleName.setText(getResources().getString(R.string.user_info_track_edit_title));
        placeAddTextView.setText(name);
        dayAddTextView.setText(day);
        contentEditText.setText(content);
        // Caps the incoming score so the star view receives at most 5. An intent score of 7 is
        // shown, and later submitted, as 5.
        if (score > 5) score = 5;
        scoreStarView.setevaluate(score);

        // TextUtils.isEmpty treats null and "" the same, so a missing cover extra also falls back
        // to the default drawable.
        if (!TextUtils.isEmpty(cover)) {
            // Requests a 100 by 100 variant of the cover through ImageUtils. mHandler is passed so
            // the image load can report back on the UI thread.
            String imageUrl = ImageUtils.converImageUrl(100, 100, "f", cover);
            coverImageLoadView.setImageUrl(imageUrl, mHandler);
        } else {
            coverImageLoadView.setImageResource(R.drawable.default_activity);
        }
    }

    private void iniClicks() {
        trackAddBackRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dayAddTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today's date, not on the date already shown in the
                // field.
                DatePickerDialog dialog = new DatePickerDialog(
                        UserTrackEditActivity.this, DatePickerDialog.THEME_HOLO_LIGHT,
                        listener, Calendar.getInstance().get(Calendar.YEAR),
                        Calendar.getInstance().get(Calendar.MONTH),
                        Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        scoreStarView.setOnStarClickListener(new StarBtnLinearView.OnStarClickListener() {
            @Override
            public void onStarClick(int i) {
                // star positions are zero-based, scores start at 1
                scoreStarView.setevaluate(i + 1);
                // The score field is kept in step with the stars because commitEditTrack reads it
                // rather than the view. Tapping the third star (i = 2) stores 3.
                score = i + 1;
            }
        });

        completeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitEditTrack();
            }
        });
    }

    /**
     * Validates the day, then the score, then the content, and stops at the first missing one with
     * its own toast. The session id is re-read from preferences on every attempt.
     */
    private void commitEditTrack() {
        sessionId = commonPreferenceDAO.getSessionId();
        day = dayAddTextView.getText().toString().trim();
        if (TextUtils.isEmpty(day)) {
            ToastUtil.show(getApplicationContext(), R.string.user_info_track_add_day_no);
            return;
        }
        // A score of 0 means no star was tapped and the intent supplied no score.
        if (score == 0) {
            ToastUtil.show(getApplicationContext(), R.string.user_info_track_add_score_no);
            return;
        }
        content = contentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(getApplicationContext(), R.string.user_info_track_add_content_no);
            return;
        }
        // The service call runs on httpManager's worker. The values it uses were all copied into
        // fields above before submitting.
        httpManager.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    TravelService travelService = new TravelService();
                    isCommitSuccess = travelService.invokeEditTrack(sessionId, trackId + "", day, score + "", content);
                } catch (ServiceException e) {
                    // Exception toasts are posted through mHandler so they run on the UI thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(getApplicationContext(), getResources().getString(R.string.user_info_track_edit_error));
                        }
                    });
                } catch (Exception e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(getApplicationContext(), R.string.network_bad);
                        }
                    });
                } finally {
                    // The finally block runs after success and after either catch. Whenever
                    // isCommitSuccess is false here, the edit-error toast is shown and nothing
                    // further happens.
                    if (!isCommitSuccess) {
                        ToastUtil.show(getApplicationContext(), R.string.user_info_track_edit_error);
                        return;
                    }
                    // Sets the add-track-success preference and then closes the activity. Both
                    // steps run on the UI thread through mHandler.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            commonPreferenceDAO.setAddTrackSucess(true);
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Turns the picked date into text through a Calendar. monthOfYear uses the same zero-based
     * index as Calendar.MONTH, so it is set unchanged: index 0 is January and formats as "01".
     */
    private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
        @SuppressLint("SimpleDateFormat")
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, monthOfYear);
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd");
            String date = simpleDateFormat.format(c.getTime());
            dayAddTextView.setText(date);
        }
    };

}
