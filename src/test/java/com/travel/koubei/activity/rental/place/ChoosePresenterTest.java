/*
 * Tests ChoosePresenter with a recording view and StubServer. A request gets one city's places,
 * the presenter groups them by kind and reports the list, the type counts and the chosen place
 * through requestSuccess and showBackInfo. setTake picks the side that later replies and choices
 * belong to. The second test checks that a reply is stored for the side that asked for it, even
 * when the user has switched sides before the reply arrives.
 */
package com.travel.koubei.activity.rental.place;

import static com.travel.koubei.activity.transfer.TransferTests.await;
import static com.travel.koubei.activity.transfer.TransferTests.last;
import static com.travel.koubei.activity.transfer.TransferTests.recorder;
import static org.junit.Assert.assertEquals;

import com.travel.koubei.bean.rental.LandMarkBean;
import com.travel.koubei.bean.rental.LandTypeBean;
import com.travel.koubei.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The pick-up and drop-off places of a rental (rental_pickups), grouped by kind. */
@RunWith(RobolectricTestRunner.class)
public class ChoosePresenterTest {

    /**
     * Callbacks are recorded from the network thread while the test reads them, hence the
     * copy-on-write list.
     */
    private final List<Object[]> calls = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    private String shown() throws Exception {
        await(() -> last(calls, "requestSuccess") != null);
        Object[] call = last(calls, "requestSuccess");
        StringBuilder out = new StringBuilder();
        // requestSuccess passes the places at index 1, the type counts at index 2 and the chosen
        // place at index 3; types are written as name and count, such as "门店2".
        for (LandTypeBean type : (List<LandTypeBean>) call[2]) out.append(type.getType()).append(type.getCount()).append(' ');
        for (LandMarkBean mark : (List<LandMarkBean>) call[1]) out.append(mark.getLandmarkNameCn()).append(' ');
        // Example from the first test: "机场0 门店2 成田国际机场 羽田机场 东京站Times租车 | 成田国际机场", where the name
        // after the bar is the chosen place.
        return out.append("| ").append(((LandMarkBean) call[3]).getLandmarkNameCn()).toString();
    }

    @Test
    public void groupsThePlacesOfEachSide() throws Exception {
        StubServer.start();
        StubServer.reset();
        // Arguments are the pick-up city id, name and country, then the drop-off ones, then the
        // already chosen pick-up and drop-off places, which are null here.
        ChoosePresenter presenter = new ChoosePresenter(recorder(ChooseContract.View.class, calls),
                "1001", "东京", "日本", "1001", "东京", "日本", null, null);
        // start() requests the places for both sides.
        presenter.start();
        // airports first, then the store; the first place is taken for both sides
        assertEquals("机场0 门店2 成田国际机场 羽田机场 东京站Times租车 | 成田国际机场", shown());
        // Argument 1 of showBackInfo is the chosen place.
        assertEquals("成田国际机场", ((LandMarkBean) last(calls, "showBackInfo")[1]).getLandmarkNameCn());

        // drop-off in Paris after a change of city: its first place is chosen
        calls.clear();
        // Switches to the drop-off side; setNotFirst is called before the new request is made.
        presenter.setTake(false);
        presenter.setNotFirst();
        presenter.request("2101", "巴黎", "法国");
        assertEquals("机场0 门店1 戴高乐机场 里昂火车站Europcar租车 | 戴高乐机场", shown());
        // The drop-off request leaves the pick-up choice as it was.
        assertEquals("成田国际机场", presenter.getTakeMarkBean().getLandmarkNameCn());

        // a city with neither airport nor store offers its urban district
        calls.clear();
        // Still on the drop-off side, so this reply replaces the Paris places.
        presenter.request("1002", "京都", "日本");
        assertEquals("Urban district0 京都市区 | 京都市区", shown());
    }

    @Test
    public void aReplyIsKeptForTheSideThatAskedForIt() throws Exception {
        StubServer.start();
        StubServer.reset();
        LandMarkBean pickUp = new LandMarkBean(), dropOff = new LandMarkBean();
        pickUp.setLandmarkNameCn("羽田机场");
        dropOff.setLandmarkNameCn("戴高乐机场");
        // Both places are given in advance, so each side starts with a choice already made.
        ChoosePresenter presenter = new ChoosePresenter(recorder(ChooseContract.View.class, calls),
                "1001", "东京", "日本", "2101", "巴黎", "法国", pickUp, dropOff);
        presenter.start();
        // the user turns to the drop-off side before Tokyo's places have come
        presenter.setTake(false);
        presenter.showData();
        // Two showBackInfo calls mean both cities' replies have arrived, whichever order they came
        // in.
        await(() -> calls.stream().filter(c -> c[0].equals("showBackInfo")).count() == 2);
        // The drop-off side shows Paris, so the Tokyo reply did not overwrite the side the user
        // turned to.
        assertEquals("机场0 门店1 戴高乐机场 里昂火车站Europcar租车 | 戴高乐机场", shown());
        List<String> taken = new ArrayList<>();
        // If the pick-up list were null, taken stays empty and the assertion fails with a readable
        // difference rather than an exception.
        if (presenter.getTakeMarkList() != null)
            for (LandMarkBean mark : presenter.getTakeMarkList()) taken.add(mark.getLandmarkNameCn());
        assertEquals("[成田国际机场, 羽田机场, 东京站Times租车]", taken.toString());
    }
}
