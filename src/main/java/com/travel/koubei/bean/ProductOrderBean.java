/*
 * Models one order as a tree of mutable fields: the outer class, extending BaseEntity, holds one
 * OrderEntity with identifiers, contact details, amounts, timestamps, a product summary, supplier
 * data and lists of policies, notices and content blocks. OrderEntity and its nested ProductEntity
 * and SupplierBean implement Serializable, so an order can be written with Java serialization.
 * Nothing here derives or validates a value; each getter returns what its setter last stored or
 * the Java default. ProductListBean reuses OrderEntity as its list element type.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.product.ProductDetailBean.ProductBean.PickUpBean;
import com.travel.koubei.bean.product.SaleItemDetailBean;
import com.travel.koubei.bean.rental.ContentBean;

import java.io.Serializable;
import java.util.List;

/**
 * Adds one order reference to BaseEntity; getOrder returns null until setOrder runs.
 */
public class ProductOrderBean extends BaseEntity {

    private OrderEntity order;

    public void setOrder(OrderEntity order) {
        this.order = order;
    }

    public OrderEntity getOrder() {
        return order;
    }

    /**
     * The fixed serialVersionUID lets data written by an earlier build still load after compatible
     * changes such as added fields, which then take their defaults, while changing a field's type
     * breaks loading with an exception. Java serialization also walks every non-null reference
     * held here, so the pickup, saleitem, supplier, details, policys and notices objects must be
     * serializable at runtime or writing throws NotSerializableException.
     */
    public static class OrderEntity implements Serializable {

        private static final long serialVersionUID = 8243653778010633977L;

        private String id;
        private String userId;
        private String productId;
        private String saleitemId;
        private String module;
        private String siteName;
        private String siteSaleitemId;
        private String siteOrderId;
        private String name;
        private String date;
        private String options;
        /**
         * The amounts are independent doubles and nothing derives one from another. For example,
         * after setPrice(100) and setTax(8) alone, getTotalPrice still returns 0.0, and
         * couponPrice is never subtracted anywhere here, so the total has to be set explicitly.
         */
        private double price;
        private double totalPrice;
        private double tax;
        /**
         * Contact and traveller fields are free strings: nothing checks the email or mobile
         * format, and leader and travellers are single strings rather than lists.
         */
        private String firstName;
        private String lastName;
        private String contactMobile;
        private String contactEmail;
        private String invoiceTitle;
        private String delivery;
        private String ticket_link;
        private String questions;
        private String leader;
        private String travellers;
        private String cancellation;
        /**
         * cTime and pTime each have two accessor pairs, getcTime/setcTime and getCTime/setCTime,
         * and likewise for pTime, which read and write the same field, so a write through either
         * spelling is seen by both getters.
         */
        private String cTime;
        private String pTime;
        /**
         * status is an int code that reads 0 when never set, while SupplierBean keeps its own
         * status as a String.
         */
        private int status;
        /**
         * Resolves to the nested OrderEntity.ProductEntity below, a five-field summary, not
         * ProductDetailBean.ProductEntity.
         */
        private ProductEntity product;
        /**
         * The lists policys, details and notices stay null until set and are stored by reference,
         * not copied, so later edits to a list after setting it show through the getter.
         */
        private List<PolicyBean> policys;
        private String couponId;
        private double couponPrice;


        /**
         * Pickup and dropoff exist both as PickUpBean objects and as plain point strings; each is
         * stored separately, so setting one never updates the other.
         */
        private PickUpBean pickup;
        private PickUpBean dropoff;
        private String pickup_point;
        private String dropoff_point;

        /**
         * The full SaleItemBean sits beside the plain saleitemId string, and nothing here keeps
         * the two consistent.
         */
        private SaleItemDetailBean.SaleItemBean saleitem;
        private SupplierBean supplier;


        private String special_requirements;

        private List<ContentBean> details;

        /**
         * notices is declared below its accessors, which Java allows; the list is null until
         * setNotices runs.
         */
        public List<NoticeBean> getNotices() {
            return notices;
        }

        public void setNotices(List<NoticeBean> notices) {
            this.notices = notices;
        }

        private List<NoticeBean> notices;

