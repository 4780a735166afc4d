/*
 * Exposes the app's local SQLite database through Android's ContentProvider interface. Each URI
 * under the authority TravelMTACommonAuthorities names one table, and query, insert, update,
 * delete and bulkInsert look that URI up in mUriMatcher and run the matching SQLiteDatabase call
 * on that table. The nested DBHelper builds and migrates the schema by asking each DAO for its
 * create or drop SQL. The provider's onCreate must run first, because it opens the single db
 * handle that every other method shares. Opening that handle is what triggers DBHelper's create,
 * upgrade or downgrade callbacks.
 */
package com.travel.koubei.service.dao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.travel.koubei.utils.GpsUtil;

/**
 * Rows pass straight through: the caller's selection strings, arguments and ContentValues go to
 * SQLiteDatabase unchanged, and none of the methods here notifies observers or builds per-row
 * URIs.
 */
public class TravelProvider extends ContentProvider{
	
	/**
	 * Match codes returned by mUriMatcher.match. Being final with constant initializers makes them
	 * compile-time constants, so they can serve as case labels in the switches below. Each must
	 * stay distinct, or two paths would land in the same case.
	 */
	private final int URI_TABLE_USER = 0;
	private final int URI_TABLE_PLACE = 1;
	private final int URI_TABLE_REVIEW = 2;
	private final int URI_TABLE_FAVOUR = 3;
	private final int URI_TABLE_ALL_REVIEW = 4;
	private final int URI_TABLE_HOTPLACE = 5;
	private final int URI_TABLE_COUNTRY = 6;
	private final int URI_TABLE_CONTINENT = 7;
	private final int URI_TABLE_PLACE_HISTORY = 8;
	private final int URI_TABLE_RECOMMEND = 9;
	private final int URI_TABLE_CONTIENT_HISTORY = 10;
	private final int URI_TABLE_USER_TRIP = 11;
	private final int URI_TABLE_EXCHANGE = 12;
	private final int URI_TABLE_VOICE_TRANSLATE=13;
	private final int URI_TABLE_EXCHANGE_ALL = 14;
	private final int URI_TABLE_PLANL = 15;
	private final int URI_TABLE_DISTANCE = 16;
	private final int URI_HOTSEARCH = 17;
	private final int URI_CAR_CITY=18;
	private final int URI_CAR_PLACE_HISTORY = 19;
	private final int URI_COUNTRY_CODE = 20;
	private final int URI_AIRPORT = 21;
    private final int URI_CONTACT = 22;
    private final int URI_NOTIFY = 23;
    private final int URI_EVENT = 24;
    private final int URI_PAGE_TIME = 25;
    // the places and photos of the older lists (HotelDAO ... PhotoDAO); each path is its table name
    private final int URI_TABLE_HOTEL = 26;
    private final int URI_TABLE_RESTAURANT = 27;
    private final int URI_TABLE_ATTRACTION = 28;
    private final int URI_TABLE_SHOPPING = 29;
    private final int URI_TABLE_ACTIVITY = 30;
    private final int URI_TABLE_RENTAL = 31;
    private final int URI_TABLE_PHOTO = 32;
    private final String DB_NAME = GpsUtil.DB_NAME;
    /**
     * Schema version checked when the database opens. A stored version below 11 runs
     * DBHelper.onUpgrade and one above 11 runs onDowngrade. Raising it needs a matching oldVersion
     * block in onUpgrade and a matching change to the literal 11 tests there.
     */
    private final int DB_VERSION = 11;
    private UriMatcher mUriMatcher;
    /**
     * Assigned in onCreate and used by every query, insert, update, delete and bulkInsert call; it
     * stays null until onCreate has run.
     */
    private SQLiteDatabase db; // the database for content provider
    
