/*
 * Maps AirportBean to a ten-column table reached through DaoConstants.URI_AIRPORT. The string
 * fields are column names shared by the schema, handleContentValues and getQueryEntity, so
 * renaming one changes all three. Every column is text, coordinates included, and id is the
 * primary key, so each airport id must be a distinct string.
 */
package com.travel.koubei.service.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.travel.koubei.bean.AirportBean;

public class AirportDao extends BaseDAO<AirportBean> {

    private String id = "id";
    private String placeId = "placeId";
    private String country = "country";
    private String city = "city";
    private String name = "name";
    private String name_cn = "name_cn";
    private String code = "code";
    private String lat = "lat";
    private String lng = "lng";
    private String pre = "pre";

    public AirportDao() {
        super("TABLE_AIRPORT", DaoConstants.URI_AIRPORT);
    }

    @Override
    public String createTableString() {


        // Example: the result starts "CREATE TABLE IF NOT EXISTS TABLE_AIRPORT(id text primary
        // key,placeId text," and ends "pre text);".
        StringBuilder builder = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        builder.append(tableName).append("(")
                .append(id).append(" text primary key,")
                .append(placeId).append(" text,")
                .append(country).append(" text,")
                .append(city).append(" text,")
                .append(name).append(" text,")
                .append(name_cn).append(" text,")
                .append(code).append(" text,")
                .append(lat).append(" text,")
                .append(lng).append(" text,")
                .append(pre).append(" text")
                .append(");");


        return builder.toString();
    }

    @Override
    protected void handleContentValues(ContentValues cv, AirportBean airportBean) {
        // Every column is put, including the key, so an update through BaseDAO rewrites the whole
        // row.
        cv.put(id, airportBean.getId());
        cv.put(placeId, airportBean.getPlaceId());
        cv.put(country, airportBean.getCountry());
        cv.put(city, airportBean.getCity());
        cv.put(name, airportBean.getName());
        cv.put(name_cn, airportBean.getName_cn());
        cv.put(code, airportBean.getCode());
        cv.put(lat, airportBean.getLat());
        cv.put(lng, airportBean.getLng());
        cv.put(pre, airportBean.getPre());


    }

    @Override
    protected AirportBean getQueryEntity(Cursor cursor) {

        AirportBean bean = new AirportBean();
        // Nothing here catches a failed read, such as a column left out of the projection; the
        // exception ends BaseDAO.query, which then returns only the rows mapped before it.
        bean.setId(cursor.getString(cursor.getColumnIndex(id)));
        bean.setPlaceId(cursor.getString(cursor.getColumnIndex(placeId)));
        bean.setCountry(cursor.getString(cursor.getColumnIndex(country)));
        bean.setCity(cursor.getString(cursor.getColumnIndex(city)));
        bean.setName(cursor.getString(cursor.getColumnIndex(name)));
        bean.setName_cn(cursor.getString(cursor.getColumnIndex(name_cn)));
        bean.setCode(cursor.getString(cursor.getColumnIndex(code)));
        bean.setLat(cursor.getString(cursor.getColumnIndex(lat)));
        bean.setLng(cursor.getString(cursor.getColumnIndex(lng)));
        bean.setPre(cursor.getString(cursor.getColumnIndex(pre)));


        return bean;

    }
}
