/*
 * Builds a traffic summary for the leg between two neighbouring trip entries, but only while the
 * entries at positions num and num+1 still carry pointAId and pointBId. Callers must call set()
 * before getList(), which reads only the stored fields. The result is a two-slot list: slot 0
 * holds [num, summary text, mode] when a distance is known, and slot 1 holds [num, no-traffic
 * text] when it is not. The unused slot is null, and the method returns null when the record ids
 * do not match.
 */
package com.travel.koubei.activity.newtrip.content.logic;

import android.content.res.Resources;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JudgeTrafficLogicImpl implements IListSyncRepository {

    private List<UserTripContentEntity> list;
    private String pointAId;
    private String pointBId;
    private String distance;
    private String time;
    private String mode;
    private String num;

    /**
     * Stores all inputs for the next getList() call; num is a decimal index into list.
     */
    public void set(List<UserTripContentEntity> list, String num, String distance, String time, String mode,
                    String pointAId, String pointBId) {
        this.list = list;
        this.num = num;
        this.distance = distance;
        this.time = time;
        this.mode = mode;
        this.pointAId = pointAId;
        this.pointBId = pointBId;
    }

    @Override
    public List getList() {
        Resources resources = MtaTravelApplication.getInstance().getResources();
        // Throws NumberFormatException for non-numeric num, and num+1 must still be a valid index
        // or the lookups below throw.
        int numInt = Integer.parseInt(num);
        List list = null;
        if (this.list.get(numInt).getRecordId().equals(pointAId) &&
                this.list.get(numInt + 1).getRecordId().equals(pointBId)) {
            List<String> _success = new ArrayList<>();
            List<String> _failed = new ArrayList<>();
            // The literal text "null" counts as a missing distance, just like a real null.
            if (distance == null || "null".equals(distance)) {
                _failed.addAll(Arrays.asList(num, resources.getString(R.string
                        .no_tranfic_info)));
            } else {
                StringBuffer sb = new StringBuffer();
                // Example: distance "3.2km", mode DRIVING, time "10min" gives "3.2km，" + drive
                // label + "10min"; an unknown mode adds no label between them.
                sb.append(distance).append("，");
                // Switching on a String throws NullPointerException when mode is null, so mode
                // must be set whenever distance is present.
                switch (mode) {
                    case NavigateInfoLogicImpl.DRIVING:
                        sb.append(resources.getString(R.string.detail_map_navigation_drive));
                        break;

                    case NavigateInfoLogicImpl.WALKING:
                        sb.append(resources.getString(R.string.detail_map_navigation_walk));
                        break;

                    case NavigateInfoLogicImpl.TRANSIT:
                        sb.append(resources.getString(R.string.detail_map_navigation_bus));
                        break;

                    default:
                        break;
                }
                sb.append(time);

                _success.addAll(Arrays.asList(num, sb.toString(),
                        mode));
            }

            list = new ArrayList<>();
            // Exactly one slot is non-null, because each branch fills only one of the two lists.
            list.add(_success.size() == 0 ? null : _success);
            list.add(_failed.size() == 0 ? null : _failed);
        }

        return list;
    }

}
