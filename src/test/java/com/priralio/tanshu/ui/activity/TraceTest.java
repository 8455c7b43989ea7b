package com.priralio.tanshu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.priralio.tanshu.AppTest;
import com.priralio.tanshu.R;
import com.priralio.tanshu.datepicker.DateFormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TraceTest extends AppTest {
    private static final long MIN = 60000;
    /**
     * Points as {latitude, longitude}. The timeline expects 5.07 km from EAST to CENTRE.
     */
    private static final double[] EAST = {30.290851, 120.212839}, CENTRE = {30.245339, 120.210217};

    /** A friend's trace for a chosen range: line, stop/move timeline (a stop moves the map), floor estimate. */
    @Test
    public void friendTrace() {
        login(true);
        call(FRIEND, "POST", "/rest/user/friends/request", "{\"phone\":\"" + ME + "\"}");
        call(ME, "POST", "/rest/user/friends/request", "{\"phone\":\"" + FRIEND + "\"}");
        // Three hours back, so every fix is in the past and inside a range starting yesterday at
        // 00:00.
        long t = System.currentTimeMillis() - 180 * MIN;
        // A 1 h stop at EAST (t to t+60 min), a 30 min move, then a 5 min stop at CENTRE (t+90 to
        // t+95). Only the last fix has a nonzero altitude (30), and the expected floor is 11楼.
        upload(FRIEND, fix(EAST, t, 0, "杭州东站"), fix(EAST, t + 60 * MIN, 0, null),
                fix(CENTRE, t + 90 * MIN, 0, "杭州市民中心"), fix(CENTRE, t + 95 * MIN, 30, null));
        // Pulls the refid out of the JSON text with a regex.
        String refid = call(FRIEND, "GET", "/rest/user/current", null).replaceAll(".*\"refid\":\"([^\"]+)\".*", "$1");
        TraceActivity a = host.launch(TraceActivity.class, new Intent(app, TraceActivity.class)
                .putExtra("refId", refid).putExtra("name", "妈妈").putExtra("geo", "120.210217,30.245339"));
        assertEquals("妈妈", text(a, R.id.tv_toolbar_title));
        assertEquals(30.245339, camera(a).latitude, 0);

        // Moves the start back one day, and the field then shows yesterday at 00:00.
        pick(a, R.id.tv_start_time, -1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        assertEquals(DateFormatUtils.long2Str(yesterday.getTimeInMillis(), "yyyy-MM-dd HH:mm"), text(a, R.id.tv_start_time));
        RecyclerView rv = a.findViewById(R.id.rv_stay_point);
        // Three rows: stop, move, stop.
        host.waitFor("stops", () -> rv.getAdapter().getItemCount() == 3);
        host.run(300);
        Polyline line = (Polyline) map(a).getOverlays().get(0);
        // One polyline point per uploaded fix.
        assertEquals(4, line.getPoints().size());
        assertEquals("杭州东站 1小时", row(rv, 0));
        assertEquals("跑步 30分钟/5.07公里", row(rv, 1));
        assertEquals("杭州市民中心 5分钟", row(rv, 2));

        // Clicking a stop row centres the map on it. Clicking the move row leaves the camera where
        // it was.
        item(rv, 0).performClick();
        assertEquals(EAST[0], camera(a).latitude, 0);
        item(rv, 1).performClick();
        assertEquals(EAST[0], camera(a).latitude, 0);

        a.findViewById(R.id.fl_height).performClick();
        host.waitFor("floor", () -> text(a, R.id.tv_content).equals("11楼"));
        host.waitFor("address", () -> text(a, R.id.tv_address).equals("杭州市民中心"));
    }

    /** Own trace: stop/move texts (hours+minutes, seconds, km with decimals) and the floor as truncated midpoint. */
    @Test
    public void ownTimelineTextsAndFloor() {
        login(false);
        // 111194.92664455873 metres per degree of latitude (2π × 6371 km / 360). So south lies
        // 2500 m south: 30.278364 − 0.022483 = 30.255881, the latitude in row 0.
        double[] office = {30.278364, 120.128912}, south = {office[0] - 2500 / 111194.92664455873, office[1]};
        long t = System.currentTimeMillis() - 180 * MIN;
        // A 65 min stop at south, a 10 min move, then a 45 s (45000 ms) stop at office. All
        // altitudes are 0, and the expected floor is 1楼.
        upload(ME, fix(south, t, 0, null), fix(south, t + 65 * MIN, 0, null),
                fix(office, t + 75 * MIN, 0, null), fix(office, t + 75 * MIN + 45000, 0, null));
        TraceActivity a = host.launch(TraceActivity.class, new Intent(app, TraceActivity.class));
        assertEquals("我自己", text(a, R.id.tv_toolbar_title));
        pick(a, R.id.tv_start_time, -1);
        RecyclerView rv = a.findViewById(R.id.rv_stay_point);
        host.waitFor("stops", () -> rv.getAdapter().getItemCount() == 3);
        host.run(300);
        // A stop without an address is labelled "lng,lat".
        assertEquals("120.128912,30.255881 1小时5分钟", row(rv, 0));
        // 2.5 km covered in 10 min.
        assertEquals("骑行 10分钟/2.5公里", row(rv, 1));
        assertEquals("120.128912,30.278364 45秒", row(rv, 2));

        a.findViewById(R.id.fl_height).performClick();
        host.waitFor("floor", () -> text(a, R.id.tv_content).equals("1楼"));
        host.waitFor("street address", () -> text(a, R.id.tv_address).equals("文三路477号"));
        // Asks for the floor again and leaves at once. The error toast must not appear after
        // leaving.
        a.findViewById(R.id.fl_height).performClick();
        a.finish();
        host.run(500);
        assertNotEquals("left before the floor came", "系统错误", toast());
    }

    /** Time picker: a day past now stays at now without a hint; 8 days back stops at 7 days back with the limit toast. */
    @Test
    public void pickerLimitedToLastSevenDays() throws Exception {
        login(false);
        long before = System.currentTimeMillis();
        TraceActivity a = host.launch(TraceActivity.class, new Intent(app, TraceActivity.class));
        host.run(200);
        String now = text(a, R.id.tv_end_time);
        pick(a, R.id.tv_end_time, 1);
        assertEquals(now, text(a, R.id.tv_end_time));
        // No hint is expected, which this check reads as the text "null".
        assertEquals("null", toast());
        pick(a, R.id.tv_start_time, -8);
        assertEquals("只能查询最近7天的轨迹", toast());
        // week = 7 × 1440 × 60000 = 604,800,000 ms. The field drops seconds, so the lower bound
        // allows one extra minute.
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text(a, R.id.tv_start_time)).getTime(), week = 7 * 1440 * MIN;
        assertTrue(start > before - week - MIN && start <= System.currentTimeMillis() - week);
    }

    /** Opens the picker of that field, turns its day wheel by that many days and confirms. */
    private void pick(TraceActivity a, int field, int days) {
        a.findViewById(field).performClick();
        View content = a.findViewById(android.R.id.content);
        // Index 2 relies on the day wheel being the third NumberPicker in tree order.
        NumberPicker day = views(content, NumberPicker.class).get(2);
        // NumberPicker.setValue does not notify the listener, so the change is delivered by
        // calling the listener directly.
        shadowOf(day).getOnValueChangeListener().onValueChange(day, day.getValue(), day.getValue() + days);
        for (TextView v : views(content, TextView.class)) {
            // Clicks every view reading "确定", which includes the picker's confirm button.
            if (v.getText().toString().equals("确定")) v.performClick();
        }
        host.step();
    }

    /** All views of that type under root, in tree order. */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    /** Row i of the timeline, scrolled into view. */
    private View item(RecyclerView rv, int i) {
        rv.scrollToPosition(i);
        host.step();
        // The view holder exists only after the scroll and a host step.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private String row(RecyclerView rv, int i) {
        View v = item(rv, i);
        // The row text is the stay-point text and the speed text joined by one space.
        return text(v, R.id.tv_stay_point) + " " + text(v, R.id.tv_speed);
    }

    private static AMap map(TraceActivity a) {
        return ((TextureMapView) a.findViewById(R.id.mapView)).getMap();
    }

    private static LatLng camera(TraceActivity a) {
        return map(a).getCameraPosition().target;
    }

    private static String fix(double[] p, long time, double altitude, String address) {
        // Locale.ROOT keeps the numbers in ASCII form whatever the default locale is. The address
        // field is omitted when null.
        return String.format(Locale.ROOT, "{\"latitude\":%s,\"longitude\":%s,\"time\":%d,\"altitude\":%s%s}", p[0], p[1], time,
                altitude, address == null ? "" : ",\"address\":\"" + address + "\"");
    }

    private void upload(String phone, String... fixes) {
        call(phone, "POST", "/rest/user/positions", "{\"positions\":[" + String.join(",", fixes) + "]}");
    }
}
