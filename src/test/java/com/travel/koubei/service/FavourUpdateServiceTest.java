/*
 * Before each test, TestNet brings the network up and logs in. Local favourites are built with
 * local() and stored through FavourDAO, and then FavourUpdateService.onHandleIntent is called
 * directly. The test waits until the deleted row leaves the local table, then reads the server's
 * favourites in server order, so it checks both which record ids exist and where the added one
 * lands.
 */
package com.travel.koubei.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.travel.koubei.TestNet;
import com.travel.koubei.bean.AllFavourBean;
import com.travel.koubei.bean.FavourEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.FavourDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite sync that LoginActivity starts: a favourite kept locally as added (status 1) is
 * added on the server, one kept as deleted (status 3) is deleted there and dropped locally.
 */
@RunWith(RobolectricTestRunner.class)
public class FavourUpdateServiceTest {

    @Before
    public void up() {
        TestNet.up();
        TestNet.logIn();
    }

    /**
     * The status is set on the nested ItemEntity, not on FavourEntity itself.
     */
    private static FavourEntity local(String module, int recordId, int status) {
        FavourEntity f = new FavourEntity();
        f.setModule(module);
        f.setRecordId(recordId);
        FavourEntity.ItemEntity item = new FavourEntity.ItemEntity();
        item.setStatus(status);
        f.setItem(item);
        return f;
    }

    private static List<Integer> serverFavours() {
        String session = new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).getSessionId();
        // TestNet.call turns the callback-style getAllFavour into a value the helper can return
        // directly.
        AllFavourBean all = TestNet.call(cb -> TravelApi.getAllFavour(session, cb));
        List<Integer> ids = new ArrayList<>();
        for (FavourEntity f : all.getFavours()) ids.add(f.getRecordId());
        return ids;
    }

    @Test
    public void localChangesReachTheServer() {
        FavourDAO dao = new FavourDAO();
        List<FavourEntity> rows = new ArrayList<>();
        rows.add(local("attraction", 30003, FavourEntity.STATE_LOCAL));
        rows.add(local("attraction", 30002, FavourEntity.STATE_DELETE));
        dao.insert(rows);

        FavourUpdateService service = Robolectric.buildService(FavourUpdateService.class).create().get();
        service.onHandleIntent(new Intent(RuntimeEnvironment.getApplication(), FavourUpdateService.class));
        // Row 30002 vanishing locally shows that the delete has gone through the sync, and only
        // then is the server list read.
        TestNet.await(() -> dao.query(null, "recordId = ?", new String[]{"30002"}, null).isEmpty());
        // 30003 leads the list as the newly added favourite, 30002 is gone, and 20001 and 10101
        // are favourites the server already held.
        assertEquals("[30003, 20001, 10101]", serverFavours().toString());
    }
}
