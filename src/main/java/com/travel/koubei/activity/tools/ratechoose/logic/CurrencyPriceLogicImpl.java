/*
 * Finds how many units of a currency one US dollar buys by scanning the given rate list for an
 * entry named "USD/" plus currency. The currency field must be set before each getData call. If no
 * entry matches, the result is 1, the same as for USD itself.
 */
package com.travel.koubei.activity.tools.ratechoose.logic;

import com.travel.koubei.bean.entity.ExchangeEntity;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;

import java.util.List;

/**
 * 获取相应币值接口实现类
 */
public class CurrencyPriceLogicImpl implements IObjectSyncRepository<Double> {
	private List<ExchangeEntity> exchangeList;
	public String currency;
	
	public CurrencyPriceLogicImpl(List<ExchangeEntity> exchangeList) {
		this.exchangeList = exchangeList;
	}

	@Override
	public Double getData() {
		double price = 1;
		String name = "USD/" + currency;
		for (int i = 0; i < exchangeList.size(); i++) {
			ExchangeEntity entity = exchangeList.get(i);
			if(entity.getName() != null && entity.getName().equals(name)) {
				price = entity.getPrice();
				break;
			}
		}
		return price;
	}

}
