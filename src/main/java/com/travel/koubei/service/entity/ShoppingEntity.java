package com.travel.koubei.service.entity;

/**
 * A shop of the older lists (search?module=shopping), kept in TABLE_SHOPPING by ShoppingDAO.
 */
public class ShoppingEntity extends BaseMapEntity {
}
