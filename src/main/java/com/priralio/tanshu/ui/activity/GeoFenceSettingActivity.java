/*
 * Lets the user add or edit one circular location reminder on a map and send it to the server. The
 * parcelled bean in the intent selects the mode. When the bean is present, its coordinates, labels
 * and radius fill the screen and confirm sends an update. Otherwise confirm posts a new entry,
 * which can start from a "lon,lat" extra. The latitude, longitude and mRange fields hold the fence
 * being edited; search-tip taps, map pans (through reverse geocoding) and the seek bar all write
 * them, and each change redraws the pulsing marker and radius circle.
 */
package com.priralio.tanshu.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.priralio.tanshu.R;
import com.priralio.tanshu.base.BaseActivity;
import com.priralio.tanshu.bean.response.BaseRes;
import com.priralio.tanshu.bean.response.GeoFenceRes;
import com.priralio.tanshu.http.ApiCallBack;
import com.priralio.tanshu.http.HttpHelper;
import com.priralio.tanshu.ui.adapter.PoiSearchAdapter;
import com.priralio.tanshu.util.LoadDialogUtils;
import com.priralio.tanshu.util.blankj.KeyboardUtils;
import com.priralio.tanshu.util.blankj.ScreenUtils;
import com.priralio.tanshu.util.blankj.SizeUtils;
import com.priralio.tanshu.util.blankj.ToastUtils;
import com.priralio.tanshu.util.blankj.Utils;
import com.priralio.tanshu.view.widget.ClearEditText;
import com.priralio.tanshu.window.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks on the back, cancel, confirm and delete views itself through onClick.
 */
