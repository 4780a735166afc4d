/*
 * Shows a vertical list of months, one list row per month, that init builds from minDate's month
 * up to the month of the last day before maxDate, and lets the user select days by tapping them.
 * init computes each month's grid of MonthCellDescriptor in weeks of seven cells, and MonthAdapter
 * turns each grid into views. Taps flow through onCellClicked to doSelect, which updates both the
 * descriptors and selectedCells. Every change to selection, highlights or decorators ends in
 * validateAndUpdate, which rebuilds the visible month views. init must be called first; the
 * FluentInitializer it returns then changes mode, selection and highlights.
 */
package com.travel.koubei.widget.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日历选择：按月份上下滚动，可选日期为 init 的 [minDate, maxDate)。
 * SINGLE selects one day; RANGE selects a start day with the first tap and the days up to the end
 * day with the second (a tap before the start, or once a range is complete, begins a new start);
 * MULTIPLE toggles days.
 */
public class CalendarPickerView extends ListView {
    public enum SelectionMode {
        SINGLE, MULTIPLE, RANGE
    }

    public interface OnDateSelectedListener {
        void onDateSelected(MonthCellDescriptor cell, Date date);

        void onDateUnselected(MonthCellDescriptor cell, Date date);
    }

    /**
     * Per month, per week, the seven day cells; the index matches months and the adapter position.
     */
    private final List<List<List<MonthCellDescriptor>>> cells = new ArrayList<>();
    private final List<Calendar> months = new ArrayList<>();
    /**
     * Kept in date order: MULTIPLE sorts after each add and RANGE adds cells by walking the grid
     * in order, so getStartDay and getEndDay read the two ends.
     */
    private final List<MonthCellDescriptor> selectedCells = new ArrayList<>();
    private final MonthAdapter adapter = new MonthAdapter();
    private final SimpleDateFormat monthFormat;
    /**
     * Midnight of minDate, the first selectable day.
     */
    private Calendar minCal;
    /**
     * Midnight of maxDate, the first day that is no longer selectable.
     */
    private Calendar maxCal;
    private SelectionMode selectionMode = SelectionMode.SINGLE;
    private List<CalendarCellDecorator> decorators;
    private OnDateSelectedListener dateListener;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        monthFormat = new SimpleDateFormat("yyyy年M月", Locale.getDefault());
        setDivider(null);
        setDividerHeight(0);
        setAdapter(adapter);
    }

    public class FluentInitializer {
        public FluentInitializer inMode(SelectionMode mode) {
            // Only the mode changes; cells that are already selected stay selected.
            selectionMode = mode;
            validateAndUpdate();
            return this;
        }

        /**
         * In RANGE mode the earliest and latest of the dates become the range.
         */
        public FluentInitializer withSelectedDates(Collection<Date> dates) {
            // With two or more dates, selecting the earliest and then the latest takes doSelect's
            // second-tap path, so every day between them is selected too; for example, dates 5, 2
            // and 9 select day 2 and then days 2 to 9.
            if (selectionMode == SelectionMode.RANGE && dates != null && dates.size() > 1) {
                Date first = null;
                Date last = null;
                for (Date date : dates) {
                    if (first == null || date.before(first)) {
                        first = date;
                    }
                    if (last == null || date.after(last)) {
                        last = date;
                    }
                }
                selectDate(first);
                selectDate(last);
            } else if (dates != null) {
                // Each date is selected in turn, as a tap would do; dates with no selectable cell
                // are skipped silently.
                for (Date date : dates) {
                    selectDate(date);
                }
            }
            validateAndUpdate();
            return this;
        }

        /**
         * Highlights the dates and keeps each date's object as its cell's data.
         */
        public FluentInitializer withHighlightedDates3(List<Pair<Date, Object>> dates) {
            for (Pair<Date, Object> pair : dates) {
                // Dates outside the built months are skipped; a cell is found by its day whether
                // or not it is selectable, so unselectable days can be highlighted too.
                MonthCellDescriptor cell = findCell(pair.first);
                if (cell != null) {
                    cell.setHighlighted(true);
                    cell.setData(pair.second);
                }
            }
            validateAndUpdate();
            return this;
        }
    }

    /**
     * @param minDate 第一个可选日期
     * @param maxDate 可选范围的结束（不含）
     */
    public FluentInitializer init(Date minDate, Date maxDate) {
        // Equal dates are rejected as well, since the range [minDate, maxDate) would then be
        // empty.
        if (minDate == null || maxDate == null || !minDate.before(maxDate)) {
            throw new IllegalArgumentException("minDate must be before maxDate: " + minDate + ", " + maxDate);
        }
        // Each init starts over: the mode goes back to SINGLE and all cells are rebuilt, so
        // earlier selections and highlights are lost.
        selectionMode = SelectionMode.SINGLE;
        selectedCells.clear();
        cells.clear();
        months.clear();
        minCal = dayOf(minDate);
        maxCal = Calendar.getInstance();
        maxCal.setTime(dayOf(maxDate).getTime());
        // Midnight today, used to mark the today cell.
        Calendar today = dayOf(new Date());
        Calendar month = dayOf(minDate);
        // Month iteration starts on the first day of minDate's month.
        month.set(Calendar.DAY_OF_MONTH, 1);
        Calendar lastDay = Calendar.getInstance();
        lastDay.setTime(maxCal.getTime());
        // One millisecond before maxCal falls on the last selectable day, so a maxDate on the
        // first of a month adds no empty month; for example, min 15 Jan and max 1 Mar give a last
        // day at the end of February and build January and February only.
        lastDay.add(Calendar.MILLISECOND, -1);
        while (month.get(Calendar.YEAR) < lastDay.get(Calendar.YEAR)
                || (month.get(Calendar.YEAR) == lastDay.get(Calendar.YEAR) && month.get(Calendar.MONTH) <= lastDay.get(Calendar.MONTH))) {
            // Cloned because month is advanced in place below.
            months.add((Calendar) month.clone());
            cells.add(buildMonth(month, today));
            month.add(Calendar.MONTH, 1);
        }
        validateAndUpdate();
        return new FluentInitializer();
    }

    private List<List<MonthCellDescriptor>> buildMonth(Calendar month, Calendar today) {
        List<List<MonthCellDescriptor>> weeks = new ArrayList<>();
        Calendar cal = (Calendar) month.clone();
        // Days to step back from the 1st to the start of its week; for example, a month starting
        // on a Wednesday, with weeks starting on Sunday, gives (4 - 1 + 7) % 7 = 3, so the grid
        // begins on the Sunday before.
        int offset = (cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7;
        cal.add(Calendar.DAY_OF_MONTH, -offset);
        do {
            List<MonthCellDescriptor> week = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                Date date = cal.getTime();
                boolean currentMonth = cal.get(Calendar.MONTH) == month.get(Calendar.MONTH);
                // Only days of this month inside [minCal, maxCal) can be picked; the days of
                // neighbouring months only fill up the first and last week.
                boolean selectable = currentMonth && !cal.before(minCal) && date.before(maxCal.getTime());
                boolean isToday = sameDay(cal, today);
                week.add(new MonthCellDescriptor(date, currentMonth, selectable, isToday, cal.get(Calendar.DAY_OF_MONTH)));
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
            weeks.add(week);
        } while (cal.get(Calendar.MONTH) == month.get(Calendar.MONTH));
        return weeks;
    }

    public void setDecorators(List<CalendarCellDecorator> decorators) {
        this.decorators = decorators;
        validateAndUpdate();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    /**
     * Redraws the months with the current selection and highlights.
     */
    public void validateAndUpdate() {
        // The adapter rebuilds each visible month from the descriptors, so changes to them show
        // only after this call.
        adapter.notifyDataSetChanged();
    }

    /**
     * Selects the date as a tap would, without telling the listener.
     *
     * @return false when the date is not selectable
     */
    public boolean selectDate(Date date) {
        // The time of day is ignored; the date is matched by its day.
        MonthCellDescriptor cell = findCell(date);
        if (cell == null || !cell.isSelectable()) {
            return false;
        }
        // Follows the same mode rules as a tap, so it can replace an earlier SINGLE or RANGE
        // selection; in MULTIPLE mode a second call on the same date unselects it and still
        // returns true.
        doSelect(cell);
        validateAndUpdate();
        return true;
    }

    public List<Date> getSelectedDates() {
        List<Date> dates = new ArrayList<>();
        for (MonthCellDescriptor cell : selectedCells) {
            dates.add(cell.getDate());
        }
        return dates;
    }

    public Date getStartDay() {
        // In RANGE mode this is the start day; with only a start picked, the start and end days
        // are the same.
        return selectedCells.isEmpty() ? null : selectedCells.get(0).getDate();
    }

    public Date getEndDay() {
        return selectedCells.isEmpty() ? null : selectedCells.get(selectedCells.size() - 1).getDate();
    }

    /**
     * Days selected, the start and end day of a range included.
     */
    public int getTotalDays() {
        // For example, a range from the 3rd to the 7th counts 5.
        return selectedCells.size();
    }

    private void onCellClicked(MonthCellDescriptor cell) {
        // Unselectable days change nothing and reach no listener.
        if (!cell.isSelectable()) {
            return;
        }
        boolean selected = doSelect(cell);
        // The views are refreshed before the listener runs, so the listener sees the new
        // selection.
        validateAndUpdate();
        if (dateListener != null) {
            if (selected) {
                dateListener.onDateSelected(cell, cell.getDate());
            } else {
                dateListener.onDateUnselected(cell, cell.getDate());
            }
        }
    }

    /**
     * @return whether the cell is selected afterwards
     */
    private boolean doSelect(MonthCellDescriptor cell) {
        switch (selectionMode) {
            case MULTIPLE:
                if (cell.isSelected()) {
                    cell.setSelected(false);
                    selectedCells.remove(cell);
                    return false;
                }
                cell.setSelected(true);
                selectedCells.add(cell);
                sortSelection();
                return true;
            case RANGE:
                // A second tap after the start day completes the range: every day of the built
                // months from the start to the tapped day is selected, across month boundaries.
                if (selectedCells.size() == 1 && cell.getDate().after(selectedCells.get(0).getDate())) {
                    MonthCellDescriptor start = selectedCells.get(0);
                    // Cleared and then refilled by walking the grid in date order, so the start
                    // comes back as the first element.
                    selectedCells.clear();
                    for (List<List<MonthCellDescriptor>> month : cells) {
                        for (List<MonthCellDescriptor> week : month) {
                            for (MonthCellDescriptor c : week) {
                                // isCurrentMonth skips the filler copies of neighbouring months'
                                // days, which would otherwise add a day twice.
                                if (c.isCurrentMonth() && !c.getDate().before(start.getDate()) && !c.getDate().after(cell.getDate())) {
                                    c.setSelected(true);
                                    c.setRangeState(MonthCellDescriptor.RangeState.MIDDLE);
                                    selectedCells.add(c);
                                }
                            }
                        }
                    }
                    // Set after the loop, which marked every cell MIDDLE, the two ends included.
                    start.setRangeState(MonthCellDescriptor.RangeState.FIRST);
                    cell.setRangeState(MonthCellDescriptor.RangeState.LAST);
                    return true;
                }
                // No start yet, a complete range, or a tap on or before the start all begin a new
                // range at this day; tapping the start again keeps it selected.
                clearSelection();
                cell.setSelected(true);
                selectedCells.add(cell);
                return true;
            default:
                // SINGLE: the tapped day replaces any selection, and tapping the selected day
                // keeps it selected.
                clearSelection();
                cell.setSelected(true);
                selectedCells.add(cell);
                return true;
        }
    }

    private void clearSelection() {
        for (MonthCellDescriptor c : selectedCells) {
            c.setSelected(false);
            // Range marks are cleared too, so a new range starts from plain cells.
            c.setRangeState(MonthCellDescriptor.RangeState.NONE);
        }
        selectedCells.clear();
    }

    private void sortSelection() {
        java.util.Collections.sort(selectedCells, new java.util.Comparator<MonthCellDescriptor>() {
            @Override
            public int compare(MonthCellDescriptor a, MonthCellDescriptor b) {
                return a.getDate().compareTo(b.getDate());
            }
        });
    }

    private MonthCellDescriptor findCell(Date date) {
        if (date == null) {
            return null;
        }
        // Midnight of the date in the default time zone, compared by year and day of year.
        Calendar target = dayOf(date);
        for (List<List<MonthCellDescriptor>> month : cells) {
            for (List<MonthCellDescriptor> week : month) {
                for (MonthCellDescriptor cell : week) {
                    // Only the cell in the day's own month matches, never its filler copy in a
                    // neighbouring month's grid.
                    if (cell.isCurrentMonth() && sameDay(dayOf(cell.getDate()), target)) {
                        return cell;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns a new Calendar at midnight of the date, so comparisons ignore the time of day.
     */
    private static Calendar dayOf(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // Year and day of year together identify a day; day of year alone would match the same day
        // number in different years.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private class MonthAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new month view is built on every call and convertView is never reused, so each
            // refresh reflects the descriptors' current state.
            LinearLayout monthView = new LinearLayout(getContext());
            monthView.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(getContext());
            title.setText(monthFormat.format(months.get(position).getTime()));
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // 8dp converted to pixels.
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            title.setPadding(0, padding, 0, padding);
            monthView.addView(title);
            for (List<MonthCellDescriptor> week : cells.get(position)) {
                LinearLayout row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                for (final MonthCellDescriptor cell : week) {
                    CalendarCellView cellView = new CalendarCellView(getContext());
                    cellView.setTag(cell);
                    // Zero width with weight 1 gives each of the seven cells an equal share of the
                    // row, and CalendarCellView then makes each cell square.
                    row.addView(cellView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    if (!cell.isCurrentMonth()) {
                        // INVISIBLE rather than GONE, so the cell keeps its column in the week.
                        cellView.setVisibility(INVISIBLE);
                        continue;
                    }
                    cellView.setText(String.valueOf(cell.getValue()));
                    // Days outside [minDate, maxDate) are disabled and drawn grey.
                    cellView.setEnabled(cell.isSelectable());
                    cellView.setTextColor(cell.isSelectable() ? Color.parseColor("#333333") : Color.parseColor("#CCCCCC"));
                    // Only the selected background is set here; range state, today and highlight
                    // are left to the decorators.
                    if (cell.isSelected()) {
                        cellView.setBackgroundResource(R.drawable.calendar_bg_selected);
                    }
                    cellView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onCellClicked(cell);
                        }
                    });
                    if (decorators != null) {
                        for (CalendarCellDecorator decorator : decorators) {
                            // Decorators run last, so they can override the text, colour and
                            // background set above.
                            decorator.decorate(cellView, cell.getDate());
                        }
                    }
                }
                monthView.addView(row);
            }
            return monthView;
        }
    }
}
