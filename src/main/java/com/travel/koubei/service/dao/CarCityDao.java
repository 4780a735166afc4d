/*
 * Maps CarCityBean to TABLE_CAR_CITY through DaoConstants.URI_CAR_CITY, with an autoincrement _id
 * as key. The bean's id is a plain integer column, so the same id can be stored more than once.
 * The foreign flag is kept as an integer.
 */
package com.travel.koubei.service.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.travel.koubei.bean.CarCityBean;

public class CarCityDao extends BaseDAO<CarCityBean> {

    private String id = "id";

    private String name = "name";
    private String name_cn = "name_cn";
    private String pre = "pre";
    private String isForeign = "isForeign";


    public CarCityDao() {
        super("TABLE_CAR_CITY", DaoConstants.URI_CAR_CITY);
    }

    @Override
    public String createTableString() {
        StringBuilder builder = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        builder.append(tableName).append("(")
                .append("_id integer primary key AUTOINCREMENT,")
                .append(id).append(" integer,")
                .append(name).append(" text,")
                .append(name_cn).append(" text,")
                .append(isForeign).append(" integer,")
                .append(pre).append(" text")
                .append(");");

        return builder.toString();
    }

    @Override
    protected void handleContentValues(ContentValues cv, CarCityBean bean) {

        cv.put(id, bean.getId());
        cv.put(name, bean.getName());
        cv.put(name_cn, bean.getName_cn());
        cv.put(pre, bean.getPre());
        // Stored as 1 or 0; the read below treats only 1 as true.
        cv.put(isForeign, bean.isForeign() ? 1 : 0);

    }

    @Override
    protected CarCityBean getQueryEntity(Cursor cursor) {

        CarCityBean bean = new CarCityBean();

        try {
            // A failed read is swallowed and the bean is returned with only the fields set before
            // it, so a missing column yields partial beans instead of ending BaseDAO.query.
            bean.setId(cursor.getInt(cursor.getColumnIndex(id)));
            bean.setName(cursor.getString(cursor.getColumnIndex(name)));
            bean.setName_cn(cursor.getString(cursor.getColumnIndex(name_cn)));
            bean.setPre(cursor.getString(cursor.getColumnIndex(pre)));
            //记录是否为国外城市
            bean.setForeign(cursor.getInt(cursor.getColumnIndex(isForeign)) == 1);
        } catch (Exception e) {

        }

        return bean;
    }


}
