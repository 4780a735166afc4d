/*
 * Maps contact records between ContactBean.ContactsBean objects and one table reached through a
 * content URI, by overriding three BaseDAO hooks. createTableString builds the table's DDL from
 * the column-name fields. handleContentValues copies the bean's ten getters into ContentValues
 * under those same names, and getQueryEntity reads the current cursor row back into a new bean.
 * All three use the same fields, so renaming a column in one field renames it in the schema, in
 * writes and in reads together.
 */
package com.travel.koubei.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.travel.koubei.bean.ContactBean;

public class ContactDao extends BaseDAO<ContactBean.ContactsBean> {

    /**
     * Column names, one per bean property; every column is text, isDefault included. They are
     * public, so callers can reuse them when writing selections against this table.
     */
    public String id = "id";
    public String userId = "userId";
    public String firstName = "firstName";
    public String lastName = "lastName";
    public String firstNameCn = "firstNameCn";
    public String lastNameCn = "lastNameCn";
    public String contactMobile = "contactMobile";
    public String contactEmail = "contactEmail";
    public String isDefault = "isDefault";
    public String address = "address";

    public ContactDao() {
        super(DaoConstants.TABLE_CONTACT, DaoConstants.URI_CONTACT);
    }

    public ContactDao(Context context) {
        // The context argument is not used; both constructors end in the same super call, so they
        // set the same table name and URI.
        this();
    }

    @Override
    public String createTableString() {
        StringBuilder contacts = new StringBuilder();
        // id is declared the primary key and is the only key column, so two contacts cannot share
        // an id in this table.
        contacts.append("CREATE TABLE IF NOT EXISTS ").append(tableName
        ).append("(")
                .append(id).append(" text primary key,")
                .append(userId).append(" text,")
                .append(firstName).append(" text,")
                .append(lastName).append(" text,")
                .append(firstNameCn).append(" text,")
                .append(lastNameCn).append(" text,")
                .append(contactMobile).append(" text,")
                .append(contactEmail).append(" text,")
                .append(isDefault).append(" text,")
                .append(address).append(" text")
                .append(");");
        return contacts.toString();
    }

    @Override
    protected void handleContentValues(ContentValues values, ContactBean.ContactsBean entity) {
        values.put(id, entity.getId());
        values.put(userId, entity.getUserId());
        values.put(firstName, entity.getFirstName());
        values.put(lastName, entity.getLastName());
        values.put(firstNameCn, entity.getFirstNameCn());
        values.put(lastNameCn, entity.getLastNameCn());
        values.put(contactMobile, entity.getContactMobile());
        values.put(contactEmail, entity.getContactEmail());
        values.put(isDefault, entity.getIsDefault());
        values.put(address, entity.getAddress());
    }

    @Override
    protected ContactBean.ContactsBean getQueryEntity(Cursor cursor) {
        ContactBean.ContactsBean bean = new ContactBean.ContactsBean();
        // Each column is found by name, so the query's projection must include all ten columns; a
        // missing one yields index -1, which getString does not accept.
        bean.setId(cursor.getString(cursor.getColumnIndex(id)));
        bean.setUserId(cursor.getString(cursor.getColumnIndex(userId)));
        bean.setFirstName(cursor.getString(cursor.getColumnIndex(firstName)));
        bean.setLastName(cursor.getString(cursor.getColumnIndex(lastName)));
        bean.setFirstNameCn(cursor.getString(cursor.getColumnIndex(firstNameCn)));
        bean.setLastNameCn(cursor.getString(cursor.getColumnIndex(lastNameCn)));
        bean.setContactMobile(cursor.getString(cursor.getColumnIndex(contactMobile)));
        bean.setContactEmail(cursor.getString(cursor.getColumnIndex(contactEmail)));
        bean.setIsDefault(cursor.getString(cursor.getColumnIndex(isDefault)));
        bean.setAddress(cursor.getString(cursor.getColumnIndex(address)));
        return bean;
    }
}