    /**
     * Registers one exact single-segment path per table. A URI with any other path, extra segments
     * or another authority gets NO_MATCH (-1), which no switch case handles. Most paths equal the
     * table name used below; for example, TABLE_HOT_PLACE maps to URI_TABLE_HOTPLACE, and
     * TABLE_PLAN maps to URI_TABLE_PLANL.
     */
    public TravelProvider(){
    	mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    	mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_USER", URI_TABLE_USER);
    	mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_PLACE", URI_TABLE_PLACE);
    	mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_REVIEW", URI_TABLE_REVIEW);
    	mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_FAVOUR", URI_TABLE_FAVOUR);
    	mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_ALL_REVIEW", URI_TABLE_ALL_REVIEW);
    	mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_HOT_PLACE", URI_TABLE_HOTPLACE);
    	mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_COUNTRY", URI_TABLE_COUNTRY);
    	mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_CONTINENT", URI_TABLE_CONTINENT);
    	mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_PLACE_HISTORY", URI_TABLE_PLACE_HISTORY);
    	mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_RECOMMEND", URI_TABLE_RECOMMEND);
    	mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_CONTIENT_HISTORY", URI_TABLE_CONTIENT_HISTORY);
    	mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_USER_TRIP", URI_TABLE_USER_TRIP);
    	mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_EXCHANGE", URI_TABLE_EXCHANGE);
    	mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_VOICE_TRANSLATE", URI_TABLE_VOICE_TRANSLATE);
    	mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_EXCHANGE_ALL", URI_TABLE_EXCHANGE_ALL);
    	mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_PLAN", URI_TABLE_PLANL);
    	mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_DISTANCE", URI_TABLE_DISTANCE);
    	mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_HOTSEARCH", URI_HOTSEARCH);
    	mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_CAR_CITY", URI_CAR_CITY);
        mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_CAR_PLACE_HISTORY", URI_CAR_PLACE_HISTORY);
        mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_COUNTRY_CODE", URI_COUNTRY_CODE);
        mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_AIRPORT", URI_AIRPORT);
        mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_CONTACT", URI_CONTACT);
        mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_NOTIFY", URI_NOTIFY);
        mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_EVENT", URI_EVENT);
        mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_PAGE_TIME", URI_PAGE_TIME);
        // The switches pass uri.getLastPathSegment() straight to SQLiteDatabase for these seven
        // codes, so renaming a path here also renames the table they touch. Only these exact paths
        // can reach that code.
        mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_HOTEL", URI_TABLE_HOTEL);
        mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_RESTAURANT", URI_TABLE_RESTAURANT);
        mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_ATTRACTION", URI_TABLE_ATTRACTION);
        mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_SHOPPING", URI_TABLE_SHOPPING);
        mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_ACTIVITY", URI_TABLE_ACTIVITY);
        mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_RENTAL", URI_TABLE_RENTAL);
        mUriMatcher.addURI("TravelMTACommonAuthorities", "TABLE_PHOTO", URI_TABLE_PHOTO);
    }
    
    /**
     * Opens or creates the database named DB_NAME at version DB_VERSION; SQLiteOpenHelper calls
     * onCreate, onUpgrade or onDowngrade during the first getWritableDatabase call. It is an inner
     * class so it can reach the provider's getContext and constants.
     */
    private class DBHelper extends SQLiteOpenHelper{

