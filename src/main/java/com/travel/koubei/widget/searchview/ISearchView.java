/*
 * Callbacks a search backend uses to report progress, results, no results or failure.
 */
package com.travel.koubei.widget.searchview;

import java.util.List;

public interface ISearchView<T> {

    void startSearch();
    void searchSuccess(List<T> datas);
    void searchEmpty();
    void searchFailed();

}
