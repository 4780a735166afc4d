/*
 * Round-trips a bound share account through its string form. toString writes every field and
 * ShareUils.getDataToShare parses it back. Each field must survive unchanged, including the pipe
 * inside the token and both long times. Re-serialising the parsed copy must give the original
 * text.
 */
package com.travel.koubei.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareUilsTest {

    @Test
    public void boundAccountReadsBackFromItsStoredForm() {
        Share share = new Share();
        share.uid = "2398";
        share.accessToken = "2.00abc|def";
        share.expiresTime = 7776000L;
        share.bindTime = 1480000000000L;
        share.isOpen = false;

        Share read = ShareUils.getDataToShare(share.toString());

        assertEquals("2398", read.uid);
        assertEquals("2.00abc|def", read.accessToken);
        // a name not fetched yet is stored as "null" and stays unset
        assertNull(read.userName);
        assertEquals(7776000L, read.expiresTime);
        assertEquals(1480000000000L, read.bindTime);
        assertFalse(read.isOpen);
        assertEquals(share.toString(), read.toString());
    }
}
