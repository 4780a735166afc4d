/*
 * Keeps rental car records in the content provider at URI_RENTAL, with one column per RentalEntity
 * field, each sharing its name with the string field that holds it. createTableString and
 * dropTable give the SQL for the table. Writes go through handleContentValues, which turns an
 * entity into ContentValues. Reads go through query, which walks the cursor and rebuilds each row
 * with getQueryEntity; getOne and the list insert are built on query and the single insert. The
 * schema, handleContentValues and getQueryEntity all use the same column strings, so renaming or
 * adding a column means changing all three.
 */
package com.travel.koubei.service.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.travel.koubei.service.entity.BaseEntity;
import com.travel.koubei.service.entity.RentalEntity;

import java.util.ArrayList;

import static com.travel.koubei.service.dao.DaoConstants.URI_RENTAL;

public class RentalDAO extends BaseDAO {

	/**
	 * Kept so that each call can get a ContentResolver; nothing else is taken from it.
	 */
	private Context context;

	/**
	 * Column names used by the schema, the write path and the read path alike. The id here is the
	 * record's own identifier, separate from the autoincrement _id row key.
	 */
	private String id = "id";
	private String countryId = "countryId";
	private String cityId = "cityId";
	private String companyId = "companyId";
	private String name = "name";
	private String name_cn = "name_cn";
	private String lat = "lat";
	private String lng = "lng";
	private String address = "address";
	private String contact = "contact";
	private String cover = "cover";
	private String price = "price";
	private String score = "score";
	private String reviewCount = "reviewCount"; 
	private String positiveReviewCount = "positiveReviewCount";
	private String neutralReviewCount = "neutralReviewCount";
	private String negativeReviewCount = "negativeReviewCount";
	private String rentalClass = "rentalClass";
			
	private String seats = "seats";
	private String doors = "doors";
	private String luggage = "luggage";
	private String airCondition = "airCondition";
	private String transmission = "transmission";
	private String fuel = "fuel";
	
	private String pref = "pref";
	private String insur = "insur";
	private String extra = "extra";
	private String service = "service";
	private String company = "company";
	private String companyLogo = "companyLogo";
	private String include = "include";
	
	
	/**
	 * The base class receives the table name and URI; this class uses URI_RENTAL directly for
	 * every resolver call.
	 */
	public RentalDAO(Context context) {
		super(DaoConstants.TABLE_RENTAL, URI_RENTAL);
		this.context = context;
	}

	/**
	 * Builds the CREATE TABLE statement. The id column is UNIQUE, which backs the duplicate check
	 * in insert, and IF NOT EXISTS lets the statement run again without failing on an existing
	 * table.
	 */
	@Override
	public String createTableString() {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append("TABLE_RENTAL");
		sb.append("(");
		sb.append("_id integer primary key AUTOINCREMENT,");
		sb.append(id + " " + "integer UNIQUE,");
		sb.append(countryId + " " + "integer,");
		sb.append(cityId + " " + "integer,");
		sb.append(companyId + " " + "integer,");
		sb.append(name + " " + "text,");
		sb.append(name_cn + " " + "text,");
		sb.append(lat + " " + "text,");
		sb.append(lng + " " + "text,");
		sb.append(address + " " + "text,");
		sb.append(contact + " " + "text,");
		sb.append(cover + " " + "text,");
		sb.append(price + " " + "text,");
		sb.append(score + " " + "text,");
		sb.append(rentalClass + " " + "text,");
		sb.append(reviewCount + " " + "integer,");
		sb.append(positiveReviewCount + " " + "integer,");
		sb.append(neutralReviewCount + " " + "integer,");
		sb.append(negativeReviewCount + " " + "integer,");
		sb.append(seats + " " + "text,");
		sb.append(doors + " " + "text,");
		sb.append(luggage + " " + "text,");
		sb.append(airCondition + " " + "text,");
		sb.append(transmission + " " + "text,");
		sb.append(fuel + " " + "text,");
		sb.append(pref + " " + "text,");
		sb.append(insur + " " + "text,");
		sb.append(extra + " " + "text,");
		sb.append(service + " " + "text,");
		sb.append(companyLogo + " " + "text,");
		sb.append(include + " " + "text,");
		sb.append(company + " " + "text");
		sb.append(");");
		return sb.toString();
	}

