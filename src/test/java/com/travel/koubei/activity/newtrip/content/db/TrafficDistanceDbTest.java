/*
 * Writes legs through SaveTrafficDistanceDbImpl, where set stages one record and getData stores
 * it. It reads them back through GetTrafficDistanceDbImpl, which returns one entry per pair of
 * neighbouring places in the given list. With three places it gets two legs, and with two places
 * it gets one.
 */
package com.travel.koubei.activity.newtrip.content.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.travel.koubei.bean.entity.DistanceEntity;
import com.travel.koubei.bean.entity.UserTripContentEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The traffic between two places is kept per leg ("A_B"): a saved leg is read back for the same
 * pair in the same order, a newer one replaces it, and a leg never saved stays empty.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficDistanceDbTest {

    @Test
    public void keepsOneRecordPerLeg() {
        SaveTrafficDistanceDbImpl save = new SaveTrafficDistanceDbImpl();
        save.set("30201", "20201", "WALKING", "步行约20分钟");
        // getData returns true once the first leg is stored; the result of the second save is not
        // checked.
        assertEquals(true, save.getData());
        save.set("30201", "20201", "TRANSIT", "公交约10分钟");
        save.getData();

        GetTrafficDistanceDbImpl get = new GetTrafficDistanceDbImpl();
        get.setPlaceList(Arrays.asList(place("30201"), place("20201"), place("30202")));
        @SuppressWarnings("unchecked")
        List<DistanceEntity> legs = get.getList();
        // Neighbouring pairs give the legs 30201→20201 and 20201→30202, so three places yield two
        // entries.
        assertEquals(2, legs.size());
        assertEquals("TRANSIT", legs.get(0).getMode());
        assertEquals("公交约10分钟", legs.get(0).getTrafficInfo());
        // The leg that was never saved keeps its slot as null rather than being left out.
        assertNull(legs.get(1));

        get.setPlaceList(Arrays.asList(place("20201"), place("30201")));
        // The reversed pair 20201→30201 finds nothing, so the order of the two ids matters.
        assertNull(get.getList().get(0));
    }

    private static UserTripContentEntity place(String id) {
        UserTripContentEntity e = new UserTripContentEntity();
        e.setRecordId(id);
        return e;
    }
}
