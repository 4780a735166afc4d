/*
 * Collapses or expands a single day. When shrinking, the day's hotels and places are copied from
 * the visible lists into the hidden lists, before the first hidden bean of a later day or at the
 * end. Then every bean now in the hidden lists is removed from the visible lists. Expanding does
 * the same in reverse. The caller's lists are mutated in place, and the returned list is empty.
 */
package com.travel.koubei.activity.newtrip.content.logic;

import com.travel.koubei.adapter.tripcontent.bean.HotelBean;
import com.travel.koubei.adapter.tripcontent.bean.PlaceBean;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;

import java.util.ArrayList;
import java.util.List;

public class ShrinkLogicImpl implements IListSyncRepository {

    private boolean isShrink;
    private int day;
    private List<HotelBean> hotels;
    private List<HotelBean> shrinkHotels;
    private List<PlaceBean> places;
    private List<PlaceBean> shrinkPlaces;

    public ShrinkLogicImpl(boolean isShrink, int day, List<HotelBean> hotels, List<HotelBean> shrinkHotels,
                           List<PlaceBean> places, List<PlaceBean> shrinkPlaces) {
        this.isShrink = isShrink;
        this.day = day;
        this.hotels = hotels;
        this.shrinkHotels = shrinkHotels;
        this.places = places;
        this.shrinkPlaces = shrinkPlaces;
    }

    @Override
    public List getList() {
        if (isShrink) {
            // An index of -1 means no later day was found, so the beans are appended.
            int index = -1;
            int len = this.shrinkHotels.size();
            for (int i = 0; i < len; i++) {
                int tempDay = this.shrinkHotels.get(i).getEntity().getDay();
                if (tempDay > this.day) {
                    index = i;
                    break;
                }
            }
            for (HotelBean bean : this.hotels) {
                if (bean.getEntity().getDay() == this.day) {
                    if (index != -1) {
                        // Post-incrementing keeps the day's beans in their source order. Example:
                        // hidden days [1,3], day 2, two hotels gives inserts at 1 and 2, so the
                        // list becomes [1,2,2,3].
                        this.shrinkHotels.add(index++, bean);
                    } else {
                        this.shrinkHotels.add(bean);
                    }
                }
            }
            index = -1;
            len = this.shrinkPlaces.size();
            for (int i = 0; i < len; i++) {
                int tempDay = this.shrinkPlaces.get(i).getEntity().getDay();
                if (tempDay > this.day) {
                    index = i;
                    break;
                }
            }
            for (PlaceBean bean : this.places) {
                if (bean.getDay() == this.day) {
                    if (index != -1) {
                        this.shrinkPlaces.add(index++, bean);
                    } else {
                        this.shrinkPlaces.add(bean);
                    }
                }
            }
            // removeAll compares by equals against the whole hidden list, which turns the copy
            // into a move.
            this.hotels.removeAll(this.shrinkHotels);
            this.places.removeAll(this.shrinkPlaces);
        } else {
            // The expand branch searches the visible lists for the first later day and fills them
            // from the hidden lists.
            int index = -1;
            int len = this.hotels.size();
            for (int i = 0; i < len; i++) {
                int tempDay = this.hotels.get(i).getEntity().getDay();
                if (tempDay > this.day) {
                    index = i;
                    break;
                }
            }
            for (HotelBean bean : this.shrinkHotels) {
                if (bean.getEntity().getDay() == this.day) {
                    if (index != -1) {
                        this.hotels.add(index++, bean);
                    } else {
                        this.hotels.add(bean);
                    }
                }
            }
            index = -1;
            len = this.places.size();
            for (int i = 0; i < len; i++) {
                int tempDay = this.places.get(i).getEntity().getDay();
                if (tempDay > this.day) {
                    index = i;
                    break;
                }
            }
            for (PlaceBean bean : this.shrinkPlaces) {
                if (bean.getDay() == this.day) {
                    if (index != -1) {
                        this.places.add(index++, bean);
                    } else {
                        this.places.add(bean);
                    }
                }
            }
            // Removal mirrors the shrink branch, taking out of the hidden lists every bean now
            // visible.
            this.shrinkHotels.removeAll(this.hotels);
            this.shrinkPlaces.removeAll(this.places);
        }
        // An empty list is returned; the effect lives in the mutated lists.
        List result = new ArrayList();
        return result;
    }
}
