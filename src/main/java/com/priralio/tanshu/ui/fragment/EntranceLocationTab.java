/*
 * Shows the device's own position on an AMap map tab and keeps it current. locate() turns on
 * continuous locating with a fix every 5 s. Each fix is stored in mLocation, forwarded to
 * CommonIntentService and saved to SPUtils. While the tab is visible, a fix also redraws a pulsing
 * accuracy circle and shows the fix time and a reverse-geocoded address. The pulse runs on mTimer
 * and shares start and the task's base radius with the main thread. mContext must be set through
 * setActivity before onCreateView, because locate() builds the geocoder and forwards fixes with
 * it.
 */
package com.priralio.tanshu.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.priralio.tanshu.CommonIntentService;
import com.priralio.tanshu.R;
import com.priralio.tanshu.bean.response.FriendRes;
import com.priralio.tanshu.datepicker.DateFormatUtils;
import com.priralio.tanshu.ui.activity.FindToolerActivity;
import com.priralio.tanshu.ui.activity.TraceActivity;
import com.priralio.tanshu.util.blankj.SPUtils;
import com.priralio.tanshu.util.blankj.ToastUtils;
import com.priralio.tanshu.util.blankj.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class EntranceLocationTab extends Fragment implements GeocodeSearch.OnGeocodeSearchListener {
    private View mapLayout;
    private AMap aMap;
    /**
     * Uptime in ms when the current pulse cycle began; scalecircle sets it and circleTask resets
     * it on the timer thread.
     */
    private long start;
    public Context mContext;
    private TextView mPositionContentTextView;
    private TextView mTimeTextView;
    private Circle locationCircle;
    /**
     * True until the first visible fix; that fix creates the circle and starts the pulse, and
     * later fixes only move and resize it.
     */
    private boolean isFirstLoc = true;
    /**
     * Linear, so getInterpolation(t) returns t unchanged, including values above 1.
     */
    private final LinearInterpolator interpolator = new LinearInterpolator();
    /**
     * The only pulse task; addLocationMarker casts it to circleTask to hand it each new base
     * radius.
     */
    private TimerTask mTimerTask;
    /**
     * Created once per fragment instance; scalecircle schedules on it, and onDestroy cancels it.
     */
    private Timer mTimer = new Timer();
    private TextureMapView mapView;
    private TextView mGuiJITextView;
    /**
     * Latest known fix, seeded from getMyLocation(), which can be null before the first fix
     * arrives.
     */
    Location mLocation;

    /**
     * Context used for the geocoder and for forwarding fixes to CommonIntentService.
     */
    public void setActivity(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapLayout = inflater.inflate(R.layout.fragment_location, null);
        mGuiJITextView = mapLayout.findViewById(R.id.locat_guiji_tv);
        mPositionContentTextView = mapLayout.findViewById(R.id.location_item_content);
        mTimeTextView = mapLayout.findViewById(R.id.location_item_time);
        mapView = mapLayout.findViewById(R.id.mapView);
        // The map view also gets the resume, pause, save-state and destroy calls forwarded from
        // this fragment's matching callbacks.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        aMap = mapView.getMap();//初始化
        mLocation = aMap.getMyLocation();
        // updateLocation returns early on null, so a map without a fix yet stores nothing.
        updateLocation(mLocation);
        mGuiJITextView.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), TraceActivity.class);
            // Assumes the host is FindToolerActivity; without self data only a toast is shown and
            // no screen opens.
            FriendRes self = ((FindToolerActivity) getActivity()).getMySelf();
            if (self == null) {
                ToastUtils.showShort("数据异常");
                return;
            }
            MobclickAgent.onEvent(getActivity(), "tab_two_trace");
            intent.putExtra("refId", self.getRefid());
            intent.putExtra("name", self.getName());
            intent.putExtra("geo", self.getLast_geo());
            startActivity(intent);
        });
        locate();
        return mapLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Recentres the camera on the last fix each time the tab resumes.
        locationChange();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling first stops circleTask from touching the circle of a map that is being
        // destroyed.
        mTimer.cancel();
        mapView.onDestroy();
    }

    private void locate() {
        // 地图 ui 设置：隐藏定位按钮、缩放按钮和指南针
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);

        // 连续定位、蓝点显示。
        aMap.setMyLocationEnabled(true);

        // 设置定位蓝点的 Style
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Fixes every 5000 ms; the default accuracy ring is made transparent because
        // addLocationMarker draws its own circle.
        myLocationStyle.interval(5000L);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.myLocationType(5);  // 连续定位，定位点依照设备方向旋转，并且会跟随设备移动，视角不移动到地图中心点。
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_location));
        myLocationStyle.anchor(0.5f, 0.5f);
        aMap.setMyLocationStyle(myLocationStyle); //设置定位蓝点的 Style
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

        // One geocoder serves every fix, and its results arrive in onRegeocodeSearched.
        GeocodeSearch geocodeSearch = new GeocodeSearch(mContext);
        geocodeSearch.setOnGeocodeSearchListener(this);
        aMap.setOnMyLocationChangeListener(location -> {
            mLocation = location;
            // The fix is kept and forwarded even while hidden; only the map and text updates wait
            // for visibility.
            CommonIntentService.startActionPosition(mContext, location);
            if (isVisible()) {
                updateLocation(location);
                addLocationMarker(location);
                // Looks up the address within 200 m of the fix, in AMap coordinates.
                RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(location.getLatitude(), location.getLongitude()), 200,
                        GeocodeSearch.AMAP);
                geocodeSearch.getFromLocationAsyn(query);
                mTimeTextView.setText(DateFormatUtils.long2Str(location.getTime(), "yyyy-MM-dd HH:mm"));
            }
        });
    }

    private void updateLocation(Location location) {
        if (location == null) return;
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        long time = location.getTime();
        // Saved as "longitude,latitude#time"; e.g. 116.4, 39.9 and time 1000 give
        // "116.4,39.9#1000".
        SPUtils.getInstance().put("last_locat", longitude + "," + latitude + "#" + time);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // A failed lookup has no address, so the last one shown stays.
        if (rCode != AMapException.CODE_AMAP_SUCCESS) return;
        mPositionContentTextView.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }

    public void locationChange() {
        // No fix yet means nothing to centre on.
        if(mLocation==null) return;
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(mLocation.getLatitude(),mLocation.getLongitude())));
    }

    private void addLocationMarker(Location aLocation) {
        LatLng loc = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
        // Radius is twice the reported accuracy, e.g. 15 m accuracy gives a 30 m base radius.
        float radius = aLocation.getAccuracy() * 2.0f;
        if (isFirstLoc) {
            locationCircle = aMap.addCircle(new CircleOptions()
                    .center(loc)
                    .fillColor(ContextCompat.getColor(Utils.getApp(), R.color.colorLocationCircle))
                    .radius(radius)
                    .strokeColor(ContextCompat.getColor(Utils.getApp(), R.color.colorLocationCircle))
                    .strokeWidth(0));

            // The pulse starts from this first radius; later fixes give circleTask a new base radius.
            scalecircle(locationCircle);
            // Only the first fix moves the camera; later fixes leave the view where the user put
            // it.
            locationChange();
            isFirstLoc = false;
        } else {
            locationCircle.setCenter(loc);
            // The next line also passes this radius to the running task, so the pulse scales from
            // the new size on its next tick.
            locationCircle.setRadius(radius);
            ((circleTask) mTimerTask).r = radius;
        }
    }

    private void scalecircle(final Circle circle) {
        // Restarting the cycle clock makes the first tick draw the circle at its base radius.
        start = SystemClock.uptimeMillis();
        mTimerTask = new circleTask(circle, 1000);
        // Runs at once, then every 30 ms on the Timer's own thread.
        mTimer.schedule(mTimerTask, 0, 30);
    }

    /**
     * Grows the circle from its base radius r to about three times r, then starts again from r.
     */
    private class circleTask extends TimerTask {
        private Circle circle;
        private double r;
        private long duration = 1000;

        private circleTask(Circle circle, long duration) {
            this.circle = circle;
            // Base radius taken from the circle as added; addLocationMarker replaces it on each
            // later fix.
            r = circle.getRadius();
            // A non-positive duration keeps the 1000 ms default.
            if (duration > 0){
                this.duration = duration;
            }
        }

        @Override
        public void run() {
            try{
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = (float) elapsed / duration;
                // Radius is (t + 1) * r; with r = 30 and 500 ms elapsed, t = 0.5 and the radius is
                // 45.
                double v = (interpolator.getInterpolation(t) + 1) * r;
                circle.setRadius(v);
                // The check runs after drawing, so the last frame of a cycle can pass 3r slightly,
                // e.g. t = 2.02 draws 3.02r, before the next tick restarts at about r.
                if (t > 2) {
                    start = SystemClock.uptimeMillis();
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }
}
