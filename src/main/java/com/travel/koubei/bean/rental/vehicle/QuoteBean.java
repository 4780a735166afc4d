/*
 * Holds one rental quote: a product id, insurance and fuel details, a nested price record, package
 * names, lists of DescBean entries and accepted licence ids. It and its nested PriceInfoBean are
 * Serializable value holders with no logic. Setters store what they are given, and getters hand
 * back the same references, lists included. Numbers and flags default to 0.0, 0 or false when
 * never set, so an absent price reads as 0.0 and cannot be told from a real zero.
 */
package com.travel.koubei.bean.rental.vehicle;

import com.travel.koubei.bean.rental.DescBean;

import java.io.Serializable;
import java.util.List;

public class QuoteBean implements Serializable {


    /**
     * 产品ID
     */
    private String id;


    /**
     * 保险标识
     */
    private String insuranceType;


    /**
     * Kept as raw text with no parsing or checking; it reads null until set.
     */
    private String CDWExceed;


    /**
     * 燃油政策
     */
    private String fuelPolicy;


    /**
     * 价格信息
     */
    private PriceInfoBean priceInfo;


    /**
     * The two package names are separate fields, and nothing here ties either of them to entries
     * in the packages list.
     */
    private String packageName0;


    private String packageName1;


    /**
     * 描述
     */
    private List<DescBean> priceIncludes;


    /**
     * Like priceIncludes, this is held as the list given. An unset list is null, not empty, so any
     * loop over it must check for null first.
     */
    private List<DescBean> packages;


    /**
     * 驾驶证支持 id
     */
    private List<Integer> driverLicenseSupportId;


    /**
     * Kept apart from priceIncludes. Nothing in this class fills one from the other, so each must
     * be set on its own.
     */
    private List<DescBean> priceIncludesEn;


    public void setId(String id) {
        this.id = id;
    }

    public void setInsuranceType(String insuranceType) {
        this.insuranceType = insuranceType;
    }

    public void setCDWExceed(String CDWExceed) {
        this.CDWExceed = CDWExceed;
    }

    public void setFuelPolicy(String fuelPolicy) {
        this.fuelPolicy = fuelPolicy;
    }

    public void setPriceInfo(PriceInfoBean priceInfo) {
        this.priceInfo = priceInfo;
    }

    public void setPackageName0(String packageName0) {
        this.packageName0 = packageName0;
    }

    public void setPackageName1(String packageName1) {
        this.packageName1 = packageName1;
    }

    public void setPriceIncludes(List<DescBean> priceIncludes) {
        this.priceIncludes = priceIncludes;
    }

    public void setPackages(List<DescBean> packages) {
        this.packages = packages;
    }

    public void setDriverLicenseSupportId(List<Integer> driverLicenseSupportId) {
        this.driverLicenseSupportId = driverLicenseSupportId;
    }

    public String getId() {
        return id;
    }

    public String getInsuranceType() {
        return insuranceType;
    }

    public String getCDWExceed() {
        return CDWExceed;
    }

    public String getFuelPolicy() {
        return fuelPolicy;
    }

    public PriceInfoBean getPriceInfo() {
        return priceInfo;
    }

    public String getPackageName0() {
        return packageName0;
    }

    public String getPackageName1() {
        return packageName1;
    }

    public List<DescBean> getPriceIncludes() {
        return priceIncludes;
    }

    public List<DescBean> getPackages() {
        return packages;
    }

    public List<Integer> getDriverLicenseSupportId() {
        return driverLicenseSupportId;
    }

    public List<DescBean> getPriceIncludesEn() {
        return priceIncludesEn;
    }

    public void setPriceIncludesEn(List<DescBean> priceIncludesEnl) {
        this.priceIncludesEn = priceIncludesEnl;
    }


    /**
     * Price details for the quote, with amounts held as double and currency codes as String. Each
     * amount is stored separately, and no total is computed or checked against its parts here. For
     * example, a prepaid amount of 100.0 and an arrival-pay amount of 50.0 may sit beside any
     * totalPriceRMB value.
     */
    public static class PriceInfoBean implements Serializable {

        /**
         * 产品总价-人民币
         */
        private double totalPriceRMB;


        /**
         * 单方向价格-当地币种
         */
        private double oneWayPriceCurrency;


        /**
         * 单方向价格-人民币
         */
        private double oneWayPriceRMB;


        /**
         * 单方向价格币种
         */
        private String oneWayCurrency;


        /**
         * 预付金额
         */
        private double prepaidPriceRMB;


        /**
         * 到付金额
         */
        private double arrivalPayPriceRMB;


        /**
         * 是否无限量
         */
        private boolean isUnlimitMileage;


        /**
         * 产品总价-美元
         */
        private double totalPriceUSD;


        /**
         * 每日单价-人民币
         */
        private double unitPriceRMB;


        /**
         * 支付方式
         */
        private int payType;


        /**
         * Text form of the payment kept apart from the int payType. Nothing here keeps the two in
         * step.
         */
        private String paymentType;


        /**
         * This currency is one of several separate String currency fields, next to oneWayCurrency,
         * prepaidCurrency and arrivalPayCurrency. Nothing requires them to match.
         */
        private String currency;

        /**
         * 产品总价-当地币种
         */
        private double totalPriceCurrency;

        /**
         * 限里程
         */
        private String limitMileage;

        /**
         * A flag with its own accessor pair, separate from isOneWayTaxInclude. Both default to
         * false.
         */
        private boolean inOneWayInclude;

