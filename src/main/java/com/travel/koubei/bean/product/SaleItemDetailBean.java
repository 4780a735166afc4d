/*
 * Holds the detail of one ticket product's overall sale item as nested data objects that only
 * store and return field values. The outer bean carries a single SaleItemBean. That item in turn
 * carries an optional VoucherInfoEntity with its UseTipsEntity list of tip strings, a list of
 * OptionsEntity choices and a list of DetailBean entries. Every setter stores its argument as
 * given and every getter returns the stored reference, so nested objects and lists are shared with
 * whoever set or reads them. The nested classes implement Serializable with fixed serialVersionUID
 * values.
 */
package com.travel.koubei.bean.product;

import com.travel.koubei.bean.DetailBean;
import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 门票类产品详情中的总销售条目信息
 */
public class SaleItemDetailBean extends BaseEntity {
    /**总销售条目*/
    private SaleItemBean saleitem;

    /**
     * Returns null until setSaleitem has been called, because the field has no initializer, so
     * callers must check it before reading any nested field.
     */
    public SaleItemBean getSaleitem() {
        return saleitem;
    }

    /**
     * Replaces the held item outright; passing null makes getSaleitem return null again.
     */
    public void setSaleitem(SaleItemBean saleitem) {
        this.saleitem = saleitem;
    }

    /**
     * One sale item; its int id differs in type from the String id each OptionsEntity uses, so the
     * two cannot be compared without conversion.
     */
    public static class SaleItemBean implements Serializable{

        /**
         * Fixed so that serialized instances stay readable after compatible edits to the class;
         * changing the value makes streams written earlier fail to deserialize with
         * InvalidClassException.
         */
        private static final long serialVersionUID = -6867267879435499724L;
        /**总销售条目id*/
        private int id;
        /**该总条目对应的产品id*/
        private int productId;
        /**总销售条目价格*/
        private double price;
        /**总销售条目状态*/
        private int status;
        /**总销售条目名称*/
        private String name;
        /**总销售条目中文名*/
        private String name_cn;
        /**总销售条目图片信息*/
        private String cover;
        /**总销售条目介绍*/
        private String info;
        /**总销售条目使用条款*/
        private String terms;
        /**总销售条目预订条件*/
        private String book_method;
        /**总销售条目供应方式*/
        private String supply_method;
        /**总销售条目支付时限*/
        private String pay_time;
        /**总销售条目有效使用期*/
        private String valid_time_desc;
        /**总销售条目限制信息*/
        private String restriction;
        /**总销售条目包含信息*/
        private String inclusion;
        /**总销售条目不含信息*/
        private String exclusion;
        /**总销售条目选期信息*/
        private String choose_date_method;
        /**总销售条目电子票码详细信息*/
        private VoucherInfoEntity voucher_info;

        private String siteName;

        private String siteFeedId;

        private String url;

        /**
         * Holds whatever list is passed to setDetails, and getDetails returns that same list, so
         * an element added through either reference is seen through both; it is null until set.
         */
        private List<DetailBean> details;

        private List<OptionsEntity> options;

        /**
         * needCheck, needLimit, bookingRequired and available are ints, unlike
         * OptionsEntity.available which is a boolean; each reads 0 when never set.
         */
        private int needCheck;

        private int needLimit;

        private int bookingRequired;

        private int available;

        private String subName;

        private String subId;

        /**
         * ticket_type, notice and use_tips also exist inside VoucherInfoEntity. Here all three are
         * Strings, whereas the voucher's use_tips is a UseTipsEntity, so the two levels are
         * separate values that this class never copies between.
         */
        private String ticket_type;

        private String notice;
        private String use_tips;


        public String getTicket_type() {
            return ticket_type;
        }

