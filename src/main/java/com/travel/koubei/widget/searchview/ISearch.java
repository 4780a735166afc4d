/*
 * Search backend driven by SearchView: it starts a search for a word or drops the one in flight.
 */
package com.travel.koubei.widget.searchview;

public interface ISearch {

    void cancelRequest();
    void search(String words);

}
