/*
 * Declares no fields of its own, only the inherited ret and msg.
 */
package com.travel.koubei.bean.product;

import com.travel.koubei.bean.entity.BaseEntity;

public class ItemSitesBean extends BaseEntity {
}
