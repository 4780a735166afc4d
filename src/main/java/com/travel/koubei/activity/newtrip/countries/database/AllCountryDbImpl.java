/*
 * Loads every continent row synchronously through ContinentDAO for use by a synchronous list
 * interactor.
 */
package com.travel.koubei.activity.newtrip.countries.database;

import com.travel.koubei.bean.ContinentEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;
import com.travel.koubei.service.dao.ContinentDAO;

import java.util.List;

public class AllCountryDbImpl implements IListSyncRepository {

    @Override
    public List getList() {
        List<ContinentEntity> list;
        try{
            list= new ContinentDAO().query(null,"", new String[]{},null);
        }catch (Exception e){
            list=null;
        }
        return list;
    }
}
