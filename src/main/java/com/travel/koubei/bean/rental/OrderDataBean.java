/*
 * Models a rental order as a BaseEntity that wraps one OrderBean. The OrderBean holds the order's
 * ids, prices, and driver and contact details as strings, plus references to rent, vehicle, quote,
 * location and two supplier objects. The nested supplier types are Serializable beans of their
 * own, and SupplierBean holds a list of CarSupportBean pairs. No method computes anything: every
 * member is a plain getter or setter, so any unset value reads as null, or as 0 for the int
 * fields.
 */
package com.travel.koubei.bean.rental;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.rental.quotedetail.LocationsBean;
import com.travel.koubei.bean.rental.vehicle.QuoteBean;
import com.travel.koubei.bean.rental.vehicle.VehicleInfoBean;

import java.io.Serializable;
import java.util.List;

public class OrderDataBean extends BaseEntity {

	/**
	 * Null until setOrder runs, so callers must check it before reading nested fields.
	 */
	private OrderBean order;

	public OrderBean getOrder() {
		return order;
	}

	public void setOrder(OrderBean order) {
		this.order = order;
	}

	/**
	 * Java serialization of an OrderBean also writes every non-null object it references, so each
	 * of those must be Serializable too, as RentInfoBean and the two supplier types below are.
	 */
	public static class OrderBean implements Serializable {
		/**
		 * Identifiers are strings, so comparisons must use equals rather than ==.
		 */
		private String id;
		private String userId;
		private String quoteId;
		private String siteOrderId;
		private String name;
		/**
		 * Prices are kept as text, so any sum or comparison needs them parsed first, and a null or
		 * non-numeric value has to be handled at that point.
		 */
		private String unitPriceRMB;
		private String totalPriceRMB;
		private String prepaidPriceRMB;
		/**
		 * A plain string, separate from CompactQuoteBean.PayType; nothing here converts between
		 * the two.
		 */
		private String paymentType;
		/**
		 * Driver and contact person details are two parallel sets of strings, and nothing here
		 * copies one into the other.
		 */
		private String driverGender;
		private String driverSurname;
		private String driverGivenname;
		private String driverAges;
		private String drivingLineceCode;
		private String drivingLineceType;
		private String contractGender;
		private String contractSurname;
		private String contractGivenname;
		private String contractNationality;
		private String contractCityInfo;
		private String contractPhoneCode;
		private String contractPhone;
		private String contractEmail;
		private String goToOtherRegion;
		private String flightNo;
		private String frequentTravelCode;
		private String frequentTravelNo;
		private String demandComment;
		/**
		 * Reads 0 when never set, so here an absent status cannot be told apart from a status of
		 * 0.
		 */
		private int status;

		private String couponId;
		/**
		 * couponPrice is text like the other prices, and cTime and pTime are raw strings that
		 * nothing here parses or checks.
		 */
		private String couponPrice;
		private String cTime;
		private String pTime;

		private RentInfoBean rentInfo;
		private VehicleInfoBean vehicleInfo;
		private QuoteBean quoteInfo;
		private LocationsBean locations;
		/**
		 * Two distinct supplier shapes, each set independently, so either, both or neither may be
		 * present.
		 */
		private SupplierKoubeiBean supplier_koubei;
		private SupplierBean supplier;

		public String getCouponId() {
			return couponId;
		}

		public void setCouponId(String couponId) {
			this.couponId = couponId;
		}

		public String getCouponPrice() {
			return couponPrice;
		}

		public void setCouponPrice(String couponPrice) {
			this.couponPrice = couponPrice;
		}

		/**
		 * The lowercase letter after get and set matches the field names cTime and pTime.
		 */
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

		public RentInfoBean getRentInfo() {
			return rentInfo;
		}

		public void setRentInfo(RentInfoBean rentInfo) {
			this.rentInfo = rentInfo;
		}

		public VehicleInfoBean getVehicleInfo() {
			return vehicleInfo;
		}

		public void setVehicleInfo(VehicleInfoBean vehicleInfo) {
			this.vehicleInfo = vehicleInfo;
		}

		public QuoteBean getQuoteInfo() {
			return quoteInfo;
		}

		public void setQuoteInfo(QuoteBean quoteInfo) {
			this.quoteInfo = quoteInfo;
		}

		public LocationsBean getLocations() {
			return locations;
		}

		public void setLocations(LocationsBean locations) {
			this.locations = locations;
		}

		public SupplierKoubeiBean getSupplier_koubei() {
			return supplier_koubei;
		}

