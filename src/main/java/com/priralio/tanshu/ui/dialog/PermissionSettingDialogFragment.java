/*
 * Walks the user through a server-provided list of device settings in a dialog that cannot be
 * cancelled. The list shows either as a vertical pager with one item per page or as a flat list,
 * and ib_switch toggles between them. getGuidance loads the list from a cached JSON preference or,
 * when that is empty, from the API. updateList gives the full list to the flat list and a copy
 * without the granted live-checked items to the pager. Taps go through switchPermission, which
 * opens the matching system screen. For items the app cannot check, it records permissionKey so
 * the next onResume asks the user to confirm, stores a true flag under that key and reloads.
 */
package com.priralio.tanshu.ui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priralio.tanshu.FindToolerApplication;
import com.priralio.tanshu.R;
import com.priralio.tanshu.base.BaseDialogFragment;
import com.priralio.tanshu.bean.response.PermissionSettingRes;
import com.priralio.tanshu.http.ApiCallBack;
import com.priralio.tanshu.http.HttpHelper;
import com.priralio.tanshu.ui.activity.PermissionSettingGuideActivity;
import com.priralio.tanshu.ui.activity.WebViewActivity;
import com.priralio.tanshu.ui.adapter.PermissionSettingAdapter;
import com.priralio.tanshu.ui.adapter.PermissionSettingListAdapter;
import com.priralio.tanshu.util.LoadDialogUtils;
import com.priralio.tanshu.util.NotificationManagerUtils;
import com.priralio.tanshu.util.PermissionSettingUtils;
import com.priralio.tanshu.util.blankj.SPUtils;
import com.priralio.tanshu.util.blankj.ToastUtils;
import com.priralio.tanshu.util.blankj.Utils;
import com.priralio.tanshu.view.widget.ShadowLayout;
import com.priralio.tanshu.window.CommonDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator2;
import me.relex.recyclerpager.SnapPageScrollListener;

/**
 * Handles every button click itself in onClick; item taps in the flat list are wired separately in
 * initListAdapter.
 */
