package com.travel.koubei.service.dao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * Test double of TravelProvider, which stays out of the build until the DAOs of the other parts
 * that it creates compile (pom.xml, part a): the same authority and table paths, an in-memory
 * SQLite database whose tables come from the DAOs' own createTableString, and the same calls for
 * them (query, insert, update, delete by path). Once TravelProvider compiles, the tests register it
 * instead and this file goes.
 */
public class CoreTablesProvider extends ContentProvider {

    private SQLiteDatabase db;

    public static void register() {
        Robolectric.setupContentProvider(CoreTablesProvider.class, DaoConstants.AUTHORITIES);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL(new HotSearchDao().createTableString());
        db.execSQL(new ContactDao().createTableString());
        db.execSQL(new AirportDao().createTableString());
        db.execSQL(new CountryCodeDao().createTableString());
        db.execSQL(new CarCityDao().createTableString());
        db.execSQL(new CarPlaceHistoryDao().createTableString());
        db.execSQL(new UserDAO().createTableString());
        db.execSQL(new UserTripDAO().createTableString());
        db.execSQL(new DistanceDAO().createTableString());
        db.execSQL(new ContinentDAO().createTableString());
        db.execSQL(new CountryDAO().createTableString());
        db.execSQL(new NotifyDAO().createTableString());
        db.execSQL(new FavourDAO().createTableString());
        db.execSQL(new ExchangeDAO().createTableString());
        db.execSQL(new ExchangeRateNameDAO().createTableString());
        // part g: the older place, list, detail and search screens
        db.execSQL(new AttractionDAO(getContext()).createTableString());
        db.execSQL(new HotelDAO(getContext()).createTableString());
        db.execSQL(new RestaurantDAO(getContext()).createTableString());
        db.execSQL(new ShoppingDAO(getContext()).createTableString());
        db.execSQL(new ActivityDAO(getContext()).createTableString());
        db.execSQL(new RentalDAO(getContext()).createTableString());
        db.execSQL(new PhotoDAO(getContext()).createTableString());
        db.execSQL(new PlaceDAO().createTableString());
        db.execSQL(new PlaceHistoryDAO().createTableString());
        db.execSQL(new RecommendDAO().createTableString());
        db.execSQL(new ReviewDAO().createTableString());
        db.execSQL(new AllReviewDAO().createTableString());
        db.execSQL(new ContientHistoryDAO().createTableString());
        db.execSQL(new VoiceTranslateDAO().createTableString());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(uri.getLastPathSegment(), null, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        db.insert(uri.getLastPathSegment(), null, values);
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        db.update(uri.getLastPathSegment(), values, selection, selectionArgs);
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        db.delete(uri.getLastPathSegment(), selection, selectionArgs);
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return uri.toString();
    }
}
