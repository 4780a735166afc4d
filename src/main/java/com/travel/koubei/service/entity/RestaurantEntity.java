package com.travel.koubei.service.entity;

/**
 * A restaurant of the older lists (search?module=restaurant), kept in TABLE_RESTAURANT by RestaurantDAO.
 */
public class RestaurantEntity extends BaseMapEntity {
}