		public DBHelper(Context context) {
			super(context, DB_NAME, null,/* version*/DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only for a brand-new database file, executing each DAO's CREATE statement in
			// turn. SQLiteOpenHelper wraps this in its own transaction, so an exception from any
			// statement undoes the whole list and the open fails.
			createTable(db, new PlaceDAO());
			createTable(db, new ReviewDAO());
			createTable(db, new UserDAO());
			createTable(db, new FavourDAO());
			createTable(db, new AllReviewDAO());
			createTable(db, new HotPlaceDAO());
			createTable(db, new CountryDAO());
			createTable(db, new ContinentDAO());
			createTable(db, new PlaceHistoryDAO());
			createTable(db, new RecommendDAO());
			createTable(db, new ContientHistoryDAO());
			createTable(db, new UserTripDAO());
			createTable(db, new ExchangeRateNameDAO());
			createTable(db, new VoiceTranslateDAO());
			createTable(db, new ExchangeDAO());
            createTable(db, new PlanDAO());
            createTable(db, new DistanceDAO());
            createTable(db, new HotSearchDao());
            createTable(db,new CarCityDao());
            createTable(db,new CarPlaceHistoryDao());
            createTable(db, new CountryCodeDao());
            createTable(db, new AirportDao());
            createTable(db,new ContactDao());
            createTable(db, new NotifyDAO());
            createTable(db, new EventDao());
            createTable(db, new PageTimeDao());
            // These seven DAOs take a Context; getContext() is the enclosing provider's, which is
            // already set when onCreate opens the database.
            createTable(db, new HotelDAO(getContext()));
            createTable(db, new RestaurantDAO(getContext()));
            createTable(db, new AttractionDAO(getContext()));
            createTable(db, new ShoppingDAO(getContext()));
            createTable(db, new ActivityDAO(getContext()));
            createTable(db, new RentalDAO(getContext()));
            createTable(db, new PhotoDAO(getContext()));
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The blocks run in ascending order from the stored version, and each one falls
			// through to the next, so a version-1 database gets every block. For example, an
			// upgrade from 8 skips the first six blocks, adds address to TABLE_CONTACT, creates
			// the notify, event and page-time tables, then reaches the final onCreate call.
			if (oldVersion < 2) {
				// The new distance table and the two new TABLE_USER_TRIP columns are grouped in
				// one transaction; if any step throws, setTransactionSuccessful is skipped and
				// none of the three is marked successful.
				db.beginTransaction();
				try {
					createTable(db, new DistanceDAO());
                    db.execSQL("ALTER TABLE TABLE_USER_TRIP ADD COLUMN cover text ;");
					db.execSQL("ALTER TABLE TABLE_USER_TRIP ADD COLUMN hotels text ;");
					db.setTransactionSuccessful();
				} catch (Exception e) {
				} finally {
					db.endTransaction();
				}
				// Moves the local version past this block; every later test still uses <, so a
				// start below 2 runs all following blocks too.
				oldVersion=2;
			}
			if (oldVersion < 3) {
				// Written as raw SQL with IF NOT EXISTS, so it does nothing when the table is
				// already present.
				db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_NETWORK_CACHE(id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT NOT NULL,json TEXT)");
			}
			if (oldVersion < 4) {
				// ALTER TABLE ADD COLUMN fails when the column already exists, so these nine
				// statements depend on the version test to run only once per database.
				db.execSQL("ALTER TABLE TABLE_USER_TRIP ADD COLUMN citylist text;");
				db.execSQL("ALTER TABLE TABLE_USER_TRIP ADD COLUMN order1 text;");
				db.execSQL("ALTER TABLE TABLE_USER_TRIP ADD COLUMN compat text;");
				db.execSQL("ALTER TABLE TABLE_USER_TRIP ADD COLUMN pref_attraction text;");
				db.execSQL("ALTER TABLE TABLE_USER_TRIP ADD COLUMN pref_restaurant text;");
				db.execSQL("ALTER TABLE TABLE_USER_TRIP ADD COLUMN pref_hotel text;");
				db.execSQL("ALTER TABLE TABLE_USER_TRIP ADD COLUMN has_restaurant text;");
				db.execSQL("ALTER TABLE TABLE_USER_TRIP ADD COLUMN has_shopping text;");
				db.execSQL("ALTER TABLE TABLE_USER_TRIP ADD COLUMN star text;");
			}
			if (oldVersion < 5) {
                createTable(db, new HotSearchDao());
            }
			if (oldVersion < 6){
                createTable(db,new CarCityDao());
            }
            if (oldVersion < 7) {
                createTable(db,new CarPlaceHistoryDao());
            }
            // The two ALTER statements need TABLE_CAR_PLACE_HISTORY to exist already, which the <7
            // block ensures for older databases.
            if (oldVersion < 8) {
                createTable(db,new CountryCodeDao());
                createTable(db,new AirportDao());
                createTable(db,new ContactDao());
                db.execSQL("ALTER TABLE TABLE_CAR_PLACE_HISTORY ADD COLUMN countryId integer ;");
                db.execSQL("ALTER TABLE TABLE_CAR_PLACE_HISTORY ADD COLUMN address text ;");
            }
            if (oldVersion < 9) {
                // Relies on TABLE_CONTACT created by the <8 block or by an earlier onCreate.
                db.execSQL("ALTER TABLE TABLE_CONTACT ADD COLUMN address text ;");
            }
            if (oldVersion < 10) {
                createTable(db,new NotifyDAO());
            }
            if (oldVersion < 11) {
                createTable(db,new EventDao());
                createTable(db,new PageTimeDao());
            }
            // onUpgrade is only called with oldVersion below DB_VERSION, and the reassignment
            // above only ever sets it to 2, so this test holds on every upgrade and onCreate's
            // full createTable list runs after the steps above.
            if (oldVersion != 11) {
                // also run the full table creation
                onCreate(db);
            }
        }

        /**
         * Executes the drop statement the DAO builds; only onDowngrade calls it.
         */
        private void dropTable(SQLiteDatabase db, BaseDAO dao) {
            String tSQL = dao.dropTable();
            db.execSQL(tSQL);
        }

		/**
		 * Uses the handle the helper passes in rather than the provider's db field, since that
		 * field is not assigned until getWritableDatabase returns.
		 */
		private void createTable(SQLiteDatabase db, BaseDAO dao) {
			String tSQL = dao.createTableString();
			db.execSQL(tSQL);
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			dropTable(db, new ReviewDAO());
			dropTable(db, new UserDAO());
			dropTable(db, new FavourDAO());
			dropTable(db, new AllReviewDAO());
			dropTable(db, new HotPlaceDAO());
			dropTable(db, new CountryDAO());
			dropTable(db, new ContinentDAO());
			dropTable(db, new PlaceHistoryDAO());
			dropTable(db, new RecommendDAO());
			dropTable(db, new ContientHistoryDAO());
			dropTable(db, new UserTripDAO());
			dropTable(db, new ExchangeRateNameDAO());
			dropTable(db, new VoiceTranslateDAO());
			dropTable(db, new ExchangeDAO());
			dropTable(db, new PlanDAO());
            dropTable(db, new DistanceDAO());
            dropTable(db, new HotSearchDao());
            dropTable(db,new CarCityDao());
            dropTable(db,new CarPlaceHistoryDao());
            dropTable(db, new CountryCodeDao());
            dropTable(db, new AirportDao());
            dropTable(db,new ContactDao());
            dropTable(db, new NotifyDAO());
            dropTable(db, new EventDao());
            dropTable(db, new PageTimeDao());

            // Recreates the schema at the current version once the drops are done.
            onCreate(db);
        }
    }
    
