package com.travel.koubei.adapter;

import android.widget.BaseAdapter;
import android.widget.Filterable;

/**
 * Suggestion adapter type of the country search boxes (declared by ChoiceCountryActivity and
 * CountrySearchActivity, which fill their suggestions through other adapters).
 */
public abstract class AutoCompleteAdapter extends BaseAdapter implements Filterable {
}
