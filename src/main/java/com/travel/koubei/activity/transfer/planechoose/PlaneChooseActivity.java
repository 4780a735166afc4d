/*
 * Lets the user set up a flight lookup either by flight number or by a route between two cities,
 * each with a date, and then opens the flight info screen. The activity forwards input to
 * PlaneChoosePresenter and renders what it calls back through IPlaneChooseView. Cities and dates
 * come back from CarCityActivity and DateChooseActivity through onActivityResult. A history list
 * of strings sits in an XRecyclerView with a remove-all footer. The switch button slides the two
 * city views past each other and swaps which view plays the departure and arrival roles.
 */
package com.travel.koubei.activity.transfer.planechoose;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.activity.transfer.city.CarCityActivity;
import com.travel.koubei.activity.transfer.flight.FlightInfoActivity;
import com.travel.koubei.base.recycleradapter.OnItemChildClickListener;
import com.travel.koubei.bean.CarCityBean;
import com.travel.koubei.dialog.NormalDialog;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.util.Date;
import java.util.List;

public class PlaneChooseActivity extends NewBaseActivity implements IPlaneChooseView, View.OnClickListener {

    /**
     * These request codes let onActivityResult tell the departure city, arrival city and date
     * results apart.
     */
    public static final int DEPARTURE_REQUEST = 100;
    public static final int ARRIVE_REQUEST = 101;
    public static final int DATE_REQUEST = 102;
    private NormalDialog normalDialog;
    private TextView removeAll;
    private HistoryRecordAdapter adapter;
    /**
     * Points at whichever rotation ran last; onPlaceSwitched flips it before each run, so the icon
     * alternates between turning 0 to 180 and 180 to 360 degrees.
     */
    private RotateAnimation rotate;
    private RotateAnimation rotate1;
    private RotateAnimation rotate2;
    private PlaneChoosePresenter presenter;
    /**
     * Holds the view currently in the departure role, not a fixed view. The departure and arrive
     * fields are exchanged when each switch slide ends, so presenter texts and pickers follow the
     * on-screen position.
     */
    private TextView departure;
    private TextView arrive;
    private EditText numberEdit;
    private View confirm;
    private View switchImage;
    /**
     * translate1 and translate3 slide the views out of their home positions in opposite
     * directions, and translate2 and translate4 slide them back; each animator is bound to one
     * view when it is built.
     */
    private ObjectAnimator translate1;
    private ObjectAnimator translate2;
    private ObjectAnimator translate3;
    private ObjectAnimator translate4;
    private View numberLayout;
    private View routeLayout;
    private TextView dateNumber;
    private TextView dateRoute;

