/*
 * Loads countries for a set of continents synchronously. getList returns one country list per
 * continent id, in the order the ids were given to setContinentIds.
 */
package com.travel.koubei.activity.newtrip.countries.database;

import com.travel.koubei.http.common.domain.repository.IListSyncRepository;
import com.travel.koubei.service.dao.CountryDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * Search the list of countries;
 */
public class QueryCountryDbImpl implements IListSyncRepository{

    private List<Integer> continentIds;

    public void setContinentIds(List<Integer> continentIds) {
        this.continentIds = continentIds;
    }

    @Override
    public List getList() {
        List list=new ArrayList();
        try{
            CountryDAO dao=new CountryDAO();
            // The ids must be set first; a null id list or any DAO error makes the whole result
            // null, not partial.
            for(int i:continentIds){
                list.add(dao.query(null,"continentId = ?",new String[]{i+""},null));
            }
        }catch (Exception e){
            list=null;
        }
        return list;
    }
}