	/**
	 * Gives a DROP TABLE IF EXISTS statement, so running it when the table is already gone raises
	 * no error.
	 */
	@Override
	public String dropTable() {
		StringBuffer sb = new StringBuffer();
		sb.append("DROP TABLE IF EXISTS ");
		sb.append("TABLE_RENTAL");
		return sb.toString();
	}

	/**
	 * The type parameter named RentalEntity hides the imported class, so the entity must be cast
	 * to the fully qualified type before getId can be called.
	 */
	public <RentalEntity extends BaseEntity> void insert(RentalEntity entity) {
		
		ContentResolver resolver = context.getContentResolver();
		ContentValues contentValues = new ContentValues();
		handleContentValues(contentValues, entity);
		
		// Looks up an existing row with the same id first, and inserts only when none is found.
		// For example, inserting id 42 twice stores one row, and the second call changes nothing
		// even if its other fields differ.
		Cursor cursor = resolver.query(URI_RENTAL, null, "id = ?", new String[] { ((com.travel.koubei.service.entity.RentalEntity)entity).getId() + "" }, null);
		if (cursor.getCount() == 0) {
             resolver.insert(URI_RENTAL, contentValues);
		}
		cursor.close();
		
	}

	/**
	 * Inserts elements one by one, with one lookup per element. If the list holds two entries with
	 * the same id, only the first is stored.
	 */
	public <RentalEntity extends BaseEntity> void insert(ArrayList<RentalEntity> list) {
		for (RentalEntity rentalEntity : list) {
			insert(rentalEntity);
		}
	}

	public <T extends BaseEntity> void update(T entity, String selection, String[] selectionArgs) {
	}

	/**
	 * Hands the selection and its arguments straight to the resolver; this class adds no filter of
	 * its own.
	 */
	@Override
	public void delete(String selection, String[] selectionArgs) {
		ContentResolver resolver = context.getContentResolver();
		resolver.delete(URI_RENTAL, selection, selectionArgs);
	}

	@Override
	public ArrayList<RentalEntity> query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(URI_RENTAL, projection, selection, selectionArgs, sortOrder);
		ArrayList<RentalEntity> list = new ArrayList<RentalEntity>();
		if (cursor != null) {
			if (cursor.getCount() < 1) {
				cursor.close();
			} else {
				int count = cursor.getCount();
				if (count > 0) {
					cursor.moveToFirst();
				}
				// A do/while is used because moveToFirst has already placed the cursor on row one.
				// For three rows, the loop builds rows 1, 2 and 3, moveToNext then returns false,
				// and the list holds 3 entities. A null or empty cursor gives an empty list, not
				// null.
				do {
					RentalEntity rentalEntity = getQueryEntity(cursor);
					list.add(rentalEntity);
					
				} while (cursor.moveToNext());
				cursor.close();
			}
		}

