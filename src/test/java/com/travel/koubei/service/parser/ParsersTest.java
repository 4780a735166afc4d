/*
 * Feeds hand-written JSON answers to the parsers and checks two things. First, how a failed or
 * unreadable answer becomes a ServiceException with a code and a message. Second, how a good
 * answer maps onto entities when optional parts are absent. Fixtures go through in() and build on
 * the shared PLACE record, and assertCode runs a parse through Parse and demands a throw with
 * exactly the given code and message.
 */
package com.travel.koubei.service.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.travel.koubei.service.entity.AttractionEntity;
import com.travel.koubei.service.entity.BaseMapEntity;
import com.travel.koubei.service.entity.RecommendEntity;
import com.travel.koubei.service.exception.ServiceException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** The rules of the older parsers: ret and msg, the error codes, optional parts of an answer. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    private static InputStream in(String json) {
        // Every apostrophe becomes a double quote, so a fixture value can never hold an apostrophe
        // of its own; the bytes are UTF-8 so the Chinese text survives.
        return new ByteArrayInputStream(json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Every number is given as a string, and positiveReviewCount is 2 so its mapping to
     * getPositionReviewCount can be checked below.
     */
    private static final String PLACE = "{'id':'7','cityId':'1001','name':'A','name_cn':'甲','lat':'1','lng':'2','address':'','contact':'',"
            + "'cover':'','price':'0','score':'4.5','reviewCount':'3','positiveReviewCount':'2','neutralReviewCount':'1','negativeReviewCount':'0'}";

    @Test
    public void failuresCarryTheirCode() {
        // ret 0 is a failure whose code is 0 and whose message is the server's msg.
        assertCode(0, "没有了", () -> new AttractionsParser().executeToObject(in("{'ret':0,'msg':'没有了'}")));
        // An empty msg is replaced by the fixed default message.
        assertCode(2, "Default Error Message!", () -> new CommonParser().executeToObject(in("{'ret':2,'msg':''}")));
        // A body that is not JSON, such as a gateway's HTML page, and a list entry lacking the
        // required fields both end as code 57 with an empty message.
        assertCode(57, "", () -> new AttractionsParser().executeToObject(in("<html>502</html>")));
        // A null stream is caught before any parsing and gets its own code, 59.
        assertCode(59, "NET_NULL_INPUTSTREAM_ERROR", () -> new CommonParser().executeToObject(null));
        assertCode(57, "", () -> new AttractionsParser().executeToObject(in("{'ret':1,'list':[{'id':'7'}]}")));
    }

    @Test
    public void listsAndOptionalParts() throws Exception {
        // "list" is read after "attractions" and wins when both come
        ArrayList<AttractionEntity> both = new AttractionsParser().executeToObject(
                in("{'ret':1,'attractions':[" + PLACE + "," + PLACE + "],'list':[" + PLACE + "]}"));
        assertEquals(1, both.size());
        assertEquals(2, both.get(0).getPositionReviewCount());
        assertEquals("", both.get(0).getInfo());

        // the detail's sites, menus, reviews and scores are each optional
        BaseMapEntity item = new ItemInfoParser().executeToObject(in("{'ret':1,'item':" + PLACE.replace("}",
                ",'countryId':'11','info':'','info_cn':'','parent':'','cityName':'东京','photoCount':'0','cuisines':'寿司'}") + "}")).get(0);
        assertEquals("寿司", item.getFacility());
        assertEquals(0, item.getStar());
        assertTrue(item.getReviewEntity().isEmpty());

        // a collection answer is put in third place (or last) among the places
        ArrayList<RecommendEntity> recommended = new RecommendParser().executeToObject(in("{'ret':1,'places':["
                + "{'id':'1','name':'a','name_cn':'a','cover':''},{'id':'2','name':'b','name_cn':'b','cover':''},"
                + "{'id':'3','name':'c','name_cn':'c','cover':''}],'collect':{'id':'9','name':'专辑','cover':'','info':'好'}}"));
        // The collect object lands at index 2, after the first two places; its id string becomes
        // the int 9 and its info becomes the description.
        assertEquals(9, recommended.get(2).getId());
        assertEquals("好", recommended.get(2).getDesc());
    }

    @Test
    public void aReviewWithoutTranslateIsKept() throws Exception {
        // The review has no translate field, yet the item detail, the review list and the rental
        // review list must all parse it.
        String review = "{'id':'5','siteName':'s','author':'a','userface':'','location':'','time':'','cTime':'',"
                + "'score':'4','title':'','pros':'','cons':'','comment':'好'}";
        BaseMapEntity item = new ItemInfoParser().executeToObject(in("{'ret':1,'item':" + PLACE.replace("}",
                ",'countryId':'11','info':'','info_cn':'','parent':'','cityName':'东京','photoCount':'0','reviews':[" + review + "]}") + "}")).get(0);
        assertEquals("好", item.getReviewEntity().get(0).getComment());
        assertEquals("好", new ReviewsParser().executeToObject(in("{'ret':1,'positiveReviewCount':'1','neutralReviewCount':'0',"
                + "'negativeReviewCount':'0','totalReviewCount':'1','reviews':[" + review + "]}")).get(0).getReviewEntity().get(0).getComment());
        assertEquals("好", new RentalReviewsParser().executeToObject(in("{'ret':1,'reviews':[" + review + "]}")).get(0).getComment());
    }

    @Test
    public void aGuideEntryWithContentAndListIsShownOnce() throws Exception {
        // A section with both content and a list yields one detail item, not one for each.
        assertEquals(1, new PlacedetailParser().executeToObject(in("{'ret':1,'detail':[{'title':'玩乐','section':["
                + "{'title':'景点','content':'浅草寺','list':'3'}]}]}")).get(0).getPlaceDetailItems().size());
    }

    /**
     * Needed because Runnable cannot throw the checked ServiceException.
     */
    private interface Parse {
        void run() throws ServiceException;
    }

    private static void assertCode(int code, String msg, Parse parse) {
        try {
            parse.run();
            // fail() throws an AssertionError, which the catch below does not take, so a parse
            // that succeeds fails the test.
            fail();
        } catch (ServiceException e) {
            assertEquals(code, e.getErrorCode());
            assertEquals(msg, e.getMessage());
        }
    }
}
