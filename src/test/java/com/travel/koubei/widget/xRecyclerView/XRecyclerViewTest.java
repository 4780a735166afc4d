/*
 * Checks XRecyclerView's pull-to-refresh and load-more state. Each listener fires once until its
 * complete call, and load more waits for a refresh and stops after noMoreLoading until reset. A
 * failed load is retried from the footer, and header rows come before the items. setUp fills an
 * 800 px high view with 40 rows of 100 px, so the end is reached only by scrolling, and the two
 * counters record how often each listener ran.
 */
package com.travel.koubei.widget.xRecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class XRecyclerViewTest {
    private XRecyclerView recyclerView;
    private final AtomicInteger refreshes = new AtomicInteger();
    private final AtomicInteger loads = new AtomicInteger();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new XRecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new RowsAdapter(40));
        activity.setContentView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));
        recyclerView.setOnRefreshListener(new XRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes.incrementAndGet();
            }
        });
        recyclerView.setOnLoadMoreListener(new XRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads.incrementAndGet();
            }
        });
        layout();
    }

    private void layout() {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
    }

    /** Scrolls to the end and lets the list come to rest, as a fling to the bottom does. */
    private void scrollToEndAndStop() {
        // scrollToPosition only takes effect on the next layout, so layout() runs before the idle
        // state is reported; that idle call is what the tests rely on to set off load more.
        recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        layout();
        recyclerView.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void refreshFromCodeCallsTheListenerOnceUntilComplete() {
        recyclerView.setLoading(true);
        recyclerView.setLoading(true);
        assertEquals("a running refresh is not started again", 1, refreshes.get());
        // no load more while the list refreshes
        scrollToEndAndStop();
        assertEquals(0, loads.get());

        recyclerView.refreshComplete();
        // Advances the main looper so anything posted after refreshComplete has run before the
        // next refresh is asked for.
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        recyclerView.setLoading(true);
        assertEquals(2, refreshes.get());
    }

    @Test
    public void loadMoreRunsOnceAtTheEndUntilCompleteAndStopsWhenNoMore() {
        recyclerView.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // At the top only the first rows are laid out, so going idle here must not load.
        assertEquals("not at the end yet", 0, loads.get());

        scrollToEndAndStop();
        assertEquals(1, loads.get());
        scrollToEndAndStop();
        assertEquals("a running load is not started again", 1, loads.get());

        recyclerView.loadMoreComplete();
        scrollToEndAndStop();
        // loadMoreComplete clears the running load, so the next stop at the end loads again.
        assertEquals(2, loads.get());

        recyclerView.noMoreLoading();
        scrollToEndAndStop();
        assertEquals(2, loads.get());

        // a new first page makes paging possible again
        recyclerView.reset();
        scrollToEndAndStop();
        assertEquals(3, loads.get());
    }

    @Test
    public void failedLoadMoreIsRetriedByATapOnTheFooter() {
        scrollToEndAndStop();
        // After loadMoreError the footer, still laid out at the end, is visible, and a click on it
        // calls the load listener a second time.
        recyclerView.loadMoreError();
        View footer = findFooter();
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        assertEquals(2, loads.get());
    }

    @Test
    public void headerRowsComeBeforeTheItems() {
        TextView header = new TextView(recyclerView.getContext());
        recyclerView.addHeaderView(header);
        // The header size counts the refresh header along with the added one.
        assertEquals(2, recyclerView.getHeaderSize());
        // refresh header + added header + 40 items + loading footer
        assertEquals(43, recyclerView.getAdapter().getItemCount());
        recyclerView.scrollToPosition(0);
        layout();
        // Adapter position 2, right after the two headers, must hold the first data row.
        View first = recyclerView.getLayoutManager().findViewByPosition(recyclerView.getHeaderSize());
        assertEquals("item 0", ((TextView) first).getText().toString());
    }

    private View findFooter() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // The last adapter position is the footer; findViewByPosition finds it only while it is
        // laid out, so this is called after scrolling to the end.
        View view = recyclerView.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1);
        assertTrue(view instanceof LoadingMoreFooter);
        return view;
    }

    private static class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        RowsAdapter(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Fixed 100 px rows make the 40 items 4000 px, five screens high.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("item " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
