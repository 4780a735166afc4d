/*
 * Holds one person's phone, names, gender, birth, nationality and identity document fields, plus a
 * nested list of specification strings, and renders them as a JSON-shaped string through toString.
 * LeaderBean.toString writes each string field as a quoted key/value pair in a fixed order. It
 * then embeds SpecificationsEntity.toString as the last value, so the nested object must be set
 * and must hold a non-null list first. Both classes are Serializable.
 */
package com.travel.koubei.bean.product;

import java.io.Serializable;
import java.util.List;

public class LeaderBean implements Serializable {
    private String phone;
    private String crowd_type;
    private String firstname;
    private String surname;
    private String gender;
    private String birth;
    private String nationality_code;
    private String identity_type;
    private String identity_num;
    private String identity_expire_date;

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

    /**
     * Declared partway through the class but written last by toString. If it is null, toString
     * throws.
     */
    private SpecificationsEntity specifications;

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getPhone() {
        return phone;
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

    public SpecificationsEntity getSpecifications() {
        return specifications;
    }

    /**
     * Wraps a list of strings so that it renders as an object with a single array member.
     */
    public static class SpecificationsEntity implements Serializable {
        private List<String> specification;

        public void setSpecification(List<String> specification) {
            this.specification = specification;
        }

        public List<String> getSpecification() {
            return specification;
        }

        @Override
        public String toString() {
            // getSpecification() must be non-null, or the for loop throws. Each item is written
            // between quotes exactly as stored and followed by a comma.
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            builder.append("\"specification\":[");
            for (String s : getSpecification()) {
                builder.append("\"");
                builder.append(s);
                builder.append("\"");
                builder.append(",");
            }
            // drop the trailing comma, if any item was written
            int lastComma = builder.lastIndexOf(",");
            // lastIndexOf searches the whole builder, but the separator after the last item is
            // always the final comma, so a comma inside an item is never the one removed. With an
            // empty list no comma exists, -1 comes back and nothing is deleted. Example: ["A","B"]
            // gives {"specification":["A","B"]}.
            if (lastComma >= 0) {
                builder.deleteCharAt(lastComma);
            }
            builder.append("]");
            builder.append("}");
            return builder.toString();
        }
    }

    @Override
    public String toString() {
        // Keys are fixed and written in the order below, and each value is quoted with no
        // escaping. An unset string field is appended as the text null inside quotes, so an unset
        // phone gives "phone":"null".
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"phone\":");
        builder.append("\"").append(getPhone()).append("\"");
        builder.append(",");

        builder.append("\"crowd_type\":");
        builder.append("\"").append(getCrowd_type()).append("\"");
        builder.append(",");

        builder.append("\"firstname\":");
        builder.append("\"").append(getFirstname()).append("\"");
        builder.append(",");

        builder.append("\"surname\":");
        builder.append("\"").append(getSurname()).append("\"");
        builder.append(",");

        builder.append("\"gender\":");
        builder.append("\"").append(getGender()).append("\"");
        builder.append(",");

        builder.append("\"nationality_code\":");
        builder.append("\"").append(getNationality_code()).append("\"");
        builder.append(",");

        builder.append("\"birth\":");
        builder.append("\"").append(getBirth()).append("\"");
        builder.append(",");

        builder.append("\"identity_type\":");
        builder.append("\"").append(getIdentity_type()).append("\"");
        builder.append(",");

        builder.append("\"identity_num\":");
        builder.append("\"").append(getIdentity_num()).append("\"");
        builder.append(",");

        builder.append("\"identity_expire_date\":");
        builder.append("\"").append(getIdentity_expire_date()).append("\"");
        builder.append(",");

        // Written unquoted, as the nested object its own toString builds, for example
        // "specifications":{"specification":["A"]}. Throws NullPointerException if
        // setSpecifications was never called.
        builder.append("\"specifications\":");
        builder.append(getSpecifications().toString());
        builder.append("}");
        return builder.toString();
    }
}
