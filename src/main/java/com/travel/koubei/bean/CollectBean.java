/*
 * Holds one CollectEntity inside a BaseEntity subclass behind a getter and setter pair. The field
 * stays null until setCollect runs.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.service.entity.CollectEntity;

public class CollectBean extends BaseEntity {

	private CollectEntity collect;

	public CollectEntity getCollect() {
		return collect;
	}

	public void setCollect(CollectEntity collect) {
		this.collect = collect;
	}

}
