/*
 * Shows the care-list tab: a RecyclerView whose first row is the user's own entry, followed by
 * friends fetched from the server, with an add-friend footer and SOS and message buttons.
 * getAllCareList fetches the list, or skips the request when logged out, and passes it to
 * updateData. updateData rebuilds mDatas with a fresh self item and starts getAddresses.
 * getAddresses runs excute on a background thread, which reverse-geocodes each item's
 * "longitude,latitude" string, caches results in mLocationMap and then refreshes the adapter on
 * the UI thread. EventBus messages, tab selection, deletes and edits all reload through
 * getAllCareList.
 */
package com.priralio.tanshu.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.priralio.tanshu.R;
import com.priralio.tanshu.base.BaseActivity;
import com.priralio.tanshu.bean.EventBusBean;
import com.priralio.tanshu.bean.response.FriendRes;
import com.priralio.tanshu.bean.response.FriendsRes;
import com.priralio.tanshu.bean.response.UserConfigInfo;
import com.priralio.tanshu.http.ApiCallBack;
import com.priralio.tanshu.http.HttpHelper;
import com.priralio.tanshu.ui.activity.AddFriendActivity;
import com.priralio.tanshu.ui.activity.MyMessageActivity;
import com.priralio.tanshu.ui.activity.SOSActivity;
import com.priralio.tanshu.ui.adapter.GuanxinAdapter;
import com.priralio.tanshu.ui.dialog.FriendSettingDialogFragment;
import com.priralio.tanshu.ui.dialog.PermissionSettingDialogFragment;
import com.priralio.tanshu.util.SpacesItemDecoration;
import com.priralio.tanshu.util.UserManager;
import com.priralio.tanshu.util.blankj.SPUtils;
import com.priralio.tanshu.util.blankj.SizeUtils;
import com.priralio.tanshu.util.blankj.ToastUtils;
import com.priralio.tanshu.window.CommonDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EntranceGuanxinTab extends Fragment {
    private static final String TAG = "EntranceGuanxinTab";

    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout mRefreshLayout;
    private Button mSoSBtn;

    /**
     * Host activity, set in both onAttach overloads; several handlers cast it to BaseActivity to
     * start the login flow, so the host must be one.
     */
    private Activity mActivity;
    private GuanxinAdapter mAdapter;
    private List<FriendRes> mDatas;
    ImageView  ivNewMsg;
    private GeocodeSearch geocoderSearch;
    private TextView tv_permission_setting;
    /**
     * Replaced by initMyInfo on every data update; getMySelf returns whichever instance is
     * current, so a caller may hold a stale one after a reload.
     */
    FriendRes mySelfItem = null;
    /**
     * Cache from "longitude,latitude" strings to resolved address text. It is kept in insertion
     * order so setLocationInfo can trim it, and is only touched inside the synchronized excute.
     */
    private LinkedHashMap<String, String> mLocationMap = new LinkedHashMap<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both overloads store the same host, so whichever of them the platform calls, one or
        // both, mActivity ends up with the same value.
        mActivity = (Activity) context;
    }


    @Override
    public void onAttach( Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guanxin_tab, container, false);
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Registration comes after initView because the subscriber is sticky: a stored event is
        // delivered at once, and its handler touches ivNewMsg, which must already be found.
        EventBus.getDefault().register(this);
        getAllCareList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
         // Unregistering here pairs with registering in onViewCreated, so a recreated view can
         // register again without a duplicate registration.
         if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public FriendRes getMySelf(){
        return mySelfItem;
    }
    private void initView(View view) {
        // initData runs first so that mAdapter.setData below receives a list that already holds
        // the self item.
        initData();
        mRecyclerView = view.findViewById(R.id.id_recyclerview);
        ivNewMsg=view.findViewById(R.id.lingdang_iv);
        mSoSBtn= view.findViewById(R.id.guanxin_sos);
        mRefreshLayout = view.findViewById(R.id.pull_refresh);
        tv_permission_setting = view.findViewById(R.id.tv_permission_setting);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter, its click callback and the footer exist only when the host is known; later
        // code guards with mAdapter != null for that reason.
        if (mActivity != null) {
            mAdapter = new GuanxinAdapter(mActivity);
            mAdapter.setData(mDatas);
            mRecyclerView.setAdapter(mAdapter);
            setFooterView(mRecyclerView);
        }

        if (mAdapter != null) {
            // Tapping a row opens the settings dialog for that FriendRes as a child fragment, so
            // it is managed by this tab.
            mAdapter.setCallBack(res -> {
                FriendSettingDialogFragment friendSetting = FriendSettingDialogFragment.newInstance(res);
                friendSetting.show(getChildFragmentManager(), "FriendSettingDialogFragment");
            });
        }

        mRecyclerView.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(15f)));

        mRefreshLayout.setOnRefreshListener(() -> {
            // When logged out, the spinner stops and a toast is shown, but getAllCareList still
            // runs; without a login it only resets the list to the self item, with no request.
            if (!UserManager.getInstance().isLogin()){
                mRefreshLayout.setRefreshing(false);
                ToastUtils.showShort("请先登录");
            }
            getAllCareList();
        });
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSoSBtn.setOnClickListener(v->{
            MobclickAgent.onEvent(mActivity, "tab_one_sos");
            Intent intent = new Intent(mActivity, SOSActivity.class);
            mActivity.startActivity(intent);
        });

        ivNewMsg.setOnClickListener(v->{
            MobclickAgent.onEvent(mActivity, "tab_one_msg");
            // Logged-out users get the login flow instead of the message screen; the cast requires
            // the host to be a BaseActivity.
            if (!UserManager.getInstance().isLogin()) {
                ToastUtils.showShort("请先登录");
                ((BaseActivity) mActivity).oneButtonLogin();
                return;
            }
            Intent intent = new Intent(getActivity(), MyMessageActivity.class);
            startActivity(intent);
        });

        tv_permission_setting.setOnClickListener(v -> {
            PermissionSettingDialogFragment.newInstance().show(getChildFragmentManager(),"ff");
        });
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(EventBusBean bean) {
        // Runs on the main thread: "guanxiList" reloads the list, and "hasNews" and "noHasNews"
        // swap the bell icon; any other message is ignored.
        switch (bean.getMessage()) {
            case "guanxiList":
                getAllCareList();
                break;
            case "hasNews":
                ivNewMsg.setImageResource(R.mipmap.ic_msg_new);
                break;
            case "noHasNews":
                ivNewMsg.setImageResource(R.mipmap.lingdang);
                break;
        }
    }

    public void setMySelect(boolean isSelected){
        // Called when the tab's selection changes; only selecting it reloads, and deselecting does
        // nothing.
        if (isSelected){
            getAllCareList();
        }
    }

    /*
     * "我自己"的item创建
     * */
    private void initData() {
        mDatas = new ArrayList<>();
        initMyInfo();
        if (mySelfItem != null) {
            mDatas.add(mySelfItem);
        }
    }

    private void initMyInfo() {
        // Builds a new self item from the cached user config, or uses placeholder position text
        // when there is no config.
        UserConfigInfo userConfigInfo = UserManager.getInstance().getUserConfigInfo();
        mySelfItem =  new FriendRes();
        if (userConfigInfo == null) {
            mySelfItem.setName("我自己");
            mySelfItem.setRelationship("我自己");
            mySelfItem.setLast_position("暂未获取到位置");
        }else {
            mySelfItem.setName("我自己");
            mySelfItem.setRelationship("我自己");
            mySelfItem.setLast_position(userConfigInfo.getLast_position());
            mySelfItem.setLast_timestamp(userConfigInfo.getLast_timestamp());
            mySelfItem.setPhoto_url(userConfigInfo.getPhoto_url());
            mySelfItem.setLast_geo(userConfigInfo.getLast_geo());
        }

        // With no coordinates from the config, a saved "geo#timestamp" string is used instead;
        // e.g. "116.4,39.9#1234" gives geo "116.4,39.9" and timestamp 1234. A string that does not
        // split into exactly two parts is ignored.
        if (TextUtils.isEmpty(mySelfItem.getLast_geo())){//没有坐标
            String lastLocat = SPUtils.getInstance().getString("last_locat");
            if (!TextUtils.isEmpty(lastLocat)){
                String[] parts = lastLocat.split("#");
                if (parts.length==2){
                    mySelfItem.setLast_geo(parts[0]);
                    mySelfItem.setLast_timestamp(Long.parseLong(parts[1]));
                }
            }
        }
    }


    /**
     * Refills the same mDatas instance the adapter holds, always putting a freshly built self item
     * first and then any friends; null or empty input leaves only the self item.
     */
    private void updateData(ArrayList<FriendRes> resArrayList) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        } else {
            mDatas.clear();
        }
        initMyInfo();
        mDatas.add(mySelfItem);
        if (resArrayList != null && resArrayList.size() > 0) {
            mDatas.addAll(resArrayList);
        }

        // Addresses are resolved only once an adapter exists. The background thread gets its own
        // copy of the list, as a later refresh clears and refills mDatas.
        if (mAdapter != null) {
            getAddresses(new ArrayList<>(mDatas));
            mAdapter.setData(mDatas);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加关心入口，未登录时先登录
     */
    private void showAddGuanxinWindow() {
        MobclickAgent.onEvent(mActivity, "tab_one_add_friend");
        // Two checks come before AddFriendActivity opens: a logged-out user goes straight to
        // login, and a logged-in user with no cached config is asked to log in again.
        if (!UserManager.getInstance().isLogin()) {
            ((BaseActivity) mActivity).oneButtonLogin();
            return;
        }

        if (UserManager.getInstance().getUserConfigInfo() == null) {
            ToastUtils.showShort("请重新登录");
            ( (BaseActivity) mActivity).oneButtonLogin();
            return;
        }
        Intent intent = new Intent(getActivity(), AddFriendActivity.class);
        startActivity(intent);

    }

    /**
     * 获取关心列表
     */
    public void getAllCareList() {
        // Logged-out users get a local list holding only the self item, and no network call is
        // made.
        if (!UserManager.getInstance().isLogin()) {
            updateData(null);
            return;
        }

        HttpHelper.getApiService()
                .getFriendList().
                enqueue(new ApiCallBack<FriendsRes>() {

                    @Override
                    public void onSuccess( FriendsRes data) {
                        if (mRefreshLayout!=null){
                            mRefreshLayout.setRefreshing(false);
                        }
                        // A null body leaves the current list unchanged; only the spinner stops.
                        if (data!=null){
                            updateData(data.getFriends());
                        }
                    }
                    @Override
                    public void onFail(int code,  String message) {
                        super.onFail(code, message);
                        // On failure the existing list stays as it was; only the refresh indicator
                        // is cleared.
                        if (mRefreshLayout!=null){
                            mRefreshLayout.setRefreshing(false);
                        }
                    }

                });
    }

    /*******************
     * 获取关心 最近位置 地址信息
     *******************/

private void getAddresses(final List<FriendRes> allData) {

        /* 定位解析需要 */
        geocoderSearch = new GeocodeSearch(getContext());
        // The listener is empty because excute uses the synchronous getFromLocation, which returns
        // its result directly instead of through these callbacks.
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
            }
        });

         // Geocoding blocks, so it runs off the UI thread; because excute is synchronized,
         // overlapping refreshes wait for each other instead of interleaving.
         new Thread(new Runnable() {   //此线程专门处理定位的相关任务
            @Override
            public void run() {
                excute(allData);
            }
        }).start();
    }

    /**
     * This writes the resolved address into each item's Last_position in place, then refreshes the
     * adapter once on the UI thread. One thread at a time runs it, as they share mLocationMap.
     */
    private synchronized void excute(List<FriendRes> allData){
        int count = allData.size();
        if (count==0)
            return;
        for (int i = 0;i < count;i++){
            try {
                FriendRes item = allData.get(i);
                String lastGeo = item.getLast_geo();
                if (TextUtils.isEmpty(lastGeo)) {
                    continue;
                }
                // Only strings with a comma after at least one character are parsed; e.g.
                // "116.4,39.9" gives longitude 116.4 and latitude 39.9. A leading comma, or no
                // comma, skips the item.
                if (lastGeo.indexOf(",") >= 1) {
                    String data = mLocationMap.get(lastGeo);
                    // A cached name is reused only if it is longer than three characters; shorter
                    // or missing entries are looked up again.
                    if (data != null && data.length() > 3) {
                        //有保存的地名，直接使用
                        item.setLast_position(data);
                    } else {
                        //获取经纬度相关信息
                        double longitude = 0, latitude = 0;
                        try {
                            longitude = Double.parseDouble(lastGeo.substring(0, lastGeo.indexOf(",")));

                            // Latitude is the part after the comma; the LatLonPoint below takes it
                            // first, the reverse of the stored order.
                            latitude = Double.parseDouble(lastGeo.substring(lastGeo.indexOf(",") + 1));

                            // A zero in either coordinate, or a parse failure, skips the item and
                            // leaves its Last_position unchanged.
                            if (longitude == 0 || latitude == 0)
                                continue;
                        } catch (Exception e) {
                            continue;
                        }
                        // 显示解析后的地址
                        LatLonPoint point = new LatLonPoint(latitude, longitude);
                        RegeocodeQuery query = new RegeocodeQuery(point, 200f, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                        RegeocodeAddress address = geocoderSearch.getFromLocation(query);
                        // The list passed in is a copy, but its elements are the same objects as
                        // in mDatas, so setting Last_position here changes what the adapter shows.
                        item.setLast_position(address.getFormatAddress());
                        setLocationInfo(lastGeo, address.getFormatAddress());//将地区信息保存下来

                    }
                }
            } catch (Exception e) {
                // An exception on one item is printed, and the loop moves on to the next one.
                e.printStackTrace();
            }
        }
        // There is one UI-thread refresh after the whole loop, and it shows whatever mDatas holds
        // at that moment.
        mActivity.runOnUiThread(() -> {
            mAdapter.setData(mDatas);
            mAdapter.notifyDataSetChanged();
        });

    }

    /**
     * 设置列表的FooterView行为
     * @param recyclerView
     */
    private void setFooterView( RecyclerView recyclerView) {
        // The footer is inflated against the RecyclerView for its layout params but not attached;
        // the adapter places it, and its button opens the add-friend flow.
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.add_guanxin_button_layout,recyclerView,false);
        Button button = footerView.findViewById(R.id.add_guanxin_btn);
        button.setOnClickListener(view ->showAddGuanxinWindow() );
        mAdapter.setFooterView(footerView);

    }

    private void setLocationInfo(String locationInfo, String addressInfo) {
        // Once the cache holds more than 30 entries, every entry after the first 21 in insertion
        // order is removed before the new one is added; e.g. with 31 entries, indices 21 to 30 go,
        // leaving 21, and the put makes 22.
        if (mLocationMap.size() > 30) {
            int index = 0;
            Iterator<String> iterator = mLocationMap.keySet().iterator();
            while (iterator.hasNext()) {
                iterator.next();
                if (index > 20) {
                    iterator.remove();
                }
                index++;
            }
        }
        mLocationMap.put(locationInfo, addressInfo);
    }


    /**
     * 显示删除关心确认对话框
     * @param memberId
     */
    public void showDeleteConfirmDialog(final String memberId) {
        // Only the positive button acts, calling deleteCare; the negative one just closes the
        // dialog.
        new CommonDialog(mActivity)
                .setMessage(getString(R.string.confirm_content))
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        deleteCare(memberId);
                    }

                    @Override
                    public void onNegtiveClick() {
                    }
                }).setPositive("确认")
                .show();
    }

    /*
     * 删除关心好友
     * */
    private void deleteCare(String memberId) {
        HttpHelper.getApiService()
                .deleteCare(memberId)
                .enqueue(new ApiCallBack<Map<String, String>>() {
                    @Override
                    public void onSuccess( Map<String, String> data) {
                        // Shows the "message" value from the response map, then reloads the whole
                        // list so the removed friend disappears.
                        ToastUtils.showShort(data.get("message"));
                        getAllCareList();
                    }
                });
    }

    /**
     * 修改关心好友信息
     * @param memberId
     * @param alias
     */
    public void fixCare(String memberId, String alias) {
        // Sends a FriendRes that carries only the member id and the alias; on success it shows the
        // same toast and reloads, as deleteCare does.
        HttpHelper.getApiService()
                .fixCare(new FriendRes(memberId, alias))
                .enqueue(new ApiCallBack<Map<String, String>>() {
                    @Override
                    public void onSuccess( Map<String, String> data) {
                        ToastUtils.showShort(data.get("message"));
                        getAllCareList();
                    }
                });
    }


}
