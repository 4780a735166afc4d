/*
 * Round-trips entities through the older DAOs on an in-memory SQLite database. Each DAO's create
 * statement builds its table, its value mapping fills a row, and its cursor mapping reads the row
 * back. Only fields set before the write are compared, so each block checks that those columns
 * survive both directions. All tables share the one database this test object holds, so each DAO
 * needs its own table name.
 */
package com.travel.koubei.service.dao;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.service.entity.HotelEntity;
import com.travel.koubei.service.entity.PhotoEntity;
import com.travel.koubei.service.entity.RecommendEntity;
import com.travel.koubei.service.entity.RentalEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older places' DAOs and the trip DAO write an entity into a row of the table they create and
 * read the same entity back (the rows TravelProvider keeps).
 */
@RunWith(RobolectricTestRunner.class)
public class OlderDaoRowsTest {

    /**
     * A database kept in memory with no file behind it, fresh for each test object.
     */
    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    @SuppressWarnings({"rawtypes", "unchecked"})
    private <T> T roundTrip(BaseDAO dao, T entity) {
        // Called once per DAO, so each table starts empty before its single insert.
        db.execSQL(dao.createTableString());
        ContentValues values = new ContentValues();
        dao.handleContentValues(values, entity);
        db.insert(dao.tableName, null, values);
        try (Cursor c = db.query(dao.tableName, null, null, null, null, null, null)) {
            // The table holds only the row just inserted, so the first row is that one.
            c.moveToFirst();
            // try-with-resources closes the cursor after the entity has been built from it.
            return (T) dao.getQueryEntity(c);
        }
    }

    @Test
    public void entitiesComeBackFromTheirRows() {
        MtaTravelApplication app = MtaTravelApplication.getInstance();
        HotelEntity hotel = new HotelEntity();
        hotel.setId(10001);
        hotel.setCityId(1001);
        hotel.setNameCn("东京柏悦酒店");
        hotel.setStar(5);
        hotel.setPositionReviewCount(2);
        // Id, city, name, star and position review count are set; all but the city are compared
        // back.
        HotelEntity hotelBack = roundTrip(new HotelDAO(app), hotel);
        assertEquals(10001, hotelBack.getId());
        assertEquals("东京柏悦酒店", hotelBack.getNameCn());
        assertEquals(5, hotelBack.getStar());
        assertEquals(2, hotelBack.getPositionReviewCount());

        RentalEntity rental = new RentalEntity();
        rental.setId(60201);
        rental.setCompanyId(2);
        rental.setCompany("Europcar");
        rental.setSeats("5");
        RentalEntity rentalBack = roundTrip(new RentalDAO(app), rental);
        assertEquals(2, rentalBack.getCompanyId());
        assertEquals("Europcar", rentalBack.getCompany());
        assertEquals("5", rentalBack.getSeats());

        PhotoEntity photo = new PhotoEntity();
        photo.setId(300011);
        photo.setUrl("https://www.trip-app.example/img/sensoji-1.png");
        photo.setWidth(640);
        // For the photo only the width is compared.
        assertEquals(640, roundTrip(new PhotoDAO(app), photo).getWidth());

        RecommendEntity recommend = new RecommendEntity();
        recommend.setId(30201);
        recommend.setDesc("巴黎必去");
        // RecommendDAO and UserTripDAO take no context, unlike the other three.
        assertEquals("巴黎必去", roundTrip(new RecommendDAO(), recommend).getDesc());

        // the older trip screens keep their sync state and unplanned places in the trip's row
        UserTripEntity trip = new UserTripEntity();
        trip.setId("7");
        trip.setStatus(UserTripEntity.STATE_UPDATE);
        trip.setUnplanlist("[]");
        // Status is the entity's STATE_UPDATE constant and the unplanned list a JSON string stored
        // as it is.
        UserTripEntity tripBack = roundTrip(new UserTripDAO(), trip);
        assertEquals(UserTripEntity.STATE_UPDATE, tripBack.getStatus());
        assertEquals("[]", tripBack.getUnplanlist());
    }
}
