/*
 * Builds the two currency-name lists used by the currency picker. The short "hot" list comes
 * straight from paired Chinese and English string arrays. The full list is loaded from the name
 * table, or rebuilt from resources when the language flag is set or the table is empty. Each call
 * then clears the table and refills it with that full list. getList returns both lists in one raw
 * list, hot list at index 0 and full list at index 1, and callers unpack them by position.
 */
package com.travel.koubei.activity.tools.ratechoose.db;

import android.content.Context;
import android.content.res.Resources;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.entity.ExchangeNameEntity;
import com.travel.koubei.constants.Constants;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;
import com.travel.koubei.service.dao.ExchangeRateNameDAO;
import com.travel.koubei.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 转换名称列表接口实现类
 */
public class ExchangeNameListDbImpl implements IListSyncRepository {
	
	@SuppressWarnings("unchecked")
	public List getList() {
		
		List<ExchangeNameEntity> exchangeHotNameList = new ArrayList<ExchangeNameEntity>();
		Context context = MtaTravelApplication.getInstance();
		
		ExchangeRateNameDAO rateNameDAO = new ExchangeRateNameDAO();
		
		Resources res = context.getResources();
		String[] exchangeNameCn = res.getStringArray(R.array.exchange_rate_hot_name_cn);
		String[] exchangeNameEn = res.getStringArray(R.array.exchange_rate_hot_name_en);
    	
    	// The English array is read with the same index, so it must be at least as long as the
    	// Chinese array or this loop throws ArrayIndexOutOfBoundsException.
    	for (int i = 0; i < exchangeNameCn.length; i++) {
			ExchangeNameEntity entity = new ExchangeNameEntity();
			entity.setNameCn(exchangeNameCn[i]);
        	entity.setName(exchangeNameEn[i]);
        	
        	exchangeHotNameList.add(entity);
		}
    	
    	List<ExchangeNameEntity> exchangeNameList;
    	
    	if(!Constants.IS_LANGUAGE_CHANGED) {
    		exchangeNameList = rateNameDAO.query(null, null, null, null);
        	
        	if(exchangeNameList.size() == 0) {
        		exchangeNameList = generateRateName();
        	}
    	}
    	else {
    		exchangeNameList = generateRateName();
    	}
    	
    	// The table is rewritten even when the list was just read from it, so every call deletes
    	// and re-inserts the same rows.
    	rateNameDAO.delete("", new String[] {});
    	rateNameDAO.insert(exchangeNameList);
    	
    	// Position carries meaning: RateChoosePresenter reads index 0 as the hot list and index 1
    	// as the full list, and RateConvertPresenter reads index 1.
    	List list = new ArrayList();
    	list.add(exchangeHotNameList);
    	list.add(exchangeNameList);
		return list;
	}
	
	private List<ExchangeNameEntity> generateRateName() {
		List<ExchangeNameEntity> exchangeNameList = new ArrayList<ExchangeNameEntity>();
		Context context = MtaTravelApplication.getInstance();
		Resources res = context.getResources();
		
		String[] exchangeNameCn = res.getStringArray(R.array.exchange_rate_name_cn);
		String[] exchangeNameEn = res.getStringArray(R.array.exchange_rate_name_en);
		
		for (int i = 0; i < exchangeNameCn.length; i++) {
			ExchangeNameEntity entity = new ExchangeNameEntity();
			entity.setNameCn(exchangeNameCn[i]);
        	entity.setName(exchangeNameEn[i]);
        	// The index letter is the first character of the pinyin of the Chinese name,
        	// upper-cased; an empty pinyin result would make charAt(0) throw.
        	entity.setPre((PinyinUtils.getPinYin(exchangeNameCn[i]).charAt(0) + "").toUpperCase());
        	
        	exchangeNameList.add(entity);
		}
		
		// Only the index letter is compared, and Collections.sort is stable, so names sharing a
		// letter keep their resource-array order.
		Collections.sort(exchangeNameList,new Comparator<ExchangeNameEntity>() {
			@Override
			public int compare(ExchangeNameEntity entity1, ExchangeNameEntity entity2) {
				return entity1.getPre().compareTo(entity2.getPre());
			}
		});
		
		return exchangeNameList;
	}

}
