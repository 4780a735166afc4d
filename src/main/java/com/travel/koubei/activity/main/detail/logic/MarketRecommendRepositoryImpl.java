package com.travel.koubei.activity.main.detail.logic;

import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

/**
 * Returns true only when the app has been used at least three times and the comment-show flag is
 * still set. It clears the flag at that point, so it triggers once per setting of the flag.
 */
public class MarketRecommendRepositoryImpl implements IObjectSyncRepository<Boolean> {

    private CommonPreferenceDAO dao;

    public MarketRecommendRepositoryImpl(){
        dao = new CommonPreferenceDAO(MtaTravelApplication.getInstance());
    }

    @Override
    public Boolean getData() {
        boolean needRecommend = false;
        if(dao.getUseCount()>=3){
            if(dao.getCommentShow()){
                dao.setCommentShow(false);
                needRecommend = true;
            }
        }
        return needRecommend;
    }
}
