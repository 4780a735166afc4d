/*
 * Turns the network response's resource entries into ExchangeEntity rows ready for storing. It
 * copies name, price, symbol, timestamp, type, UTC time and volume from each entry's fields,
 * keeping the input order.
 */
package com.travel.koubei.activity.tools.ratechoose.logic;

import com.travel.koubei.bean.ExchangeBean;
import com.travel.koubei.bean.entity.ExchangeEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 转换实体解析接口实现类
 */
public class ParseNetRateLogicImpl implements IListSyncRepository {
	private List<ExchangeBean.ListEntity.ResourcesEntity> resourcesEntityList;

	public ParseNetRateLogicImpl(List<ExchangeBean.ListEntity.ResourcesEntity> resourcesEntityList) {
		this.resourcesEntityList = resourcesEntityList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List getList() {
		List<ExchangeEntity> exchangeEntityList = new ArrayList<ExchangeEntity>();

		for (ExchangeBean.ListEntity.ResourcesEntity resourcesEntity : resourcesEntityList) {
			// Each entry's fields are reached through getResource().getFields(), so a missing
			// resource or fields object throws NullPointerException out of getList.
			com.travel.koubei.bean.ExchangeBean.ListEntity.ResourcesEntity.ResourceEntity.FieldsEntity fieldsEntity = resourcesEntity
					.getResource().getFields();

			ExchangeEntity exchangeEntity = new ExchangeEntity();
			exchangeEntity.setName(fieldsEntity.getName());
			// Price arrives as text. A non-numeric value throws NumberFormatException and a null
			// one NullPointerException; nothing is caught here, so one bad entry aborts the whole
			// list.
			exchangeEntity.setPrice(Double.parseDouble(fieldsEntity.getPrice()));
			exchangeEntity.setSymbol(fieldsEntity.getSymbol());
			exchangeEntity.setTs(fieldsEntity.getTs());
			exchangeEntity.setType(fieldsEntity.getType());
			exchangeEntity.setUtctime(fieldsEntity.getUtctime());
			exchangeEntity.setVolume(fieldsEntity.getVolume());

			exchangeEntityList.add(exchangeEntity);
		}
		
		return exchangeEntityList;
	}

}
