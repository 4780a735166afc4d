/*
 * Lists the license combinations supported for a rental, where each entry pairs a first and a
 * second license description as DescBean values. The list and both fields of every entry are null
 * until set. Both classes are Serializable, so serializing the whole structure also requires
 * DescBean to be serializable.
 */
package com.travel.koubei.bean.rental.appendix;

import com.travel.koubei.bean.rental.DescBean;

import java.io.Serializable;
import java.util.List;

/**
 * 接送机驾照要求Bean
 */
public class LicenseRequirementBean implements Serializable {

    private List<LicenseSupportBean> licenseSupport;

    public List<LicenseSupportBean> getLicenseSupport() {
        return licenseSupport;
    }

    public void setLicenseSupport(List<LicenseSupportBean> licenseSupport) {
        this.licenseSupport = licenseSupport;
    }

    /**
     * Being static, this class can be created without an enclosing LicenseRequirementBean
     * instance.
     */
    public static class LicenseSupportBean implements Serializable{
        /**
         * 第一驾照引证信息
         */
        private DescBean firstLicense;

        /**
         * 第二驾照引证信息
         */
        private DescBean secondLicense;

        public DescBean getFirstLicense() {
            return firstLicense;
        }

        public void setFirstLicense(DescBean firstLicense) {
            this.firstLicense = firstLicense;
        }

        public DescBean getSecondLicense() {
            return secondLicense;
        }

        public void setSecondLicense(DescBean secondLicense) {
            this.secondLicense = secondLicense;
        }
    }
}
