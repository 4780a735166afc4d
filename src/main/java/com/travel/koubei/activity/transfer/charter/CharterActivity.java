/*
 * Runs the car-charter booking screen, which a radio group switches between two forms. One form
 * has a departure city, an address, a day count, a start time and a per-day itinerary list; the
 * other has a city, pickup and dropoff addresses and a time. The activity gathers input and
 * renders it, and passes the user's choices to CharterPresenter. The presenter calls back through
 * ICharterView to set texts, toggle the confirm button, fill the itinerary or open the search
 * screen. City, address and nearby-city sub-screens return through onActivityResult keyed by the
 * request codes, and lastClickPosition ties itinerary results back to the tapped row.
 */
package com.travel.koubei.activity.transfer.charter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.activity.transfer.UseFlowActivity;
import com.travel.koubei.activity.transfer.carsearch.CharterCarActivity;
import com.travel.koubei.activity.transfer.city.CarCityActivity;
import com.travel.koubei.activity.transfer.nearcity.NearCityActivity;
import com.travel.koubei.activity.transfer.searchplace.SearchCarPlaceActivity;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.base.recycleradapter.helper.LinearLayoutManagerWithSmoothScroller;
import com.travel.koubei.bean.CarCityBean;
import com.travel.koubei.bean.CharterNearCityBean;
import com.travel.koubei.bean.rental.CarPlaceBean;
import com.travel.koubei.dialog.CharterAreaDialog;
import com.travel.koubei.dialog.CharterDayDialog;
import com.travel.koubei.dialog.NormalDialog;
import com.travel.koubei.dialog.RentalTimePicker;
import com.travel.koubei.dialog.TransferTimePicker;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.TitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CharterActivity extends NewBaseActivity implements ICharterView {
    private ScrollView departureLayout;
    private View singleLayout;
    private TextView departureCity;
    private TextView departureAddress;
    private TextView departureDay;
    private TextView departureTime;
    private View locateLayout;
    private View locateImage;
    private TextView singleCity;
    private TextView pickupAddress;
    private TextView dropoffAddress;
    private TextView singleTime;
    /**
     * picker serves departureTime and picker2 serves singleTime; both stay null until their field
     * is first tapped.
     */
    private TransferTimePicker picker;
    private TransferTimePicker picker2;
    private View confirm;
    private TextView locateText;
    private TextView locateText2;
    private NormalDialog normalDialog;

    private CharterPresenter presenter;

    /**
     * Request codes for startActivityForResult; onActivityResult compares against them to tell
     * which sub-screen a result came from, so they must stay distinct.
     */
    public static final int DEPARTURE_CITY_REQUEST = 100;
    public static final int SINGLE_CITY_REQUEST = 101;
    public static final int ADDRESS_REQUEST = 102;
    public static final int NEAR_REQUEST = 103;
    private View locateLayout2;
    private View locateImage2;
    /**
     * Dialogs are built on first use and then reused for the life of the activity.
     */
    private CharterDayDialog dayDialog;
    private CharterPlayAdapter adapter;
    private CharterAreaDialog areaDialog;
    /**
     * Adapter position of the most recently tapped itinerary row; selections from the area dialog
     * and from NearCityActivity arrive later and are applied to this row.
     */
    private int lastClickPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName = "包车--主页";
        setContentView(R.layout.activity_charter);
        // Order matters: initView attaches listeners to the fields looked up here and creates
        // adapter. initData runs last so that any view callback the presenter makes during
        // initCity, such as setPlayList, finds the views and adapter already in place.
        findViewById();
        initView();
        initData();
    }

    /**
     * No-argument helper, separate from Activity.findViewById(int); it only caches view references
     * and registers no listeners.
     */
    private void findViewById() {
        departureLayout = (ScrollView) findView(R.id.pickupLayout);
        singleLayout = findViewById(R.id.dropoffLayout);
        departureCity = (TextView) findView(R.id.departureCity);
        locateText = (TextView) findView(R.id.locateText);
        departureAddress = (TextView) findView(R.id.departureAddress);
        departureDay = (TextView) findView(R.id.allDay);
        departureTime = (TextView) findView(R.id.departureTime);
        locateLayout = findViewById(R.id.locateLayout);
        locateLayout2 = findViewById(R.id.locateLayout2);
        singleCity = (TextView) findView(R.id.singleCity);
        locateText2 = (TextView) findView(R.id.locateText2);
        pickupAddress = (TextView) findView(R.id.pickupAddress);
        dropoffAddress = (TextView) findView(R.id.dropoffAddress);
        singleTime = (TextView) findView(R.id.singleTime);
        confirm = findViewById(R.id.confirm);
        locateImage = findViewById(R.id.locateImage);
        locateImage2 = findViewById(R.id.locateImage2);
    }

    private void initData() {
        presenter = new CharterPresenter(this);
        Intent intent = getIntent();
        // Launch extras become the initial city: id is 0 when absent and the two names are null
        // when absent.
        presenter.initCity(intent.getIntExtra("id", 0), intent.getStringExtra("name"), intent.getStringExtra("nameCn"));
    }

    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setTitleLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.close();
            }
        });
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rdg);
        // rdbPickup shows the charter form, resets its scroll to the top and hides the other form;
        // any other checked id does the reverse. The flag passed to check is true when the
        // dropoff-layout form is active.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rdbPickup) {
                    departureLayout.setVisibility(View.VISIBLE);
                    departureLayout.scrollTo(0, 0);
                    singleLayout.setVisibility(View.GONE);
                    presenter.check(false);
                } else {
                    departureLayout.setVisibility(View.GONE);
                    singleLayout.setVisibility(View.VISIBLE);
                    presenter.check(true);
                }
            }
        });
        // Confirm is enabled and disabled by the presenter through enableButton and disableButton,
        // and its next step arrives as gotoCharterSearch or gotoCharterSingleSearch.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.confirm();
            }
        });
        // Both city fields open CarCityActivity with isForeignOnly set; only the request code
        // differs, and that code routes the result to setDepartureCity or setSingleDayCity.
        departureCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CarCityActivity.class);
                intent.putExtra("isForeignOnly", true);
                startActivityForResult(intent, DEPARTURE_CITY_REQUEST);
            }
        });
        singleCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CarCityActivity.class);
                intent.putExtra("isForeignOnly", true);
                startActivityForResult(intent, SINGLE_CITY_REQUEST);
            }
        });
        // Address fields pass a slot code to the presenter: 1 is departure, 2 is pickup and 3 is
        // dropoff. The same code travels as the pos extra through gotoPlaceSearch and is read back
        // from the result to choose the field to fill.
        departureAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.judgeSearchPlace(1);
            }
        });
        pickupAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.judgeSearchPlace(2);
            }
        });
        dropoffAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.judgeSearchPlace(3);
            }
        });
        departureDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener forwards the chosen day count to the presenter, which replies
                // through showDay.
                if (dayDialog == null) {
                    dayDialog = new CharterDayDialog(mContext, getWindow(), mHandler, new CharterDayDialog.OnCharterDayListener() {
                        @Override
                        public void onCharterDay(int day) {
                            presenter.changeDay(day);
                        }
                    });
                }
                dayDialog.show();
            }
        });
        departureTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is created only on the first tap, so its starting date and time are
                // read from the presenter at that moment. Later taps reopen the same instance
                // without reading those values again, and confirmed values go to setDepartureTime.
                if (picker == null) {
                    picker = new TransferTimePicker(mContext, getWindow(), mHandler);
                    picker.setCurrentDate(presenter.getDepartureDate());
                    picker.setTime(presenter.getDepartureTime());
                    picker.setOnOkClickedListener(new RentalTimePicker.OnOkClickedListener() {
                        @Override
                        public void onOkClicked(Calendar date, String time) {
                            presenter.setDepartureTime(date, time);
                        }
                    });
                }
                picker.show();
            }
        });
        singleTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same lazy setup as the departure picker, but for the other form's time, with
                // results going to setSingleTime.
                if (picker2 == null) {
                    picker2 = new TransferTimePicker(mContext, getWindow(), mHandler);
                    picker2.setCurrentDate(presenter.getSingleDate());
                    picker2.setTime(presenter.getSingleTime());
                    picker2.setOnOkClickedListener(new RentalTimePicker.OnOkClickedListener() {
                        @Override
                        public void onOkClicked(Calendar date, String time) {
                            presenter.setSingleTime(date, time);
                        }
                    });
                }
                picker2.show();
            }
        });
        // Both locate rows trigger the same action. Disabled views fire no clicks, so after
        // locateFailed, or locateSuccess with enable false, these listeners are not reached.
        locateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.confirmLocateCity();
            }
        });
        locateLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.confirmLocateCity();
            }
        });
        findViewById(R.id.useFlow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UseFlowActivity.class);
                intent.putExtra("isTransfer", false);
                startActivity(intent);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(this));
        adapter = new CharterPlayAdapter(recyclerView);
        adapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                // The position is saved before the presenter reacts so that a later area-dialog
                // choice or NEAR_REQUEST result is applied to this row.
                lastClickPosition = position;
                presenter.clickPlayItem(position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        presenter.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored for every request code.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == DEPARTURE_CITY_REQUEST) {
                CarCityBean cityBean = (CarCityBean) data.getSerializableExtra("entity");
                presenter.setDepartureCity(cityBean);
            } else if (requestCode == SINGLE_CITY_REQUEST) {
                CarCityBean cityBean = (CarCityBean) data.getSerializableExtra("entity");
                presenter.setSingleDayCity(cityBean);
            } else if (requestCode == ADDRESS_REQUEST) {
                // The result carries the chosen place and the pos slot code; pos defaults to 1,
                // the departure address, when absent. The field shows the place name, with the
                // address on a second line when one exists.
                CarPlaceBean entity = (CarPlaceBean) data.getSerializableExtra("entity");
                String address = entity.getAddress();
                String s = StringUtils.getLanguageString(entity.getName_cn(), entity.getName());
                TextView textView = null;
                switch (data.getIntExtra("pos", 1)) {
                    case 1:
                        presenter.setDepartureAddress(entity);
                        textView = departureAddress;
                        break;
                    case 2:
                        presenter.setPickupAddress(entity);
                        textView = pickupAddress;
                        break;
                    case 3:
                        presenter.setDropoffAddress(entity);
                        textView = dropoffAddress;
                        break;
                }
                SpannableStringBuilder builder;
                if (address != null) {
                    builder = new SpannableStringBuilder(s + "\n" + address);
                    // Colours only the name part, indices 0 to s.length(). For example, name
                    // "Hotel A" with address "1 Main St" colours the first 7 characters and leaves
                    // the address in the default text colour.
                    builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c33)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    double density = ScreenUtils.getScreenDensity(this);
                    // Padding and line spacing scale with screen density; at density 3.0 this
                    // gives 36 top and bottom, 42 right and 24 line spacing. The else branch
                    // leaves padding untouched.
                    textView.setPadding(0, (int) density * 12, (int) density * 14, (int) density * 12);
                    textView.setLineSpacing((float) (density * 8), 1);
                } else {
                    builder = new SpannableStringBuilder(s);
                }
                textView.setText(builder);
            } else if (requestCode == NEAR_REQUEST) {
                // A city picked in NearCityActivity is stored on the remembered row with type 3,
                // which CharterPlayAdapter shows as staying in that city.
                CarCityBean cityBean = (CarCityBean) data.getSerializableExtra("entity");
                presenter.setPlayItem(lastClickPosition, 3, cityBean);
            }
        }
    }

    @Override
    public void locateFailed() {
        // Shows the failure text on both forms and disables every locate view, so neither locate
        // row responds to taps.
        locateText.setText("定位失败");
        locateText2.setText("定位失败");
        locateLayout.setEnabled(false);
        locateLayout2.setEnabled(false);
        locateText.setEnabled(false);
        locateText2.setEnabled(false);
        locateImage.setEnabled(false);
        locateImage2.setEnabled(false);
    }

    @Override
    public void locateSuccess(String cityName, boolean enable) {
        // Both forms show the same located city; enable decides whether the locate rows can be
        // tapped to use it.
        locateText.setText(cityName);
        locateText2.setText(cityName);
        locateLayout.setEnabled(enable);
        locateLayout2.setEnabled(enable);
        locateText.setEnabled(enable);
        locateText2.setEnabled(enable);
        locateImage.setEnabled(enable);
        locateImage2.setEnabled(enable);
    }

    @Override
    public void setDepartureCity(String s) {
        // Changing the city clears the address text, so no address chosen for another city stays
        // on screen.
        departureCity.setText(s);
        departureAddress.setText("");
    }

    @Override
    public void setSingleDayCity(String s) {
        // As with the departure city, both addresses are cleared when this city changes.
        singleCity.setText(s);
        pickupAddress.setText("");
        dropoffAddress.setText("");
    }

    @Override
    public void warn(String s) {
        T.show(s);
    }

    @Override
    public void gotoPlaceSearch(String cityId, int pos) {
        Intent intent = new Intent(this, SearchCarPlaceActivity.class);
        intent.putExtra("placeId", cityId);
        intent.putExtra("pos", pos);
        startActivityForResult(intent, ADDRESS_REQUEST);
    }

    @Override
    public void setDeptureTimeText(String s) {
        departureTime.setText(s);
    }

    @Override
    public void setSingleTimeText(String s) {
        singleTime.setText(s);
    }

    @Override
    public void setPlayList(List<CharterPlayBean> result) {
        // Replaces the adapter's items with the presenter's list.
        adapter.setDatas(result);
    }

    @Override
    public void changePlayList() {
        // Redraws every row after changes to the items already handed over through setPlayList.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showPlayDayDialog(CharterNearCityBean bean) {
        // The listener reads lastClickPosition when a selection is made, so it edits the most
        // recently tapped row. setCity runs on every show to load that row's options.
        if (areaDialog == null) {
            areaDialog = new CharterAreaDialog(this, getWindow(), mHandler, new CharterAreaDialog.OnSelectPlayListener() {
                @Override
                public void onSelectCity(CharterPlayBean bean) {
                    presenter.setPlayItem(lastClickPosition, bean.type, bean.city);
                }

                @Override
                public void onSelectOther(List<CarCityBean> allList, List<CarCityBean> hotList) {
                    Intent intent = new Intent(mContext, NearCityActivity.class);
                    // The raw casts require both lists to be ArrayList instances at run time.
                    intent.putParcelableArrayListExtra("allList", (ArrayList) allList);
                    intent.putParcelableArrayListExtra("hotList", (ArrayList) hotList);
                    startActivityForResult(intent, NEAR_REQUEST);
                }
            });
        }
        areaDialog.setCity(bean);
        areaDialog.show();
    }

    @Override
    public void enableButton() {
        confirm.setEnabled(true);
    }

    @Override
    public void disableButton() {
        confirm.setEnabled(false);
    }

    @Override
    public void showDay(String s) {
        departureDay.setText(s);
    }

    @Override
    public void showLeaveDialog() {
        // OK finishes the page; the cancel callback does nothing here.
        if (normalDialog == null) {
            normalDialog = new NormalDialog(this);
            normalDialog.setText(getString(R.string.page_leave_warn));
            normalDialog.setOnOkClickedListener(new NormalDialog.OnOkClickedListener() {
                @Override
                public void onOkClicked() {
                    finish();
                }

                @Override
                public void onCancelClicked() {
                }
            });
        }
        normalDialog.show();
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void gotoCharterSearch(String serviceTime, String fromPlaceId, String fromLat, String fromLng, String fromName, String toPlaceId, int playDay, String passPlaces, CarPlaceBean place, List<CharterPlayBean> playList, String cityName) {
        Intent intent = new Intent(this, CharterCarActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("serviceTime", serviceTime);
        bundle.putString("fromPlaceId", fromPlaceId);
        bundle.putString("fromLat", fromLat);
        bundle.putString("fromLng", fromLng);
        bundle.putString("fromName", fromName);
        bundle.putString("toPlaceId", toPlaceId);
        bundle.putString("passPlaces", passPlaces);
        bundle.putInt("useDuration", playDay);
        bundle.putSerializable("place", place);
        bundle.putSerializable("playList", (Serializable) playList);
        bundle.putInt("orderType", 3);
        bundle.putString("cityName", cityName);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void gotoCharterSingleSearch(String serviceTime, String fromPlaceId, String fromLat, String fromLng, String fromName,
                                        String toPlaceId, String toLat, String toLng, String toName,
                                        CarPlaceBean fromPlace, CarPlaceBean toPlace, String cityName) {
        Intent intent = new Intent(this, CharterCarActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("serviceTime", serviceTime);
        bundle.putString("fromPlaceId", fromPlaceId);
        bundle.putString("fromLat", fromLat);
        bundle.putString("fromLng", fromLng);
        bundle.putString("fromName", fromName);
        bundle.putString("toPlaceId", toPlaceId);
        bundle.putString("toLat", toLat);
        bundle.putString("toLng", toLng);
        bundle.putString("toName", toName);
        bundle.putSerializable("place", fromPlace);
        bundle.putSerializable("toPlace", toPlace);
        bundle.putInt("orderType", 4);
        bundle.putString("cityName", cityName);
        intent.putExtras(bundle);
        startActivity(intent);
    }

	@Override
	public void notifyNearDialog(CharterNearCityBean place) {
        // Refreshes the area dialog only while it is showing; otherwise the update is dropped
        // here, and the next showPlayDayDialog call supplies its own bean.
        if (areaDialog != null && areaDialog.isShowing()) {
            areaDialog.refreshCity(place);
        }
	}
}
