/*
 * Gives CountryCodeAdapter's alphabet list each row's text, its group letter from pre, and the
 * showClock flag.
 */
package com.travel.koubei.activity.transfer.code;

import android.support.v7.widget.RecyclerView;

import com.travel.koubei.adapter.AlphabetAdapter;
import com.travel.koubei.bean.CodeAreaBean;
import com.travel.koubei.utils.StringUtils;

public class CountryCodeAdapter extends AlphabetAdapter<CodeAreaBean> {
    public CountryCodeAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected String getTextString(CodeAreaBean entity) {
        return StringUtils.getLanguageString(entity.getName_cn(),entity.getName())+" +"+entity.getArea();
    }

    @Override
    protected String getPre(CodeAreaBean entity) {
        return entity.getPre();
    }

    @Override
    protected boolean showClock(CodeAreaBean entity) {
        // True only for entries that CountryCodePresenter tagged with the history pre "历史".
        return "历史".equals(entity.getPre());
    }

}
