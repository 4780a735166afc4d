/*
 * The interactor runs with the app's ThreadExecutor and MainThreadImpl. Its callback records each
 * event along with the looper it ran on, and its repository records the thread that read the list.
 * runAndWait executes it, then idles the main looper until two events arrive, so callbacks posted
 * to the main thread get to run. The single test checks a list that is read off the main thread
 * and answered on it, then a null list that ends in a failure message.
 */
package com.travel.koubei.http.common.domain.interactor.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.travel.koubei.http.common.domain.interactor.IListInteractor;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;
import com.travel.koubei.structure.domain.executor.impl.ThreadExecutor;
import com.travel.koubei.structure.thread.MainThreadImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListSyncInteractorImplTest {

    private final List<String> events = new ArrayList<>();
    /**
     * The field is volatile because getList writes it on the worker thread while the test thread
     * reads it.
     */
    private volatile Thread readThread;

    private IListInteractor.CallBack<String> callBack = new IListInteractor.CallBack<String>() {
        @Override
        public void onListRetrievingStarted() {
            events.add("started on " + (Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker"));
        }

        @Override
        public void onListRetrievedSuccess(List<String> list) {
            events.add("success " + list + " on " + (Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker"));
        }

        @Override
        public void onListRetrievedFailed(String msg) {
            events.add("failed " + msg);
        }
    };

    private void runAndWait(final List<String> result) throws InterruptedException {
        new ListSyncInteractorImpl<>(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), callBack,
                new IListSyncRepository<String>() {
                    @Override
                    public List<String> getList() {
                        readThread = Thread.currentThread();
                        return result;
                    }
                }).execute();
        long end = System.currentTimeMillis() + 5000;
        // Two events, the start and an outcome, end the wait. On timeout the loop simply stops,
        // and the equality assertions then report the short list.
        while (events.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void readsOnAWorkerAndAnswersOnTheMainThread() throws Exception {
        runAndWait(Arrays.asList("Paris", "Lyon"));
        assertTrue(readThread != null && readThread != Looper.getMainLooper().getThread());
        assertEquals(Arrays.asList("started on main", "success [Paris, Lyon] on main"), events);

        // The list is cleared so the null run is checked against its own events only.
        events.clear();
        runAndWait(null);
        assertEquals(Arrays.asList("started on main", "failed list is null"), events);
    }
}
