/*
 * Replaces the stored exchange-rate table with the list given at construction. All rows are
 * deleted first and the new list is inserted afterwards. getData returns true on success and null
 * if either step throws, so an insert that fails after the delete leaves the table empty.
 */
package com.travel.koubei.activity.tools.ratechoose.db;

import com.travel.koubei.bean.entity.ExchangeEntity;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;
import com.travel.koubei.service.dao.ExchangeDAO;

import java.util.List;

/**
 * 转换率保存接口实现类
 */
public class ExchangeRateSaveDbImpl implements IObjectSyncRepository {
	private List<ExchangeEntity> resourcesEntityList;
	
	public ExchangeRateSaveDbImpl(List<ExchangeEntity> resourcesEntityList) {
		this.resourcesEntityList = resourcesEntityList;
	}

	@Override
	public Object getData() {
		try {
			ExchangeDAO exchangeDAO = new ExchangeDAO();
			exchangeDAO.delete("", new String[] {});
			exchangeDAO.insert(resourcesEntityList);
		} catch (Exception e) {
			return null;
		}
		return true;
	}
}
