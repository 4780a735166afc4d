package com.travel.koubei.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPTest {

    @Test
    public void valuesComeBackWithTheirTypeOrTheDefault() {
        Context context = RuntimeEnvironment.getApplication();
        // the Wi-Fi-only download switch defaults to on
        assertEquals(true, SP.get(context, "wifi_download", true));
        SP.put(context, "wifi_download", false);
        assertEquals(false, SP.get(context, "wifi_download", true));

        SP.put(context, "count", 3);
        SP.put(context, "rate", 0.5f);
        SP.put(context, "time", 1234567890123L);
        SP.put(context, "name", "koubei");
        assertEquals(3, SP.get(context, "count", 0));
        assertEquals(0.5f, SP.get(context, "rate", 1f));
        assertEquals(1234567890123L, SP.get(context, "time", 0L));
        assertEquals("koubei", SP.get(context, "name", ""));
        assertEquals("none", SP.get(context, "missing", "none"));
    }
}
