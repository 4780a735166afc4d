/*
 * Declares nothing beyond BaseEntity, so it holds only the fields it inherits.
 */
package com.travel.koubei.bean.rental.quotedetail;

import com.travel.koubei.bean.entity.BaseEntity;

public class EquipmentBean extends BaseEntity {
}
