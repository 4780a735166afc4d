/*
 * Wraps a single FavourEntity in the field favour, as a subclass of BaseEntity.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

public class FavourBean extends BaseEntity {

    private FavourEntity favour;

    public void setFavour(FavourEntity favour) {
        this.favour = favour;
    }

    public FavourEntity getFavour() {
        return favour;
    }
}
