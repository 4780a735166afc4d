/*
 * Sets the text of a product-availability calendar cell from its MonthCellDescriptor tag. For
 * selectable cells the price comes from the first option of the AvailEntity held as cell data.
 * Highlighted cells are enabled, and other selectable cells get the muted colour #a2a2a2 and are
 * disabled; an unselected today shows the today string instead of the number. The two
 * getDatePriceString overloads build the text, adding a smaller, coloured price line under the
 * first line when showPrice is set.
 */
package com.travel.koubei.widget.timessquare;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.product.AvailBean;
import com.travel.koubei.utils.DensityUtil;

import java.util.Date;

/**
 * Styler for each day's cell.
 */
public class ProductDecorator implements CalendarCellDecorator {
    /**
     * When false, cells hold only the day text and price data is never rendered.
     */
    private boolean showPrice;
    /**
     * 12 dp converted to pixels, used as the absolute size of the price line.
     */
    private int priceTextSize;
    private String rmb;

    public ProductDecorator(boolean showPrice) {
        this.showPrice = showPrice;
        this.priceTextSize = DensityUtil.dip2px(MtaTravelApplication.getInstance(), 12);
        rmb = MtaTravelApplication.getInstance().getResources().getString(R.string.RMB_char);
    }

    @Override
    public void decorate(CalendarCellView cellView, Date date) {
        Resources resources = MtaTravelApplication.getInstance().getResources();
        MonthCellDescriptor cell = (MonthCellDescriptor) cellView.getTag();

        SpannableStringBuilder calString = null;

        if (cell.isSelectable()) {
            String datePrice = "";

            if (cell.getData() != null) {
                AvailBean.AvailEntity availBean = (AvailBean.AvailEntity) cell.getData();
                // Assumes a non-empty options list, and only the first option's price is shown;
                // with no data the price stays empty.
                datePrice = "" + availBean.getOptions().get(0).getPrice();
            }
            if (cell.isToday()) {
                if (cell.isSelected()) {
                    calString = getDatePriceString(date, datePrice, cell.isSelected());
                } else {
                    String mDate = resources.getString(R.string.today);
                    // The today string replaces the day number, and the colour spans below stop at
                    // its length, so the price line keeps its own colour.
                    calString = getDatePriceString(mDate, datePrice, cell.isSelected());

                    if(cell.isHighlighted()){
                        if (TextUtils.isEmpty(datePrice)) {
                            calString.setSpan(new ForegroundColorSpan(Color.parseColor("#3ad2a2")), 0, mDate.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            calString.setSpan(new ForegroundColorSpan(Color.parseColor("#3ad2a2")), 0, mDate.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        cellView.setEnabled(true);
                    }else{
                        // The muted colour plus a disabled view mark a selectable day that is not
                        // highlighted.
                        calString.setSpan(new ForegroundColorSpan(Color.parseColor("#a2a2a2")), 0, mDate.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        cellView.setEnabled(false);
                    }
                }
            } else {
                if (cell.isHighlighted()) {
                    calString = getDatePriceString(date, datePrice, cell.isSelected());
                    cellView.setEnabled(true);
                } else {
                    String mDate = Integer.toString(date.getDate());
                    calString = getDatePriceString(mDate, datePrice, cell.isSelected());

                    calString.setSpan(new ForegroundColorSpan(Color.parseColor("#a2a2a2")), 0, mDate.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    cellView.setEnabled(false);
                }
            }
        } else {
            // Non-selectable days get the day number, with a blank price line when showPrice is
            // set; their enabled state is not changed here.
            calString = getDatePriceString(date, "", false);
        }
        cellView.setText(calString);
    }

    private SpannableStringBuilder getDatePriceString(Date date, String datePrice, boolean isSelect) {
        SpannableStringBuilder calString;
        String mDate = Integer.toString(date.getDate());
        if (!showPrice) {
            calString = new SpannableStringBuilder(mDate);
        } else {
            // Skips the day digits and the newline, so the spans cover only the price line; for
            // day 15 with price 320, start is 3 and the spans cover rmb plus 320.
            int start = mDate.length() + 1;
            if (TextUtils.isEmpty(datePrice)) {
                // A single space keeps a second line in the cell even without a price.
                mDate = mDate + "\n" + " ";
            } else {
                mDate = mDate + "\n" + rmb + datePrice;
            }

            calString = new SpannableStringBuilder(mDate);
            // The price line is drawn at priceTextSize, in #ffffff when the cell is selected and
            // in #3ad2a2 otherwise.
            calString.setSpan(new AbsoluteSizeSpan(priceTextSize), start, mDate.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            if (isSelect) {
                calString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), start, mDate.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                calString.setSpan(new ForegroundColorSpan(Color.parseColor("#3ad2a2")), start, mDate.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return calString;
    }

    /**
     * Same layout as the Date overload, but the first line is the given text, such as the today
     * string.
     */
    private SpannableStringBuilder getDatePriceString(String dateStr, String datePrice, boolean isSelect) {
        SpannableStringBuilder calString;
        String mDate;
        if (!showPrice) {
            mDate = dateStr;
            calString = new SpannableStringBuilder(mDate);
        } else {
            int start = dateStr.length() + 1;
            if (TextUtils.isEmpty(datePrice)) {
                mDate = dateStr + "\n" + " ";
            } else {
                mDate = dateStr + "\n" + rmb + datePrice;
            }

            calString = new SpannableStringBuilder(mDate);
            calString.setSpan(new AbsoluteSizeSpan(priceTextSize), start, mDate.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            if (isSelect) {
                calString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), start, mDate.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                calString.setSpan(new ForegroundColorSpan(Color.parseColor("#3ad2a2")), start, mDate.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return calString;
    }
}