    @Override
    public boolean onCreate() {
    	// getWritableDatabase opens the file and runs the helper callbacks before returning, so
    	// the schema is current by the time db is assigned. Only the handle is kept, not the
    	// helper object.
    	db = new DBHelper(getContext()).getWritableDatabase();
        return false;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
    	// The projection argument is not passed on: null columns selects every column, and groupBy
    	// and having are null. A URI with no case here, such as TABLE_USER or an unmatched one,
    	// leaves cursor null, and null is returned.
    	Cursor cursor = null;
    	switch (mUriMatcher.match(uri)) {
    	case URI_TABLE_PLACE:
    		cursor = db.query("TABLE_PLACE", null, selection, selectionArgs, null, null, sortOrder);
    		break;
    	case URI_TABLE_REVIEW:
    		cursor = db.query("TABLE_REVIEW", null, selection, selectionArgs, null, null, sortOrder);
    		break;
    	case URI_TABLE_FAVOUR:
    		cursor = db.query("TABLE_FAVOUR", null, selection, selectionArgs, null, null, sortOrder);
    		break;
    	case URI_TABLE_ALL_REVIEW:
    		cursor = db.query("TABLE_ALL_REVIEW", null, selection, selectionArgs, null, null, sortOrder);
    		break;
    	case URI_TABLE_HOTPLACE:
    		cursor = db.query("TABLE_HOT_PLACE", null, selection, selectionArgs, null, null, sortOrder);
    		break;
    	case URI_TABLE_COUNTRY:
    		cursor = db.query("TABLE_COUNTRY", null, selection, selectionArgs, null, null, sortOrder);
    		break;
    	case URI_TABLE_CONTINENT:
    		cursor = db.query("TABLE_CONTINENT", null, selection, selectionArgs, null, null, sortOrder);
    		break;
    	case URI_TABLE_PLACE_HISTORY:
    		cursor = db.query("TABLE_PLACE_HISTORY", null, selection, selectionArgs, null, null, sortOrder);
    		break;
    	case URI_TABLE_RECOMMEND:
    		cursor = db.query("TABLE_RECOMMEND", null, selection, selectionArgs, null, null, sortOrder);
    		break;
    	case URI_TABLE_CONTIENT_HISTORY:
    		cursor = db.query("TABLE_CONTIENT_HISTORY", null, selection, selectionArgs, null, null, sortOrder);
    		break;
    	case URI_TABLE_USER_TRIP:
    		cursor = db.query("TABLE_USER_TRIP", null, selection, selectionArgs, null, null, sortOrder);
    		break;
    	case URI_TABLE_EXCHANGE:
    		cursor = db.query("TABLE_EXCHANGE", null, selection, selectionArgs, null, null, sortOrder);
    		break;
    	case URI_TABLE_VOICE_TRANSLATE:
    		cursor = db.query("TABLE_VOICE_TRANSLATE", null, selection, selectionArgs, null, null, sortOrder);
    		break;
    	case URI_TABLE_EXCHANGE_ALL:
    		cursor = db.query("TABLE_EXCHANGE_ALL", null, selection, selectionArgs, null, null, sortOrder);
    		break;
    	case URI_TABLE_PLANL:
    		cursor = db.query("TABLE_PLAN", null, selection, selectionArgs, null, null, sortOrder);
    		break;
    	case URI_TABLE_DISTANCE:
    		cursor = db.query("TABLE_DISTANCE", null, selection, selectionArgs, null, null, sortOrder);
    		break;
    	case URI_HOTSEARCH:
    		cursor = db.query("TABLE_HOTSEARCH", null, selection, selectionArgs, null, null, sortOrder);
    		break;
    	case URI_CAR_CITY:
            cursor = db.query("TABLE_CAR_CITY", null, selection, selectionArgs, null, null, sortOrder);
            break;
        case URI_CAR_PLACE_HISTORY:
            cursor = db.query("TABLE_CAR_PLACE_HISTORY", null, selection, selectionArgs, null, null, sortOrder);
            break;
        case URI_COUNTRY_CODE:
            cursor = db.query("TABLE_COUNTRY_CODE", null, selection, selectionArgs, null, null, sortOrder);
            break;
        case URI_AIRPORT:
            cursor = db.query("TABLE_AIRPORT", null, selection, selectionArgs, null, null, sortOrder);
            break;
        case URI_CONTACT:
            cursor = db.query("TABLE_CONTACT", null, selection, selectionArgs, null, null, sortOrder);
            break;

        case URI_NOTIFY:
            cursor = db.query("TABLE_NOTIFY", null, selection, selectionArgs, null, null, sortOrder);
            break;
        case URI_EVENT:
            cursor = db.query("TABLE_EVENT", null, selection, selectionArgs, null, null, sortOrder);
            break;
        case URI_PAGE_TIME:
            cursor = db.query("TABLE_PAGE_TIME", null, selection, selectionArgs, null, null, sortOrder);
            break;
    	case URI_TABLE_HOTEL:
    	case URI_TABLE_RESTAURANT:
    	case URI_TABLE_ATTRACTION:
    	case URI_TABLE_SHOPPING:
    	case URI_TABLE_ACTIVITY:
    	case URI_TABLE_RENTAL:
    	case URI_TABLE_PHOTO:
    		cursor = db.query(uri.getLastPathSegment(), null, selection, selectionArgs, null, null, sortOrder);
    		break;
    	}
        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    	// Only the fourteen codes below lead to an update; any other URI, including the seven
    	// place and photo paths, falls through and changes nothing.
    	switch (mUriMatcher.match(uri)) {
    	case URI_TABLE_USER:
    		db.update("TABLE_USER", values, selection, selectionArgs);
    		break;
    	case URI_TABLE_PLACE_HISTORY:
    		db.update("TABLE_PLACE_HISTORY", values, selection, selectionArgs);
    		break;
    	case URI_TABLE_USER_TRIP:
    		db.update("TABLE_USER_TRIP", values, selection, selectionArgs);
    		break;
    	case URI_TABLE_FAVOUR:
    		db.update("TABLE_FAVOUR", values, selection, selectionArgs);
    		break;
        case URI_TABLE_PLANL:
        	db.update("TABLE_PLAN", values, selection, selectionArgs);
    		break;
        case URI_TABLE_PLACE:
        	db.update("TABLE_PLACE", values, selection, selectionArgs);
    		break;
    	case URI_CAR_CITY:
            db.update("TABLE_CAR_CITY", values, selection, selectionArgs);
            break;
        case URI_CAR_PLACE_HISTORY:
            db.update("TABLE_CAR_PLACE_HISTORY", values, selection, selectionArgs);
            break;
        case URI_COUNTRY_CODE:
            db.update("TABLE_COUNTRY_CODE", values, selection, selectionArgs);
            break;
        case URI_AIRPORT:
            db.update("TABLE_AIRPORT", values, selection, selectionArgs);
            break;
        case URI_CONTACT:
            db.update("TABLE_CONTACT", values, selection, selectionArgs);
            break;
        case URI_NOTIFY:
            db.update("TABLE_NOTIFY", values, selection, selectionArgs);
            break;
        case URI_EVENT:
            db.update("TABLE_EVENT", values, selection, selectionArgs);
            break;
        case URI_PAGE_TIME:
            db.update("TABLE_PAGE_TIME", values, selection, selectionArgs);
            break;

    	}
        // The value is 0 whatever db.update reported, so callers cannot read an affected-row count
        // from it.
        return 0;
    }
    
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
    	
