/*
 * Collapses or expands every day at once by moving place and hotel beans between the visible lists
 * (places, hotels) and the hidden lists (shrinkPlaces, shrinkHotels). With isShrink true, beans
 * move from visible to hidden; with false, back again. Each pass takes the leading run of same-day
 * beans from the source and inserts it into the target before the first bean with a later day,
 * which keeps a day-sorted target sorted. All lists are mutated in place, and getList() returns
 * null, so callers read the lists they passed in. Each moved day's DayBean gets isShrink.
 */
package com.travel.koubei.activity.newtrip.content.logic;

import com.travel.koubei.adapter.tripcontent.bean.DayBean;
import com.travel.koubei.adapter.tripcontent.bean.HotelBean;
import com.travel.koubei.adapter.tripcontent.bean.PlaceBean;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;

import java.util.ArrayList;
import java.util.List;

public class ShrinkAllDayLogicImpl implements IListSyncRepository {

    private boolean isShrink;
    private List<HotelBean> hotels;
    private List<HotelBean> shrinkHotels;
    private List<PlaceBean> places;
    private List<PlaceBean> shrinkPlaces;
    private List<DayBean> days;

    public ShrinkAllDayLogicImpl(boolean isShrink, List<HotelBean> hotels, List<HotelBean> shrinkHotels,
                                 List<PlaceBean> places, List<PlaceBean> shrinkPlaces, List<DayBean> days) {
        this.isShrink = isShrink;
        this.hotels = hotels;
        this.shrinkHotels = shrinkHotels;
        this.places = places;
        this.shrinkPlaces = shrinkPlaces;
        this.days = days;
    }

    @Override
    public List getList() {
        int day;
        if (isShrink) {
            // The outer loop drains the source, since each pass removes at least its first bean.
            while (places.size() > 0) {
                int location = 0;
                day = places.get(0).getDay();
                List<PlaceBean> daysPlaceShrinkBeenList = new ArrayList<>();

                // Only a consecutive run is taken, so an unsorted source can split one day into
                // several runs, each inserted separately.
                while (places.size() > 0 && places.get(0).getDay() == day) {
                    PlaceBean daysPlaceShrinkBean = places.remove(0);
                    daysPlaceShrinkBeenList.add(daysPlaceShrinkBean);
                }

                // location becomes the index of the first target bean with a later day, or the
                // target size if there is none. Example: target days [1,1,3] with day 2 gives 2,
                // and with day 3 gives 3.
                for (int i = 0; i < shrinkPlaces.size(); i++) {
                    int d = shrinkPlaces.get(i).getDay();
                    if (d > day) {
                        location = i;
                        break;
                    }
                    location = i + 1;
                }
                shrinkPlaces.addAll(location, daysPlaceShrinkBeenList);
                // days is indexed by day-1, so bean days must run from 1 to days.size().
                days.get(day - 1).setIsShrink(isShrink);
            }
            // Hotels go through the same drain-and-insert steps as places.
            while (hotels.size() > 0) {
                int location = 0;
                day = hotels.get(0).getDay();
                List<HotelBean> daysHotelShrinkBeenList = new ArrayList<>();

                while (hotels.size() > 0 && hotels.get(0).getDay() == day) {
                    HotelBean daysHotelShrinkBean = hotels.remove(0);
                    daysHotelShrinkBeenList.add(daysHotelShrinkBean);
                }

                for (int i = 0; i < shrinkHotels.size(); i++) {
                    int d = shrinkHotels.get(i).getDay();
                    if (d > day) {
                        location = i;
                        break;
                    }
                    location = i + 1;
                }
                shrinkHotels.addAll(location, daysHotelShrinkBeenList);
                days.get(day - 1).setIsShrink(isShrink);
            }
        } else {
            // Expanding mirrors the branch above, draining the hidden lists back into the visible
            // ones.
            while (shrinkPlaces.size() > 0) {
                int location = 0;
                day = shrinkPlaces.get(0).getDay();
                List<PlaceBean> daysPlaceShrinkBeenList = new ArrayList<>();

                while (shrinkPlaces.size() > 0 && shrinkPlaces.get(0).getDay() == day) {
                    PlaceBean daysPlaceShrinkBean = shrinkPlaces.remove(0);
                    daysPlaceShrinkBeenList.add(daysPlaceShrinkBean);
                }

                for (int i = 0; i < places.size(); i++) {
                    int d = places.get(i).getDay();
                    if (d > day) {
                        location = i;
                        break;
                    }
                    location = i + 1;
                }
                places.addAll(location, daysPlaceShrinkBeenList);
                days.get(day - 1).setIsShrink(isShrink);
            }
            while (shrinkHotels.size() > 0) {
                int location = 0;
                day = shrinkHotels.get(0).getDay();
                List<HotelBean> daysHotelShrinkBeenList = new ArrayList<>();

                while (shrinkHotels.size() > 0 && shrinkHotels.get(0).getDay() == day) {
                    HotelBean daysHotelShrinkBean = shrinkHotels.remove(0);
                    daysHotelShrinkBeenList.add(daysHotelShrinkBean);
                }

                for (int i = 0; i < hotels.size(); i++) {
                    int d = hotels.get(i).getDay();
                    if (d > day) {
                        location = i;
                        break;
                    }
                    location = i + 1;
                }
                hotels.addAll(location, daysHotelShrinkBeenList);
                days.get(day - 1).setIsShrink(isShrink);
            }
        }
        // The result is null; all output is in the mutated lists.
        return null;
    }
}
