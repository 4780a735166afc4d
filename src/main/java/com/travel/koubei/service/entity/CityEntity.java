package com.travel.koubei.service.entity;

import com.travel.koubei.bean.PlaceEntity;

/**
 * The place (city) of a location (location_to_place) with its counts of hotels, restaurants and
 * attractions: the PlaceEntity of the newer screens.
 */
public class CityEntity extends PlaceEntity {
}
