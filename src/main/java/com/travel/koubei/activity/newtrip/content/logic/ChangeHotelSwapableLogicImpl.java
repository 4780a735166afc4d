/*
 * Flags which hotels and which days can accept a hotel dragged from fromDay. A hotel is swappable
 * unless it is a night stay on or after fromDay, or a morning entry on or before fromDay. The
 * first day is never swappable. For every other day the rule depends on its side of fromDay, on
 * the shrink state of the day checked, and on whether a hotel already holds the matching slot. The
 * result is carried in the flags set on the passed beans, and getData always returns true.
 */
package com.travel.koubei.activity.newtrip.content.logic;

import com.travel.koubei.adapter.tripcontent.bean.DayBean;
import com.travel.koubei.adapter.tripcontent.bean.HotelBean;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;

import java.util.List;

public class ChangeHotelSwapableLogicImpl implements IObjectSyncRepository {

    private int fromDay;
    private List<HotelBean> hotels;
    private List<DayBean> days;

    public ChangeHotelSwapableLogicImpl(int fromDay,
                                        List<HotelBean> hotels,
                                        List<DayBean> dayBeans) {
        this.fromDay = fromDay;
        this.hotels = hotels;
        this.days = dayBeans;
    }

    @Override
    public Object getData() {

        for (int i = 0; i < hotels.size(); i++) {
            int day0 = hotels.get(i).getEntity().getDay();
            boolean isNight0 = hotels.get(i).isNight();

            // && binds tighter than ||. Example with fromDay 3: a night on day 2 and a morning on
            // day 4 are swappable, while a night on day 3 and a morning on day 3 are not.
            if (isNight0 && day0 >= fromDay || !isNight0 && day0 <= fromDay) {
                hotels.get(i).setIsSwapable(false);
            } else {
                hotels.get(i).setIsSwapable(true);
            }
        }

        for (int i = 0; i < days.size(); i++) {
            if (i == 0) {
                days.get(0).setIsSwapable(false);
                continue;
            }
            int day1 = days.get(i).getDay();

            // For targets on or before fromDay, the slot checked is the previous day's night. That
            // is why the shrink test uses index i - 1 and the hotel test uses day1 - 1 with
            // isNight.
            if (day1 <= fromDay) { // 起始天在目标天的右侧
                if (!days.get(i - 1).isShrink()) { // day1-1 天没有缩放
                    days.get(i).setIsSwapable(true); // day1-1 天可以
                    for (int j =0; j< hotels.size(); j++) {
                        int day2 = hotels.get(j).getEntity().getDay(); 
                        boolean isNight2 = hotels.get(j).isNight();
                        // 判断是否有酒店在 day1-1 天，如果有，则禁换
                        
                        if (day2 == day1 - 1 && isNight2) {
                            days.get(i).setIsSwapable(false);
                            break;
                        }
                    }
                } else { // day1-1 天被缩放，则禁换
                    days.get(i).setIsSwapable(false);
                }
            } else { // 起始天在目标天的左侧
                // For targets after fromDay, the slot checked is this day's morning. A non-night
                // hotel already on day1 blocks it.
                if (!days.get(i).isShrink()) { // day1 天没有缩放
                    days.get(i).setIsSwapable(true); // day1 天可以
                    for (int j =0; j< hotels.size(); j++) {
                        int day2 = hotels.get(j).getEntity().getDay();
                        boolean isNight2 = hotels.get(j).isNight();
                        // 判断是否有酒店在 day1 天，如果有，则禁用
                        if (day2 == day1 && !isNight2) {
                            days.get(i).setIsSwapable(false);
                            break;
                        }
                    }
                }else { // day1 天被缩放，则禁换
                    days.get(i).setIsSwapable(false);
                }
            }
        }
        return true;
    }
    
}
