/*
 * Persists CarPlaceBean entries in TABLE_CAR_PLACE_HISTORY through
 * DaoConstants.URI_CAR_PLACE_HISTORY. Rows are keyed by an autoincrement _id, and placeId, id and
 * countryId are integer columns with no uniqueness rule. Saving the same place twice therefore
 * gives two rows unless callers delete or update first. Coordinates are kept as text both in the
 * table and on the bean.
 */
package com.travel.koubei.service.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.travel.koubei.bean.rental.CarPlaceBean;

public class CarPlaceHistoryDao extends BaseDAO<CarPlaceBean> {

    private String placeId = "placeId";
    private String lat = "lat";
    private String lng = "lng";
    private String name = "name";
    private String name_cn = "name_cn";
    private String id = "id";
    private String parent = "parent";
    private String address = "address";

    private String countryId = "countryId";


    public CarPlaceHistoryDao() {
        super("TABLE_CAR_PLACE_HISTORY", DaoConstants.URI_CAR_PLACE_HISTORY);
    }

    @Override
    public String createTableString() {

        StringBuilder builder = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        builder.append(tableName).append("(")
                .append("_id integer primary key AUTOINCREMENT,")
                .append(placeId).append(" integer,")
                .append(id).append(" integer,")
                .append(name).append(" text,")
                .append(name_cn).append(" text,")
                .append(parent).append(" text,")
                .append(address).append(" text,")
                .append(countryId).append(" integer,")

                .append(lat).append(" text,")
                .append(lng).append(" text")
                .append(");");
        return builder.toString();
    }

    @Override
    protected void handleContentValues(ContentValues cv, CarPlaceBean carCityBean) {

        // ContentValues are keyed by column name, so the put order need not follow the schema; all
        // nine mapped columns are written, so an update replaces each of them.
        cv.put(placeId, carCityBean.getPlaceId());
        cv.put(name, carCityBean.getName());
        cv.put(lat, carCityBean.getLat());
        cv.put(lng, carCityBean.getLng());
        cv.put(name_cn, carCityBean.getName_cn());
        cv.put(id, carCityBean.getId());
        cv.put(parent, carCityBean.getParent());
        cv.put(countryId, carCityBean.getCountryId());
        cv.put(address, carCityBean.getAddress());
    }

    @Override
    protected CarPlaceBean getQueryEntity(Cursor cursor) {

        CarPlaceBean bean = new CarPlaceBean();
        // As in CarCityDao, a failed read leaves the remaining fields at the bean's defaults and
        // the bean is still returned, so a narrow projection yields partly filled beans rather
        // than stopping BaseDAO.query.
        try {
            bean.setPlaceId(cursor.getInt(cursor.getColumnIndex(placeId)));
            bean.setId(cursor.getInt(cursor.getColumnIndex(id)));
            bean.setName(cursor.getString(cursor.getColumnIndex(name)));
            bean.setName_cn(cursor.getString(cursor.getColumnIndex(name_cn)));
            bean.setLat(cursor.getString(cursor.getColumnIndex(lat)));
            bean.setLng(cursor.getString(cursor.getColumnIndex(lng)));
            bean.setParent(cursor.getString(cursor.getColumnIndex(parent)));
            bean.setCountryId(cursor.getInt(cursor.getColumnIndex(countryId)));
            bean.setAddress(cursor.getString(cursor.getColumnIndex(address)));
        } catch (Exception e) {

        }

        return bean;
    }


}