    	// A null selection reaches SQLiteDatabase.delete as no WHERE clause, which removes every
    	// row of the matched table.
    	switch (mUriMatcher.match(uri)) {
    	case URI_TABLE_USER:
    		db.delete("TABLE_USER", selection, selectionArgs);
    		break;
    	case URI_TABLE_PLACE:
    		db.delete("TABLE_PLACE", selection, selectionArgs);
    		break;
    	case URI_TABLE_REVIEW:
    		db.delete("TABLE_REVIEW", selection, selectionArgs);
    		break;
    	case URI_TABLE_FAVOUR:
    		db.delete("TABLE_FAVOUR", selection, selectionArgs);
    		break;
    	case URI_TABLE_ALL_REVIEW:
    		db.delete("TABLE_ALL_REVIEW", selection, selectionArgs);
    		break;
    	case URI_TABLE_HOTPLACE:
    		db.delete("TABLE_HOT_PLACE", selection, selectionArgs);
    		break;
    	case URI_TABLE_COUNTRY:
    		db.delete("TABLE_COUNTRY", selection, selectionArgs);
    		break;
    	case URI_TABLE_CONTINENT:
    		db.delete("TABLE_CONTINENT", selection, selectionArgs);
    		break;
    	case URI_TABLE_PLACE_HISTORY:
    		db.delete("TABLE_PLACE_HISTORY", selection, selectionArgs);
    		break;
    	case URI_TABLE_RECOMMEND:
    		db.delete("TABLE_RECOMMEND", selection, selectionArgs);
    		break;
    	case URI_TABLE_CONTIENT_HISTORY:
    		db.delete("TABLE_CONTIENT_HISTORY", selection, selectionArgs);
    		break;
    	case URI_TABLE_USER_TRIP:
    		db.delete("TABLE_USER_TRIP", selection, selectionArgs);
    		break;
    	case URI_TABLE_EXCHANGE:
    		db.delete("TABLE_EXCHANGE", selection, selectionArgs);
    		break;
    	case URI_TABLE_VOICE_TRANSLATE:
    		db.delete("TABLE_VOICE_TRANSLATE", selection, selectionArgs);
    		break;
    	case URI_TABLE_EXCHANGE_ALL:
    		db.delete("TABLE_EXCHANGE_ALL", selection, selectionArgs);
    		break;
        case URI_TABLE_PLANL:
            db.delete("TABLE_PLAN", selection, selectionArgs);
            break;
        case URI_TABLE_DISTANCE:
        	db.delete("TABLE_DISTANCE", selection, selectionArgs);
        	break;
        case URI_HOTSEARCH:
        	db.delete("TABLE_HOTSEARCH", selection, selectionArgs);
        	break;
        case URI_CAR_CITY:
            db.delete("TABLE_CAR_CITY", selection, selectionArgs);
            break;
        case URI_CAR_PLACE_HISTORY:
            db.delete("TABLE_CAR_PLACE_HISTORY", selection, selectionArgs);
            break;
        case URI_COUNTRY_CODE:
            db.delete("TABLE_COUNTRY_CODE", selection, selectionArgs);
            break;
        case URI_AIRPORT:
            db.delete("TABLE_AIRPORT", selection, selectionArgs);
            break;
        case URI_CONTACT:
            db.delete("TABLE_CONTACT", selection, selectionArgs);
            break;
        case URI_NOTIFY:
            db.delete("TABLE_NOTIFY", selection, selectionArgs);
            break;
        case URI_EVENT:
            db.delete("TABLE_EVENT", selection, selectionArgs);
            break;
        case URI_PAGE_TIME:
            db.delete("TABLE_PAGE_TIME", selection, selectionArgs);
            break;
    	case URI_TABLE_HOTEL:
    	case URI_TABLE_RESTAURANT:
    	case URI_TABLE_ATTRACTION:
    	case URI_TABLE_SHOPPING:
    	case URI_TABLE_ACTIVITY:
    	case URI_TABLE_RENTAL:
    	case URI_TABLE_PHOTO:
    		// As in query, the last path segment is the table name, limited to the seven
    		// registered paths.
    		db.delete(uri.getLastPathSegment(), selection, selectionArgs);
    		break;
    	}
        return 0;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // Returns the URI text itself as the type string.
        return uri.toString();
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
    	// Each case passes null as nullColumnHack, so an empty ContentValues cannot form a valid
    	// row. SQLiteDatabase.insert reports failures by returning -1 instead of throwing, and
    	// that id is discarded here.
    	switch (mUriMatcher.match(uri)) {
    	case URI_TABLE_PLACE:
    		db.insert("TABLE_PLACE", null, values);
    		break;
    	case URI_TABLE_REVIEW:
    		db.insert("TABLE_REVIEW", null, values);
    		break;
    	case URI_TABLE_FAVOUR:
    		db.insert("TABLE_FAVOUR", null, values);
    		break;
    	case URI_TABLE_ALL_REVIEW:
    		db.insert("TABLE_ALL_REVIEW", null, values);
    		break;
    	case URI_TABLE_HOTPLACE:
    		db.insert("TABLE_HOT_PLACE", null, values);
    		break;
    	case URI_TABLE_COUNTRY:
    		db.insert("TABLE_COUNTRY", null, values);
    		break;
    	case URI_TABLE_CONTINENT:
    		db.insert("TABLE_CONTINENT", null, values);
    		break;
    	case URI_TABLE_PLACE_HISTORY:
    		db.insert("TABLE_PLACE_HISTORY", null, values);
    		break;
    	case URI_TABLE_RECOMMEND:
    		// Anything thrown while inserting into TABLE_RECOMMEND is caught here, so it neither
    		// reaches the caller nor ends a surrounding bulkInsert early.
    		try {
    			db.insert("TABLE_RECOMMEND", null, values);
    		} catch (Exception e) {
    		}
    		break;
    	case URI_TABLE_CONTIENT_HISTORY:
    		db.insert("TABLE_CONTIENT_HISTORY", null, values);
    		break;
    	case URI_TABLE_USER_TRIP:
    		db.insert("TABLE_USER_TRIP", null, values);
    		break;
    	case URI_TABLE_EXCHANGE:
    		db.insert("TABLE_EXCHANGE", null, values);
    		break;
    	case URI_TABLE_VOICE_TRANSLATE:
    		db.insert("TABLE_VOICE_TRANSLATE", null, values);
    		break;
    	case URI_TABLE_EXCHANGE_ALL:
    		db.insert("TABLE_EXCHANGE_ALL", null,values);
    		break;
        case URI_TABLE_PLANL:
            db.insert("TABLE_PLAN", null, values);
            break;
        case URI_TABLE_DISTANCE:
        	db.insert("TABLE_DISTANCE", null, values);
        	break;
        case URI_HOTSEARCH:
        	db.insert("TABLE_HOTSEARCH", null, values);
        	break;
        case URI_CAR_CITY:
            db.insert("TABLE_CAR_CITY", null, values);
            break;
        case URI_CAR_PLACE_HISTORY:
            db.insert("TABLE_CAR_PLACE_HISTORY", null, values);
            break;
        case URI_COUNTRY_CODE:
            db.insert("TABLE_COUNTRY_CODE", null, values);
            break;
        case URI_AIRPORT:
            db.insert("TABLE_AIRPORT", null, values);
            break;
        case URI_CONTACT:
            db.insert("TABLE_CONTACT", null, values);
            break;
        case URI_NOTIFY:
            db.insert("TABLE_NOTIFY", null, values);
            break;
        case URI_EVENT:
            db.insert("TABLE_EVENT", null, values);
            break;
        case URI_PAGE_TIME:
            db.insert("TABLE_PAGE_TIME", null, values);
            break;
    	case URI_TABLE_HOTEL:
    	case URI_TABLE_RESTAURANT:
    	case URI_TABLE_ATTRACTION:
    	case URI_TABLE_SHOPPING:
    	case URI_TABLE_ACTIVITY:
    	case URI_TABLE_RENTAL:
    	case URI_TABLE_PHOTO:
    		db.insert(uri.getLastPathSegment(), null, values);
    		break;
    	}
        // Always null, so callers receive no URI for the new row.
        return null;
    }

    @Override
	public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {

		// Wraps all rows in one transaction so SQLite commits them together instead of using one
		// implicit transaction per insert.
		db.beginTransaction();  //手动设置开始事务
		try {
			final int numValues = values.length;
			for (int i = 0; i < numValues; i++) {
				// Each row goes through insert's URI switch, so an unmatched URI stores nothing
				// while the loop still runs over every value.
				insert(uri, values[i]);
			}  

			db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
			// Returns the number of rows attempted, not the number stored; for example, three
			// values with one rejected (-1) insert still return 3.
			return numValues;
		} finally {
			// Runs even if insert throws; without the success mark the whole batch rolls back and
			// the exception propagates to the caller.
			db.endTransaction();  //处理完成
		}  
	}
}
