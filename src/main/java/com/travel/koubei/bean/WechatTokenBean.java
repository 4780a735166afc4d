/*
 * Adds no fields, so only the inherited ret and msg come through.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

public class WechatTokenBean extends BaseEntity {
}