    private View.OnClickListener departureListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, CarCityActivity.class);
            startActivityForResult(intent, DEPARTURE_REQUEST);
        }
    };

    private View.OnClickListener arriveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, CarCityActivity.class);
            // Only the arrival picker gets isForeignSelected set to true; the departure picker is
            // opened without it.
            intent.putExtra("isForeignSelected", true);
            startActivityForResult(intent, ARRIVE_REQUEST);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName = "接送机--选择航班条件";
        setContentView(R.layout.activity_choose_plane);
        // findViewById must run before initAnimation and initClick, which use the views. The
        // presenter is created last, so no listener set up earlier may fire before initData.
        findViewById();
        initView();
        initAnimation();
        initClick();
        initData();
    }

    private void initAnimation() {
        rotate1 = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate1.setFillAfter(true);
        rotate1.setDuration(500);
        // rotate starts equal to rotate2, so the first switch runs rotate1, 0 to 180 degrees;
        // fill-after keeps the icon at the end angle between runs.
        rotate = rotate2 = new RotateAnimation(180, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate2.setFillAfter(true);
        rotate2.setDuration(500);

        // Half the screen width; the two city views move this far in opposite directions.
        float distance = ScreenUtils.getScreenWidth(this)/2;

        translate1 = ObjectAnimator.ofFloat(departure, "translationX", new float[]{0, distance});
        translate1.setDuration(500);
        // swaps the two city views once they have moved past each other
        Animator.AnimatorListener listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs once per switch, since only one of translate1 and translate2 starts each
                // time, and the role swap takes effect only when the 500 ms slide ends.
                TextView temp = departure;
                departure = arrive;
                arrive = temp;
                // Re-binds the listeners so that tapping the view now in the departure position
                // opens the departure picker.
                departure.setOnClickListener(departureListener);
                arrive.setOnClickListener(arriveListener);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
        translate1.addListener(listener);
        translate2 = ObjectAnimator.ofFloat(arrive, "translationX", new float[]{-distance, 0});
        translate2.setDuration(500);
        translate2.addListener(listener);
        translate3 = ObjectAnimator.ofFloat(arrive, "translationX", new float[]{0, -distance});
        translate3.setDuration(500);
        translate4 = ObjectAnimator.ofFloat(departure, "translationX", new float[]{distance, 0});
        translate4.setDuration(500);
    }

    private void initClick() {
        removeAll.setOnClickListener(this);
        confirm.setOnClickListener(this);
        dateNumber.setOnClickListener(this);
        dateRoute.setOnClickListener(this);
        departure.setOnClickListener(departureListener);
        arrive.setOnClickListener(arriveListener);
    }

    private void showRemoveAllDialog() {
        // Built on first use and reused afterwards; OK clears all history through the presenter
        // and cancel does nothing.
        if(normalDialog==null){
            normalDialog = new NormalDialog(this);
            normalDialog.setText(getString(R.string.clear_history_warn));
            normalDialog.setOnOkClickedListener(new NormalDialog.OnOkClickedListener() {
                @Override
                public void onOkClicked() {
                    presenter.removeAll();
                }

                @Override
                public void onCancelClicked() {

                }
            });
        }
        normalDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reached by the footer built in initView, which is given this id; remove taps inside
            // rows go to the adapter's item-child listener instead.
            case R.id.remove:
                showRemoveAllDialog();
                break;
            case R.id.confirm:
                presenter.confirm();
                break;
            case R.id.dateNumberEdit:{
                Intent intent = new Intent(this, DateChooseActivity.class);
                // Passes the field's current text so the picker can preselect it; the picker
                // parses it only in yyyy-MM-dd form.
                intent.putExtra("preDate", getEdtString(dateNumber));
                startActivityForResult(intent, DATE_REQUEST);
            }
                break;
            case R.id.dateRouteEdit:{
                Intent intent = new Intent(this, DateChooseActivity.class);
                intent.putExtra("preDate", getEdtString(dateRoute));
                // Both date fields share DATE_REQUEST, so the result carries only the Date and not
                // which field opened the picker.
                startActivityForResult(intent, DATE_REQUEST);
            }
                break;
        }
    }

    private void findViewById() {
        numberLayout = findViewById(R.id.numberLayout);
        routeLayout = findViewById(R.id.routeLayout);
        departure = (TextView) findView(R.id.departureCity);
        arrive = (TextView) findView(R.id.arriveCity);
        numberEdit = (EditText) findView(R.id.numberEdit);
        confirm = findView(R.id.confirm);
        switchImage = findView(R.id.switchImage);
        dateNumber = (TextView) findView(R.id.dateNumberEdit);
        dateRoute = (TextView) findView(R.id.dateRouteEdit);
    }

    private void initView() {
        ((RadioGroup)findViewById(R.id.rdg)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Number mode shows numberLayout and route mode shows routeLayout; the presenter
                // is told the mode before the layouts change.
                if(checkedId==R.id.rdbNumber){
                    presenter.check(true);
                    numberLayout.setVisibility(View.VISIBLE);
                    routeLayout.setVisibility(View.GONE);
                }else{
                    presenter.check(false);
                    numberLayout.setVisibility(View.GONE);
                    routeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change is forwarded, including text set by onPlaneNumberClicked, so the
                // presenter holds the current flight number text.
                presenter.setFlightNumber(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        XRecyclerView recyclerView = (XRecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HistoryRecordAdapter(recyclerView);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup recyclerView, View view, int position) {
                // Adapter positions are one higher than indices into the presenter's list, so a
                // row at position 1 is index 0; onItemRemoved adds the one back.
                if(view.getId()==R.id.text){
                    presenter.selectString(position - 1);
                }else{
                    presenter.removeOne(position - 1);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The footer is built in code and given R.id.remove so that this activity's onClick
        // handles it.
        removeAll = new TextView(this);
        removeAll.setId(R.id.remove);
        removeAll.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        removeAll.setTextSize(14);
        removeAll.setTextColor(getResources().getColor(R.color.c33));
        removeAll.setGravity(Gravity.CENTER_HORIZONTAL);
        removeAll.setText(R.string.remove_all);
        recyclerView.addFootView(removeAll);

        switchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.switchPlace();
            }
        });
    }

    private void initData() {
        presenter = new PlaneChoosePresenter(this);
        // Starts the presenter in flight-number mode; the radio listener changes the mode only on
        // a later user choice.
        presenter.check(true);
    }

    @Override
    public void onStringsShow(List<String> strings) {
        adapter.setDatas(strings);
    }

    @Override
    public void onItemRemoved(int position) {
        // Converts the presenter's list index back to an adapter position.
        adapter.notifyItemRemoved(position+1);
    }

    @Override
    public void onListChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPlaneNumberClicked(String number) {
        numberEdit.setText(number);
    }

    @Override
    public void onDepartureChanged(String departure) {
        this.departure.setText(departure);
    }

    @Override
    public void onArriveChanged(String arrive) {
        this.arrive.setText(arrive);
    }

    @Override
    public void onPlaceSwitched() {
        if(rotate==rotate1){
            rotate = rotate2;
        }else{
            rotate = rotate1;
        }
        switchImage.startAnimation(rotate);

        ObjectAnimator animator;
        // Two switches in a row: first, departure still has id departureCity, so translate1 moves
        // it right and translate3 moves arrive left. After the swap the fields hold the other
        // views, so the second switch picks translate2 and translate4, and both views return to
        // zero.
        if(departure.getId()==R.id.departureCity){
            animator = translate1;
        }else{
            animator = translate2;
        }
        animator.start();

        if(arrive.getId()==R.id.arriveCity){
            animator = translate3;
        }else{
            animator = translate4;
        }
        animator.start();
    }

    @Override
    public void showRemoveAll() {
        removeAll.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRemoveAll() {
        // INVISIBLE rather than GONE, so the footer keeps its height while hidden.
        removeAll.setVisibility(View.INVISIBLE);
    }

    @Override
    public void warn(String warn) {
        T.show(warn);
    }

    @Override
    public void setDateText(String date, boolean isNumber) {
        // isNumber picks the date field of flight-number mode; otherwise the route mode field is
        // set.
        if(isNumber){
            dateNumber.setText(date);
        }else{
            dateRoute.setText(date);
        }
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
    public void goQueryActivity(String date, String flightNumber, String departureId, String arriveId) {
        // Reuses the intent this activity was started with, so its extras travel on to
        // FlightInfoActivity together with the four added here.
        Intent intent = getIntent();
        intent.setClass(this, FlightInfoActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("flightNumber", flightNumber);
        intent.putExtra("departureId", departureId);
        intent.putExtra("arriveId", arriveId);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no data, changes nothing.
        if(resultCode==RESULT_OK&&data!=null){
            if(requestCode==DEPARTURE_REQUEST){
                CarCityBean bean = (CarCityBean) data.getSerializableExtra("entity");
                // The boolean tells the presenter whether the chosen city is the departure (true)
                // or the arrival (false).
                presenter.changePlace(bean, true);
            }else if(requestCode==ARRIVE_REQUEST){
                CarCityBean bean = (CarCityBean) data.getSerializableExtra("entity");
                presenter.changePlace(bean, false);
            }else if(requestCode==DATE_REQUEST){
                Date date = (Date) data.getSerializableExtra("date");
                presenter.setDate(date);
            }
        }
    }
}