		public void setSupplier_koubei(SupplierKoubeiBean supplier_koubei) {
			this.supplier_koubei = supplier_koubei;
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

		public void setQuoteId(String quoteId) {
			this.quoteId = quoteId;
		}

		public void setSiteOrderId(String siteOrderId) {
			this.siteOrderId = siteOrderId;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setUnitPriceRMB(String unitPriceRMB) {
			this.unitPriceRMB = unitPriceRMB;
		}

		public void setTotalPriceRMB(String totalPriceRMB) {
			this.totalPriceRMB = totalPriceRMB;
		}

		public void setPrepaidPriceRMB(String prepaidPriceRMB) {
			this.prepaidPriceRMB = prepaidPriceRMB;
		}

		public void setPaymentType(String paymentType) {
			this.paymentType = paymentType;
		}

		public void setDriverGender(String driverGender) {
			this.driverGender = driverGender;
		}

		public void setDriverSurname(String driverSurname) {
			this.driverSurname = driverSurname;
		}

		public void setDriverGivenname(String driverGivenname) {
			this.driverGivenname = driverGivenname;
		}

		public void setDriverAges(String driverAges) {
			this.driverAges = driverAges;
		}

		public void setDrivingLineceCode(String drivingLineceCode) {
			this.drivingLineceCode = drivingLineceCode;
		}

		public void setDrivingLineceType(String drivingLineceType) {
			this.drivingLineceType = drivingLineceType;
		}

		public void setContractGender(String contractGender) {
			this.contractGender = contractGender;
		}

		public void setContractSurname(String contractSurname) {
			this.contractSurname = contractSurname;
		}

		public void setContractGivenname(String contractGivenname) {
			this.contractGivenname = contractGivenname;
		}

		public void setContractNationality(String contractNationality) {
			this.contractNationality = contractNationality;
		}

		public void setContractCityInfo(String contractCityInfo) {
			this.contractCityInfo = contractCityInfo;
		}

		public void setContractPhoneCode(String contractPhoneCode) {
			this.contractPhoneCode = contractPhoneCode;
		}

		public void setContractPhone(String contractPhone) {
			this.contractPhone = contractPhone;
		}

		public void setContractEmail(String contractEmail) {
			this.contractEmail = contractEmail;
		}

		public void setGoToOtherRegion(String goToOtherRegion) {
			this.goToOtherRegion = goToOtherRegion;
		}

		public void setFlightNo(String flightNo) {
			this.flightNo = flightNo;
		}

		public void setFrequentTravelCode(String frequentTravelCode) {
			this.frequentTravelCode = frequentTravelCode;
		}

		public void setFrequentTravelNo(String frequentTravelNo) {
			this.frequentTravelNo = frequentTravelNo;
		}

		public void setDemandComment(String demandComment) {
			this.demandComment = demandComment;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getId() {
			return id;
		}

		public String getUserId() {
			return userId;
		}

		public String getQuoteId() {
			return quoteId;
		}

		public String getSiteOrderId() {
			return siteOrderId;
		}

		public String getName() {
			return name;
		}

		public String getUnitPriceRMB() {
			return unitPriceRMB;
		}

		public String getTotalPriceRMB() {
			return totalPriceRMB;
		}

		public String getPrepaidPriceRMB() {
			return prepaidPriceRMB;
		}

		public String getPaymentType() {
			return paymentType;
		}

		public String getDriverGender() {
			return driverGender;
		}

		public String getDriverSurname() {
			return driverSurname;
		}

		public String getDriverGivenname() {
			return driverGivenname;
		}

		public String getDriverAges() {
			return driverAges;
		}

		public String getDrivingLineceCode() {
			return drivingLineceCode;
		}

		public String getDrivingLineceType() {
			return drivingLineceType;
		}

		public String getContractGender() {
			return contractGender;
		}

		public String getContractSurname() {
			return contractSurname;
		}

		public String getContractGivenname() {
			return contractGivenname;
		}

		public String getContractNationality() {
			return contractNationality;
		}

		public String getContractCityInfo() {
			return contractCityInfo;
		}

		public String getContractPhoneCode() {
			return contractPhoneCode;
		}

		public String getContractPhone() {
			return contractPhone;
		}

		public String getContractEmail() {
			return contractEmail;
		}

		public String getGoToOtherRegion() {
			return goToOtherRegion;
		}

		public String getFlightNo() {
			return flightNo;
		}

		public String getFrequentTravelCode() {
			return frequentTravelCode;
		}

		public String getFrequentTravelNo() {
			return frequentTravelNo;
		}

		public String getDemandComment() {
			return demandComment;
		}

		public int getStatus() {
			return status;
		}

		/**
		 * Supplier record whose int id and status read 0 until set, next to three strings that
		 * stay null until set.
		 */
		public static class SupplierKoubeiBean implements Serializable {
			private int id;
			private String name;
			private String name_cn;
			private String contact;
			private int status;

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getName_cn() {
				return name_cn;
			}

			public void setName_cn(String name_cn) {
				this.name_cn = name_cn;
			}

			public String getContact() {
				return contact;
			}

			public void setContact(String contact) {
				this.contact = contact;
			}

			public int getStatus() {
				return status;
			}

			public void setStatus(int status) {
				this.status = status;
			}
		}

		/**
		 * carSupport is null until set, so callers must check it before iterating; the setter
		 * stores the given list itself.
		 */
		public static class SupplierBean implements Serializable {

			private String supplierName;

			private List<CarSupportBean> carSupport;

			public String getSupplierName() {
				return supplierName;
			}

			public void setSupplierName(String supplierName) {
				this.supplierName = supplierName;
			}

			public List<CarSupportBean> getCarSupport() {
				return carSupport;
			}

			public void setCarSupport(List<CarSupportBean> carSupport) {
				this.carSupport = carSupport;
			}

			/**
			 * A pair of strings, txt and con, both null until set.
			 */
			public static class CarSupportBean implements Serializable {
				private String txt;
				private String con;

				public String getTxt() {
					return txt;
				}

				public void setTxt(String txt) {
					this.txt = txt;
				}

				public String getCon() {
					return con;
				}

				public void setCon(String con) {
					this.con = con;
				}
			}

		}

	}

}