        public void setTicket_type(String ticket_type) {
            this.ticket_type = ticket_type;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getUse_tips() {
            return use_tips;
        }

        public void setUse_tips(String use_tips) {
            this.use_tips = use_tips;
        }

        public int getNeedCheck() {
            return needCheck;
        }

        public void setNeedCheck(int needCheck) {
            this.needCheck = needCheck;

        }

        public int getNeedLimit() {
            return needLimit;
        }

        public void setNeedLimit(int needLimit) {
            this.needLimit = needLimit;
        }

        public List<DetailBean> getDetails() {
            return details;
        }

        public void setDetails(List<DetailBean> details) {
            this.details = details;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setName_cn(String name_cn) {
            this.name_cn = name_cn;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setTerms(String terms) {
            this.terms = terms;
        }

        public void setBook_method(String book_method) {
            this.book_method = book_method;
        }

        public void setSupply_method(String supply_method) {
            this.supply_method = supply_method;
        }

        public void setPay_time(String pay_time) {
            this.pay_time = pay_time;
        }

        public void setValid_time_desc(String valid_time_desc) {
            this.valid_time_desc = valid_time_desc;
        }

        public void setRestriction(String restriction) {
            this.restriction = restriction;
        }

        /**
         * Stores the voucher object itself, so later changes made through the caller's reference
         * also show up through getVoucher_info.
         */
        public void setVoucher_info(VoucherInfoEntity voucher_info) {
            this.voucher_info = voucher_info;
        }

        public void setInclusion(String inclusion) {
            this.inclusion = inclusion;
        }

        public void setExclusion(String exclusion) {
            this.exclusion = exclusion;
        }

        public void setChoose_date_method(String choose_date_method) {
            this.choose_date_method = choose_date_method;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }

        public void setSiteFeedId(String siteFeedId) {
            this.siteFeedId = siteFeedId;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Keeps the caller's list instance rather than a copy; getOptions hands back that same
         * instance, or null if never set.
         */
        public void setOptions(List<OptionsEntity> options) {
            this.options = options;
        }

        /**
         * id is a primitive int, so an item whose id was never set reads 0 rather than null.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        /**
         * Price is a double, so sums can carry binary rounding error, for example 0.1 + 0.2 gives
         * 0.30000000000000004; round before display or equality checks.
         */
        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        /**
         * status is a plain int with no set of allowed values defined here; it reads 0 when never
         * set.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getName() {
            return name;
        }

        public String getName_cn() {
            return name_cn;
        }

        public String getCover() {
            return cover;
        }

        public String getInfo() {
            return info;
        }

        public String getTerms() {
            return terms;
        }

        public String getBook_method() {
            return book_method;
        }

        public String getSupply_method() {
            return supply_method;
        }

        public String getPay_time() {
            return pay_time;
        }

        public String getValid_time_desc() {
            return valid_time_desc;
        }

        public String getRestriction() {
            return restriction;
        }

        public VoucherInfoEntity getVoucher_info() {
            return voucher_info;
        }

        public String getInclusion() {
            return inclusion;
        }

        public String getExclusion() {
            return exclusion;
        }

        public String getChoose_date_method() {
            return choose_date_method;
        }

        public String getSiteName() {
            return siteName;
        }

        public String getSiteFeedId() {
            return siteFeedId;
        }

        public String getUrl() {
            return url;
        }

        public int getBookingRequired() {
            return bookingRequired;
        }

        public void setBookingRequired(int bookingRequired) {
            this.bookingRequired = bookingRequired;
        }

        public int getAvailable() {
            return available;
        }

        public void setAvailable(int available) {
            this.available = available;
        }

        public List<OptionsEntity> getOptions() {
            return options;
        }

        public void setSubName(String subName) {
            this.subName = subName;
        }

        public String getSubName() {
            return subName;
        }

        public String getSubId() {
            return subId;
        }

        public void setSubId(String subId) {
            this.subId = subId;
        }

        /**
         * Every field here except notice starts as null, so each getter other than getNotice can
         * return null until its setter runs.
         */
        public static class VoucherInfoEntity implements Serializable{

            private static final long serialVersionUID = 2219244591965381856L;
            private String need_delivery;
            private String need_exchange;
            private String ticket_get_type;
            private String need_choose_address;
            private String usage_desc;
            private String need_leader_card;
            private String usage_code;
            private String ticket_type;
            /**
             * Starts as an empty string, so getNotice returns an empty string rather than null
             * unless setNotice(null) is called explicitly.
             */
            private  String notice="";
            /**
             * A wrapper object rather than text; reading an actual tip takes two null checks, one
             * for this field and one for the list inside it.
             */
            private UseTipsEntity use_tips;



            public void setNeed_delivery(String need_delivery) {
                this.need_delivery = need_delivery;
            }

            public void setNeed_exchange(String need_exchange) {
                this.need_exchange = need_exchange;
            }

            public void setTicket_get_type(String ticket_get_type) {
                this.ticket_get_type = ticket_get_type;
            }

            public void setNeed_choose_address(String need_choose_address) {
                this.need_choose_address = need_choose_address;
            }

            public void setUsage_desc(String usage_desc) {
                this.usage_desc = usage_desc;
            }

            public void setNeed_leader_card(String need_leader_card) {
                this.need_leader_card = need_leader_card;
            }

            public void setUsage_code(String usage_code) {
                this.usage_code = usage_code;
            }

            public void setTicket_type(String ticket_type) {
                this.ticket_type = ticket_type;
            }

            public void setNotice(String notice) {
                this.notice = notice;
            }

            public void setUse_tips(UseTipsEntity use_tips) {
                this.use_tips = use_tips;
            }

            public String getNeed_delivery() {
                return need_delivery;
            }

            public String getNeed_exchange() {
                return need_exchange;
            }

            public String getTicket_get_type() {
                return ticket_get_type;
            }

            public String getNeed_choose_address() {
                return need_choose_address;
            }

            public String getUsage_desc() {
                return usage_desc;
            }

            public String getNeed_leader_card() {
                return need_leader_card;
            }

            public String getUsage_code() {
                return usage_code;
            }

            public String getTicket_type() {
                return ticket_type;
            }

            public String getNotice() {
                return notice;
            }

            public UseTipsEntity getUse_tips() {
                return use_tips;
            }

            /**
             * Wraps the tip strings in a single list field; getUse_tip returns null until a list
             * is set and returns that same list afterwards.
             */
            public static class UseTipsEntity implements Serializable{

                private static final long serialVersionUID = 217151105416876752L;
                private List<String> use_tip;

                public void setUse_tip(List<String> use_tip) {
                    this.use_tip = use_tip;
                }

                public List<String> getUse_tip() {
                    return use_tip;
                }
            }
        }



        /**
         * One selectable option of the sale item, identified by a String id and carrying its own
         * prices, quantity limits and availability.
         */
        public static class OptionsEntity implements Serializable{
            private static final long serialVersionUID = 3833912834369423613L;
            private String id;
            private String name;
            private String description;
            /**
             * retailPrice, fee and price are separate doubles; nothing here derives one from
             * another, so any total or discount has to be computed by the caller.
             */
            private double retailPrice;
            private double fee;
            private double price;
            private String crowd_type;
            /**
             * num, min_num and max_num all default to 0, and the setters accept any int, so no
             * range between them is enforced here.
             */
            private int num;
            private String cancellation;
            private int min_num;
            private int max_num;
            /**
             * A primitive boolean defaulting to false, so an option reads as unavailable until
             * setAvailable(true) is called.
             */
            private boolean available;

            public boolean isAvailable() {
                return available;
            }

            public void setAvailable(boolean available) {
                this.available = available;
            }

            public int getMin_num() {
                return min_num;
            }

            public void setMin_num(int min_num) {
                this.min_num = min_num;
            }

            public int getMax_num() {
                return max_num;
            }

            public void setMax_num(int max_num) {
                this.max_num = max_num;
            }

            public double getFee() {
                return fee;
            }

            public void setFee(double fee) {
                this.fee = fee;
            }

            public String getCancellation() {
                return cancellation;
            }

            public void setCancellation(String cancellation) {
                this.cancellation = cancellation;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;

            }

            public double getRetailPrice() {
                return retailPrice;
            }

            public void setRetailPrice(double retailPrice) {
                this.retailPrice = retailPrice;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setCrowd_type(String crowd_type) {
                this.crowd_type = crowd_type;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCrowd_type() {
                return crowd_type;
            }

            public String getDescription() {
                return description;
            }
        }


    }


}