		return list;

	}

	/**
	 * Returns null when nothing matches. When several rows match, it returns the first one in the
	 * provider's order, since no sort order is passed.
	 */
	@Override
	public RentalEntity getOne(String[] projection, String selection, String[] selectionArgs) {
		ArrayList<RentalEntity> list = query(projection, selection, selectionArgs, null);
		return list.size() == 0 ? null : list.get(0);
	}

	@Override
	protected void handleContentValues(ContentValues contentValues, Object obj) {
		// The object must be a RentalEntity, or the cast throws ClassCastException. Every column
		// is filled, including id, which insert relies on for its duplicate check.
		RentalEntity rentalEntity = (RentalEntity) obj;
		contentValues.put(id, rentalEntity.getId());

		contentValues.put(countryId, rentalEntity.getCountryId());
		contentValues.put(cityId, rentalEntity.getCityId());
		contentValues.put(companyId, rentalEntity.getCompanyId());

		contentValues.put(name, rentalEntity.getName());
		contentValues.put(name_cn, rentalEntity.getNameCn());
		contentValues.put(lat, rentalEntity.getLat());
		contentValues.put(lng, rentalEntity.getLng());
		contentValues.put(address, rentalEntity.getAddress());
		contentValues.put(contact, rentalEntity.getContact());
		contentValues.put(cover, rentalEntity.getCover());
		contentValues.put(price, rentalEntity.getPrice());
		contentValues.put(score, rentalEntity.getScore());
		contentValues.put(reviewCount, rentalEntity.getReviewCount());
		contentValues.put(positiveReviewCount, rentalEntity.getPositionReviewCount());
		contentValues.put(neutralReviewCount, rentalEntity.getNeutralReviewCount());
		contentValues.put(negativeReviewCount, rentalEntity.getNegativeReviewCount());
		contentValues.put(rentalClass, rentalEntity.getRentalClass());
		contentValues.put(seats, rentalEntity.getSeats());
		contentValues.put(doors, rentalEntity.getDoors());
		contentValues.put(luggage,rentalEntity.getLuggage());
		contentValues.put(airCondition, rentalEntity.getAirCondition());
		contentValues.put(transmission,rentalEntity.getTransmission());
		contentValues.put(fuel, rentalEntity.getFuel());
		contentValues.put(pref, rentalEntity.getPref());
		contentValues.put(insur, rentalEntity.getInsur());
		contentValues.put(extra, rentalEntity.getExtra());
		contentValues.put(service, rentalEntity.getService());
		contentValues.put(company, rentalEntity.getCompany());
		contentValues.put(companyLogo, rentalEntity.getCompanyLogo());
		contentValues.put(include, rentalEntity.getInclude());
	}

	@Override
	protected RentalEntity getQueryEntity(Cursor cursor) {
		RentalEntity rentalEntity = new RentalEntity();


		rentalEntity.setId(cursor.getInt(cursor.getColumnIndex(id)));
		rentalEntity.setCountryId(cursor.getInt(cursor.getColumnIndex(countryId)));
		rentalEntity.setCityId(cursor.getInt(cursor.getColumnIndex(cityId)));
		rentalEntity.setCompanyId(cursor.getInt(cursor.getColumnIndex(companyId)));
		rentalEntity.setName(cursor.getString(cursor.getColumnIndex(name)));
		rentalEntity.setNameCn(cursor.getString(cursor.getColumnIndex(name_cn)));
		rentalEntity.setLat(cursor.getString(cursor.getColumnIndex(lat)));
		rentalEntity.setLng(cursor.getString(cursor.getColumnIndex(lng)));
		rentalEntity.setAddress(cursor.getString(cursor.getColumnIndex(address)));
		rentalEntity.setContact(cursor.getString(cursor.getColumnIndex(contact)));
		rentalEntity.setCover(cursor.getString(cursor.getColumnIndex(cover)));
		rentalEntity.setPrice(cursor.getString(cursor.getColumnIndex(price)));
		rentalEntity.setScore(cursor.getString(cursor.getColumnIndex(score)));
		rentalEntity.setReviewCount(cursor.getInt(cursor.getColumnIndex(reviewCount)));
		rentalEntity.setPositionReviewCount(cursor.getInt(cursor.getColumnIndex(positiveReviewCount)));
		rentalEntity.setNeutralReviewCount(cursor.getInt(cursor.getColumnIndex(neutralReviewCount)));
		rentalEntity.setNegativeReviewCount(cursor.getInt(cursor.getColumnIndex(negativeReviewCount)));
		rentalEntity.setRentalClass(cursor.getString(cursor.getColumnIndex(rentalClass)));
		rentalEntity.setSeats(cursor.getString(cursor.getColumnIndex(seats)));
		rentalEntity.setDoors(cursor.getString(cursor.getColumnIndex(doors)));
		rentalEntity.setLuggage(cursor.getString(cursor.getColumnIndex(luggage)));
		rentalEntity.setAirCondition(cursor.getString(cursor.getColumnIndex(airCondition)));
		rentalEntity.setTransmission(cursor.getString(cursor.getColumnIndex(transmission)));
		rentalEntity.setFuel(cursor.getString(cursor.getColumnIndex(fuel)));

		rentalEntity.setPref(cursor.getString(cursor.getColumnIndex(pref)));
		rentalEntity.setInsur(cursor.getString(cursor.getColumnIndex(insur)));
		rentalEntity.setExtra(cursor.getString(cursor.getColumnIndex(extra)));
		rentalEntity.setService(cursor.getString(cursor.getColumnIndex(service)));
		rentalEntity.setCompany(cursor.getString(cursor.getColumnIndex(company)));
		rentalEntity.setCompanyLogo(cursor.getString(cursor.getColumnIndex(companyLogo)));
		rentalEntity.setInclude(cursor.getString(cursor.getColumnIndex(include)));
		return rentalEntity;
	}
}