        public String getCouponId() {
            return couponId;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public double getCouponPrice() {
            return couponPrice;
        }

        public void setCouponPrice(double couponPrice) {
            this.couponPrice = couponPrice;
        }

        public String getcTime() {
            return cTime;
        }

        public void setcTime(String cTime) {
            this.cTime = cTime;
        }

        public String getpTime() {
            return pTime;
        }

        public void setpTime(String pTime) {
            this.pTime = pTime;
        }

        public SaleItemDetailBean.SaleItemBean getSaleitem() {
            return saleitem;
        }

        public void setSaleitem(SaleItemDetailBean.SaleItemBean saleitem) {
            this.saleitem = saleitem;
        }

        public SupplierBean getSupplier() {
            return supplier;
        }

        public void setSupplier(SupplierBean supplier) {
            this.supplier = supplier;
        }


        public void setId(String id) {
            this.id = id;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setSaleitemId(String saleitemId) {
            this.saleitemId = saleitemId;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }

        public void setSiteSaleitemId(String siteSaleitemId) {
            this.siteSaleitemId = siteSaleitemId;
        }

        public void setSiteOrderId(String siteOrderId) {
            this.siteOrderId = siteOrderId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setOptions(String options) {
            this.options = options;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public void setTax(double tax) {
            this.tax = tax;
        }


        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void setContactMobile(String contactMobile) {
            this.contactMobile = contactMobile;
        }

        public void setContactEmail(String contactEmail) {
            this.contactEmail = contactEmail;
        }

        public void setInvoiceTitle(String invoiceTitle) {
            this.invoiceTitle = invoiceTitle;
        }

        public void setTicket_link(String ticket_link) {
            this.ticket_link = ticket_link;
        }

        public void setQuestions(String questions) {
            this.questions = questions;
        }

        public void setLeader(String leader) {
            this.leader = leader;
        }

        public void setTravellers(String travellers) {
            this.travellers = travellers;
        }

        public void setDelivery(String delivery) {
            this.delivery = delivery;
        }

        public void setPickup_point(String pickup_point) {
            this.pickup_point = pickup_point;
        }

        public void setDropoff_point(String dropoff_point) {
            this.dropoff_point = dropoff_point;
        }

        public void setSpecial_requirements(String special_requirements) {
            this.special_requirements = special_requirements;
        }

        public void setCancellation(String cancellation) {
            this.cancellation = cancellation;
        }

        public void setCTime(String cTime) {
            this.cTime = cTime;
        }

        public void setPTime(String pTime) {
            this.pTime = pTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }


        public void setProduct(ProductEntity product) {
            this.product = product;
        }

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getProductId() {
            return productId;
        }

        public String getSaleitemId() {
            return saleitemId;
        }

        public String getModule() {
            return module;
        }

        public String getSiteName() {
            return siteName;
        }

        public String getSiteSaleitemId() {
            return siteSaleitemId;
        }

        public String getSiteOrderId() {
            return siteOrderId;
        }

        public String getName() {
            return name;
        }

        public String getDate() {
            return date;
        }

        public String getOptions() {
            return options;
        }

        public double getPrice() {
            return price;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public double getTax() {
            return tax;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getContactMobile() {
            return contactMobile;
        }

        public String getContactEmail() {
            return contactEmail;
        }

        public String getInvoiceTitle() {
            return invoiceTitle;
        }

        public String getTicket_link() {
            return ticket_link;
        }

        public String getQuestions() {
            return questions;
        }

        public String getLeader() {
            return leader;
        }

        public String getTravellers() {
            return travellers;
        }

        public String getDelivery() {
            return delivery;
        }

        public String getPickup_point() {
            return pickup_point;
        }

        public String getDropoff_point() {
            return dropoff_point;
        }

        public String getSpecial_requirements() {
            return special_requirements;
        }

        public String getCancellation() {
            return cancellation;
        }

        public String getCTime() {
            return cTime;
        }

        public String getPTime() {
            return pTime;
        }

        public int getStatus() {
            return status;
        }

        public ProductEntity getProduct() {
            return product;
        }

        public List<PolicyBean> getPolicys() {
            return policys;
        }

        public void setPolicys(List<PolicyBean> policys) {
            this.policys = policys;
        }

        public PickUpBean getPickup() {
            return pickup;
        }

        public void setPickup(PickUpBean pickup) {
            this.pickup = pickup;
        }

        public PickUpBean getDropoff() {
            return dropoff;
        }

        public void setDropoff(PickUpBean dropoff) {
            this.dropoff = dropoff;
        }

        public List<ContentBean> getDetails() {
            return details;
        }

        public void setDetails(List<ContentBean> details) {
            this.details = details;
        }


        /**
         * Serializable with its own UID, so it can be written inside a serialized OrderEntity; it
         * carries only id, module, names and cover, each null until set.
         */
        public static class ProductEntity implements Serializable {

            private static final long serialVersionUID = -7874266843743332179L;

            private String id;
            private String module;
            private String name;
            private String name_cn;
            private String cover;

            public void setId(String id) {
                this.id = id;
            }

            public void setModule(String module) {
                this.module = module;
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

            public String getId() {
                return id;
            }

            public String getModule() {
                return module;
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
        }

        /**
         * Serializable but declares no serialVersionUID, so the JVM computes one from the class's
         * structure; adding or removing a member changes that value and makes previously
         * serialized suppliers fail to load with InvalidClassException.
         */
        public static class SupplierBean implements Serializable {

            private String id;
            private String name;
            private String name_cn;
            private String contact;
            private String status;

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setName_cn(String name_cn) {
                this.name_cn = name_cn;
            }

            public void setContact(String contact) {
                this.contact = contact;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getName_cn() {
                return name_cn;
            }

            public String getContact() {
                return contact;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
