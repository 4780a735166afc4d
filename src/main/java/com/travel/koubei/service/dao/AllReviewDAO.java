/*
 * Stores ReviewEntity rows in TABLE_ALL_REVIEW through DaoConstants.URI_ALL_REVIEW. Each row has
 * an autoincrement _id as its SQLite key plus the review's own integer id, declared UNIQUE. Writes
 * stamp cityType from GpsUtil.CITY_TYPE as it stands at that moment, and reads do not copy it back
 * onto the entity.
 */
package com.travel.koubei.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.travel.koubei.bean.ReviewEntity;
import com.travel.koubei.utils.GpsUtil;

/**
 * 类描述：所有的点评
 */

public class AllReviewDAO extends BaseDAO<ReviewEntity> {


    /**
     * Column names shared by the schema string and both mapping methods; _id is named only in
     * createTableString.
     */
    private String id = "id";
    private String author = "author";
    private String location = "location";
    private String type = "type";
    private String time = "time";
    private String score = "score";
    private String title = "title";

    private String pros = "pros";
    private String cons = "cons";
    private String comment = "comment";

    private String author_cn = "author_cn";
    private String title_cn = "title_cn";
    private String comment_cn = "comment_cn";

    private String siteName = "siteName";
    private String translate = "translate";
    private String state = "state";
    private String cityType = "cityType";


    public AllReviewDAO() {
        super("TABLE_ALL_REVIEW", DaoConstants.URI_ALL_REVIEW);
    }

    /** The older screens pass their context; the DAO works through the application's. */
    public AllReviewDAO(Context context) {
        this();
    }

    @Override
    public String createTableString() {
        StringBuilder builder = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        // Example: the result begins "CREATE TABLE IF NOT EXISTS TABLE_ALL_REVIEW(_id integer
        // primary key AUTOINCREMENT,id integer UNIQUE,author text,".
        builder.append(tableName).append("(")
                .append("_id integer primary key AUTOINCREMENT,")
                .append(id).append(" integer UNIQUE,")
                .append(author).append(" text,")
                .append(location).append(" text,")
                .append(type).append(" text,")
                .append(time).append(" text,")
                .append(score).append(" text,")
                .append(title).append(" text,")
                .append(pros).append(" text,").append(cons).append(" text,")
                .append(comment).append(" text,").append(author_cn).append(" text,")
                .append(title_cn).append(" text,").append(comment_cn).append(" text,")
                .append(siteName).append(" text,").append(translate).append(" integer,")
                .append(state).append(" integer,").append(cityType).append(" integer")
                .append(");");
        return builder.toString();
    }

    @Override
    protected void handleContentValues(ContentValues cv, ReviewEntity entity) {

        cv.put(id, entity.getId());
        cv.put(author, entity.getAuthor());
        cv.put(location, entity.getLocation());
        cv.put(time, entity.getTime());
        cv.put(score, entity.getScore());
        cv.put(title, entity.getTitle());
        cv.put(pros, entity.getPros());
        cv.put(cons, entity.getCons());
        cv.put(comment, entity.getComment());
        cv.put(author_cn, entity.getAuthorCn());
        cv.put(title_cn, entity.getTitleCn());
        cv.put(comment_cn, entity.getCommentCn());
        cv.put(siteName, entity.getSiteName());
        cv.put(translate, entity.getTranslate());
        cv.put(state, entity.getState());
        // cityType comes from the GpsUtil static, not from the entity, so each write, updates
        // included, records whatever city type is current at that time.
        cv.put(cityType, GpsUtil.CITY_TYPE);

    }

    @Override
    protected ReviewEntity getQueryEntity(Cursor cursor) {
        ReviewEntity entity = new ReviewEntity();
        // The entity gets only what handleContentValues took from it; _id and cityType stay in the
        // table.
        entity.setId(cursor.getInt(cursor.getColumnIndex(id)));
        entity.setAuthor(cursor.getString(cursor.getColumnIndex(author)));
        entity.setLocation(cursor.getString(cursor.getColumnIndex(location)));
        entity.setTime(cursor.getString(cursor.getColumnIndex(time)));
        entity.setScore(cursor.getString(cursor.getColumnIndex(score)));
        entity.setTitle(cursor.getString(cursor.getColumnIndex(title)));
        entity.setPros(cursor.getString(cursor.getColumnIndex(pros)));
        entity.setCons(cursor.getString(cursor.getColumnIndex(cons)));
        entity.setComment(cursor.getString(cursor.getColumnIndex(comment)));
        entity.setAuthorCn(cursor.getString(cursor.getColumnIndex(author_cn)));
        entity.setTitleCn(cursor.getString(cursor.getColumnIndex(title_cn)));
        entity.setCommentCn(cursor.getString(cursor.getColumnIndex(comment_cn)));
        entity.setSiteName(cursor.getString(cursor.getColumnIndex(siteName)));
        // translate and state are integer columns and are read with getInt, while time and score
        // stay text even when they hold numbers.
        entity.setTranslate(cursor.getInt(cursor.getColumnIndex(translate)));
        entity.setState(cursor.getInt(cursor.getColumnIndex(state)));
        return entity;
    }

}
