package com.priralio.tanshu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonParser;
import com.priralio.tanshu.R;
import com.priralio.tanshu.bean.response.GeoFenceRes;
import com.priralio.tanshu.ui.activity.GeoFenceSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Location reminders ME sets for a friend. Each test opens the reminder screen for that friend,
 * either in add mode or in edit mode with a stored reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoFenceTest extends LoggedIn {
    private String refid;
    private GeoFenceSettingActivity screen;

    /**
     * Care is made in both directions before the friend is read from ME's friend list.
     */
    @Before
    public void mutualMemberFriends() {
        login(true);
        care(FRIEND, ME);
        care(ME, FRIEND);
        // The first entry of ME's friend list is taken as the friend. If another friend were
        // listed ahead of it, every reminder below would go to that one instead.
        refid = JsonParser.parseString(call(ME, "GET", "/rest/user/friends", null)).getAsJsonObject()
                .getAsJsonArray("friends").get(0).getAsJsonObject().get("refid").getAsString();
    }

    /** Opens the reminder screen as the friend settings sheet does (edit mode with a stored reminder of that radius). */
    private void open(String accuracy) {
        Intent intent = new Intent(app, GeoFenceSettingActivity.class)
                .putExtra("friend_refid", refid).putExtra("last_geo", "120.212839,30.290851");
        // With null the screen opens in add mode. With a radius, a reminder is stored first and
        // the screen opens in edit mode on the last reminder the server lists.
        if (accuracy != null) {
            fence(refid, accuracy);
            List<GeoFenceRes.GeofenceBean> all = fences(refid);
            intent.putExtra("geofenceBean", all.get(all.size() - 1));
        }
        screen = host.launch(GeoFenceSettingActivity.class, intent);
    }

    private String text(int id) {
        return text(screen, id);
    }

    private int progress() {
        return ((SeekBar) screen.findViewById(R.id.acsb)).getProgress();
    }

    private double radius() {
        // Reads the most recently added overlay as the Circle. If any other overlay is added after
        // the circle, the cast fails.
        List<Object> overlays = ((TextureMapView) screen.findViewById(R.id.mapView)).getMap().getOverlays();
        return ((Circle) overlays.get(overlays.size() - 1)).getRadius();
    }

    /** Add: place of the friend's last geo, map panned (reverse geocode), place search tip picked, radius, saved. */
    @Test
    public void addReminder() {
        open(null);
        // The place name only shows once the friend's last geo has been reverse geocoded, so
        // nothing is asserted before it appears.
        host.waitFor("friend's place", () -> text(R.id.tv_address_name).equals("杭州东站"));
        assertEquals("添加位置提醒", text(R.id.tv_bottom_title));
        assertEquals("300米", text(R.id.tv_range));
        AMap map = ((TextureMapView) screen.findViewById(R.id.mapView)).getMap();
        // Panning the map triggers a new reverse geocode, which replaces the place name.
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(30.271549, 120.164211)));
        host.waitFor("map centre", () -> text(R.id.tv_address_name).equals("武林广场"));

        ((EditText) screen.findViewById(R.id.cet)).setText("杭州");
        RecyclerView tips = screen.findViewById(R.id.rv_address);
        host.waitFor("3 tips", () -> tips.getChildCount() == 3);
        assertEquals("杭州市民中心", text(tips.getChildAt(1), R.id.tv_name));
        tips.getChildAt(1).performClick();
        assertEquals("杭州市民中心", text(R.id.tv_address_name));
        ((SeekBar) screen.findViewById(R.id.acsb)).setProgress(3);
        assertEquals("500米", text(R.id.tv_range));
        screen.findViewById(R.id.tv_confirm).performClick();
        host.waitFor("saved", () -> screen.isFinishing());
        assertEquals("添加成功", toast());
        GeoFenceRes.GeofenceBean fence = fences(refid).get(0);
        assertEquals("杭州市民中心", fence.getRemark());
        assertEquals("500", fence.getAccuracy());
        // The saved point is the picked tip's coordinates, not the panned map centre.
        assertEquals("30.245339,120.210217", fence.getLatitude() + "," + fence.getLongitude());
    }

    /** Edit and delete: remark changed and saved, then the reminder deleted after confirming. */
    @Test
    public void editAndDelete() {
        open("300");
        assertEquals("车站", text(R.id.et_remark));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_delete_position).getVisibility());
        ((EditText) screen.findViewById(R.id.et_remark)).setText("东站");
        screen.findViewById(R.id.tv_confirm).performClick();
        host.waitFor("saved", () -> screen.isFinishing());
        assertEquals("东站", fences(refid).get(0).getRemark());

        // Relaunched with only the stored reminder: deleting needs no friend_refid or last_geo.
        screen = host.launch(GeoFenceSettingActivity.class, new Intent().putExtra("geofenceBean", fences(refid).get(0)));
        screen.findViewById(R.id.tv_delete_position).performClick();
        host.dialog().findViewById(R.id.btn_positive).performClick();
        host.waitFor("deleted", () -> screen.isFinishing());
        assertTrue(fences(refid).isEmpty());
    }

    /** Rule: stored radius -> seek bar progress (range-200)/100, capped at 1000 m, down to 200 m; the circle follows the bar. */
    @Test
    public void radiusToSeekBar() {
        // 1500 gives (1500 - 200) / 100 = 13, so the bar is capped at 8, which is 1000 m.
        open("1500");
        assertEquals(8, progress());
        assertEquals("1000米", text(R.id.tv_range));
        assertEquals(1000, radius(), 0);
        // 550 gives (550 - 200) / 100 = 3.5, truncated to 3. Label and circle follow the bar (500
        // m), not the stored 550.
        open("550");
        assertEquals(3, progress());
        assertEquals("500米", text(R.id.tv_range));
        assertEquals(500, radius(), 0);
        ((SeekBar) screen.findViewById(R.id.acsb)).setProgress(0);
        assertEquals("200米", text(R.id.tv_range));
        assertEquals(200, radius(), 0);
        // 200 gives progress 0, the lowest radius.
        open("200");
        assertEquals("200米", text(R.id.tv_range));
        assertEquals(200, radius(), 0);
    }
}
