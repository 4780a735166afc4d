package com.travel.koubei.activity.main.detail.logic;

import android.text.TextUtils;

import com.travel.koubei.activity.main.detail.domain.model.LanguageString;
import com.travel.koubei.constants.Constants;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;
import com.travel.koubei.utils.StringUtils;

/**
 * Chooses between a Chinese and an English text and removes the literal paragraph tags from it.
 */
public class InfoStringRepositoryImpl implements IObjectSyncRepository<LanguageString> {

    private String cnString;
    private String enString;

    public InfoStringRepositoryImpl(String cnString, String enString) {
        this.cnString = cnString;
        this.enString = enString;
    }

    @Override
    public LanguageString getData() {
        String result = StringUtils.getLanguageString(cnString, enString);
        //如果cnString为空的话就是英文，否则为中文状态
        boolean isCn = false;
        // Marked Chinese only when the app's IS_ZH flag is on and Chinese text exists.
        if(Constants.IS_ZH&&!TextUtils.isEmpty(cnString)) {
            isCn = true;
        }
        if(!TextUtils.isEmpty(result))
        {
            // Only the exact <p> and </p> tags are removed, so "<p>Open daily</p>" becomes "Open
            // daily". Other markup stays.
            result = result.replaceAll("</p>", "");
            result = result.replaceAll("<p>", "");
        }
        return new LanguageString(isCn, result);
    }
}
