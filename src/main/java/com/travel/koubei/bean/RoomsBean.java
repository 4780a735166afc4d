/*
 * Describes room offers: each RoomsEntity holds its prices as doubles, cancellation and arrival
 * details as ints and strings, and nested lists of bed types and surcharges whose amounts stay
 * strings. No getter creates missing values, so the rooms, bed type and surcharge lists are null
 * until set. All three nested classes implement Serializable with fixed serialVersionUIDs.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class RoomsBean extends BaseEntity {
	private List<RoomsEntity> rooms;

	public void setRooms(List<RoomsEntity> rooms) {
		this.rooms = rooms;
	}

	public List<RoomsEntity> getRooms() {
		return rooms;
	}

	public static class RoomsEntity implements Serializable{
		/**
		 * Changing this number makes RoomsEntity objects serialized before the change fail to
		 * deserialize with InvalidClassException.
		 */
		private static final long serialVersionUID = -8524457891702716410L;
		private String productId;
		private String roomName;
		private String productDesc;
		/**
		 * Amounts are primitive doubles that default to 0.0, so an unset price reads like a zero
		 * price. totalPrice is set on its own and is not computed here from price, tax and fees.
		 */
		private double price;
		private double totalPrice;
		private double tax;
		private double fees;
		private String cover; // 封面地址
		private int cancellationType; // 取消订单的方式
		private String cancellationDesc; // 取消订单描述
		/**
		 * cancellationType and maxPersonNum default to 0 when never set, which callers cannot tell
		 * from a real 0.
		 */
		private int maxPersonNum;
		/**
		 * Arrival start and end times are raw strings; no format, and no order between them, is
		 * checked.
		 */
		private String arriveStartTime;
		private String arriveEndTime;
		private String breakfast;
		private String internet;
		private String facility;
		/**
		 * Serializing a RoomsEntity also writes these lists. The List objects assigned must
		 * therefore be Serializable themselves, or writeObject throws NotSerializableException.
		 */
		private List<BedTypesEntity> bedTypes;
		private List<SurchargesEntity> surcharges;

		public List<SurchargesEntity> getSurcharges() {
			return surcharges;
		}

		public void setSurcharges(List<SurchargesEntity> surcharges) {
			this.surcharges = surcharges;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public void setRoomName(String roomName) {
			this.roomName = roomName;
		}

		public void setProductDesc(String productDesc) {
			this.productDesc = productDesc;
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

		public void setFees(double fees) {
			this.fees = fees;
		}

		public void setCover(String cover) {
			this.cover = cover;
		}

		public void setCancellationType(int cancellationType) {
			this.cancellationType = cancellationType;
		}

		public void setCancellationDesc(String cancellationDesc) {
			this.cancellationDesc = cancellationDesc;
		}

		public void setMaxPersonNum(int maxPersonNum) {
			this.maxPersonNum = maxPersonNum;
		}

		public void setArriveStartTime(String arriveStartTime) {
			this.arriveStartTime = arriveStartTime;
		}

		public void setArriveEndTime(String arriveEndTime) {
			this.arriveEndTime = arriveEndTime;
		}

		public void setBreakfast(String breakfast) {
			this.breakfast = breakfast;
		}

		public void setInternet(String internet) {
			this.internet = internet;
		}

		public void setFacility(String facility) {
			this.facility = facility;
		}

		public void setBedTypes(List<BedTypesEntity> bedTypes) {
			this.bedTypes = bedTypes;
		}

		public String getProductId() {
			return productId;
		}

		public String getRoomName() {
			return roomName;
		}

		public String getProductDesc() {
			return productDesc;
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

		public double getFees() {
			return fees;
		}

		public String getCover() {
			return cover;
		}

		public int getCancellationType() {
			return cancellationType;
		}

		public String getCancellationDesc() {
			return cancellationDesc;
		}

		public int getMaxPersonNum() {
			return maxPersonNum;
		}

		public String getArriveStartTime() {
			return arriveStartTime;
		}

		public String getArriveEndTime() {
			return arriveEndTime;
		}

		public String getBreakfast() {
			return breakfast;
		}

		public String getInternet() {
			return internet;
		}

		public String getFacility() {
			return facility;
		}

		public List<BedTypesEntity> getBedTypes() {
			return bedTypes;
		}

		public static class BedTypesEntity implements Serializable{
			private static final long serialVersionUID = -1971317143673980253L;
			/**
			 * These field names start with a capital letter even though the accessors are
			 * setBedTypeId and getBedTypeId. Anything matching by field name rather than by
			 * accessor must use BedTypeId.
			 */
			private String BedTypeId;
			private String BedTypeName;

			public void setBedTypeId(String BedTypeId) {
				this.BedTypeId = BedTypeId;
			}

			public void setBedTypeName(String BedTypeName) {
				this.BedTypeName = BedTypeName;
			}

			public String getBedTypeId() {
				return BedTypeId;
			}

			public String getBedTypeName() {
				return BedTypeName;
			}

		}
		
		public static class SurchargesEntity implements Serializable{
			private static final long serialVersionUID = 3375476822634661634L;
			private String id;
			/**
			 * Unlike the room's double amounts, charge, tax and fees are strings, so adding them
			 * to a room price needs explicit parsing.
			 */
			private String charge;
			private String name;
			/**
			 * exclusive and inclusive pass through as raw strings; nothing here derives either one
			 * from charge, tax and fees.
			 */
			private String exclusive;
			private String tax;
			private String fees;
			private String inclusive;

			public void setId(String id) {
				this.id = id;
			}

			public void setCharge(String charge) {
				this.charge = charge;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setExclusive(String exclusive) {
				this.exclusive = exclusive;
			}

			public void setTax(String tax) {
				this.tax = tax;
			}

			public void setFees(String fees) {
				this.fees = fees;
			}

			public void setInclusive(String inclusive) {
				this.inclusive = inclusive;
			}

			public String getId() {
				return id;
			}

			public String getCharge() {
				return charge;
			}

			public String getName() {
				return name;
			}

			public String getExclusive() {
				return exclusive;
			}

			public String getTax() {
				return tax;
			}

			public String getFees() {
				return fees;
			}

			public String getInclusive() {
				return inclusive;
			}
		}
	}
}
