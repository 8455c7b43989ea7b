package com.priralio.tanshu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Circle;
import com.priralio.tanshu.FindToolerApplication;
import com.priralio.tanshu.AppTest;
import com.priralio.tanshu.R;
import com.priralio.tanshu.datepicker.DateFormatUtils;
import com.priralio.tanshu.greendao.gen.LocationDao;
import com.priralio.tanshu.util.blankj.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer.Position;

@RunWith(RobolectricTestRunner.class)
public class MapTabTest extends AppTest {
    /**
     * The shared fix. ownFixShownSavedAndUploaded expects this point to resolve to the address
     * string it checks.
     */
    private static final double LAT = 30.290851, LNG = 120.212839;
    private FindToolerActivity home;
    private LocationDao dao;

    @Before
    public void openHome() {
        // Granted before any activity launches, so the location code runs with both permissions
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        dao = FindToolerApplication.getInstance().getDaoSession().getLocationDao();
    }

    /** A fix on the map tab: pulsing circle, camera, address and time, last_locat, stored and uploaded. */
    @Test
    public void ownFixShownSavedAndUploaded() {
        login(false);
        home = host.launch(FindToolerActivity.class, new Intent(app, FindToolerActivity.class));
        home.findViewById(R.id.tv_tab_location).performClick();
        host.step();
        // One minute in the past. The shown time, the stored last_locat and the uploaded time can
        // then all be checked against one known value.
        long time = System.currentTimeMillis() - 60000;
        fix(LAT, LNG, time);
        // Shown to the minute only, because the pattern drops seconds.
        assertEquals(DateFormatUtils.long2Str(time, "yyyy-MM-dd HH:mm"), text(home, R.id.location_item_time));
        // Stored as "lng,lat#time", longitude first: "120.212839,30.290851#" followed by the
        // millisecond time.
        assertEquals(LNG + "," + LAT + "#" + time, SPUtils.getInstance().getString("last_locat"));
        host.waitFor("address", () -> text(home, R.id.location_item_content).equals("浙江省杭州市上城区彭埠街道天城路1号杭州东站"));
        // The pulsing circle is the first overlay on the map.
        Circle circle = (Circle) map().getOverlays().get(0);
        assertEquals(LAT, circle.getCenter().latitude, 0);
        assertEquals(LNG, map().getCameraPosition().target.longitude, 0);
        // Lets the pulse animation run so the radius has grown into the checked 50–150 range.
        host.run(500);
        assertTrue(circle.getRadius() > 50 && circle.getRadius() < 150);

        // Polls until the backend holds at least one position for ME, then returns that list.
        List<Position> up = host.waitFor("upload", () -> host.server.positions(ME).isEmpty() ? null : host.server.positions(ME));
        assertEquals(time, up.get(0).time);
        assertEquals(LAT, up.get(0).latitude, 0);
        // 25 is the accuracy that fix() sets.
        assertEquals(25, up.get(0).accuracy, 0);
        host.waitFor("row uploaded", () -> dao.loadAll().get(0).getUploaded());
    }

    /** A fix while the tab is hidden is stored but not drawn; one the backend refused (signed out) goes up with the next. */
    @Test
    public void refusedFixUploadedWithNextOne() {
        home = host.launch(FindToolerActivity.class, new Intent(app, FindToolerActivity.class));
        // No login, and the map tab is never opened: the fix must be stored but not drawn.
        fix(LAT, LNG, 1000);
        host.waitFor("stored", () -> dao.count() == 1);
        // Gives any drawing or upload a second to happen before checking that neither did.
        host.run(1000);
        assertTrue(map().getOverlays().isEmpty());
        assertFalse(dao.loadAll().get(0).getUploaded());

        login(false);
        // Shifted 0.01 degrees of latitude so the second fix differs from the first.
        fix(LAT + 0.01, LNG, 2000);
        host.waitFor("both uploaded", () -> host.server.positions(ME).size() == 2);
        // The earlier, refused fix goes up first, ahead of the new one.
        assertEquals(1000, host.server.positions(ME).get(0).time);
        host.waitFor("rows uploaded", () -> dao.loadAll().get(0).getUploaded() && dao.loadAll().get(1).getUploaded());
    }

    private AMap map() {
        return ((TextureMapView) home.findViewById(R.id.mapView)).getMap();
    }

    /** The GPS device reports a fix (25 m accuracy); the host runs one turn. */
    private void fix(double lat, double lng, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(time);
        l.setAccuracy(25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        host.step();
    }
}
