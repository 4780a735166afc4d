/*
 * Shows a bottom-anchored dialog with a one-month calendar from which the user picks a booking
 * date and returns it to the caller. The launching Intent must carry extras: a serialized sale
 * item under "jump_to_platform", an "isRequestNet" flag and a title, and without extras the screen
 * closes at once. In network mode each newly visited month is fetched through TravelApi and its
 * entries are merged into list, dates and valueDates. Offline, initData marks every day from
 * firstDay through lastDate itself. Both paths end by re-initialising the picker over firstDay to
 * lastDate, and the confirm button returns either the chosen entry under "avail" or a date string
 * under "date".
 */
package com.travel.koubei.activity.order.product;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.DialogActivity;
import com.travel.koubei.bean.product.AvailBean;
import com.travel.koubei.bean.product.SaleItemDetailBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.utils.DateUtils;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.timessquare.CalendarCellDecorator;
import com.travel.koubei.widget.timessquare.CalendarPickerView;
import com.travel.koubei.widget.timessquare.MonthCellDescriptor;
import com.travel.koubei.widget.timessquare.ProductDecorator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProductCalendarActivity extends
		DialogActivity implements
		View.OnClickListener {

	private CalendarPickerView pickerView;
	private TextView month;
	private Calendar today, calendar;
	private List<CalendarCellDecorator> decorators;
	private ProductDecorator decorator;
	private Date firstDay, lastDate;
	private SimpleDateFormat monthNameFormat;
	/**
	 * Availability entries from every successful fetch, in arrival order; onDateSelected searches
	 * it by date string.
	 */
	private List<AvailBean.AvailEntity> list = new ArrayList<AvailBean.AvailEntity>();
	/**
	 * Month starts already loaded; getNextMonth checks it with Calendar.equals, which compares the
	 * exact instant, before loading again.
	 */
	private List<Calendar> calendars = new ArrayList<Calendar>();
	private SaleItemDetailBean.SaleItemBean saleItemBean;
	private AvailBean.AvailEntity selectedItem;
	private String selectedDateString;
	/**
	 * True unless the caller passes false; picks between fetching availability and marking plain
	 * dates, and between returning "avail" and "date".
	 */
	private boolean isRequestNet = true;
	/**
	 * Highlighted dates given to the picker, each paired with its AvailEntity in network mode or
	 * with null offline; dates holds the same Date values so duplicates are skipped.
	 */
	private List<Pair<Date, Object>> valueDates = new ArrayList<Pair<Date, Object>>();
	private List<Date> dates = new ArrayList<Date>();

	@Override
	protected void initDialog() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		// The height is 124 density units plus six sevenths of the screen width, e.g. width 1080
		// px at density 3 gives 372 + 925 = 1297 px.
		params.height = (int) (124 * ScreenUtils.getScreenDensity(this) + ScreenUtils
				.getScreenWidth(this) * 6 / 7);
		getWindow().setAttributes(params);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.dialogstyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_calendar);
		activityName = "商品预订--日期选择";
		Bundle bundle = getIntent().getExtras();
		monthNameFormat = new SimpleDateFormat(
				getString(R.string.month_name_format));
		if (bundle != null) {
			firstDay = new Date();
			today = Calendar.getInstance();
			// Subtracting the remainder of a day in milliseconds snaps today to 00:00 UTC;
			// getNextMonth uses it as its lower bound.
			today.setTimeInMillis(today.getTimeInMillis() - today.getTimeInMillis() % 86400000);
			calendar = Calendar.getInstance();
			// This instance is shared: getLastDayOfMonth and getPreviousMonth reuse it, so the
			// object stored in calendars moves with them.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendars.add(calendar);
			lastDate = getLastDayOfMonth(firstDay);
			saleItemBean = (SaleItemDetailBean.SaleItemBean) bundle
					.getSerializable("jump_to_platform");
			isRequestNet = bundle.getBoolean("isRequestNet", true);
			decorator = new ProductDecorator(isRequestNet);
			((TextView) findViewById(R.id.title)).setText(bundle.getString(
					"title", ""));
			findViews();
			initViews();
			initData();
		} else {
			finish();
		}
	}

	private void findViews() {
		pickerView = (CalendarPickerView) findView(R.id.calendar_view);
		month = (TextView) findView(R.id.month);
		month.setText(monthNameFormat.format(Calendar.getInstance().getTime()));
	}

	private void initViews() {
		findViewById(R.id.bottom_cancel).setOnClickListener(this);
		findViewById(R.id.bottom_sure).setOnClickListener(this);
		findViewById(R.id.pre_month).setOnClickListener(this);
		findViewById(R.id.next_month).setOnClickListener(this);
		decorators = new ArrayList<CalendarCellDecorator>();
		decorators.add(decorator);
		pickerView.setDecorators(decorators);
		// This first init has no highlighted dates yet; initData supplies them once they are built
		// or fetched.
		pickerView.init(firstDay, lastDate)
				.inMode(CalendarPickerView.SelectionMode.SINGLE)
				.withHighlightedDates3(this.valueDates);
		pickerView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
			
			@Override
			public void onDateUnselected(MonthCellDescriptor cell, Date date) {
			}
			
			@Override
			public void onDateSelected(MonthCellDescriptor cell, Date date) {
				if (isRequestNet) {
					for (AvailBean.AvailEntity item : list) {
						// Matches by formatted date string and the first match wins; when nothing
						// matches, selectedItem keeps whatever it held before.
						if (item.getDate().equals(DateUtils.getDateString(date))) {
							selectedItem = item;
							break;
						}
					}
				} else {
					selectedDateString = DateUtils.getDateString(date);
				}
			}
		});
		initDialog();
	}

	private RequestCallBack<AvailBean> request = new RequestCallBack<AvailBean>() {

		@Override
		public void onSuccess(AvailBean result) {
			// A null list returns here without re-initialising the picker.
			if (result.getList() == null)
				return;
			list.addAll(result.getList());
			for (AvailBean.AvailEntity bean : result.getList()) {
				// Deduplicates on the parsed Date, so a day already returned by an earlier fetch
				// keeps its first entity.
				if (!dates.contains(DateUtils.getStringDate(bean.getDate()))) {
					Date d = DateUtils.getStringDate(bean.getDate());
					dates.add(d);
					valueDates.add(new Pair<Date, Object>(d, bean));
				}
			}
			// Rebuilding the picker over the current range is what makes the new highlights show.
			pickerView.init(firstDay, lastDate)
					.inMode(CalendarPickerView.SelectionMode.SINGLE)
					.withHighlightedDates3(valueDates);
			pickerView.validateAndUpdate();
		}

		// The request layer toasts the server's message or the network error; the picker still moves
		// to the month the label shows, with the dates gathered so far.
		@Override
		public void onException(Throwable t) {
			pickerView.init(firstDay, lastDate)
					.inMode(CalendarPickerView.SelectionMode.SINGLE)
					.withHighlightedDates3(valueDates);
			pickerView.validateAndUpdate();
		}
	};

	@SuppressLint("SimpleDateFormat")
	private void initData() {
		if (isRequestNet) {
			// Asks for prices starting at firstDay; the request callback merges the result.
			TravelApi.saleItemPrice(saleItemBean.getId(),
					DateUtils.getDateString(firstDay), request);
		} else {
			SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
			String last = date.format(lastDate);
			Date currdate = new Date(firstDay.getTime());
			String prior;
			Date priordate;
			// Walks day by day and includes lastDate itself, e.g. firstDay 15 March and lastDate 1
			// April mark 15 March through 1 April, 18 days.
			do {
				prior = date.format(currdate);
				priordate = DateUtils.getStringDate(prior);
				if (!dates.contains(priordate)) {
					dates.add(priordate);
					valueDates
							.add(new Pair<Date, Object>(
									priordate, null));
				}
				// Steps a fixed 24 hours; the loop ends on a formatted-string match, not a time
				// comparison.
				currdate.setTime(currdate.getTime() + 24 * 60 * 60 * 1000);
			} while (!last.equals(prior));
			pickerView.init(firstDay, lastDate)
					.inMode(CalendarPickerView.SelectionMode.SINGLE)
					.withHighlightedDates3(valueDates);
			pickerView.validateAndUpdate();
		}
	}

	/**
	 * Left empty; confirmation is handled by the bottom_sure case in onClick.
	 */
	@Override
	protected void ok() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_cancel:
			finish();
			break;
		case R.id.bottom_sure:
			// selectedItem is only set in network mode, so offline the date string is what comes
			// back.
			if (selectedItem != null) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("avail", selectedItem);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			} else if (selectedDateString != null) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("date", selectedDateString);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				T.show(this, R.string.product_date_choice);
			}

			break;
		case R.id.pre_month:
			getPreviousMonth();
			break;
		case R.id.next_month:
			getNextMonth();
			break;
		default:
			break;
		}
	}

	private void getNextMonth() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(lastDate);
		month.setText(monthNameFormat.format(calendar.getTime()));
		// lastDate already is the 1st of the next month; if that is today's month, e.g. after
		// going back past it, the range starts at today's day instead of the 1st.
		if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH)){
			calendar.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
		} else {
			calendar.set(Calendar.DAY_OF_MONTH, 1);
		}
		firstDay = calendar.getTime();
		lastDate = getLastDayOfMonth(firstDay);
		// A month seen before reuses valueDates; otherwise data is loaded only when the new start
		// is not earlier than today.
		if (calendars.contains(calendar)) {
			pickerView.init(firstDay, lastDate)
					.inMode(CalendarPickerView.SelectionMode.SINGLE)
					.withHighlightedDates3(valueDates);
			pickerView.validateAndUpdate();
		} else {
			if (calendar.getTimeInMillis() >= today.getTimeInMillis()){
				calendars.add(calendar);
				initData();
			}
		}
	}

	private void getPreviousMonth() {
		// Unlike getNextMonth this never loads data and has no lower bound, so months without
		// loaded data show no highlights.
		calendar.setTime(firstDay);
		calendar.add(Calendar.MONTH, -1);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		month.setText(monthNameFormat.format(calendar.getTime()));
		firstDay = calendar.getTime();
		lastDate = getLastDayOfMonth(firstDay);
		pickerView.init(firstDay, lastDate)
				.inMode(CalendarPickerView.SelectionMode.SINGLE)
				.withHighlightedDates3(valueDates);
		pickerView.validateAndUpdate();
	}

	// Returns the first day of the following month (exclusive end for the picker)
	private Date getLastDayOfMonth(Date date) {
		// Reuses the shared calendar field rather than a new instance, so each call also moves the
		// Calendar held in calendars.
		calendar.setTime(date);
		// For 15 April, day 31 rolls over in the lenient Calendar to 1 May, keeping the time of
		// day of the input.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 1);
		return calendar.getTime();
	}

	/**
	 * 取得月的第一天
	 * 
	 * @param sDate1
	 * @return
	 */
	@SuppressWarnings("unused")
	private Date getFirstDayOfMonth(Date sDate1) {
		// Uses its own Calendar, so the shared calendar field is left untouched.
		Calendar cDay1 = Calendar.getInstance();
		cDay1.setTime(sDate1);
		cDay1.set(Calendar.DAY_OF_MONTH, 1);
		return cDay1.getTime();
	}
}
