/*
 * Adds no fields or methods, so all it carries comes from BaseEntity.
 */
package com.travel.koubei.bean.rental;

import com.travel.koubei.bean.entity.BaseEntity;

public class ListInsuranceB extends BaseEntity {
}
