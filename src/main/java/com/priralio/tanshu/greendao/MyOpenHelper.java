/*
 * Upgrades the greenDAO database without dropping data. onUpgrade first creates any tables that
 * are missing. Then, for databases still at version 1, it adds five columns to LOCATION.
 */
package com.priralio.tanshu.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.priralio.tanshu.greendao.gen.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class MyOpenHelper extends DaoMaster.OpenHelper {

    public MyOpenHelper(Context context, String name) {
        super(context, name);
    }

    public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // With true, tables that already exist are left untouched, so this step is harmless on any
        // upgrade.
        DaoMaster.createAllTables(db, true);
        Log.e("TAG", "db version update from " + oldVersion + " to " + newVersion);

        switch (oldVersion) {
            // Only version 1 gets column changes; it receives all five columns in one step,
            // whatever newVersion is.
            case 1:
                db.execSQL("ALTER TABLE 'LOCATION' ADD 'PRESSURE' REAL");
                db.execSQL("ALTER TABLE 'LOCATION' ADD 'ACTIVITY' INTEGER");
                db.execSQL("ALTER TABLE 'LOCATION' ADD 'NETWORK' INTEGER");
                db.execSQL("ALTER TABLE 'LOCATION' ADD 'APP_STATUS' INTEGER");
                db.execSQL("ALTER TABLE 'LOCATION' ADD 'RELATIVE_ALTITUDE' REAL");
                break;
            default:
                break;
        }
    }
}
