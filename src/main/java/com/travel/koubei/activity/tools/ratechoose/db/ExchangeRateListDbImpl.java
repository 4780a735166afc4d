/*
 * Reads every stored exchange-rate row, using an empty selection with no arguments. Callers use an
 * empty result to tell that no rates are cached yet.
 */
package com.travel.koubei.activity.tools.ratechoose.db;

import com.travel.koubei.bean.entity.ExchangeEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;
import com.travel.koubei.service.dao.ExchangeDAO;

import java.util.List;

/**
 * 转换率列表接口实现类
 */
public class ExchangeRateListDbImpl implements IListSyncRepository<ExchangeEntity> {

	@Override
	public List<ExchangeEntity> getList() {
		ExchangeDAO exchangeDAO = new ExchangeDAO();
		return exchangeDAO.query(null, "", new String[] {}, null);
	}

}
