/*
 * Builds a sectioned, alphabet-indexed list in a RecyclerView. setData groups consecutive items by
 * the prefix string a subclass returns from getPre and puts one header row before each run. Two
 * elements are registered, headers first, and each stores beside its entity the offset that turns
 * its index within that element into its position in the combined list. getCharList and
 * getCharPosition expose the headers and their combined positions, and setOnTextClickListener
 * passes the tapped item's entity to a caller. Subclasses supply the row text and prefix, and may
 * turn on the clock icon per item.
 */
package com.travel.koubei.adapter;

import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.base.recycleradapter.complex.ComplexRecyclerAdapterElement;
import com.travel.koubei.base.recycleradapter.complex.ComplexRecylerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AlphabetAdapter<T> extends ComplexRecylerViewAdapter {

    private ComplexRecyclerAdapterElement<Pair<T, Integer>> cityElement;

    public AlphabetAdapter(RecyclerView recyclerView) {
        super(recyclerView);
        // charElement is a field initializer, which Java runs after super() and before this line,
        // so it is already set here; adding it before cityElement registers the header element
        // first.
        addElement(charElement);
        cityElement = new ComplexRecyclerAdapterElement<Pair<T, Integer>>(R.layout.item_car_city) {

            @Override
            protected int getParentPosition(int childPosition) {
                // The pair's second value counts the headers up to and including this item's
                // group, so adding the child index gives the row's place among headers and items
                // together.
                return getItem(childPosition).second + childPosition;
            }

            @Override
            protected void fillData(ViewHolderHelper setter, int position, Pair<T, Integer> entity) {
                setter.getTextView(R.id.text).setText(getTextString(entity.first));
                // The divider shows only when the previous item sits directly above, in the same
                // group; the first item after a header has a gap of 2 and gets no divider.
                if (position > 0 && getParentPosition(position) - getParentPosition(position - 1) == 1) {
                    setter.showView(R.id.divider);
                } else {
                    setter.hideView(R.id.divider);
                }
                // showClock is false unless a subclass overrides it, so by default the clock view
                // is gone.
                if(showClock(entity.first)) {
                    setter.showView(R.id.clock);
                }else {
                    setter.goneView(R.id.clock);
                }
            }
        };
        addElement(cityElement);
    }

    public void setData(List<T> elements) {
        List<Pair<String, Integer>> charList = new ArrayList<>();
        List<Pair<T, Integer>> elementList = new ArrayList<>();
        // For A1, A2, B1 this yields headers (A,0),(B,2) and items (A1,1),(A2,1),(B1,2), so the
        // combined positions are header A 0, A1 1, A2 2, header B 3, B1 4. Input should be sorted
        // by prefix, since a prefix that reappears after another starts a second header. getPre
        // must not return null, because equals is called on it.
        for (int i = 0; i < elements.size(); i++) {
            String pre = getPre(elements.get(i));
            if (i <= 0 || !pre.equals(getPre(elements.get(i - 1)))) {
                charList.add(new Pair<String, Integer>(pre, i));
            }
            elementList.add(new Pair<T, Integer>(elements.get(i), charList.size()));
        }
        charElement.setDatas(charList);
        cityElement.setDatas(elementList);
        notifyDataSetChanged();
    }

    protected boolean showClock(T entity) {
        return false;
    }

    private ComplexRecyclerAdapterElement<Pair<String, Integer>> charElement = new ComplexRecyclerAdapterElement<Pair<String, Integer>>(R.layout.item_car_city_char) {

        @Override
        public int getParentPosition(int childPosition) {
            // Here second is the index of the group's first item and childPosition is the number
            // of headers before this one, so their sum is the header's combined position.
            return getItem(childPosition).second + childPosition;
        }

        @Override
        protected void fillData(ViewHolderHelper setter, int position, Pair<String, Integer> entity) {
            ((TextView) setter.getConvertView()).setText(entity.first);
        }
    };

    /**
     * Header strings in display order, one per run of equal prefixes.
     */
    public String[] getCharList() {
        List<Pair<String, Integer>> list = charElement.getDatas();
        List<String> strings = new ArrayList<>();
        for (Pair<String, Integer> pair : list) {
            strings.add(pair.first);
        }
        String[] result = new String[strings.size()];
        strings.toArray(result);
        return result;
    }

    /**
     * Returns the combined position of the first header whose text equals c, computed the same way
     * as charElement's getParentPosition; an unknown c gives 0, the top of the list.
     */
    public int getCharPosition(String c) {
        List<Pair<String, Integer>> list = charElement.getDatas();
        for (int index = 0; index < list.size(); index++) {
            Pair<String, Integer> pair = list.get(index);
            if (pair.first.equals(c)) {
                return pair.second + index;
            }
        }
        return 0;
    }

    protected abstract String getTextString(T entity);

    protected abstract String getPre(T entity);

    /**
     * Hook that maps the position the click listener receives to the position passed to getItem;
     * by default the position is left unchanged.
     */
    protected int getItemPosition(int position) {
        return position;
    }

    public void setOnTextClickListener(final OnTextClickListener onTextClickListener) {
        cityElement.setmOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup recyclerView, View view, int position) {
                // The item is cast to a raw Pair and its first value, the entity, goes to the
                // listener.
                onTextClickListener.onTextClick(((Pair) AlphabetAdapter.this.getItem(getItemPosition(position))).first);
            }
        });
    }

    public interface OnTextClickListener<T> {
        void onTextClick(T item);
    }
}