public class GeoFenceSettingActivity extends BaseActivity implements View.OnClickListener {
    private ClearEditText cet;
    private RecyclerView rv_address;
    private ConstraintLayout cl_bottom;
    private EditText et_remark;
    private TextView tv_address_name;
    private TextView tv_bottom_title;
    private TextView tv_address_detail;
    private TextView tv_delete_position;
    private TextView tv_confirm;
    private ImageView iv_back;
    private AppCompatSeekBar acsb;
    private TextView tv_range;
    private PoiSearchAdapter mAdapter;
    /**
     * Centre of the fence in degrees. It stays 0 until it is loaded from the bean, the last_geo
     * extra, a tapped tip or a finished map pan.
     */
    private double latitude;
    private double longitude;
    private String friend_refid;
    /**
     * Fence radius in meters. The seek bar sets it to 200 + progress × 100, so progress 1 gives
     * this default of 300; an edited fence's accuracy is capped at 1000.
     */
    private int mRange = 300;
    /**
     * Screen pixel where the map centre and the marker sit. It is set in initLocate once the
     * bottom panel has been measured, and both values are 0 before that.
     */
    private int mCenterX;
    private int mCenterY;
    private Marker centerMaker;
    /**
     * Non-null only when editing an existing reminder. It makes confirm update rather than create,
     * and leaves the delete option visible.
     */
    GeoFenceRes.GeofenceBean geofenceBean;
    private View line;
    private TextView tv_cancel;
    private TextureMapView mapView;
    private AMap mAMap;
    private Tip mTip;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geo_fence_setting);
        geofenceBean = getIntent().getParcelableExtra("geofenceBean");
        friend_refid = getIntent().getStringExtra("friend_refid");
        mapView = findViewById(R.id.mapView);
        // The map view needs the saved state here, and each lifecycle callback below is forwarded
        // to it as well.
        mapView.onCreate(savedInstanceState);
        //获取地图对象
        if (mAMap == null) {
            mAMap = mapView.getMap();
        }

        // initEvent must run before initData, because setting the seek bar progress there fires
        // the listener that recomputes mRange and draws the marker. initLocate runs last, so its
        // first camera move targets whatever coordinates initData loaded.
        initView();
        initEvent();
        initAdapter();
        initData();
        initLocate();
    }

    private void initData() {
        if (geofenceBean != null) {
            // Coordinates and accuracy arrive as strings and are parsed here; a non-numeric value
            // throws NumberFormatException.
            latitude=Double.parseDouble(geofenceBean.getLatitude());
            longitude=Double.parseDouble(geofenceBean.getLongitude());
            et_remark.setText(geofenceBean.getRemark());
            tv_address_name.setText(geofenceBean.getAddress_name());
            tv_address_detail.setText(geofenceBean.getAddress_detail());
            LatLng latLng = new LatLng(latitude, longitude);
            addMarker(latLng);
            mRange=Integer.parseInt(geofenceBean.getAccuracy());
            if (mRange>1000){
                mRange=1000;
            }
            // Inverse of the seek bar formula: accuracy 500 gives (500 - 200) / 100 = 3. The
            // listener then recomputes 200 + 3 × 100 = 500 and redraws the circle.
            acsb.setProgress((mRange - 200) / 100);
        } else {

            // No bean means a new reminder is being added.
            initAddTipData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法: onPause() <br>
     * 功能: 暂停地图 <br>
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法: onSaveInstanceState(Bundle bundle) <br>
     * 功能: 保存数据 <br>
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mapView.onSaveInstanceState(bundle);
    }

    /**
     * 方法: onDestroy() <br>
     * 功能: 销毁地图 <br>
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
    @Override
    public void onClick(View v) {
        // Confirm updates when a bean was passed in and creates otherwise. Delete asks for
        // confirmation in a dialog before calling the server.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_cancel:
                // Clearing the search text runs afterTextChanged with an empty string, which hides
                // the cancel button and empties the suggestion list.
                cet.setText(null);
                break;
            case R.id.tv_confirm:
                if (geofenceBean != null) {
                    putGeoFence(geofenceBean);
                } else {
                    postGeoFence();
                }
                break;
            case R.id.tv_delete_position:
                new CommonDialog(mActivity).setTitle("提示")
                        .setNegtive("取消")
                        .setPositive("确定")
                        .setMessage("确定要删除该位置提醒？")
                        .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                deleteGeoFence();
                            }

                            @Override
                            public void onNegtiveClick() {

                            }
                        })
                        .show();
                break;
        }

    }


    private void initView() {
        cet = findViewById(R.id.cet);
        line = findViewById(R.id.line);
        tv_cancel = findViewById(R.id.tv_cancel);
        rv_address = findViewById(R.id.rv_address);
        cl_bottom = findViewById(R.id.cl_bottom);
        tv_bottom_title = findViewById(R.id.tv_bottom_title);
        et_remark = findViewById(R.id.et_remark);
        tv_address_name = findViewById(R.id.tv_address_name);
        tv_address_detail = findViewById(R.id.tv_address_detail);
        tv_range = findViewById(R.id.tv_range);
        tv_delete_position = findViewById(R.id.tv_delete_position);
        tv_confirm = findViewById(R.id.tv_confirm);
        iv_back = findViewById(R.id.iv_back);
        acsb = findViewById(R.id.acsb);
        // Shows the default 300 before any seek bar callback has run.
        tv_range.setText(mRange + "米");
    }

    private void initEvent() {
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        tv_delete_position.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // 获取焦点
        cet.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                updateAddress(cet.getText().toString());
            }
        });
        cet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a new asynchronous tip search; replies for text that has since
                // changed are dropped in updateAddress.
                updateAddress(s.toString());
            }
        });

        acsb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each step recomputes the radius and redraws the marker and circle at the current
                // centre.
                mRange = 200 + (seekBar.getProgress()) * 100;
                tv_range.setText(mRange + "米");
                addMarker(new LatLng(latitude, longitude));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Empty text hides the divider and cancel button and clears the list. Otherwise it sends an
     * input-tip query with no city and city limiting off, so results are not confined to one city.
     */
    private void updateAddress(String strInput) {
        if (TextUtils.isEmpty(strInput)) {
            line.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            mAdapter.setNewData(new ArrayList<>());
        } else {
            line.setVisibility(View.VISIBLE);
            tv_cancel.setVisibility(View.VISIBLE);
            InputtipsQuery inputquery = new InputtipsQuery(strInput, "");
            inputquery.setCityLimit(false);
            Inputtips inputTips = new Inputtips(mActivity, inputquery);
            inputTips.setInputtipsListener((foundTips, rCode) -> {
                // A failed search, or one for text that has since changed, leaves the list as it is.
                if (rCode != AMapException.CODE_AMAP_SUCCESS || !strInput.equals(cet.getText().toString())) return;
                // Only tips that carry both coordinates and a POI id are listed.
                List<Tip> tipList = new ArrayList<>();
                for (Tip tip : foundTips) {
                    if (tip.getPoint() != null && tip.getPoiID() != null) {
                        tipList.add(tip);
                    }
                }
                mAdapter.setNewData(tipList);
            });
            inputTips.requestInputtipsAsyn();
        }
    }

    private void initAdapter() {
        rv_address.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new PoiSearchAdapter(new ArrayList<>());
        mAdapter.setAnimationEnable(true);
        mAdapter.setFooterWithEmptyEnable(false);
        mAdapter.setUseEmpty(false);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A tapped suggestion becomes the new fence centre and fills the name and detail
            // labels.
            mTip = mAdapter.getItem(position);
            LatLonPoint point = mTip.getPoint();
            KeyboardUtils.hideSoftInput(mActivity);
            // Repeats the filter from updateAddress as a guard before the coordinates are used.
            if (point == null || mTip.getPoiID() == null) {
                ToastUtils.showShort("地点无效，重新选择");
            } else {
                // The old remark is discarded, so on submit the remark falls back to the new
                // address name unless the user types one.
                et_remark.setText(null);
                tv_address_name.setText(mTip.getName());
                latitude = point.getLatitude();
                longitude = point.getLongitude();
                tv_address_detail.setText(mTip.getDistrict() + mTip.getAddress());
                addMarker(new LatLng(point.getLatitude(), point.getLongitude()));
            }
            // The suggestion list is emptied after every tap, whether or not the tap was valid.
            mAdapter.setNewData(new ArrayList<>());
        });
        rv_address.setAdapter(mAdapter);
    }

    private void addMarker(LatLng latLng) {
        // clear removes every overlay, so the previous marker and circle are gone before the new
        // pair is drawn.
        mAMap.clear();//清除覆盖物
        centerMaker = mAMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_trace_start)))
                .anchor(0.5F, 0.5F));
        // The camera glides to the point while the marker is pinned to screen pixel (mCenterX,
        // mCenterY). Before that pixel is measured it is 0,0.
        mAMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
        centerMaker.setPositionByPixels(mCenterX, mCenterY);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1F, 0.8F);
        alphaAnimation.setDuration(1000L);
        // Repeating without end in REVERSE pulses the opacity between 1 and 0.8 every second for
        // as long as the marker exists.
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        centerMaker.setAnimation(alphaAnimation);
        centerMaker.startAnimation();
        // Circle radius is mRange in meters; the fill and the stroke use the same colour.
        CircleOptions myCircleOptions = new CircleOptions().center(latLng)
                .fillColor(ContextCompat.getColor(Utils.getApp(), R.color.colorLocationCircle))
                .radius(mRange).strokeColor(ContextCompat.getColor(Utils.getApp(), R.color.colorLocationCircle))
                .strokeWidth(6.0f);
        mAMap.addCircle(myCircleOptions);
    }

    private void initLocate() {
        // Hides the built-in location button and zoom controls and shows the compass.
        UiSettings mUiSettings = mAMap.getUiSettings();
        mUiSettings.setMyLocationButtonEnabled(false);
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setCompassEnabled(true);
        mAMap.setMyLocationEnabled(false);
        // Starts at zoom 15 on the current coordinates. These are 0,0 when adding without a
        // last_geo extra.
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), 15.0f, 0, 0));
        mAMap.moveCamera(update);
        mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // When a pan or camera animation ends, the new centre becomes the fence centre and
                // is reverse-geocoded, so dragging the map picks the spot.
                regeocodeQuery(cameraPosition.target);
            }

        });
        // Runs once the bottom panel has a size. The map's centre point sits half the panel height
        // above mid-screen, then 20 dp lower: on a 2000 px screen with a 600 px panel and 20 dp =
        // 60 px, y = 1000 - 300 + 60 = 760.
        SizeUtils.forceGetViewSize(cl_bottom, view -> {
            mCenterX = ScreenUtils.getScreenWidth() / 2;
            mCenterY = ScreenUtils.getScreenHeight() / 2 - view.getHeight() / 2 + SizeUtils.dp2px(20);
            mAMap.setPointToCenter(mCenterX, mCenterY);
        });
    }

    private void deleteGeoFence() {
        LoadDialogUtils.showLoadingDialog(mActivity, "删除中");
        // Reached only while editing, since add mode hides the delete option. On success the
        // screen closes; on failure only the spinner closes, after the base callback runs.
        HttpHelper.getApiService().deleteGeoFence(geofenceBean.getRefid()).enqueue(new ApiCallBack<BaseRes>() {
            @Override
            public void onSuccess(BaseRes data) {
                LoadDialogUtils.closeDialog();
                ToastUtils.showShort(data.getMessage());
                finish();
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                super.onFail(errorCode, errorMessage);
                LoadDialogUtils.closeDialog();
            }
        });
    }


    private void initAddTipData() {
        // Progress 1 fires the seek bar listener, giving mRange 300 and drawing the marker at the
        // current coordinates.
        acsb.setProgress(1);
        tv_bottom_title.setText("添加位置提醒");
        tv_delete_position.setVisibility(View.GONE);
        // The extra holds longitude first. For "116.4,39.9" the comma is at index 5, so longitude
        // is 116.4 and latitude is 39.9; a comma at index 0 or 1 skips the parse.
        String lastGeo = getIntent().getStringExtra("last_geo");
        Log.e("OkHttp", "lastGeo---->" + lastGeo);
        if (!TextUtils.isEmpty(lastGeo)){
            int commaIndex = lastGeo.indexOf(",");
            if (commaIndex > 1) {
                String latStr = lastGeo.substring(commaIndex + 1);
                String lonStr = lastGeo.substring(0, commaIndex);
                latitude =Double.parseDouble(latStr);
                longitude =Double.parseDouble(lonStr);
                // Reverse geocoding fills the labels and redraws the marker at this point.
                regeocodeQuery(new LatLng(latitude, longitude));
            }
        }

    }
    /**
     * 方法: regeocodeQuery(LatLng latLng) <br>
     * 功能: 逆地理编码 <br>
     * 参数: @param latLng <br>
     * 参数：中心点坐标
     */
    private void regeocodeQuery(LatLng latLng) {
       // The centre is stored before the lookup, so the fence moves even if geocoding fails.
       latitude = latLng.latitude;
       longitude = latLng.longitude;
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        GeocodeSearch geocoderSearch = new GeocodeSearch(mActivity);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // A failed lookup has no address; the labels stay and only the marker moves.
                if (rCode != AMapException.CODE_AMAP_SUCCESS) {
                    addMarker(latLng);
                    return;
                }
                // The name falls back in order: first AOI name, then street plus house number,
                // then township. On success the formatted address always goes to the detail line.
                Iterator<AoiItem> aoiIterator =result.getRegeocodeAddress().getAois().iterator();
                String aoiName="";
                if (aoiIterator.hasNext()){
                    AoiItem aoiItem =aoiIterator.next();
                    aoiName =aoiItem.getAoiName();
                }
                String interestingName = aoiName;
                if (TextUtils.isEmpty(interestingName)) {
                    interestingName = result.getRegeocodeAddress().getStreetNumber()
                            .getStreet()
                            + result.getRegeocodeAddress().getStreetNumber()
                            .getNumber();
                }
                if (TextUtils.isEmpty(interestingName)) {
                    interestingName = result.getRegeocodeAddress().getTownship();
                }
                tv_address_name.setText(interestingName);
                tv_address_detail.setText(result.getRegeocodeAddress().getFormatAddress());
                addMarker(latLng);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        // Searches within 200 meters of the point, using the map's own coordinate system.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint,
                200f, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }
    /**
     * Sends the edited fence with the bean's id and status plus the current centre, labels and
     * radius. An empty remark falls back to the address name.
     */
    private void putGeoFence(GeoFenceRes.GeofenceBean geofenceBean) {
        String remark = et_remark.getText().toString();
        String address_name = tv_address_name.getText().toString();
        if (TextUtils.isEmpty(remark)) {
            remark = address_name;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("status",geofenceBean.getStatus());
        map.put("refid",geofenceBean.getRefid());
        map.put("remark", remark);
        map.put("address_name", tv_address_name.getText().toString());
        map.put("address_detail", tv_address_detail.getText().toString());
        map.put("accuracy", mRange);
        map.put("friend_refid", friend_refid);
        LoadDialogUtils.showLoadingDialog(mActivity, "修改中");
        HttpHelper.getApiService().putGeoFence(map).enqueue(new ApiCallBack<BaseRes>() {
            @Override
            public void onSuccess(BaseRes data) {
                LoadDialogUtils.closeDialog();
                ToastUtils.showShort(data.getMessage());
                finish();
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                super.onFail(errorCode, errorMessage);
                LoadDialogUtils.closeDialog();
            }
        });

    }

    /**
     * Creates a reminder with status 1. It refuses to send when both the remark and the address
     * name are empty, and it only accepts coordinates above 0 on both axes.
     */
    private void postGeoFence() {
        Map<String, Object> map = new HashMap<>();
        String remark = et_remark.getText().toString();
        String address_name = tv_address_name.getText().toString();
        if (TextUtils.isEmpty(remark)) {
            remark = address_name;
        }
        if (TextUtils.isEmpty(remark)) {
            ToastUtils.showShort( "请填写位置备注");
            return;
        }
        if (longitude <= 0 || latitude <= 0) {
            ToastUtils.showShort("无效位置，请重新设置");
            return;
        }
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("accuracy", mRange);
        map.put("status", 1);
        map.put("friend_refid",friend_refid);
        map.put("remark", remark);
        map.put("address_name", tv_address_name.getText().toString());
        map.put("address_detail", tv_address_detail.getText().toString());
        LoadDialogUtils.showLoadingDialog(mActivity, "添加中");
        // On success the server's message is shown and the screen closes.
        HttpHelper.getApiService().postGeoFence(map).enqueue(new ApiCallBack<BaseRes>() {
            @Override
            public void onSuccess(BaseRes data) {
                LoadDialogUtils.closeDialog();
                ToastUtils.showShort(data.getMessage());
                finish();
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                super.onFail(errorCode, errorMessage);
                LoadDialogUtils.closeDialog();
            }
        });

    }

}
