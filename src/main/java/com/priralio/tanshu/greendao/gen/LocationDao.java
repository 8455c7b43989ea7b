/*
 * Maps Location objects to rows of the LOCATION table for greenDAO. createTable and dropTable
 * manage the schema, the two bindValues methods write an entity's 22 fields into a statement, and
 * the readEntity methods rebuild entities from a cursor. Each column's position is fixed in three
 * places that must agree: the Property ordinal, the bind index (ordinal plus one) and the cursor
 * offset (the caller's offset plus the ordinal). Object fields map to nullable TEXT columns, and
 * primitive fields map to NOT NULL columns.
 */
package com.priralio.tanshu.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.priralio.tanshu.greendao.entity.Location;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOCATION".
*/
public class LocationDao extends AbstractDao<Location, Long> {

    /**
     * MyOpenHelper's ALTER statements spell this same table name as literals, so changing it here
     * alone would leave them pointing at the old table.
     */
    public static final String TABLENAME = "LOCATION";

    /**
     * Properties of entity Location.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal: it equals the cursor offset in readEntity and is one
         * less than the bind index. For example, Id at 0 binds at 1 and RelativeAltitude at 21
         * binds at 22. The true flag marks the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Longitude = new Property(1, double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(2, double.class, "latitude", false, "LATITUDE");
        public final static Property Address = new Property(3, String.class, "address", false, "ADDRESS");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
        public final static Property Floor = new Property(5, String.class, "floor", false, "FLOOR");
        public final static Property BuildingId = new Property(6, String.class, "buildingId", false, "BUILDING_ID");
        /**
         * The spelling LOACTION is part of both the field name and the column name, and queries
         * and the entity accessors use it as written.
         */
        public final static Property LoactionType = new Property(7, int.class, "loactionType", false, "LOACTION_TYPE");
        public final static Property Uploaded = new Property(8, boolean.class, "uploaded", false, "UPLOADED");
        public final static Property Refid = new Property(9, String.class, "refid", false, "REFID");
        public final static Property Speed = new Property(10, float.class, "speed", false, "SPEED");
        public final static Property Bearing = new Property(11, float.class, "bearing", false, "BEARING");
        public final static Property Altitude = new Property(12, double.class, "altitude", false, "ALTITUDE");
        public final static Property HorizontalAccuracy = new Property(13, float.class, "horizontalAccuracy", false, "HORIZONTAL_ACCURACY");
        public final static Property VerticalAccuracy = new Property(14, float.class, "verticalAccuracy", false, "VERTICAL_ACCURACY");
        public final static Property LocationJson = new Property(15, String.class, "locationJson", false, "LOCATION_JSON");
        public final static Property Debug = new Property(16, boolean.class, "debug", false, "DEBUG");
        /**
         * Ordinals 17 to 21 are the five columns MyOpenHelper adds with ALTER TABLE when upgrading
         * from version 1. A further column needs an entry here, in createTable, in both bindValues
         * and both readEntity methods, and a matching upgrade step.
         */
        public final static Property Pressure = new Property(17, float.class, "pressure", false, "PRESSURE");
        public final static Property Activity = new Property(18, int.class, "activity", false, "ACTIVITY");
        public final static Property Network = new Property(19, int.class, "network", false, "NETWORK");
        public final static Property AppStatus = new Property(20, int.class, "appStatus", false, "APP_STATUS");
        public final static Property RelativeAltitude = new Property(21, float.class, "relativeAltitude", false, "RELATIVE_ALTITUDE");
    }


    public LocationDao(DaoConfig config) {
        super(config);
    }
    
    public LocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the ordinals above. AUTOINCREMENT makes SQLite assign _id
        // when none is bound and never reuse a deleted row's id.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LONGITUDE\" REAL NOT NULL ," + // 1: longitude
                "\"LATITUDE\" REAL NOT NULL ," + // 2: latitude
                "\"ADDRESS\" TEXT," + // 3: address
                "\"TIME\" INTEGER NOT NULL ," + // 4: time
                "\"FLOOR\" TEXT," + // 5: floor
                "\"BUILDING_ID\" TEXT," + // 6: buildingId
                "\"LOACTION_TYPE\" INTEGER NOT NULL ," + // 7: loactionType
                "\"UPLOADED\" INTEGER NOT NULL ," + // 8: uploaded
                "\"REFID\" TEXT," + // 9: refid
                "\"SPEED\" REAL NOT NULL ," + // 10: speed
                "\"BEARING\" REAL NOT NULL ," + // 11: bearing
                "\"ALTITUDE\" REAL NOT NULL ," + // 12: altitude
                "\"HORIZONTAL_ACCURACY\" REAL NOT NULL ," + // 13: horizontalAccuracy
                "\"VERTICAL_ACCURACY\" REAL NOT NULL ," + // 14: verticalAccuracy
                "\"LOCATION_JSON\" TEXT," + // 15: locationJson
                "\"DEBUG\" INTEGER NOT NULL ," + // 16: debug
                "\"PRESSURE\" REAL NOT NULL ," + // 17: pressure
                "\"ACTIVITY\" INTEGER NOT NULL ," + // 18: activity
                "\"NETWORK\" INTEGER NOT NULL ," + // 19: network
                "\"APP_STATUS\" INTEGER NOT NULL ," + // 20: appStatus
                "\"RELATIVE_ALTITUDE\" REAL NOT NULL );"); // 21: relativeAltitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Location entity) {
        // The statement is reused across entities. Clearing first matters because a null field is
        // skipped rather than bound, so it must fall back to NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves index 1 unbound, so SQLite assigns the key and updateKeyAfterInsert
        // later copies it into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindDouble(2, entity.getLongitude());
        stmt.bindDouble(3, entity.getLatitude());
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(4, address);
        }
        stmt.bindLong(5, entity.getTime());
 
        String floor = entity.getFloor();
        if (floor != null) {
            stmt.bindString(6, floor);
        }
 
        String buildingId = entity.getBuildingId();
        if (buildingId != null) {
            stmt.bindString(7, buildingId);
        }
        stmt.bindLong(8, entity.getLoactionType());
        // Booleans are stored as 1 or 0 in an INTEGER column, and readEntity turns them back with
        // getShort != 0.
        stmt.bindLong(9, entity.getUploaded() ? 1L: 0L);
 
        String refid = entity.getRefid();
        if (refid != null) {
            stmt.bindString(10, refid);
        }
        // Float fields go through bindDouble; widening a float to a double is exact, and
        // readEntity narrows it back with getFloat.
        stmt.bindDouble(11, entity.getSpeed());
        stmt.bindDouble(12, entity.getBearing());
        stmt.bindDouble(13, entity.getAltitude());
        stmt.bindDouble(14, entity.getHorizontalAccuracy());
        stmt.bindDouble(15, entity.getVerticalAccuracy());
 
        String locationJson = entity.getLocationJson();
        if (locationJson != null) {
            stmt.bindString(16, locationJson);
        }
        stmt.bindLong(17, entity.getDebug() ? 1L: 0L);
        stmt.bindDouble(18, entity.getPressure());
        stmt.bindLong(19, entity.getActivity());
        stmt.bindLong(20, entity.getNetwork());
        stmt.bindLong(21, entity.getAppStatus());
        stmt.bindDouble(22, entity.getRelativeAltitude());
    }

    /**
     * Mirrors the method above for the platform SQLiteStatement, so both methods must be changed
     * together to keep their binding order identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Location entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindDouble(2, entity.getLongitude());
        stmt.bindDouble(3, entity.getLatitude());
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(4, address);
        }
        stmt.bindLong(5, entity.getTime());
 
        String floor = entity.getFloor();
        if (floor != null) {
            stmt.bindString(6, floor);
        }
 
        String buildingId = entity.getBuildingId();
        if (buildingId != null) {
            stmt.bindString(7, buildingId);
        }
        stmt.bindLong(8, entity.getLoactionType());
        stmt.bindLong(9, entity.getUploaded() ? 1L: 0L);
 
        String refid = entity.getRefid();
        if (refid != null) {
            stmt.bindString(10, refid);
        }
        stmt.bindDouble(11, entity.getSpeed());
        stmt.bindDouble(12, entity.getBearing());
        stmt.bindDouble(13, entity.getAltitude());
        stmt.bindDouble(14, entity.getHorizontalAccuracy());
        stmt.bindDouble(15, entity.getVerticalAccuracy());
 
        String locationJson = entity.getLocationJson();
        if (locationJson != null) {
            stmt.bindString(16, locationJson);
        }
        stmt.bindLong(17, entity.getDebug() ? 1L: 0L);
        stmt.bindDouble(18, entity.getPressure());
        stmt.bindLong(19, entity.getActivity());
        stmt.bindLong(20, entity.getNetwork());
        stmt.bindLong(21, entity.getAppStatus());
        stmt.bindDouble(22, entity.getRelativeAltitude());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of the row, read at the caller's offset; a NULL there yields a null
        // key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Location readEntity(Cursor cursor, int offset) {
        // Passes all 22 columns to the Location constructor in ordinal order. The arguments must
        // follow that constructor's parameter order, because swapping two neighbours of the same
        // type, such as speed and bearing, would still compile.
        Location entity = new Location( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getDouble(offset + 1), // longitude
            cursor.getDouble(offset + 2), // latitude
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // address
            cursor.getLong(offset + 4), // time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // floor
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // buildingId
            cursor.getInt(offset + 7), // loactionType
            cursor.getShort(offset + 8) != 0, // uploaded
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // refid
            cursor.getFloat(offset + 10), // speed
            cursor.getFloat(offset + 11), // bearing
            cursor.getDouble(offset + 12), // altitude
            cursor.getFloat(offset + 13), // horizontalAccuracy
            cursor.getFloat(offset + 14), // verticalAccuracy
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // locationJson
            cursor.getShort(offset + 16) != 0, // debug
            cursor.getFloat(offset + 17), // pressure
            cursor.getInt(offset + 18), // activity
            cursor.getInt(offset + 19), // network
            cursor.getInt(offset + 20), // appStatus
            cursor.getFloat(offset + 21) // relativeAltitude
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Location entity, int offset) {
        // Fills an existing entity instead of allocating one, reading the same offsets as the
        // method above; the two must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLongitude(cursor.getDouble(offset + 1));
        entity.setLatitude(cursor.getDouble(offset + 2));
        entity.setAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        entity.setFloor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBuildingId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLoactionType(cursor.getInt(offset + 7));
        entity.setUploaded(cursor.getShort(offset + 8) != 0);
        entity.setRefid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSpeed(cursor.getFloat(offset + 10));
        entity.setBearing(cursor.getFloat(offset + 11));
        entity.setAltitude(cursor.getDouble(offset + 12));
        entity.setHorizontalAccuracy(cursor.getFloat(offset + 13));
        entity.setVerticalAccuracy(cursor.getFloat(offset + 14));
        entity.setLocationJson(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDebug(cursor.getShort(offset + 16) != 0);
        entity.setPressure(cursor.getFloat(offset + 17));
        entity.setActivity(cursor.getInt(offset + 18));
        entity.setNetwork(cursor.getInt(offset + 19));
        entity.setAppStatus(cursor.getInt(offset + 20));
        entity.setRelativeAltitude(cursor.getFloat(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Location entity, long rowId) {
        // Copies the row id returned by the insert into the entity, so later updates and deletes
        // of the same object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Location entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Location entity) {
        // Unlike getKey, this dereferences entity directly, so callers must pass a non-null
        // entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
