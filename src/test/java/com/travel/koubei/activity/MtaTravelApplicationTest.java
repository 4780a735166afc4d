package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import com.travel.koubei.service.WelcomeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MtaTravelApplicationTest {

    @Test
    public void applicationFromManifestSetsAppState() {
        MtaTravelApplication app = (MtaTravelApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MtaTravelApplication.getInstance());
        assertEquals(app, MtaTravelApplication.getContext());
        assertTrue(MtaTravelApplication.CACHE_DIR.endsWith(File.separator));
        assertTrue(new File(MtaTravelApplication.CACHE_DIR).isDirectory());
        assertNotNull(MtaTravelApplication.USER_AGENT);
        assertTrue(MtaTravelApplication.USER_AGENT.startsWith("com.travel.koubei/"));
        assertEquals(WelcomeService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
