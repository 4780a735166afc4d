package com.travel.koubei.widget.timessquare;

import java.util.Date;

/** Provides a method for multiple views to decorate the calendar cells on a day by day basis */
public interface CalendarCellDecorator {
  /**
   * Implementations here read the cell's state from its tag as a MonthCellDescriptor.
   */
  void decorate(CalendarCellView cellView, Date date);
}
