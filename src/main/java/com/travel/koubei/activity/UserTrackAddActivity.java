/*
 * Lets a user add a place to their track by picking a destination, a date and a star score,
 * writing optional text, and then sending it to the travel service. Picking a place swaps the top
 * bar for a search panel. Typing is debounced through addDelay, and startSearch runs the query on
 * httpManager and posts the results back through mHandler into placeSearchList. A footer grid of
 * hot cities offers a fixed alternative. Both pick paths reject a record id already in
 * recordIdList and otherwise set contientEntity and recordId, after which stopSearch restores the
 * form and commitTrack validates and submits.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.adapter.HotSearchAdapter;
import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.RecommendDAO;
import com.travel.koubei.service.entity.ContientEntity;
import com.travel.koubei.service.entity.RecommendEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ToastUtil;
import com.travel.koubei.views.StarBtnLinearView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class UserTrackAddActivity extends BaseActivity {

    private TextView placeAddTextView;
    private EditText contentEditText;
    private EditText searchPlaceEditText;
    private StarBtnLinearView scoreStarView;
    private TextView completeTextView;
    private TextView dayAddTextView;
    private ImageView search_remove;
    private ListView searchListView;
    private GridView gv_hotsearch;

    private HotSearchAdapter hotSearchCityAdapter;

    private CommonPreferenceDAO commonPreferenceDAO;
    private RecommendDAO recommendDAO;
    private RelativeLayout trackAddBackRel, searchResRelativeLayout, trackAddTopRelativeLayout, searchRelativeLayout, searchProRelativeLayout;

    /**
     * Built over placeSearchList, the same list startSearch refills on the UI thread, so
     * notifyDataSetChanged on this adapter reflects each new result set.
     */
    private UserTripSearchPlaceAdapter searchAdapter;
    /**
     * The place currently chosen; commitTrack reads its module, so it is replaced only after a
     * pick passes the duplicate check.
     */
    private ContientEntity contientEntity;

    /**
     * Rows read from the recommend table for the hot city names; addHotSearchCity turns each row
     * into one grid entry.
     */
    private ArrayList<RecommendEntity> recommendList;
    /**
     * Parallel to hotSearchPlaces and filled in the same loop, so a grid position indexes the
     * matching entity here.
     */
    private ArrayList<ContientEntity> recommendContientList;
    // the same hot cities as HotSearchAdapter shows them
    private ArrayList<SearchedPlaceBean> hotSearchPlaces;
    /**
     * Record ids already on the user's track, passed in by the launching intent; a pick whose id
     * is in this list is refused with a toast.
     */
    private ArrayList<String> recordIdList;
    /**
     * Raw search result from the service, including country entries that are filtered out before
     * display.
     */
    private ArrayList<ContientEntity> placeList;
    private ArrayList<ContientEntity> placeSearchList;

    private DatePickerDialog datePickerDialog;

    /**
     * Set by the submit call on the worker thread and read in its finally block to decide between
     * closing the screen and showing an error.
     */
    private boolean isCommitSuccess = false;

    /**
     * Twice the number of stars tapped; zero means no rating yet and blocks commitTrack.
     */
    private int score = 0;
    /**
     * An empty recordId means no place has been picked; day holds the text shown in dayAddTextView
     * in yyyy-MM-dd form.
     */
    private String sessionId = "", recordId = "", module = "", day = "", content = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activityName = "UserTrackAddActivity";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_track_add_view);
        contentEditText = (EditText) findViewById(R.id.contentEditText);
        searchPlaceEditText = (EditText) findViewById(R.id.searchPlaceEditText);
        search_remove = (ImageView) findViewById(R.id.search_remove);
        searchListView = (ListView) findViewById(R.id.searchListView);
        trackAddBackRel = (RelativeLayout) findViewById(R.id.trackAddBackRel);
        searchResRelativeLayout = (RelativeLayout) findViewById(R.id.searchResRelativeLayout);
        trackAddTopRelativeLayout = (RelativeLayout) findViewById(R.id.trackAddTopRelativeLayout);

        searchRelativeLayout = (RelativeLayout) findViewById(R.id.searchRelativeLayout);
        searchProRelativeLayout = (RelativeLayout) findViewById(R.id.searchProRelativeLayout);
        scoreStarView = (StarBtnLinearView) findViewById(R.id.scoreStarView);
        completeTextView = (TextView) findViewById(R.id.completeTextView);
        placeAddTextView = (TextView) findViewById(R.id.placeAddTextView);
        dayAddTextView = (TextView) findViewById(R.id.dayAddTextView);
        commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());
        recommendDAO = new RecommendDAO(getApplicationContext());
        contientEntity = new ContientEntity();
        recordIdList = new ArrayList<String>();
        placeList = new ArrayList<ContientEntity>();
        placeSearchList = new ArrayList<ContientEntity>();
        searchAdapter = new UserTripSearchPlaceAdapter(
                getApplicationContext(), mHandler, placeSearchList, true);
        searchListView.setAdapter(searchAdapter);
        // Replaces the empty list created above with the ids handed in by the caller.
        recordIdList = getIntent().getStringArrayListExtra("recordIdList");
        iniClicks();
        initView();
    }

    /**
     * Each recommend row becomes a city-type ContientEntity plus a name-only bean for the grid,
     * both appended in the same order, so grid item 2 maps to recommendContientList.get(2).
     */
    private void addHotSearchCity() {
        recommendContientList = new ArrayList<ContientEntity>();
        hotSearchPlaces = new ArrayList<SearchedPlaceBean>();
        for (RecommendEntity item : recommendList) {
            ContientEntity entity = new ContientEntity();
            entity.setNameCn(item.getNameCn());
            entity.setModuleType(ContientEntity.MODULE_CITY);
            entity.setName(item.getName());
            entity.setRecordId(item.getId());
            // The country id is filled with the same row id as the record id.
            entity.setCountryId(item.getId());
            // The module is "city" here, and commitTrack sends it as "place".
            entity.setModule("city");
            recommendContientList.add(entity);
            SearchedPlaceBean place = new SearchedPlaceBean();
            place.setName_cn(item.getNameCn());
            place.setName(item.getName());
            hotSearchPlaces.add(place);
        }
    }

    private void initView() {
        String selections[] = getResources()
                .getStringArray(R.array.hot_search_city);
        // The six placeholders in this selection are filled in order from the hot_search_city
        // string array, matching any row whose Chinese name equals one of them.
        recommendList = recommendDAO.query(null, "name_cn=? or name_cn=? or name_cn=? or name_cn=? or name_cn =? or name_cn = ?", selections,
               null);
        addHotSearchCity();
        hotSearchCityAdapter = new HotSearchAdapter(this, hotSearchPlaces);
        View v = LayoutInflater.from(this).inflate(R.layout.hotsearch_footview,
                null);
        gv_hotsearch = (GridView) v.findViewById(R.id.gv_hotsearch);
        gv_hotsearch.setAdapter(hotSearchCityAdapter);
        // The hot city grid sits as a footer under the search results, so it stays visible below
        // whatever the search returns.
        searchListView.addFooterView(v);
        gv_hotsearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
                ContientEntity entity = recommendContientList.get(position);
                String newRecordId = entity.getRecordId() + "";
                // Record ids are compared as strings, so the numeric id is turned into text before
                // the lookup.
                if (recordIdList.contains(newRecordId)) {
                    Toast.makeText(getApplicationContext(), R.string.user_info_track_add_same, Toast.LENGTH_SHORT).show();
                } else {
                    contientEntity = entity;
                    recordId = newRecordId;
                    String nameString = contientEntity.getNameCn();
                    if (TextUtils.isEmpty(nameString)) {
                        nameString = contientEntity.getName();
                    }
                    placeAddTextView.setText(nameString);
                    // Clears the query and hides the panel once a valid city is chosen.
                    stopSearch();
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void iniClicks() {
        trackAddBackRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        placeAddTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchRelativeLayout.setVisibility(View.VISIBLE);
                trackAddTopRelativeLayout.setVisibility(View.GONE);
                searchResRelativeLayout.setVisibility(View.VISIBLE);
                searchPlaceEditText.requestFocus();
                // The keyboard is requested after half a second on a timer thread, giving the
                // just-shown search panel time to take focus first.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager methodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        methodManager.showSoftInput(searchPlaceEditText, 0);
                    }
                }, 500);
            }
        });

        searchPlaceEditText.setOnKeyListener(new View.OnKeyListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The Enter key trims the text before debouncing, while afterTextChanged passes it
                // untrimmed, so typing "rome " and then pressing Enter counts as a new keyword and
                // searches again.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) searchPlaceEditText.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String contentString = searchPlaceEditText.getText().toString().trim();
                    addDelay(contentString);
                }
                // Returning false leaves the key event to the EditText's normal handling.
                return false;
            }
        });

        searchPlaceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Every edit, including the reset done by stopSearch, goes through the debounce
                // instead of searching right away.
                addDelay(s.toString());
            }
        });

        search_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSearch();
            }
        });

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The item comes from the adapter's current data source, which startSearch last
                // set to placeSearchList.
                ContientEntity entity = searchAdapter.getDataSource().get(position);
                String newRecordId = entity.getRecordId() + "";
                if (recordIdList.contains(newRecordId)) {
                    Toast.makeText(getApplicationContext(), R.string.user_info_track_add_same, Toast.LENGTH_SHORT).show();
                } else {
                    contientEntity = entity;
                    recordId = newRecordId;
                    String nameString = contientEntity.getNameCn();
                    if (TextUtils.isEmpty(nameString)) {
                        nameString = contientEntity.getName();
                    }
                    placeAddTextView.setText(nameString);
                    stopSearch();
                }
            }
        });

        dayAddTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on today's date, taken from fresh Calendar instances for year,
                // month and day.
                datePickerDialog = new DatePickerDialog(UserTrackAddActivity.this,
                        DatePickerDialog.THEME_HOLO_LIGHT, listener, Calendar
                        .getInstance().get(Calendar.YEAR), Calendar.getInstance()
                        .get(Calendar.MONTH), Calendar.getInstance().get(
                        Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                DatePicker dp = datePickerDialog.getDatePicker();
                Calendar cal = Calendar.getInstance();
                // The latest selectable moment is today at 00:00:00, so the picker offers no
                // future day.
                cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
                        .get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                long time = cal.getTimeInMillis();
                dp.setMaxDate(time);
            }
        });

        completeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitTrack();
            }
        });

        scoreStarView.setOnStarClickListener(new StarBtnLinearView.OnStarClickListener() {
            @Override
            public void onStarClick(int position) {
                // Star positions start at zero, so tapping the third star gives pos 3, three lit
                // stars and a score of 6.
                int pos = position + 1;
                scoreStarView.setevaluate(pos);
                score = pos * 2;
            }
        });
    }

    /**
     * Debounces searches with the shared timer: a keyword different from lastSearchKw cancels any
     * pending search and schedules a new one 500 ms later, while the same keyword again schedules
     * nothing. For example, pressing Enter right after typing "paris" does not repeat the search.
     */
    private void addDelay(String name) {
        if (!name.equals(lastSearchKw)) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    startSearch();
                }
            }, /* 延时 */500);
        }
        // Recorded even when unchanged, so the next call compares against the latest keyword.
        lastSearchKw = name;
    }

    /**
     * Runs on the debounce timer thread. It reads the current field text rather than the keyword
     * passed to addDelay, shows the progress view, clears the visible list and then queries the
     * service on httpManager.
     */
    private void startSearch() {
        final String content = searchPlaceEditText.getText().toString().trim();
        placeList.clear();
        // This UI reset is posted before the request is submitted, so on the handler queue it runs
        // ahead of the result fill posted from the finally block.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                searchProRelativeLayout.setVisibility(View.VISIBLE);
                placeSearchList.clear();
                searchAdapter.notifyDataSetChanged();
            }
        });
        httpManager.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    TravelService travelService = new TravelService();
                    // The keyword is URL-encoded before it goes to the service; on success the
                    // whole result replaces placeList.
                    placeList = travelService.invokeSearchContient(DensityUtil
                            .toURLEncoder(content));
                } catch (ServiceException e) {
                    int error = e.getErrorCode();

                    switch (error) {
                        case 0:  // 没搜索到结果的时候
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Clearing the field in stopSearch triggers a search for an
                                    // empty string, and this check keeps the no-results toast from
                                    // appearing for that case.
                                    if (!TextUtils.isEmpty(content)) {
                                        Toast.makeText(
                                                getApplicationContext(),
                                                R.string.destination_search_nonehint,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            break;
                        default:
                            break;
                    }
                } finally {
                    // This runs whether the request succeeded or failed. After a failure placeList
                    // is still the list emptied at the start, so the panel just hides its progress
                    // view and shows nothing.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            searchProRelativeLayout.setVisibility(View.GONE);
                            for (int i = 0; i < placeList.size(); i++) {
                                ContientEntity entity = placeList.get(i);
                                // Entries whose module is "country" are dropped; every other entry
                                // is appended for display.
                                if (!entity.getModule().equals("country")) {
                                    placeSearchList.add(entity);
                                }
                            }
                            searchAdapter.setDataSource(placeSearchList);
                            searchAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns to the form by emptying the query, hiding both search layouts and showing the top
     * bar again.
     */
    private void stopSearch() {
        searchPlaceEditText.setText("");
        searchResRelativeLayout.setVisibility(View.GONE);
        searchRelativeLayout.setVisibility(View.GONE);
        trackAddTopRelativeLayout.setVisibility(View.VISIBLE);
        // getCurrentFocus can return null when no view has focus, and any failure here is
        // swallowed so the panel still closes.
        try{
            InputMethodManager imm = (InputMethodManager) searchPlaceEditText.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e){}

    }

    /**
     * Validates in a fixed order before sending: a missing place, then a missing date, then a zero
     * score each show their own toast and return without a request.
     */
    private void commitTrack() {
        sessionId = commonPreferenceDAO.getSessionId();
        module = contientEntity.getModule();
        // Entities built from hot cities carry the module "city", which is sent as "place"; other
        // modules pass through as they are.
        if (module.equals("city")) {
            module = "place";
        }
        if (TextUtils.isEmpty(recordId)) {
            ToastUtil.show(getApplicationContext(), R.string.user_info_track_add_plcae_no);
            return;
        }
        // The date is read back from the label that onDateSet fills, so an unpicked date leaves it
        // empty and stops the commit.
        day = dayAddTextView.getText().toString().trim();
        if (TextUtils.isEmpty(day)) {
            ToastUtil.show(getApplicationContext(), R.string.user_info_track_add_day_no);
            return;
        }
        if (score == 0) {
            ToastUtil.show(getApplicationContext(), R.string.user_info_track_add_score_no);
            return;
        }
        content = contentEditText.getText().toString().trim();
        if (content == null) {
            content = "";
        }
        httpManager.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    TravelService travelService = new TravelService();
                    // The score travels as text, for example "8" after four stars, along with the
                    // session id from preferences.
                    isCommitSuccess = travelService.invokeAddTrack(sessionId,
                            recordId, module, day, score + "", content);
                } catch (ServiceException e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(getApplicationContext(), getResources()
                                    .getString(R.string.user_info_track_add_error));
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
                    // On success the flag is saved in preferences and the screen closes on the UI
                    // thread.
                    if (isCommitSuccess) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                commonPreferenceDAO.setAddTrackSucess(true);
                                finish();
                            }
                        });
                    } else {
                        ToastUtil.show(getApplicationContext(), R.string.user_info_track_add_error);
                    }
                }
            }
        });
    }

    /**
     * Builds the date on a fresh Calendar set to the picked year, month and day. monthOfYear is
     * zero-based as in Calendar, so month 0 and day 5 format as "-01-05" in the yyyy-MM-dd text.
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


            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            String dataString = sdf.format(c.getTime());
            dayAddTextView.setText(dataString);


        }
    };
}
