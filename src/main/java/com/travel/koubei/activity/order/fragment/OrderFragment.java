/*
 * Supplies tab titles and tab fragments to BaseTabFragment for the order screen. Titles are built
 * in onCreate from string resources. getFragment maps each tab position to a new fragment of the
 * matching kind: hotel, rental, a product list with a module string, or the combined transfer tab.
 * The order of the titles must match the switch cases, because a title and its fragment share the
 * same index.
 */
package com.travel.koubei.activity.order.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.travel.koubei.R;
import com.travel.koubei.base.BaseTabFragment;

public class OrderFragment extends BaseTabFragment {

    /**
     * One title per tab; index i labels the fragment that getFragment returns for position i.
     */
    private String[] titleStrs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate because getString needs the fragment to be attached.
        titleStrs = new String[] { getString(R.string.tips_hotel),
                getString(R.string.tips_attraction),
                getString(R.string.tips_restaurant),
                getString(R.string.tips_shopping),
                getString(R.string.tips_activity),
                getString(R.string.tips_rental),
                getString(R.string.tips_transfer),
                getString(R.string.tips_tour),
                getString(R.string.tips_wifi),
                getString(R.string.tips_insurance)
        };
    }

    @Override
    protected String[] getTabTitle() {
        return titleStrs;
    }

    /**
     * Each call returns a new instance. Any position outside 0 to 9, for example 10, falls back to
     * the hotel list.
     */
    @Override
    protected Fragment getFragment(int position) {
        Fragment fragment = null;
        switch (position) {
        case 0:
            fragment = OrderHotelFragment.newInstance();
            break;
        case 1:
            fragment = OrderProductFragment.newInstance("attraction");
            break;
        case 2:
            fragment = OrderProductFragment.newInstance("restaurant");
            break;
        case 3:
            fragment = OrderProductFragment.newInstance("shopping");
            break;
        case 4:
            fragment = OrderProductFragment.newInstance("activity");
            break;
        case 5:
            fragment = OrderRentalFragment.newInstance();
            break;
        case 6:
            // This tab holds two sub-lists instead of one list.
            fragment = new AllTransferFragment();
            break;
        case 7:
            fragment = OrderProductFragment.newInstance("tour");
            break;
        case 8:
            fragment = OrderProductFragment.newInstance("wifi");
            break;
         case 9:
             // The module string "insur" must match the case in OrderProductFragment that names
             // this list.
             fragment = OrderProductFragment.newInstance("insur");
              break;
        default:
            fragment = OrderHotelFragment.newInstance();
            break;
        }
    return fragment;
    }
}
