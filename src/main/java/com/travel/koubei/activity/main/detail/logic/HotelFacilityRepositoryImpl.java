/*
 * Turns parallel comma-separated English and Chinese facility strings into HotelFacility items.
 * Each icon is looked up as a drawable named from the English label, and each label is chosen from
 * the Chinese or English entry. The method returns null rather than an empty list when either
 * string is empty or the two lists differ in length.
 */
package com.travel.koubei.activity.main.detail.logic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.activity.main.detail.domain.model.HotelFacility;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HotelFacilityRepositoryImpl implements IListSyncRepository<HotelFacility> {
    private String labelEn;
    private String labelCn;
    private Context context;

    public HotelFacilityRepositoryImpl(String labelEn, String labelCn) {
        this.labelCn = labelCn;
        this.labelEn = labelEn;
        context = MtaTravelApplication.getInstance();
    }

    @Override
    public List<HotelFacility> getList() {
        List<HotelFacility> facilityList = null;
        if(!TextUtils.isEmpty(labelEn) && !TextUtils.isEmpty(labelCn)) {
            String[] labelEns = labelEn.split(",");
            String[] labelCns = labelCn.split(",");
            // 没有标签的情况不显示
            if (labelEns.length != 0 || labelCns.length != 0) {
                // Mismatched counts leave facilityList null, because entries are paired by index.
                if (labelCns.length != labelEns.length) {
                } else {
                    int labelCount = labelEns.length;
                    facilityList = new ArrayList<HotelFacility>();
                    for(int j = 0; j < labelCount; j++) {
                        // Spaces become underscores and the text is lowercased. For example, "Free
                        // WiFi" gives "fac_free_wifi", and an untrimmed " Gym" gives "fac__gym".
                        String labelImageString = labelEns[j].replaceAll(" ", "_").toLowerCase();
                        labelImageString = "fac_" + labelImageString;
                        ApplicationInfo appInfo = context.getApplicationInfo();
                        // getIdentifier returns 0 when no drawable has that name.
                        int resID = context.getResources().getIdentifier(labelImageString, "drawable", appInfo.packageName);
                        String label = StringUtils.getLanguageString(labelCns[j], labelEns[j]);
                        HotelFacility facility = new HotelFacility(resID, label);
                        facilityList.add(facility);
                    }

                }

            }
        }
        return facilityList;
    }
}
