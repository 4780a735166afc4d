/*
 * Holds one module's filter choices as plain properties, with no logic or validation. Each setter
 * stores the given reference and each getter returns it as it is, so lists and arrays read from
 * the bean are the live state, and changing them changes the filter. Because it is Serializable,
 * the whole state can travel in an Intent or Bundle. That requires every object held in it,
 * including the ItemtagsEntity, GridItem and PlaceTagBean values, to be serializable too,
 * otherwise writing fails with NotSerializableException.
 */
package com.travel.koubei.activity.main.poi.filter;

import com.travel.koubei.bean.ItemtagsEntity;
import com.travel.koubei.bean.PlaceTagBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Filter state of one module of the POI list: sort order, score, distance, price range, star and tag choices.
 */
public class FilterBean implements Serializable {

    private String module;
    /**
     * order starts as an empty string while the other strings start as null, so getOrder returns
     * null only after setOrder(null).
     */
    private String order = "";
    /**
     * orderPos, distance and reservable start at 0 until set.
     */
    private int orderPos;
    private String score;
    private int distance;
    /**
     * Both prices are kept as strings. Nothing here parses them or checks that the low price is
     * not above the high one.
     */
    private String lowPrice;
    private String highPrice;
    private String starCount;
    private List<Integer> starList;
    private String category;
    private String facility;
    private String tag;
    private int reservable;
    /**
     * Arrays of collections, stored as given. The array and its lists stay shared with whoever set
     * them, and indexes carry whatever meaning the caller gives them.
     */
    private List<ItemtagsEntity>[] checkLists;
    private Set<Integer>[] checkPosLists;
    /**
     * Stored and returned by reference like every other collection here. A null list stays null.
     */
    private List<Integer> removeList;
    private ArrayList<String> supplierNameList;
    /**
     * The serialized form includes every GridItem and the tags inside it.
     */
    private List<GridItem> gridItems;
    private PlaceTagBean placeTagBean;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public int getOrderPos() {
        return orderPos;
    }

    public void setOrderPos(int orderPos) {
        this.orderPos = orderPos;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(String lowPrice) {
        this.lowPrice = lowPrice;
    }

    public String getHighPrice() {
        return highPrice;
    }

    public void setHighPrice(String highPrice) {
        this.highPrice = highPrice;
    }

    public String getStarCount() {
        return starCount;
    }

    public void setStarCount(String starCount) {
        this.starCount = starCount;
    }

    public List<Integer> getStarList() {
        return starList;
    }

    public void setStarList(List<Integer> starList) {
        this.starList = starList;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFacility() {
        return facility;
    }

    public void setFacility(String facility) {
        this.facility = facility;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getReservable() {
        return reservable;
    }

    public void setReservable(int reservable) {
        this.reservable = reservable;
    }

    public List<ItemtagsEntity>[] getCheckLists() {
        return checkLists;
    }

    public void setCheckLists(List<ItemtagsEntity>[] checkLists) {
        this.checkLists = checkLists;
    }

    public Set<Integer>[] getCheckPosLists() {
        return checkPosLists;
    }

    public void setCheckPosLists(Set<Integer>[] checkPosLists) {
        this.checkPosLists = checkPosLists;
    }

    public List<Integer> getRemoveList() {
        return removeList;
    }

    public void setRemoveList(List<Integer> removeList) {
        this.removeList = removeList;
    }

    public ArrayList<String> getSupplierNameList() {
        return supplierNameList;
    }

    public void setSupplierNameList(ArrayList<String> supplierNameList) {
        this.supplierNameList = supplierNameList;
    }

    public List<GridItem> getGridItems() {
        return gridItems;
    }

    public void setGridItems(List<GridItem> gridItems) {
        this.gridItems = gridItems;
    }

    public PlaceTagBean getPlaceTagBean() {
        return placeTagBean;
    }

    public void setPlaceTagBean(PlaceTagBean placeTagBean) {
        this.placeTagBean = placeTagBean;
    }

    /**
     * A titled group of ItemtagsEntity with a flag set through setIsSingle and read through
     * isSingle(). It is serialized along with the FilterBean that lists it.
     */
    public static class GridItem implements Serializable {

        private String title;
        private boolean isSingle;
        /**
         * Stored by reference, so changes made through getTags() are seen by every holder of this
         * item.
         */
        private List<ItemtagsEntity> tags;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setIsSingle(boolean isSingle) {
            this.isSingle = isSingle;
        }

        public List<ItemtagsEntity> getTags() {
            return tags;
        }

        public void setTags(List<ItemtagsEntity> tags) {
            this.tags = tags;
        }

        public boolean isSingle() {
            return isSingle;
        }
    }
}