        private boolean isOneWayTaxInclude;

        /**
         * Unlike arrivalPayPriceCurrency and the other price amounts, this is a String rather than
         * a double, so when unset it reads null rather than 0.0.
         */
        private String prepaidPriceCurrency;

        private String prepaidCurrency;

        private double arrivalPayPriceCurrency;

        private String arrivalPayCurrency;

        /**
         * Under JavaBeans naming, this pair exposes a property called unlimitMileage. The pair
         * setIsUnlimitMileage/isIsUnlimitMileage exposes one called isUnlimitMileage. All four
         * methods read or write the same field, so a value set through either setter is seen by
         * both getters.
         */
        public boolean isUnlimitMileage() {
            return isUnlimitMileage;
        }

        public void setUnlimitMileage(boolean unlimitMileage) {
            isUnlimitMileage = unlimitMileage;
        }

        public double getTotalPriceRMB() {
            return totalPriceRMB;
        }

        public void setTotalPriceRMB(double totalPriceRMB) {
            this.totalPriceRMB = totalPriceRMB;
        }

        public double getOneWayPriceCurrency() {
            return oneWayPriceCurrency;
        }

        public void setOneWayPriceCurrency(double oneWayPriceCurrency) {
            this.oneWayPriceCurrency = oneWayPriceCurrency;
        }

        public double getOneWayPriceRMB() {
            return oneWayPriceRMB;
        }

        public void setOneWayPriceRMB(double oneWayPriceRMB) {
            this.oneWayPriceRMB = oneWayPriceRMB;
        }

        public String getOneWayCurrency() {
            return oneWayCurrency;
        }

        public void setOneWayCurrency(String oneWayCurrency) {
            this.oneWayCurrency = oneWayCurrency;
        }

        public double getPrepaidPriceRMB() {
            return prepaidPriceRMB;
        }

        public void setPrepaidPriceRMB(double prepaidPriceRMB) {
            this.prepaidPriceRMB = prepaidPriceRMB;
        }

        public double getArrivalPayPriceRMB() {
            return arrivalPayPriceRMB;
        }

        public void setArrivalPayPriceRMB(double arrivalPayPriceRMB) {
            this.arrivalPayPriceRMB = arrivalPayPriceRMB;
        }

        public String getLimitMileage() {
            return limitMileage;
        }

        public void setLimitMileage(String limitMileage) {
            this.limitMileage = limitMileage;
        }

        public boolean isInOneWayInclude() {
            return inOneWayInclude;
        }

        public void setInOneWayInclude(boolean inOneWayInclude) {
            this.inOneWayInclude = inOneWayInclude;
        }

        public boolean isOneWayTaxInclude() {
            return isOneWayTaxInclude;
        }

        /**
         * Under JavaBeans naming, this setter and isOneWayTaxInclude() form a property called
         * oneWayTaxInclude, even though the field keeps the is prefix.
         */
        public void setOneWayTaxInclude(boolean oneWayTaxInclude) {
            isOneWayTaxInclude = oneWayTaxInclude;
        }

        /**
         * Has the same effect as setUnlimitMileage, because both assign the one isUnlimitMileage
         * field.
         */
        public void setIsUnlimitMileage(boolean isUnlimitMileage) {
            this.isUnlimitMileage = isUnlimitMileage;
        }

        public void setTotalPriceCurrency(double totalPriceCurrency) {
            this.totalPriceCurrency = totalPriceCurrency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setTotalPriceUSD(double totalPriceUSD) {
            this.totalPriceUSD = totalPriceUSD;
        }

        public void setUnitPriceRMB(double unitPriceRMB) {
            this.unitPriceRMB = unitPriceRMB;
        }

        public void setPrepaidPriceCurrency(String prepaidPriceCurrency) {
            this.prepaidPriceCurrency = prepaidPriceCurrency;
        }

        public void setPrepaidCurrency(String prepaidCurrency) {
            this.prepaidCurrency = prepaidCurrency;
        }

        public void setArrivalPayPriceCurrency(double arrivalPayPriceCurrency) {
            this.arrivalPayPriceCurrency = arrivalPayPriceCurrency;
        }

        public void setArrivalPayCurrency(String arrivalPayCurrency) {
            this.arrivalPayCurrency = arrivalPayCurrency;
        }

        public void setPaymentType(String paymentType) {
            this.paymentType = paymentType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        /**
         * Returns the same field as isUnlimitMileage().
         */
        public boolean isIsUnlimitMileage() {
            return isUnlimitMileage;
        }

        public double getTotalPriceCurrency() {
            return totalPriceCurrency;
        }

        public String getCurrency() {
            return currency;
        }

        public double getTotalPriceUSD() {
            return totalPriceUSD;
        }

        public double getUnitPriceRMB() {
            return unitPriceRMB;
        }

        public String getPrepaidPriceCurrency() {
            return prepaidPriceCurrency;
        }

        public String getPrepaidCurrency() {
            return prepaidCurrency;
        }

        public double getArrivalPayPriceCurrency() {
            return arrivalPayPriceCurrency;
        }

        public String getArrivalPayCurrency() {
            return arrivalPayCurrency;
        }

        public String getPaymentType() {
            return paymentType;
        }

        /**
         * Returns the int code exactly as set, or 0 if it was never set. Its meaning is not
         * defined in this class.
         */
        public int getPayType() {
            return payType;
        }
    }


}
