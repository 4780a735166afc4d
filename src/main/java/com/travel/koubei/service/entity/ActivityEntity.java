package com.travel.koubei.service.entity;

/**
 * An activity of the older lists (search?module=activity), kept in TABLE_ACTIVITY by ActivityDAO.
 */
public class ActivityEntity extends BaseMapEntity {
}
