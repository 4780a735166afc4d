package com.travel.koubei.service.entity;

/**
 * An attraction of the older lists (search?module=attraction), kept in TABLE_ATTRACTION by
 * AttractionDAO. Its fields are those of bean.entity.AttractionEntity (a place of the map).
 */
public class AttractionEntity extends com.travel.koubei.bean.entity.AttractionEntity {
}
