/*
 * Holds the state of one calendar day cell. The date, day number, month membership, selectability
 * and today flag are fixed when the month grid is built. The selection, highlight, range position
 * and attached data are changed later by CalendarPickerView. The setters are package-private, so
 * only code in this package changes that state.
 */
package com.travel.koubei.widget.timessquare;

import java.util.Date;

/**
 * State of one day cell of the calendar.
 */
public class MonthCellDescriptor {
    public enum RangeState {
        NONE, FIRST, MIDDLE, LAST
    }

    private final Date date;
    /**
     * Day of the month, for example 31, shown as the cell's text.
     */
    private final int value;
    /**
     * False for days of the neighbouring months that fill the first and last week.
     */
    private final boolean isCurrentMonth;
    /**
     * True only for days of the current month inside the picker's date range.
     */
    private final boolean isSelectable;
    private final boolean isToday;
    private boolean isSelected;
    private boolean isHighlighted;
    /**
     * Stays NONE unless the cell belongs to a completed range.
     */
    private RangeState rangeState = RangeState.NONE;
    private Object data;

    MonthCellDescriptor(Date date, boolean currentMonth, boolean selectable, boolean today, int value) {
        this.date = date;
        this.isCurrentMonth = currentMonth;
        this.isSelectable = selectable;
        this.isToday = today;
        this.value = value;
    }

    public Date getDate() {
        return date;
    }

    public int getValue() {
        return value;
    }

    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public boolean isToday() {
        return isToday;
    }

    public boolean isSelected() {
        return isSelected;
    }

    void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isHighlighted() {
        return isHighlighted;
    }

    void setHighlighted(boolean highlighted) {
        isHighlighted = highlighted;
    }

    public RangeState getRangeState() {
        return rangeState;
    }

    void setRangeState(RangeState rangeState) {
        this.rangeState = rangeState;
    }

    /**
     * The object given with the date to withHighlightedDates3.
     */
    public Object getData() {
        return data;
    }

    void setData(Object data) {
        this.data = data;
    }
}
