/*
 * Holds a list of traveller records and turns it into JSON text by hand through chained toString
 * calls: the outer list writes each TravellerEntity, which writes its string fields and, when set,
 * its SpecificationsEntity. Each toString appends items with a trailing comma, then deletes the
 * last comma before closing the bracket. TravellerEntity starts most string fields as empty text,
 * so fields never set appear as empty strings in the JSON rather than as null.
 */
package com.travel.koubei.bean.product;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TravellersBean implements Serializable {

	/**
	 * Null until set or until getTraveller first runs; setTraveller stores the caller's list
	 * object itself, so later changes to that list show here.
	 */
	private List<TravellerEntity> traveller;

	public void setTraveller(List<TravellerEntity> traveller) {
		this.traveller = traveller;
	}

	public List<TravellerEntity> getTraveller() {
		// Lazily creates and stores an empty list, so toString and callers can iterate or add
		// without a null check, and items added to the returned list stay in this bean.
		if (traveller == null)
			traveller = new ArrayList<TravellerEntity>();
		return traveller;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{\"traveller\":[");
		for (TravellerEntity entity : getTraveller()) {
			sb.append(entity.toString()).append(",");
		}
		// The prefix holds no comma and the trailing comma always comes last, so only that one is
		// removed. Entities A and B give {"traveller":[A,B, which becomes {"traveller":[A,B]}.
		// With no entities lastIndexOf returns -1 and the result is {"traveller":[]}.
		int lastComma = sb.lastIndexOf(",");
		if (lastComma >= 0)
			sb.deleteCharAt(lastComma);
		sb.append("]}");
		return sb.toString();
	}

	public static class TravellerEntity implements Serializable {

		/**
		 * A fixed serialVersionUID keeps serialized forms readable as long as the field layout
		 * stays compatible.
		 */
		private static final long serialVersionUID = -6754991225258261500L;

		/**
		 * isChinese, isLeader and name are held for callers but are not written by toString.
		 */
		private boolean isChinese;
		private boolean isLeader;
		private String name;
		private String crowd_type = "";
		private String phone = "";
		private String firstname = "";
		private String firstname_cn = "";
		private String surname = "";
		private String surname_cn = "";
		/**
		 * These defaults give a new entity gender MALE and a preset identity type, so both keys
		 * carry a value in the JSON even if never set.
		 */
		private String gender = "MALE";
		private String nationality_code = "";
		private String birth = "";
		private String identity_type = "身份证";
		private String identity_num = "";
		private String identity_expire_date = "";
		private SpecificationsEntity specifications;

		public TravellerEntity() {
			isLeader = false;
		}

		public boolean isChinese() {
			return isChinese;
		}

		public void setIsChinese(boolean isChinese) {
			this.isChinese = isChinese;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getNationality_code() {
			return nationality_code;
		}

		public void setNationality_code(String nationality_code) {
			this.nationality_code = nationality_code;
		}

		public String getBirth() {
			return birth;
		}

		public void setBirth(String birth) {
			this.birth = birth;
		}

		public String getIdentity_type() {
			return identity_type;
		}

		public void setIdentity_type(String identity_type) {
			this.identity_type = identity_type;
		}

		public String getIdentity_num() {
			// TextUtils.isEmpty is true for both null and a zero-length string, so a null number
			// is replaced by "" and stored, and this getter never returns null.
			if (TextUtils.isEmpty(identity_num))
				identity_num = "";
			return identity_num;
		}

		public void setIdentity_num(String identity_num) {
			this.identity_num = identity_num;
		}

		public String getIdentity_expire_date() {
			return identity_expire_date;
		}

		public void setIdentity_expire_date(String identity_expire_date) {
			this.identity_expire_date = identity_expire_date;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public boolean isLeader() {
			return isLeader;
		}

		public void setIsLeader(boolean isLeader) {
			this.isLeader = isLeader;
		}

		public void setCrowd_type(String crowd_type) {
			this.crowd_type = crowd_type;
		}

		public void setFirstname(String firstname) {
			this.firstname = firstname;
		}

		public void setSurname(String surname) {
			this.surname = surname;
		}

		public void setSpecifications(SpecificationsEntity specifications) {
			this.specifications = specifications;
		}

		public String getCrowd_type() {
			return crowd_type;
		}

		public String getFirstname() {
			return firstname;
		}

		public String getSurname() {
			return surname;
		}

		public String getFirstname_cn() {
			return firstname_cn;
		}

		public void setFirstname_cn(String firstname_cn) {
			this.firstname_cn = firstname_cn;
		}

		public String getSurname_cn() {
			return surname_cn;
		}

		public void setSurname_cn(String surname_cn) {
			this.surname_cn = surname_cn;
		}

		public SpecificationsEntity getSpecifications() {
			return specifications;
		}

		private static String escape(String s) {
			if (s == null)
				return null;
			StringBuilder out = new StringBuilder(s.length());
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\')
					out.append('\\').append(c);
				else if (c < 0x20)
					out.append(String.format("\\u%04x", (int) c));
				else
					out.append(c);
			}
			return out.toString();
		}

		/**
		 * Hand-built JSON: values are escaped before they are appended, so a quote or backslash
		 * in any field stays inside its string.
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			// Keys go out in a fixed order, each value closed by a quote and a comma; the last
			// one, identity_expire_date, is left open so the branch below can close it.
			sb.append("{\"crowd_type\":\"").append(escape(getCrowd_type()))
					.append("\",");
			sb.append("\"phone\":\"").append(escape(getPhone())).append("\",");
			sb.append("\"firstname_cn\":\"").append(escape(getFirstname_cn()))
					.append("\",");
			sb.append("\"surname_cn\":\"").append(escape(getSurname_cn()))
					.append("\",");
			sb.append("\"firstname\":\"").append(escape(getFirstname())).append("\",");
			sb.append("\"surname\":\"").append(escape(getSurname())).append("\",");
			sb.append("\"gender\":\"").append(escape(getGender())).append("\",");
			sb.append("\"nationality_code\":\"").append(escape(getNationality_code()))
					.append("\",");
			sb.append("\"birth\":\"").append(escape(getBirth())).append("\",");
			sb.append("\"identity_type\":\"").append(escape(getIdentity_type()))
					.append("\",");
			sb.append("\"identity_num\":\"").append(escape(getIdentity_num()))
					.append("\",");
			sb.append("\"identity_expire_date\":\"")
					.append(escape(getIdentity_expire_date()));
			// When specifications are set, the open value is closed and a specifications key with
			// a nested object follows; otherwise only the closing quote is added, and the object
			// ends after identity_expire_date.
			if (getSpecifications() != null) {
				sb.append("\",\"specifications\":");
				sb.append(getSpecifications().toString());
			} else {
				sb.append("\"");
			}
			sb.append("}");
			return sb.toString();
		}

		/**
		 * Holds specification strings and writes them as a JSON array in toString.
		 */
		public static class SpecificationsEntity implements Serializable {
			private static final long serialVersionUID = -285728030402280681L;
			private List<String> specification;

			public void setSpecification(List<String> specification) {
				this.specification = specification;
			}

			public List<String> getSpecification() {
				return specification;
			}

			@Override
			public String toString() {
				StringBuilder sb = new StringBuilder();
				sb.append("{\"specification\":[");
				// A list that was never set, like an empty list, yields
				// {"specification":[]}.
				if (getSpecification() != null)
					for (String specifi : getSpecification())
						sb.append("\"").append(specifi).append("\",");
				// The prefix has no comma, so only the trailing comma after the last item is
				// removed: items x and y give {"specification":["x","y"]}.
				int lastComma = sb.lastIndexOf(",");
				if (lastComma >= 0)
					sb.deleteCharAt(lastComma);
				sb.append("]}");
				return sb.toString();
			}
		}
	}
}