public class PermissionSettingDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private PermissionSettingAdapter mAdapter;
    private PermissionSettingListAdapter mListAdapter;
    private RecyclerView rv_content,rv_permission;
    private FrameLayout fl_permission;
    private Button btn_setting_cancel,btn_next;
    private ShadowLayout sl_setting;
    private View line_bottom;
    private LinearLayout ll_bottom;
    private ImageButton ib_switch;
    private TextView tv_title;

    /**
     * Index of the page snapped in rv_content. It starts at 0 and is updated by onPageSelected,
     * and the setting button, the next button and the scroll after a confirmation all read it.
     */
    private int selectedPosition;
    /**
     * Key of the manually confirmed item whose settings screen was last opened. While it is
     * non-empty, onResume shows the confirmation dialog instead of reloading. updateList and the
     * dialog's negative button clear it.
     */
    private String permissionKey="";
    /**
     * Question shown by the confirmation dialog, built from the item's subtitle at the same moment
     * permissionKey is set.
     */
    private String permissionConfirmStr="";
    /**
     * Kept as a field so onStop can dismiss it; onResume builds a new one each time while
     * permissionKey is still set.
     */
    private CommonDialog confirmDialog;
    /**
     * True only when every item left in the pager is granted; the next and cancel buttons then
     * close the dialog without asking.
     */
    private boolean isAllGranted=false;
    private int firstNotGrantedPosition=0;// 未授权的第一项



    public static PermissionSettingDialogFragment newInstance() {
        return new PermissionSettingDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back presses and outside touches do not close the dialog, so only the buttons, most of
        // them behind confirmDismiss, lead out.
        setCancelable(false);
        return inflater.inflate(R.layout.fragment_permission_setting_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv_content=view.findViewById(R.id.rv_content);
        fl_permission=view.findViewById(R.id.fl_permission);
        rv_permission=view.findViewById(R.id.rv_permission);
        btn_setting_cancel=view.findViewById(R.id.btn_setting_cancel);
        sl_setting=view.findViewById(R.id.sl_setting);
        line_bottom=view.findViewById(R.id.line_bottom);
        ll_bottom=view.findViewById(R.id.ll_bottom);
        ib_switch=view.findViewById(R.id.ib_switch);
        tv_title=view.findViewById(R.id.tv_title);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_setting).setOnClickListener(this);
        btn_next=view.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        view.findViewById(R.id.tv_tip).setOnClickListener(this);
        ib_switch.setOnClickListener(this);
        btn_setting_cancel.setOnClickListener(this);
        // Both adapters start empty; data arrives later, when onResume calls getGuidance.
        initAdapter(view);
        initListAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty key means no manual item is waiting for confirmation. The list is therefore
        // reloaded and grant states are read again, which picks up changes the user made in system
        // settings.
        if(TextUtils.isEmpty(permissionKey)){
            getGuidance();
        }else{
            confirmDialog=new CommonDialog(getActivity())
                    .setTitle("温馨提示")
                    .setNegtive("取消").setPositive("确定")
                    .setMessage(permissionConfirmStr)
                    .setPositiveBnColor(ContextCompat.getColor(getActivity(),R.color.colorPrimary))
                    .setNegtiveBnColor(ContextCompat.getColor(getActivity(),R.color.ff999999))
                    .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            if(!TextUtils.isEmpty(permissionKey)){
                                // Stores the user's answer as the grant state that
                                // getPermissionSettingRes later reads for this key. getGuidance
                                // then rebuilds both lists, and updateList clears permissionKey so
                                // the next resume does not ask again.
                                SPUtils.getInstance().put(permissionKey,true);
                                getGuidance();
                                // Advances past the page that was just confirmed, for example from
                                // page 2 to page 3.
                                rv_content.smoothScrollToPosition(selectedPosition+1);
                            }
                        }

                        @Override
                        public void onNegtiveClick() {
                            // Dropping the key leaves the item ungranted, and the next onResume
                            // reloads instead of asking again.
                            permissionKey="";
                        }
                    });
            confirmDialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // permissionKey is kept across the stop, so the next onResume shows a new confirmation.
        if(confirmDialog!=null && confirmDialog.isShowing()){
            confirmDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancel:
                // Once everything is granted, closing needs no warning; otherwise confirmDismiss
                // asks first.
                if(isAllGranted){
                    dismissAllowingStateLoss();
                }else{
                    confirmDismiss();
                }
                break;
            case R.id.btn_setting:
                // Before the list loads, or after it shrank below this page, there is no item.
                if (selectedPosition < mAdapter.getItemCount()) switchPermission(mAdapter.getItem(selectedPosition));
                break;
            case R.id.btn_next:
                if(isAllGranted){
                    dismissAllowingStateLoss();
                }else {
                    // On the last page with items still pending, this jumps back instead of
                    // advancing. For example, with 4 pages and the first ungranted item at 1,
                    // pressing next on page 3 toasts that item's subtitle as unfinished and
                    // scrolls to page 1.
                    if (selectedPosition == mAdapter.getItemCount() - 1) {
                        selectedPosition = firstNotGrantedPosition;
                        ToastUtils.showShort(mAdapter.getItem(selectedPosition).getSubtitle() + "未完成设置");
                        rv_content.scrollToPosition(selectedPosition);
                        return;
                    }
                    rv_content.smoothScrollToPosition(selectedPosition + 1);
                }
                break;
            case R.id.ib_switch:
                // Switches between pager mode (pager frame, setting button, bottom bar) and list
                // mode (full list plus its own cancel button).
                if(fl_permission.getVisibility()==View.VISIBLE){
                    fl_permission.setVisibility(View.GONE);
                    sl_setting.setVisibility(View.GONE);
                    line_bottom.setVisibility(View.GONE);
                    ll_bottom.setVisibility(View.GONE);
                    rv_permission.setVisibility(View.VISIBLE);
                    btn_setting_cancel.setVisibility(View.VISIBLE);
                }else{
                    fl_permission.setVisibility(View.VISIBLE);
                    sl_setting.setVisibility(View.VISIBLE);
                    line_bottom.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.VISIBLE);
                    rv_permission.setVisibility(View.GONE);
                    btn_setting_cancel.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_setting_cancel:
                confirmDismiss();
                break;
            case R.id.tv_tip:
                // The guide page address comes from preferences, with a built-in fallback when
                // none is stored.
                goWeb(getString(R.string.setting_course),SPUtils.getInstance().getString("setting_guide_url", "https://h5.example/mobile-setting"));
                break;
        }
    }

    /**
     * Opens the in-app web view with the given address and title and its loading indicator turned
     * off.
     */
    private void goWeb(String title,String url) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_title", title);
        intent.putExtra("is_show_loading",false);
        startActivity(intent);
    }

    /**
     * Three keys are checked live; if the setting is already on, they only toast and return. The
     * other keys cannot be checked, so they set permissionKey and permissionConfirmStr before
     * leaving, which makes onResume ask for confirmation on return. A key matching no case does
     * nothing.
     */
    private void switchPermission(PermissionSettingRes item) {
        String key = item.getKey();
        switch (key) {
            case "notification":
                if(NotificationManagerUtils.isNotificationEnabled(Utils.getApp())){
                    ToastUtils.showShort("已开启通知权限");
                    return;
                }
                NotificationManagerUtils.openPermissionSetting(FindToolerApplication.getInstance());
                break;
            case "location":
                if(PermissionSettingUtils.isGpsOpen()){
                    ToastUtils.showShort("已开启位置权限");
                    return;
                }
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
            case "battery_wlist":
                if(PermissionSettingUtils.isIgnoringBatteryOptimizations()){
                    ToastUtils.showShort("已加入白名单");
                    return;
                }
                PermissionSettingUtils.addAppWhiteList();
                break;
            case "save_battery":
                permissionKey=key;
                permissionConfirmStr="确定已"+item.getSubtitle()+"？";
                Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                // When no activity resolves the power usage screen, the app's task is moved to the
                // back instead. The confirmation still appears in onResume when the user comes
                // back.
                if (Utils.getApp().getPackageManager().resolveActivity(intent, 0) == null) {
                    requireActivity().moveTaskToBack(false);
                } else {
                    ToastUtils.showLong("请确保【省电模式】、【超级省电】处于关闭状态");
                    startActivity(intent);
                }
                break;
            case "keep_connection_alive":
                permissionKey=key;
                permissionConfirmStr="确定已"+item.getSubtitle()+"？";
              ToastUtils.showLong("请开启休眠时始终保持网络连接");
                // Compares the brand in lowercase. On that brand an explicit system component is
                // launched; other brands use the power usage screen as save_battery does.
                if(TextUtils.equals(Build.BRAND.toLowerCase(),"huawei")){
                    Intent huaweiPowerIntent = new Intent();
                    huaweiPowerIntent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.power.ui.PowerSettingActivity");
                    startActivity(huaweiPowerIntent);
                }else{
                    Intent powerUsageIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                    if (Utils.getApp().getPackageManager().resolveActivity(powerUsageIntent, 0) == null) {
                        requireActivity().moveTaskToBack(false);
                    } else {
                        ToastUtils.showLong("请点击更多电池设置");
                        startActivity(powerUsageIntent);
                    }
                }
                break;
            case "run_background":
                permissionKey=key;
                permissionConfirmStr="确定已"+item.getSubtitle()+"？";
                PermissionSettingUtils.bootStartActivity();
                // Also opens the guide screen for this key after the boot-start helper runs.
                goPermissionSettingGuideActivity(key);
             break;
            case "battery_warning":
                permissionKey=key;
                permissionConfirmStr="确定已"+item.getSubtitle()+"？";
                Intent batteryIntent = new Intent();
                batteryIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                batteryIntent.setData(Uri.fromParts("package", Utils.getApp().getPackageName(), null));
                // Opens this app's details page in system settings, identified by a package URI
                // built from the app's own package name.
                startActivity(batteryIntent);
                goPermissionSettingGuideActivity(key);
                break;
            case "app_lock":
                permissionKey=key;
                permissionConfirmStr="确定已"+item.getSubtitle()+"？";
                ToastUtils.showLong("点击菜单键或从底部上滑");
                // Opens the recent apps screen, where the toast tells the user how to reach it by
                // hand.
                showRecentApps();
                break;
        }
    }

    /**
     * Reaches the status bar service through reflection. It looks up the service binder by name,
     * loads the interface class named by the binder's descriptor, and takes its first nested class
     * as the one that provides asInterface. It then calls toggleRecentApps on the resulting
     * object. Each listed exception is only printed, so a failure leaves the screen as it was.
     */
    private void showRecentApps(){
        Class serviceManagerClass;
        try {
            serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method getService = serviceManagerClass.getMethod("getService", String.class);
            IBinder retbinder = (IBinder) getService.invoke(serviceManagerClass, "statusbar");
            Class statusBarClass;
            statusBarClass = Class.forName(retbinder.getInterfaceDescriptor());
            Class[] statusBarInnerClasses = statusBarClass.getClasses();
            Class statusBarNative = statusBarInnerClasses[0];
            Method asInterface = statusBarNative.getMethod("asInterface", IBinder.class);
            Object statusBarService = asInterface.invoke(null, new Object[]{retbinder});
            Method toggleRecentApps;
            toggleRecentApps = statusBarClass.getMethod("toggleRecentApps");
            toggleRecentApps.setAccessible(true);
            toggleRecentApps.invoke(statusBarService);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the item key under the type extra.
     */
    private void goPermissionSettingGuideActivity(String key) {
        Intent intent = new Intent(Utils.getApp(), PermissionSettingGuideActivity.class);
        intent.putExtra("type",key);
        startActivity(intent);
    }

    //是否取消设置
    private void confirmDismiss(){
        // The positive button continues setting and leaves the fragment open; only the negative
        // button dismisses it, with state loss allowed.
        new CommonDialog(getActivity())
                .setTitle("温馨提示")
                .setNegtive("取消设置").setPositive("继续设置")
                .setMessage("缺少权限设置可能导致【探术】无法正常工作，您确定要取消设置吗？")
                .setPositiveBnColor(ContextCompat.getColor(getActivity(),R.color.colorPrimary))
                .setNegtiveBnColor(ContextCompat.getColor(getActivity(),R.color.ff999999))
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {}

                    @Override
                    public void onNegtiveClick() {
                        dismissAllowingStateLoss();
                    }
                }).show();
    }

    /**
     * List mode shows every item, granted or not, and a tap reuses switchPermission, so both modes
     * act the same way.
     */
    private void initListAdapter() {
        mListAdapter = new PermissionSettingListAdapter(new ArrayList<>());
        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(getContext());
        rv_permission.setLayoutManager(linearLayoutManager);
        mListAdapter.setOnItemClickListener((adapter, view, position) -> switchPermission(mListAdapter.getItem(position)));
        rv_permission.setAdapter(mListAdapter);
    }

    //初始化adapter
    private void initAdapter(View view) {
        // A vertical layout with PagerSnapHelper makes each item one page. The indicator's data
        // observer is registered so its dot count follows each setNewInstance call.
        mAdapter = new PermissionSettingAdapter(new ArrayList<>());
        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false);
        rv_content.setLayoutManager(linearLayoutManager);
        rv_content.setAdapter(mAdapter);

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rv_content);

        CircleIndicator2 indicator =view.findViewById(R.id.indicator);
        indicator.attachToRecyclerView(rv_content, snapHelper);
        // Scrolls to selectedPosition, which keeps its value if the view is recreated for the same
        // fragment instance.
        linearLayoutManager.scrollToPosition(selectedPosition);
        mAdapter.registerAdapterDataObserver(indicator.getAdapterDataObserver());
        rv_content.addOnScrollListener(new SnapPageScrollListener() {
            // Keeps selectedPosition in step with the snapped page and relabels the next button:
            // finished when all are granted, continue on the last page, next elsewhere. For
            // example, with 3 pages, snapping to index 2 shows the continue label.
            @Override public void onPageSelected(int position) {
                selectedPosition = position;
                PermissionSettingRes item = mAdapter.getItem(position);
                tv_title.setText(item.getTitle());
                if(isAllGranted){
                    btn_next.setText("设置完成");
                }else{
                    if (selectedPosition == mAdapter.getItemCount() - 1) {
                        btn_next.setText("继续设置");
                    } else {
                        btn_next.setText("下一步");
                    }
                }
            }

            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });
    }

    /**
     * Works on a deep copy, so removing items leaves the full list already given to the list
     * adapter untouched. Only the three live-checked keys are dropped when granted; granted manual
     * items stay in the pager. For example, with notification and save_battery both granted,
     * notification is removed and save_battery is kept.
     */
    private List<PermissionSettingRes> removeGrantedPermissions(List<PermissionSettingRes> list){
        List<PermissionSettingRes> remainingList = PermissionSettingUtils.deepCopy(list);
        Iterator<PermissionSettingRes> iterator = remainingList.iterator();
        while(iterator.hasNext()) {
            PermissionSettingRes item = iterator.next();
            if(item.isGranted()){
                switch (item.getKey()){
                    case "notification":
                    case "location":
                    case "battery_wlist":
                        iterator.remove();
                        break;
                }
            }
        }
        return remainingList;
    }

    //获取权限
    private List<PermissionSettingRes> getPermissionSettingRes(List<PermissionSettingRes> list){
        // Changes the given items in place and returns the same list. Live keys query the system
        // on every call, while the other five read the boolean stored under their own key, which
        // the confirmation in onResume writes.
        for (PermissionSettingRes item:list){
            switch (item.getKey()) {
                case "notification":
                    item.setGranted(NotificationManagerUtils.isNotificationEnabled(getActivity()));
                    break;
                case "location":
                    item.setGranted(PermissionSettingUtils.isGpsOpen());
                    break;
                case "battery_wlist":
                    item.setGranted(PermissionSettingUtils.isIgnoringBatteryOptimizations());
                    break;
                case "save_battery":
                case "keep_connection_alive":
                case "run_background":
                case "app_lock":
                case "battery_warning":
                     item.setGranted(SPUtils.getInstance().getBoolean(item.getKey()));
                    break;
            }
        }
        return list;
    }


    private void getGuidance() {
        // The cached JSON is used whenever it parses to a non-empty list, so the network request
        // runs only when the cache is empty or holds an empty list. Either way, grant states are
        // computed again before updateList.
        String guidance = SPUtils.getInstance().getString("guidance");
        Log.e("OkHttp","getGuidance------------>"+guidance);
        List<PermissionSettingRes> permissionSettingRes=null;
        if(!TextUtils.isEmpty(guidance)){
             permissionSettingRes=new Gson().fromJson(guidance, new TypeToken<List<PermissionSettingRes>>() {
            }.getType());
            if(permissionSettingRes!=null && permissionSettingRes.size()>0){
                updateList(getPermissionSettingRes(permissionSettingRes));
                return;
            }
        }
        LoadDialogUtils.showLoadingDialog(getActivity());
        // The request is keyed by the lowercased device brand and the OS release string.
        Map<String, Object> map = new HashMap<>();
        map.put("mobile",Build.BRAND.toLowerCase());
        map.put("version",Build.VERSION.RELEASE);
        HttpHelper.getApiService().getGuidance(map).enqueue(new ApiCallBack<List<PermissionSettingRes>>() {
            @Override
            public void onSuccess(List<PermissionSettingRes> data) {
                LoadDialogUtils.closeDialog();
                // An empty response is neither cached nor shown, which leaves the lists as they
                // were.
                if(data.size()>0) {
                    SPUtils.getInstance().put("guidance",new Gson().toJson(data));
                    updateList(getPermissionSettingRes(data));
                }
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                // On failure only the loading dialog closes; the lists stay empty or unchanged.
                LoadDialogUtils.closeDialog();
            }
        });
    }

    /**
     * The full list feeds the list view and the filtered list feeds the pager. isAllGranted and
     * firstNotGrantedPosition are derived from the filtered list. For example, with grants [true,
     * false, false] the flag becomes false and the position becomes 1.
     */
    private void updateList(List<PermissionSettingRes> list) {
        mListAdapter.setNewInstance(list);
        List<PermissionSettingRes> remainingList=removeGrantedPermissions(list);
        mAdapter.setNewInstance(remainingList);
        // Starts true and becomes false at the first ungranted item, whose index is recorded. An
        // empty filtered list leaves it true.
        isAllGranted=true;
       for(int i=0,len=remainingList.size();i<len;i++){
           if(!remainingList.get(i).isGranted()){
               isAllGranted=false;
               firstNotGrantedPosition=i;
               break;
           }
       }
       if(isAllGranted){
           tv_title.setText("权限设置完成");
           btn_next.setText("设置完成");
           btn_setting_cancel.setText("完成");
           // Replaces the confirmDismiss listener set in onViewCreated, so the list-mode button
           // now closes the dialog directly.
           btn_setting_cancel.setOnClickListener(view -> dismissAllowingStateLoss());

       }
       // Clearing here means a reload uses up any pending confirmation, and the next onResume
       // loads again.
       permissionKey="";
    }

}
