package com.travel.koubei.adapter;

/**
 * Base of the adapters in this package that page views by hand (VerticalPagerAdapter): the
 * support library's PagerAdapter.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
