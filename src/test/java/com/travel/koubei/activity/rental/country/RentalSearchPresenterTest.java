/*
 * Runs RentalSearchPresenter against rental_suggest on the stub server with a recording fake of
 * ISearchView. It checks that a keyword's first result has the expected Chinese name, and that a
 * second keyword gets its own answer once the first has come back.
 */
package com.travel.koubei.activity.rental.country;

import static com.travel.koubei.activity.transfer.TransferTests.await;
import static com.travel.koubei.activity.transfer.TransferTests.last;
import static com.travel.koubei.activity.transfer.TransferTests.recorder;
import static org.junit.Assert.assertEquals;

import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.stub.StubServer;
import com.travel.koubei.widget.searchview.ISearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The rental city search (rental_suggest) behind the country screen's search box. */
@RunWith(RobolectricTestRunner.class)
public class RentalSearchPresenterTest {

    @SuppressWarnings("unchecked")
    @Test
    public void eachNewKeywordIsSearched() throws Exception {
        StubServer.start();
        StubServer.reset();
        // CopyOnWriteArrayList lets the presenter append from its callback while the test thread
        // reads the list inside await.
        List<Object[]> calls = new CopyOnWriteArrayList<>();
        RentalSearchPresenter presenter = new RentalSearchPresenter(recorder(ISearchView.class, calls));
        presenter.search("巴");
        await(() -> last(calls, "searchSuccess") != null);
        // The result list sits at index 1 of the recorded searchSuccess call, and its first place
        // is checked.
        assertEquals("巴黎", ((List<PlaceEntity>) last(calls, "searchSuccess")[1]).get(0).getName_cn());

        // a second keyword is searched too once the first answer is in
        calls.clear();
        // calls was cleared just above, so last cannot return the first answer; the wait below
        // only ends on this search's result.
        presenter.search("日本");
        await(() -> last(calls, "searchSuccess") != null);
        assertEquals("东京", ((List<PlaceEntity>) last(calls, "searchSuccess")[1]).get(0).getName_cn());
    }
}
