/*
 * Stores CodeAreaBean records (id, pre, name, name_cn, area) in one table reached through a
 * content URI, using the BaseDAO hooks for DDL, writing and reading. Unlike most of the
 * neighbouring DAOs it offers only the no-argument constructor. area is the only integer column;
 * the rest are text beside an autoincrement _id.
 */
package com.travel.koubei.service.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.travel.koubei.bean.CodeAreaBean;

public class CountryCodeDao extends BaseDAO<CodeAreaBean> {

    private String id = "id";
    private String name = "name";
    private String name_cn = "name_cn";
    private String area = "area";
    private String pre = "pre";

    public CountryCodeDao() {
        super(DaoConstants.TABLE_COUNTRY_CODE, DaoConstants.URI_COUNTRY_CODE);
    }

    @Override
    public String createTableString() {
        StringBuilder codeArea = new StringBuilder();
        codeArea.append("CREATE TABLE IF NOT EXISTS ").append(tableName
        ).append("(")
                .append("_id integer primary key AUTOINCREMENT,")
                .append(id).append(" text,")
                .append(pre).append(" text,")
                .append(name).append(" text,")
                .append(area).append(" integer,")
                .append(name_cn).append(" text")
                .append(");");
        return codeArea.toString();
    }

    @Override
    protected void handleContentValues(ContentValues values, CodeAreaBean entity) {
        values.put(id, entity.getId());
        values.put(name, entity.getName());
        values.put(name_cn, entity.getName_cn());
        values.put(pre, entity.getPre());
        values.put(area, entity.getArea());
    }

    @Override
    protected CodeAreaBean getQueryEntity(Cursor cursor) {
        CodeAreaBean codeAreaBean = new CodeAreaBean();
        // All reads share one try block. If any column lookup or read throws, the exception is
        // dropped and the bean is returned with only the fields set so far. For example, a failure
        // at name_cn leaves name_cn, pre and area unset while id and name are filled.
        try {
            codeAreaBean.setId(cursor.getString(cursor.getColumnIndex(id)));
            codeAreaBean.setName(cursor.getString(cursor.getColumnIndex(name)));
            codeAreaBean.setName_cn(cursor.getString(cursor.getColumnIndex(name_cn)));
            codeAreaBean.setPre(cursor.getString(cursor.getColumnIndex(pre)));
            codeAreaBean.setArea(cursor.getInt(cursor.getColumnIndex(area)));
        } catch (Exception e) {
        }
        return codeAreaBean;
    }
}
