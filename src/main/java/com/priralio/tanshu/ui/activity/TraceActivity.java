package com.priralio.tanshu.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.priralio.tanshu.R;
import com.priralio.tanshu.base.BaseActivity;
import com.priralio.tanshu.bean.ArrestPointBean;
import com.priralio.tanshu.bean.response.LocationInfoRes;
import com.priralio.tanshu.bean.response.StayPointRes;
import com.priralio.tanshu.datepicker.DateFormatUtils;
import com.priralio.tanshu.datepicker.TimePickerManager;
import com.priralio.tanshu.http.ApiCallBack;
import com.priralio.tanshu.http.HttpHelper;
import com.priralio.tanshu.ui.fragment.trace.HeightFragment;
import com.priralio.tanshu.ui.fragment.trace.TraceFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;

/**
 * 轨迹：选定时间段内的位置连线、停留点时间轴和楼层估算。refId 为空时查看自己。
 */
public class TraceActivity extends BaseActivity implements TimePickerManager.TimePickerInterface {
    private TextureMapView mapView;
    private AMap aMap;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private String refId;
    private TraceFragment traceFragment;
    /**
     * 默认查询今天零点到现在
     */
    private final Calendar startTime = Calendar.getInstance();
    /**
     * Both start as the current time. onCreate moves only the hour and minute of startTime to
     * 00:00.
     */
    private final Calendar endTime = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trace);
        refId = getIntent().getStringExtra("refId");
        String name = getIntent().getStringExtra("name");
        initToolBar(findViewById(R.id.toolbar), TextUtils.isEmpty(name) ? "我自己" : name);

        mapView = findViewById(R.id.mapView);
        // Every lifecycle call below is forwarded to the map view. Without them the map neither
        // restores its state nor releases its resources.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // The zoom is set first, and the later changeLatLng moves keep it.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        // geo 格式为 "经度,纬度"，先把地图移到最后的位置
        String geo = getIntent().getStringExtra("geo");
        if (!TextUtils.isEmpty(geo)) {
            String[] lngLat = geo.split(",");
            // The string holds longitude first, but LatLng takes latitude first. For example,
            // "116.4,39.9" gives LatLng(39.9, 116.4).
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]))));
        }

        // Starts empty. The stay-point request fills it through updateAdapter.
        traceFragment = TraceFragment.newInstance(new ArrayList<>());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_trace_height, HeightFragment.newInstance(refId))
                .add(R.id.fl_trace_list, traceFragment)
                .commit();

        TimePickerManager timePickerManager = new TimePickerManager(this);
        timePickerManager.setListener(this);
        tvStartTime = findViewById(R.id.tv_start_time);
        tvEndTime = findViewById(R.id.tv_end_time);
        // 1 and 2 come back to setTime as viewId to tell start from end.
        tvStartTime.setOnClickListener(v -> timePickerManager.show(1, startTime));
        tvEndTime.setOnClickListener(v -> timePickerManager.show(2, endTime));
        startTime.set(Calendar.HOUR_OF_DAY, 0);
        startTime.set(Calendar.MINUTE, 0);
        // Uses the same pattern that setTime parses, so the two must change together.
        tvStartTime.setText(DateFormatUtils.long2Str(startTime.getTimeInMillis(), "yyyy-MM-dd HH:mm"));
        tvEndTime.setText(DateFormatUtils.long2Str(endTime.getTimeInMillis(), "yyyy-MM-dd HH:mm"));
        loadTrace();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 选定（或取消时原来的）时间后重新查询
     */
    @Override
    public void setTime(String time, int viewId) {
        try {
            (viewId == 1 ? startTime : endTime).setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(time));
        } catch (ParseException e) {
            return;
        }
        (viewId == 1 ? tvStartTime : tvEndTime).setText(time);
        loadTrace();
    }

    @Override
    public void setTimeSelectChangeListener(String time, int viewId) {
    }

    /**
     * 停留点列表选中一个停留点时，把地图移过去；移动段没有坐标
     */
    public void moveToStayPoint(ArrestPointBean bean) {
        // Types above 1 are moving segments and have no coordinates to move to.
        if (bean.getType() <= 1) {
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(bean.getLatitude(), bean.getLongitude())));
        }
    }

    private void loadTrace() {
        Map<String, Object> query = getStringObjectMap();
        query.put("start", startTime.getTimeInMillis());
        query.put("end", endTime.getTimeInMillis());
        // An empty refId queries the user's own positions. Otherwise the person with that refId is
        // queried.
        Call<LocationInfoRes> positionCall = TextUtils.isEmpty(refId)
                ? HttpHelper.getApiService().getMyLocationInfos(query)
                : HttpHelper.getApiService().getCarePersonPosition(refId, query);
        addCall(positionCall);
        positionCall.enqueue(new ApiCallBack<LocationInfoRes>() {
            @Override
            public void onSuccess(LocationInfoRes res) {
                List<LatLng> points = new ArrayList<>();
                for (LocationInfoRes.PositionBean position : res.getPositions()) {
                    points.add(new LatLng(position.getLatitude(), position.getLongitude()));
                }
                // Clears the previous polyline, and everything else on the map, so a new time
                // range replaces the old trace instead of stacking on it.
                aMap.clear();
                aMap.addPolyline(new PolylineOptions().addAll(points).width(12)
                        .color(ContextCompat.getColor(mActivity, R.color.colorPrimary)));
                if (!points.isEmpty()) {
                    // Moves to the last point in the list. An empty range draws nothing and leaves
                    // the camera where it is.
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(points.get(points.size() - 1)));
                }
            }
        });

        // A separate map, so "type" goes only into the stay-point query and not into the position
        // query.
        Map<String, Object> stayQuery = getStringObjectMap();
        stayQuery.putAll(query);
        stayQuery.put("type", "staypoint");
        Call<StayPointRes> stayCall = TextUtils.isEmpty(refId)
                ? HttpHelper.getApiService().getMyStayPoints(stayQuery)
                : HttpHelper.getApiService().getStayPoints(refId, stayQuery);
        addCall(stayCall);
        stayCall.enqueue(new ApiCallBack<StayPointRes>() {
            @Override
            public void onSuccess(StayPointRes res) {
                // The list is refreshed independently of the polyline. Either request can finish
                // first.
                traceFragment.updateAdapter(res.getPositions());
            }
        });
    }
}
