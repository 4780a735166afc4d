/*
 * Replaces the stored continents and countries with the given list. It calls delete on both DAOs
 * with an empty selection, inserts the continents, then inserts each continent's countries.
 * getData returns Boolean true when every step finishes and null when any step throws.
 */
package com.travel.koubei.activity.newtrip.countries.database;

import com.travel.koubei.bean.ContinentEntity;
import com.travel.koubei.bean.entity.CountryEntity;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;
import com.travel.koubei.service.dao.ContinentDAO;
import com.travel.koubei.service.dao.CountryDAO;

import java.util.ArrayList;
import java.util.List;

public class UpdateCountryDbImpl implements IObjectSyncRepository {

    private List<ContinentEntity> sourceList;

    public UpdateCountryDbImpl(List<ContinentEntity> sourceList) {
        this.sourceList = sourceList;
    }

    @Override
    public Object getData() {
        Boolean b;
        ContinentDAO continentDAO=new ContinentDAO();
        CountryDAO countryDAO=new CountryDAO();
        try{
            continentDAO.delete("",new String[]{});
            countryDAO.delete("",new String[]{});
            continentDAO.insert((ArrayList)sourceList);
            // Countries are inserted after all continents, one batch per continent in list order.
            for(ContinentEntity continentEntity:sourceList){
                List<CountryEntity> countries=continentEntity.getCountrys();
                countryDAO.insert(countries);
            }
            b=true;
        }catch (Exception e){
            b=null;
        }
        return b;
    }
}
