/*
 * Lists licence combinations from the "license" extra, each as an unnumbered heading built from a
 * string resource plus its 1-based position, followed by a 10 dp spacer.
 */
package com.travel.koubei.activity.order.rental;

import android.os.Bundle;

import com.travel.koubei.R;
import com.travel.koubei.bean.rental.appendix.LicenseRequirementBean.LicenseSupportBean;

import java.util.List;

public class LicenseActivity extends BaseNoteActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName = "租车详情--驾照要求";
        @SuppressWarnings("unchecked")
        List<LicenseSupportBean> licenseSupports = (List<LicenseSupportBean>) getIntent()
                .getExtras().getSerializable("license");
        if (licenseSupports != null) {
            for (int i = 0; i < licenseSupports.size(); i++) {
                LicenseSupportBean bean = licenseSupports.get(i);
                addFirst(-1,
                        getString(R.string.rental_card_zuhe) + (i + 1), 10);
                // A combination may have a first licence, a second or both. Each one present
                // becomes a bullet, and the second also gets an asterisk note with its
                // description.
                if (bean.getFirstLicense() != null) {
                    addSecond(bean.getFirstLicense().getName(), 10);
                }
                if (bean.getSecondLicense() != null) {
                    addSecond(bean.getSecondLicense().getName(), 10);
                    addFourth(bean.getSecondLicense()
                            .getDesc(), 15);
                }
            }
        }
        addBlank(10);
    }

}
