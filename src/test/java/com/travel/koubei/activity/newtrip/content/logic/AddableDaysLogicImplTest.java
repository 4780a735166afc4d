/*
 * Builds two cities of two days each and five places spread over days 1, 3 and 4. It then asks
 * AddableDaysLogicImpl which days a place of city 1002 could go to. The result has one entry per
 * trip day, each with its city name, the places already on it, a recommend flag and the most hotel
 * nights allowed.
 */
package com.travel.koubei.activity.newtrip.content.logic;

import static org.junit.Assert.assertEquals;

import com.travel.koubei.adapter.tripcontent.bean.PlaceBean;
import com.travel.koubei.bean.AddableDayBean;
import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The days offered when places are added: each day names its cities, a hotel starting on a day
 * lasts at most the nights left, and the suggested day is the emptiest day of the place's city.
 */
@RunWith(RobolectricTestRunner.class)
public class AddableDaysLogicImplTest {

    @Test
    public void suggestsTheEmptiestDayOfTheCity() {
        List<CitySelectBean> cities = Arrays.asList(city("1001", "东京", 2), city("1002", "京都", 2));
        List<PlaceBean> places = Arrays.asList(place(1, "东京"), place(1, "东京"), place(3, "京都"), place(4, "京都"), place(4, "京都"));
        @SuppressWarnings("unchecked")
        List<AddableDayBean> days = new AddableDaysLogicImpl("1002", cities, new ArrayList<>(places),
                Collections.<PlaceBean>emptyList()).getList();
        // Two cities of two days make four days: 东京 covers days 1–2 and 京都 covers days 3–4.
        assertEquals(4, days.size());
        assertEquals("京都", days.get(2).getNameCn());
        assertEquals(2, days.get(3).getPlaces().size());
        // 京都's day 3 holds one place and day 4 holds two, so only day 3 is recommended; 东京's days
        // are never suggested for a 1002 place.
        assertEquals(Arrays.asList(false, false, true, false), Arrays.asList(days.get(0).isRecommend(),
                days.get(1).isRecommend(), days.get(2).isRecommend(), days.get(3).isRecommend()));
        // Nights left count down from the day: day 1 allows 4 and day 4 allows 1, so no hotel runs
        // past the last day.
        assertEquals(Arrays.asList(4, 3, 2, 1), Arrays.asList(days.get(0).getMaxHotelNight(),
                days.get(1).getMaxHotelNight(), days.get(2).getMaxHotelNight(), days.get(3).getMaxHotelNight()));
    }

    private static CitySelectBean city(String id, String name, int days) {
        CitySelectBean c = new CitySelectBean();
        c.setId(id);
        c.setName(name);
        c.setName_cn(name);
        c.setDays(days);
        return c;
    }

    private static PlaceBean place(int day, String city) {
        UserTripContentEntity e = new UserTripContentEntity();
        e.setDay(day);
        e.setCityName(city);
        PlaceBean p = new PlaceBean();
        p.setEntity(e);
        return p;
    }
}
