/*
 * Searches the stored currency-name table by the public kw field, which must be set before
 * getList. It matches Chinese names containing kw anywhere or English names starting with kw.
 */
package com.travel.koubei.activity.tools.ratechoose.db;

import com.travel.koubei.http.common.domain.repository.IListSyncRepository;
import com.travel.koubei.service.dao.ExchangeRateNameDAO;

import java.util.List;

/**
 * 转换名称搜索接口实现类
 */
public class ExchangeNameSearchDbImpl implements IListSyncRepository {
	public String kw;
	private ExchangeRateNameDAO rateNameDAO = new ExchangeRateNameDAO();
	
	public List getList() {
		// A null kw becomes the text "null" in both patterns.
		return rateNameDAO.query(null, " name_cn LIKE ? OR name LIKE ?", new String[] {"%" + kw + "%", kw + "%"}, null);
	}

}
