/*
 * Base for the DAOs: each subclass supplies a table name, a content URI, its CREATE TABLE string
 * and two mappers between its entity and ContentValues or a Cursor row. Every insert, delete,
 * update and query goes through the ContentResolver of the application context against the
 * subclass's URI; tableName is used here only to build schema strings. The Observable wrappers run
 * the same synchronous calls when subscribed, and getNewLocalId builds on query to find a free
 * local id.
 */
package com.travel.koubei.service.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.travel.koubei.activity.MtaTravelApplication;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 类描述：所有DAO的父类，通过ContentResolver操作各自的uri
 */

public abstract class BaseDAO<T> {

    protected final String DROP_TABLE = "DROP TABLE IF EXISTS ";
    protected String tableName;

    protected Context context;
    protected Uri uri; //操作url


    public BaseDAO(String tableName, Uri uri) {
        this.tableName = tableName;
        this.uri = uri;
        // The application instance is used instead of a caller's context, so a DAO does not hold
        // on to any screen.
        this.context = MtaTravelApplication.getInstance();


    }

    /**
     * Example: for TABLE_AIRPORT this returns "DROP TABLE IF EXISTS TABLE_AIRPORT;".
     */
    public String dropTable() {
        StringBuilder sb = new StringBuilder(DROP_TABLE);
        sb.append(tableName);
        sb.append(";");
        return sb.toString();
    }

    /**
     * 添加方法
     *
     * @param entity
     */
    public void insert(T entity) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues cv = new ContentValues();
        handleContentValues(cv, entity);
        resolver.insert(uri, cv);
    }

    /**
     * 批量添加方法
     *
     * @param datas
     */
    public void insert(List<T> datas) {
        // The array is sized to the list and filled in order, so an empty list sends an empty bulk
        // insert.
        ContentValues[] contentvalues = new ContentValues[datas.size()];
        ContentResolver resolver = context.getContentResolver();
        for (int i = 0; i < datas.size(); i++) {
            T tempData = datas.get(i);
            ContentValues cv = new ContentValues();
            handleContentValues(cv, tempData);
            contentvalues[i] = cv;
        }
        resolver.bulkInsert(uri, contentvalues);
    }

    /**
     * 删除方法
     */
    public void delete(String whereCase, String[] selectionArgs) {

        ContentResolver resolver = context.getContentResolver();
        resolver.delete(uri, whereCase, selectionArgs);

    }

    /**
     * 修改实体
     *
     * @param entity
     * @param whereCase
     * @param selectionArgs
     */
    public void update(T entity, String whereCase, String[] selectionArgs) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues cv = new ContentValues();
        handleContentValues(cv, entity);
        // handleContentValues fills every column the subclass maps, so the matching rows get all
        // of them replaced, not only the changed ones.
        resolver.update(uri, cv, whereCase, selectionArgs);
    }


    /**
     * @param projection    查询列
     * @param selection     查询条件
     * @param selectionArgs 查询条件参数
     * @param orderBy       排序
     * @return
     */
    public ArrayList<T> query(String[] projection, String selection,
                         String[] selectionArgs, String orderBy) {

        Cursor cursor = null;
        ArrayList<T> results = new
                ArrayList<>();
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(uri, projection, selection,
                    selectionArgs, orderBy);
            // A null cursor or one with no rows gives an empty list, never null, so callers can
            // check the size.
            if (cursor == null)
                return results;
            if (cursor.getCount() < 1) {


                return results;
            }
            cursor.moveToFirst();
            while (true) {
                T result = getQueryEntity(cursor);
                results.add(result);
                // moveToNext returns false after the last row and ends the loop; the first row was
                // positioned by moveToFirst above.
                if (!cursor.moveToNext()) {
                    break;
                }
            }
            return results;

        } catch (Exception e) {
            // An exception from the resolver or a subclass mapper is printed and swallowed; the
            // method then returns the rows mapped before it, and finally still closes the cursor.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return results;
    }


    public Observable insertObservable(final List<T> list) {
        // The insert runs each time the Observable is subscribed, so subscribing twice inserts
        // twice; nothing is passed to the subscriber.
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                insert(list);
            }
        });
    }

    public Observable insertObservable(final T entity) {
        return Observable.create(new Observable.OnSubscribe() {

            @Override
            public void call(Object o) {
                insert(entity);
            }
        });
    }


    public Observable<List<T>> queryObservable(final String[] selections, final String where, final String[] wherePars, final String sortOrder) {
        return Observable.create(new Observable.OnSubscribe<List<T>>() {
            @Override
            public void call(Subscriber<? super List<T>> subscriber) {
                // Emits exactly one list; query catches its own exceptions, so onError is reached
                // only through errors outside it, such as one thrown by onNext.
                subscriber.onStart();
                try {
                    List<T> data = query(selections, where, wherePars, sortOrder);
                    subscriber.onNext(data);
                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        });
    }


    public Observable<T> queryOneObservable(final String[] selections, final String where, final String[] wherePars) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                subscriber.onStart();
                try {
                    T data = getOne(selections, where, wherePars);
                    subscriber.onNext(data);
                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        });
    }


    public T getOne(String[] projection, String selection, String[] selectionArgs) {
        List<T> list = query(projection, selection, selectionArgs, null);

        // Without an orderBy, this is the first row in the provider's default order, or null when
        // nothing matches.
        return list.size() == 0 ? null : list.get(0);


    }

    public String getNewLocalId() {
        long id;
        int cursor;
        do {
            // Math.random() is below 1, so the rounded value lies in 0..1000000; for example,
            // 0.4235671 gives 423567.1, rounded to 423567, and "local_423567" is tested. The loop
            // repeats only while that id already exists in the id column, which the table must
            // have.
            id = Math.round(Math.random() * 1000000);
            cursor = query(null, "id = ?", new String[]{"local_" + id}, null).size();

        } while (cursor != 0);

        return "local_" + id;

    }

    /**
     * 获取表的创建字符串
     *
     * @return
     */
    abstract public String createTableString();


    /**
     * 设置ContentValues的参数,这个方法暂时需要自己实现
     *
     * @return
     */
    abstract protected void handleContentValues(ContentValues cv, T entity);

    /**
     * 资源准换为指定的Entity
     *
     * @return
     */
    abstract protected T getQueryEntity(Cursor cursor);


    public static class SqliteInterceptException extends Exception {
    }
}
