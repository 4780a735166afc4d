/*
 * Tests the generic RecyclerViewAdapter through an anonymous String subclass bound to an existing
 * row layout. fillData writes each string into a text view, and setItemChildListener registers the
 * icon for child-click reporting. One case walks the list operations, including null and clearing.
 * The other lays the list out, attaches listeners after the adapter is already set, rebinds, and
 * checks that both the row click and the child click report position 2.
 */
package com.travel.koubei.base.recycleradapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewAdapterTest {
    /**
     * Both fields are rebuilt before each case, so no data or listeners carry over between tests.
     */
    private RecyclerView recyclerView;
    private RecyclerViewAdapter<String> adapter;

    @Before
    public void setUp() {
        // A real activity supplies the context and window, so the list can be attached and laid
        // out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(recyclerView);
        // the search row layout of the core resources: an icon and two texts
        adapter = new RecyclerViewAdapter<String>(recyclerView, R.layout.continent_search_item_view) {
            @Override
            protected void setItemChildListener(ViewHolderHelper helper) {
                // Registers the icon so its clicks go to whichever item child listener is set,
                // even one set later.
                helper.setItemChildClickListener(R.id.moduleImageView);
            }

            @Override
            protected void fillData(ViewHolderHelper helper, int position, String model) {
                helper.setText(R.id.userNameText, model);
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * RecyclerView creates rows only during layout, so this pass at 480 by 800 pixels must run
     * before any row is looked up.
     */
    private void layout() {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
    }

    @Test
    public void dataOperations() {
        List<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        adapter.setDatas(list);
        // the caller's list is kept: items it appends show after notifyDataSetChanged
        list.add("c");
        adapter.notifyDataSetChanged();
        assertEquals(3, adapter.getItemCount());
        assertSame(list, adapter.getDatas());

        // Appends after the existing items, keeping their order.
        adapter.addMoreDatas(Arrays.asList("d", "e"));
        assertEquals(Arrays.asList("a", "b", "c", "d", "e"), adapter.getDatas());
        // removeItem with an object removes by value, and with an int removes by index. After
        // removing b, index 0 is a, which leaves c, d, e.
        adapter.removeItem("b");
        adapter.removeItem(0);
        assertEquals(Arrays.asList("c", "d", "e"), adapter.getDatas());
        assertEquals("d", adapter.getItem(1));

        // A null list counts as zero items rather than failing.
        adapter.setDatas(null);
        assertEquals(0, adapter.getItemCount());
        // Adding after a null list must still work, and clear must then empty it again.
        adapter.addMoreDatas(Arrays.asList("x"));
        adapter.clear();
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void clicksReportTheItemPositionAndListenersSetLaterAreUsed() {
        adapter.setDatas(new ArrayList<>(Arrays.asList("a", "b", "c")));
        // Rows are created here, before any listener exists.
        layout();
        final int[] clicked = {-1, -1};
        adapter.setOnRVItemClickListener(new OnItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                clicked[0] = position;
            }
        });
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {
                assertEquals(R.id.moduleImageView, childView.getId());
                clicked[1] = position;
            }
        });
        // The rows are rebound and laid out again, so the listeners set after the first layout
        // take effect on them.
        adapter.notifyDataSetChanged();
        layout();

        // Position 2 is the third row, showing c.
        View row = recyclerView.getLayoutManager().findViewByPosition(2);
        assertEquals("c", ((android.widget.TextView) row.findViewById(R.id.userNameText)).getText().toString());
        row.performClick();
        row.findViewById(R.id.moduleImageView).performClick();
        // Both listeners receive the adapter position of the tapped row, 2, not a child index.
        assertEquals(2, clicked[0]);
        assertEquals(2, clicked[1]);
    }
}
