/*
 * Groups a car-rental quote's pay options with its package strings, a flag and a fuel policy. Pay
 * options are collected one at a time into a list created in the constructor, next to a single
 * PayClassifyBean that is set separately.
 */
package com.travel.koubei.bean.rental;

import java.util.ArrayList;
import java.util.List;

public class CompactQuoteBean {
	private String package0;
	private String package1;
	private List<String> packages;
	private boolean isSecondCompact;
	private FuelPolicyBean fuelPolicy;
	/**
	 * Created in the constructor and never replaced, since it has no setter, so getPayClassifyList
	 * never returns null. It returns this list itself, so changes made by callers affect the
	 * quote.
	 */
	private List<PayClassifyBean> payClassifyList;
	/**
	 * Set only through its own setter; nothing here ties it to any entry of payClassifyList.
	 */
	private PayClassifyBean payClassifyBean;

	public CompactQuoteBean() {
		payClassifyList = new ArrayList<PayClassifyBean>();
	}

	public List<PayClassifyBean> getPayClassifyList() {
		return payClassifyList;
	}

	public boolean isSecondCompact() {
		return isSecondCompact;
	}

	public void setSecondCompact(boolean isSecondCompact) {
		this.isSecondCompact = isSecondCompact;
	}

	public void addPayBean(PayClassifyBean payClassifyBean) {
		payClassifyList.add(payClassifyBean);
	}

	public PayClassifyBean getPayClassifyBean() {
		return payClassifyBean;
	}

	public void setPayClassifyBean(PayClassifyBean payClassifyBean) {
		this.payClassifyBean = payClassifyBean;
	}

	public String getPackage0() {
		return package0;
	}

	public void setPackage0(String package0) {
		this.package0 = package0;
	}

	public String getPackage1() {
		return package1;
	}

	public void setPackage1(String package1) {
		this.package1 = package1;
	}

	public List<String> getPackages() {
		return packages;
	}

	public void setPackages(List<String> packages) {
		this.packages = packages;
	}

	public FuelPolicyBean getFuelPolicy() {
		return fuelPolicy;
	}

	public void setFuelPolicy(FuelPolicyBean fuelPolicy) {
		this.fuelPolicy = fuelPolicy;
	}

	/**
	 * One pay option. The three prices are doubles that read 0.0 until set, and payType stays null
	 * until set.
	 */
	public static class PayClassifyBean {
		private double pricePerDay;
		private double priceTotal;
		private double pricePrePaid;
		private PayType payType;
		private String id;

		public double getPricePerDay() {
			return pricePerDay;
		}

		public void setPricePerDay(double pricePerDay) {
			this.pricePerDay = pricePerDay;
		}

		public double getPriceTotal() {
			return priceTotal;
		}

		public void setPriceTotal(double priceTotal) {
			this.priceTotal = priceTotal;
		}

		public double getPricePrePaid() {
			return pricePrePaid;
		}

		public void setPricePrePaid(double pricePrePaid) {
			this.pricePrePaid = pricePrePaid;
		}

		public PayType getPayType() {
			return payType;
		}

		public void setPayType(PayType payType) {
			this.payType = payType;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}

	// Pre 预付
	// Post 现付
	// Part 部分预付
	public enum PayType {
		/**
		 * Unknown is the only constant without a label above; a PayClassifyBean's payType is null,
		 * not Unknown, until it is set.
		 */
		Pre, Post, Part, Unknown
	}

}
