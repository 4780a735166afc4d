/*
 * Shows a full-screen drop-down with three cascading lists of continents, countries and cities,
 * and reports the final pick to abstract hooks that a subclass implements. A continent tap reloads
 * the country list and hides the city list. A country tap either ends the choice directly through
 * onCountryCitySelected or fills and reveals the city list, and a city tap ends it through
 * onCitySelected. Each adapter keeps its own selected index, which drives its row highlight. Every
 * dismissal, whether from a callback or the bac view, reaches onDismissed through the dismiss
 * listener.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.CusAdapter;
import com.travel.koubei.bean.PlaceCitysBean;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class CityChoosePopup {
    private View topView;
    private PopupWindow popupWindow;
    private ListView continent;
    private ContinentAdapter continentAdapter;
    private ListView country;
    private CountryAdapter countryAdapter;
    private ListView city;
    private CityAdapter cityAdapter;

    public CityChoosePopup(Context context, View topView, List<PlaceCitysBean.ContinentsBean> continents) {
        this.topView = topView;
        View contentView = LayoutInflater.from(context).inflate(R.layout
                .popup_city_choose, null);
        // Tapping the bac view closes the popup, which also triggers onDismissed through the
        // dismiss listener.
        contentView.findViewById(R.id.bac).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        continent = (ListView) contentView.findViewById(R.id.continent_recycler);
        continentAdapter = new ContinentAdapter(context, continents);
        continent.setAdapter(continentAdapter);

        country = (ListView) contentView.findViewById(R.id.country_recycler);
        // The first continent's countries are loaded up front because ContinentAdapter starts with
        // position 0 selected; an empty continents list makes get(0) throw.
        countryAdapter = new CountryAdapter(context, continents.get(0).getCountrys());
        country.setAdapter(countryAdapter);

        city = (ListView) contentView.findViewById(R.id.city_recycler);
        // The city list starts empty and hidden; it appears only after the user taps a country
        // that has to be narrowed down to a city.
        cityAdapter = new CityAdapter(context, new ArrayList<PlaceCitysBean.ContinentsBean
                .CountrysBean.CitysBean>());
        city.setAdapter(cityAdapter);
        city.setVisibility(View.GONE);

        continent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                continentAdapter.setSelected(position);
                // The cities shown belong to a country of the old continent, so the list is
                // hidden; the country highlight is cleared with -1, and the country list is
                // scrolled back to its top.
                city.setVisibility(View.GONE);
                countryAdapter.setData(continentAdapter.getItem(position)
                        .getCountrys());
                countryAdapter.setSelected(-1);
                country.setSelection(0);
            }
        });

        country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                countryAdapter.setSelected(position);
                // A country ends the choice directly when its capitalId is positive, or when the
                // first continent is selected and its id is "-1"; in that case every country in it
                // ends the choice directly. Otherwise, for example with a capitalId of 0 under any
                // other continent, its cities are shown.
                if (countryAdapter.getItem(position).getCapitalId() > 0 || (continentAdapter
                        .getSelected() == 0 && "-1".equals(continentAdapter.getData().get(0)
                        .getId()))) {
                    city.setVisibility(View.GONE);
                    onCountryCitySelected(countryAdapter.getItem(position));
                    // The callback runs before dismissal, so onCountryCitySelected comes before
                    // onDismissed.
                    popupWindow.dismiss();
                } else {
                    city.setVisibility(View.VISIBLE);
                    cityAdapter.setData(countryAdapter.getItem(position).getCitys());
                    // Clears any city highlight left from a previous country and scrolls the list
                    // to its top.
                    cityAdapter.setSelected(-1);
                    city.setSelection(0);
                }
            }
        });

        city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityAdapter.setSelected(position);
                onCitySelected(cityAdapter.getItem(position));
                popupWindow.dismiss();
            }
        });

        // -1 is MATCH_PARENT for both width and height, and true makes the popup focusable so it
        // takes key and touch input.
        popupWindow = new PopupWindow(contentView, -1, -1, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onDismissed();
            }
        });
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    protected abstract void onCountryCitySelected(PlaceCitysBean.ContinentsBean.CountrysBean countrysBean);

    protected abstract void onCitySelected(PlaceCitysBean.ContinentsBean.CountrysBean.CitysBean
                                                   citysBean);

    protected abstract void onShow();

    protected abstract void onDismissed();

    /**
     * Shows the popup anchored below topView and then calls onShow, so the hook runs with the
     * popup already displayed.
     */
    public void show() {
        popupWindow.showAsDropDown(topView);
        onShow();
    }

    class ContinentAdapter extends CusAdapter<PlaceCitysBean.ContinentsBean> {

        /**
         * Starts at 0 to match the first continent's countries, which the outer constructor loads.
         */
        private int selected = 0;

        public ContinentAdapter(Context context, List<PlaceCitysBean.ContinentsBean> data) {
            super(context, data);
        }

        /**
         * Each setSelected calls notifyDataSetChanged, so the highlight moves at once.
         */
        public void setSelected(int selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }

        /**
         * Read by the country click handler to test whether the first continent is active.
         */
        public int getSelected() {
            return selected;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new view stores its ViewHolder as the tag and a reused view
            // reads it back, so findViewById runs once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout
                        .popup_city_choose_item_1, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The label comes from StringUtils.getLanguageString, which is given both name_cn and
            // name.
            holder.tv.setText(StringUtils.getLanguageString(getItem(position).getName_cn(),getItem(position).getName
                    ()));
            // Selected state is set in both branches because a recycled view may still carry the
            // previous row's state.
            if (selected == position) {
                holder.tv.setSelected(true);
            } else {
                holder.tv.setSelected(false);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv;

            ViewHolder(View view) {
                tv = (TextView) view.findViewById(R.id.text);
            }
        }
    }

    class CountryAdapter extends CusAdapter<PlaceCitysBean.ContinentsBean.CountrysBean> {
        /**
         * -1 means no country row is highlighted, which is the state after construction and after
         * each continent tap.
         */
        private int selected = -1;

        public CountryAdapter(Context context, List<PlaceCitysBean.ContinentsBean
                .CountrysBean> data) {
            super(context, data);
        }

        public void setSelected(int selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout
                        .popup_city_choose_item_2, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv.setText(StringUtils.getLanguageString(getItem(position).getName_cn(),getItem(position).getName
                    ()));
            if (selected == position) {
                holder.tv.setSelected(true);
                // The icon shows only on the selected row, and only when that country's capitalId
                // is positive.
                if (getItem(position).getCapitalId() > 0) {
                    holder.iv.setVisibility(View.VISIBLE);
                } else {
                    holder.iv.setVisibility(View.GONE);
                }
            } else {
                holder.tv.setSelected(false);
                holder.iv.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv;
            ImageView iv;

            ViewHolder(View view) {
                tv = (TextView) view.findViewById(R.id.text);
                iv = (ImageView) view.findViewById(R.id.image);
            }
        }
    }

    class CityAdapter extends CusAdapter<PlaceCitysBean.ContinentsBean.CountrysBean.CitysBean> {
        /**
         * -1 means no city is highlighted; it is reset whenever a new country's cities are loaded.
         */
        private int selected = -1;

        public CityAdapter(Context context, List<PlaceCitysBean.ContinentsBean.CountrysBean
                .CitysBean> data) {
            super(context, data);
        }

        public void setSelected(int selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Uses the same row layout as CountryAdapter, but here the icon shows on the
                // selected row without any capitalId test.
                convertView = LayoutInflater.from(mContext).inflate(R.layout
                        .popup_city_choose_item_2, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv.setText(StringUtils.getLanguageString(getItem(position).getName_cn(),getItem(position).getName
                    ()));
            if (selected == position) {
                holder.tv.setSelected(true);
                holder.iv.setVisibility(View.VISIBLE);
            } else {
                holder.tv.setSelected(false);
                holder.iv.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv;
            ImageView iv;

            ViewHolder(View view) {
                tv = (TextView) view.findViewById(R.id.text);
                iv = (ImageView) view.findViewById(R.id.image);
            }
        }
    }
}
