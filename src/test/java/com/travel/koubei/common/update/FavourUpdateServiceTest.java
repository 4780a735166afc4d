/*
 * Seeds the local favourite table with one added and one deleted attraction, then runs the sync
 * service's intent handler directly. It waits for the deleted row to leave the table, then reads
 * the server's favourites using the stored session id.
 */
package com.travel.koubei.common.update;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.travel.koubei.TestNet;
import com.travel.koubei.bean.AllFavourBean;
import com.travel.koubei.bean.FavourEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.FavourDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The older screens' favourite sync, through the older API: a favourite kept locally as added
 * (state 1) is added on the server, one kept as deleted (state 3) is deleted there and dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class FavourUpdateServiceTest {

    /**
     * Builds an attraction favourite with an empty item and the given record id and local state.
     */
    private static FavourEntity local(int recordId, int state) {
        FavourEntity f = new FavourEntity();
        f.setModule("attraction");
        f.setRecordId(recordId);
        f.setItem(new FavourEntity.ItemEntity());
        f.setState(state);
        return f;
    }

    @Test
    public void localChangesReachTheServer() {
        TestNet.up();
        TestNet.logIn();
        FavourDAO dao = new FavourDAO();
        List<FavourEntity> rows = new ArrayList<>();
        rows.add(local(30003, FavourEntity.STATE_LOCAL));
        rows.add(local(30002, FavourEntity.STATE_DELETE));
        dao.insert(rows);

        FavourUpdateService service = Robolectric.buildService(FavourUpdateService.class).create().get();
        service.onHandleIntent(new Intent(RuntimeEnvironment.getApplication(), FavourUpdateService.class));
        // The deleted row disappearing from the local table signals that the sync has run.
        TestNet.await(() -> dao.query(null, "recordId = ?", new String[]{"30002"}, null).isEmpty());

        String session = new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).getSessionId();
        AllFavourBean all = TestNet.call(cb -> TravelApi.getAllFavour(session, cb));
        List<Integer> ids = new ArrayList<>();
        for (FavourEntity f : all.getFavours()) ids.add(f.getRecordId());
        // The server lists the added 30003 first, followed by the two favourites it already held.
        // The deleted 30002 is absent.
        assertEquals("[30003, 20001, 10101]", ids.toString());
    }
}
