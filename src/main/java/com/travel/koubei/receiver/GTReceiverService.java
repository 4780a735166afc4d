/*
 * Runs each push intent on the IntentService worker thread and starts the notice check when the
 * intent carries a client id or a message.
 */
package com.travel.koubei.receiver;

import android.app.IntentService;
import android.content.Intent;

import com.travel.koubei.service.NotifyCheckService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

/**
 * The push intent service TravelActivity registers with the push SDK. The SDK hands it a new
 * client id (EXTRA_CLIENT_ID) or a pushed message (EXTRA_PAYLOAD). A new client id has to be bound
 * to the user again; a message means new notices. Both go through NotifyCheckService, which (for a
 * logged-in user) binds the client id, reads the unread count and broadcasts ACTION_NOTIFY_MESSAGE
 * so the main screen shows its badge.
 */
public class GTReceiverService extends IntentService {

    public static final String EXTRA_CLIENT_ID = "clientid";
    public static final String EXTRA_PAYLOAD = "payload";

    public GTReceiverService() {
        super("GTReceiverService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A client id clears the saved bind flag so that the check binds it again; an intent with
        // neither extra is ignored.
        if (intent.hasExtra(EXTRA_CLIENT_ID)) {
            new CommonPreferenceDAO(this).setGtuiBindAlias(false);
        } else if (!intent.hasExtra(EXTRA_PAYLOAD)) {
            return;
        }
        // Both cases end here, so the check itself lives only in NotifyCheckService.
        startService(new Intent(this, NotifyCheckService.class));
    }
}
