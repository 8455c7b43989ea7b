package com.priralio.tanshu.greendao;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.priralio.tanshu.FindToolerApplication;
import com.priralio.tanshu.greendao.entity.Location;
import com.priralio.tanshu.greendao.gen.DaoMaster;
import com.priralio.tanshu.greendao.gen.LocationDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationDaoTest {

    /**
     * Rows differ only in longitude, uploaded flag and pressure; the null id lets insert assign
     * one.
     */
    private static Location fix(double lng, boolean uploaded, float pressure) {
        return new Location(null, lng, 39.9, "北京", 1000L, null, null, 0, uploaded, "u1", 1.5f, 90f, 50.0, 5f, 0,
                null, false, pressure, 0, 0, 0, 0);
    }

    /** Rows written through the application's DaoSession read back; the not-uploaded query sees only those rows. */
    @Test
    public void rows() {
        LocationDao dao = FindToolerApplication.getInstance().getDaoSession().getLocationDao();
        dao.insert(fix(116.4, false, 1013f));
        dao.insert(fix(116.5, true, 0));
        // Clears the session's cached entities, so the query below reads from the database.
        dao.detachAll();
        // Only the first row was inserted as not uploaded.
        List<Location> open = dao.queryBuilder().where(LocationDao.Properties.Uploaded.eq(false)).list();
        assertEquals(1, open.size());
        Location row = open.get(0);
        assertEquals(116.4, row.getLongitude(), 0);
        assertEquals("北京", row.getAddress());
        assertEquals("u1", row.getRefid());
        assertEquals(50.0, row.getAltitude(), 0);
        assertEquals(1013f, row.getPressure(), 0);
        row.setUploaded(true);
        // The update writes the flag back, so the open count drops to 0.
        dao.update(row);
        assertEquals(0, dao.queryBuilder().where(LocationDao.Properties.Uploaded.eq(false)).count());
    }

    /** A version-1 database opened through MyOpenHelper gets the new columns and keeps its rows. */
    @Test
    public void upgradeFromVersion1() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("v1.db"), null);
        // The version-1 table has no PRESSURE column; the upgrade has to add it.
        old.execSQL("CREATE TABLE LOCATION (_id INTEGER PRIMARY KEY AUTOINCREMENT, LONGITUDE REAL NOT NULL, LATITUDE REAL NOT NULL,"
                + " ADDRESS TEXT, TIME INTEGER NOT NULL, FLOOR TEXT, BUILDING_ID TEXT, LOACTION_TYPE INTEGER NOT NULL,"
                + " UPLOADED INTEGER NOT NULL, REFID TEXT, SPEED REAL NOT NULL, BEARING REAL NOT NULL, ALTITUDE REAL NOT NULL,"
                + " HORIZONTAL_ACCURACY REAL NOT NULL, VERTICAL_ACCURACY REAL NOT NULL, LOCATION_JSON TEXT, DEBUG INTEGER NOT NULL)");
        // Longitude and address are bound as parameters; every other NOT NULL column gets a
        // literal.
        old.execSQL("INSERT INTO LOCATION (LONGITUDE, LATITUDE, ADDRESS, TIME, LOACTION_TYPE, UPLOADED, REFID, SPEED, BEARING,"
                + " ALTITUDE, HORIZONTAL_ACCURACY, VERTICAL_ACCURACY, DEBUG) VALUES (?, 39.9, ?, 1000, 0, 0, 'u1', 0, 0, 0, 0, 0, 0)",
                new Object[]{116.3, "旧地址"});
        // Version 1 makes MyOpenHelper run its upgrade when the database is opened below.
        old.setVersion(1);
        old.close();

        LocationDao dao = new DaoMaster(new MyOpenHelper(app, "v1.db").getWritableDb()).newSession().getLocationDao();
        List<Location> rows = dao.loadAll();
        assertEquals(1, rows.size());
        assertEquals("旧地址", rows.get(0).getAddress());
        assertEquals(116.3, rows.get(0).getLongitude(), 0);
        // The added column reads as 0 for rows written before the upgrade.
        assertEquals(0f, rows.get(0).getPressure(), 0);
        long id = dao.insert(fix(116.4, false, 1013f));
        // Detached again so load reads the stored pressure, not the inserted object.
        dao.detachAll();
        assertEquals(1013f, dao.load(id).getPressure(), 0);
        assertEquals(2, dao.count());
    }
}
