/*
 * Decides whether the selection counts as checked. It is true when nothing is unselected, or when
 * at least one shown favourite is absent from the unselected list, as judged by equals through
 * contains.
 */
package com.travel.koubei.activity.newtrip.collect.logic;

import com.travel.koubei.bean.FavourEntity;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;

import java.util.List;

public class GetIsCheckedLogicImpl implements IObjectSyncRepository {

    private List<FavourEntity> unSelectedEntities, showedEntities;

    public GetIsCheckedLogicImpl(List<FavourEntity> unSelectedEntities, List<FavourEntity> showedEntities) {
        this.unSelectedEntities = unSelectedEntities;
        this.showedEntities = showedEntities;
    }

    @Override
    public Object getData() {
        if (unSelectedEntities.size() != 0) {
            // checked as soon as one shown entity is not unselected
            for (FavourEntity showedEntity : showedEntities) {
                if (unSelectedEntities.contains(showedEntity)) {
                    continue;
                }
                return true;
            }
            // This is reached when every shown favourite is unselected, including when none are
            // shown.
            return false;
        }
        return true;
    }
}
