/*
 * Wraps a list of FavourEntity favourites behind a getter and setter; the setter stores the given
 * list reference itself, without copying.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.util.List;

public class AllFavourBean extends BaseEntity {

    private List<FavourEntity> favours;

    public void setFavours(List<FavourEntity> favours) {
        this.favours = favours;
    }

    public List<FavourEntity> getFavours() {
        return favours;
    }
}
