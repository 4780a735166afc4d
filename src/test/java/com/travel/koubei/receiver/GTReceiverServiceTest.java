/*
 * One GTReceiverService instance handles three intents in turn while the test watches two things:
 * the services started through the application shadow and the bind-alias flag in
 * CommonPreferenceDAO. A payload and a client id both start NotifyCheckService, but only a client
 * id clears the flag.
 */
package com.travel.koubei.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.travel.koubei.service.NotifyCheckService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GTReceiverServiceTest {

    @Test
    public void newClientIdAndPushedMessageGoToTheNoticeCheck() {
        Application app = RuntimeEnvironment.getApplication();
        CommonPreferenceDAO preferences = new CommonPreferenceDAO(app);
        // The flag starts as true so the test can tell which intent clears it.
        preferences.setGtuiBindAlias(true);
        // Earlier starts are cleared so getNextStartedService sees only the starts this test
        // causes.
        shadowOf(app).clearStartedServices();

        // a pushed message: the notices are read again, the binding stays
        GTReceiverService service = Robolectric.buildService(GTReceiverService.class).create().get();
        service.onHandleIntent(new Intent().putExtra(GTReceiverService.EXTRA_PAYLOAD, "{\"type\":\"order\"}"));
        assertEquals(NotifyCheckService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(preferences.isGtuiBindAlias());

        // a new client id: it is bound again by the notice check
        service.onHandleIntent(new Intent().putExtra(GTReceiverService.EXTRA_CLIENT_ID, "cid-2"));
        assertEquals(NotifyCheckService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(preferences.isGtuiBindAlias());

        // anything else is left alone
        service.onHandleIntent(new Intent());
        // Each getNextStartedService call above used up its entry, so null here means the empty
        // intent started nothing.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
