/*
 * Bottom sheet for one friend passed in through its arguments. It offers three actions: rename the
 * friend, remove the friend, and manage location reminders (geofences). Rename and remove close
 * the sheet and hand off to the parent EntranceGuanxinTab. The reminder list sits behind the
 * arrow. The arrow opens it only for a full VIP when the friendship is mutual; otherwise it routes
 * to payment. onResume recomputes VIP state and reloads the geofences. Tapping a fence opens
 * GeoFenceSettingActivity, and toggling its switch sends the fence back to the server.
 */
package com.priralio.tanshu.ui.dialog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.priralio.tanshu.CommonIntentService;
import com.priralio.tanshu.R;
import com.priralio.tanshu.base.BaseBottomSheetDialogFragment;
import com.priralio.tanshu.bean.response.BaseRes;
import com.priralio.tanshu.bean.response.FriendRes;
import com.priralio.tanshu.bean.response.GeoFenceRes;
import com.priralio.tanshu.bean.response.UserConfigInfo;
import com.priralio.tanshu.http.ApiCallBack;
import com.priralio.tanshu.http.HttpHelper;
import com.priralio.tanshu.ui.activity.GeoFenceSettingActivity;
import com.priralio.tanshu.ui.activity.MoneyActivity;
import com.priralio.tanshu.ui.adapter.LocationRemindAdapter;
import com.priralio.tanshu.ui.fragment.EntranceGuanxinTab;
import com.priralio.tanshu.util.ProjectUtils;
import com.priralio.tanshu.util.UserManager;
import com.priralio.tanshu.util.blankj.SPUtils;
import com.priralio.tanshu.util.blankj.SizeUtils;
import com.priralio.tanshu.util.blankj.SpanUtils;
import com.priralio.tanshu.util.blankj.ToastUtils;
import com.priralio.tanshu.util.blankj.Utils;
import com.priralio.tanshu.window.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 好友设置dialogFragment
 */
public class FriendSettingDialogFragment extends BaseBottomSheetDialogFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    /**
     * Read from arguments in onCreate and used unchecked in onViewCreated and the click handlers,
     * so the fragment must be created through newInstance.
     */
    FriendRes friendRes;
    private EditText et_nickname;
    private View ll_location_tip;
    private ImageView iv_arrow,iv_tip;
    LocationRemindAdapter mAdapter;
    private RecyclerView rv_address;
    /**
     * isVip is true only for vip_level 1. isTempVip is true only for level 0 with the "temp_vip"
     * preference set. Both are refreshed on every onResume.
     */
    private boolean isVip;
    private boolean isTempVip = false;
    /**
     * Root view kept so the arrow handler can reach the bottom-sheet container that holds it.
     */
    private View mView;

    public static FriendSettingDialogFragment newInstance(FriendRes friendRes) {
        FriendSettingDialogFragment fragment = new FriendSettingDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, friendRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            friendRes = getArguments().getParcelable(ARG_PARAM1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friend_setting_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        et_nickname = view.findViewById(R.id.et_nickname);
        rv_address = view.findViewById(R.id.rv_address);
        iv_arrow = view.findViewById(R.id.iv_arrow);
        ll_location_tip = view.findViewById(R.id.ll_location_tip);
        iv_tip = view.findViewById(R.id.iv_tip);

        // Builds a label such as "昵称 (13812345678)" in which the phone part is size 12 in sp and
        // grey.
        SpanUtils.with(view.findViewById(R.id.tv_nickname))
                .append("昵称").append(String.format(" (%s)", friendRes.getPhone())).setFontSize(12, true)
                .setForegroundColor(ContextCompat.getColor(Utils.getApp(), R.color.ff999999))
                .create();
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.tv_remove).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        iv_arrow.setOnClickListener(this);
        iv_tip.setOnClickListener(this);

        // Prefills the nickname box with the current relationship label, which confirm later sends
        // back.
        et_nickname.setText(friendRes.getRelationship());

        initAdapter();
    }

    /**
     * Runs again after returning from MoneyActivity or GeoFenceSettingActivity, so a purchase or
     * an edited fence shows up. The fetch happens only when vip_level is 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        UserConfigInfo userConfigInfo = UserManager.getInstance().getUserConfigInfo();
        isVip = userConfigInfo != null && userConfigInfo.getVip_level() == 1;
        isTempVip = userConfigInfo != null && userConfigInfo.getVip_level() == 0 && SPUtils.getInstance().getBoolean("temp_vip");
        if(isVip && !isTempVip) {
            getGeoFence();
        }
    }

    /**
     * The footer holds the "add address" button; it sits outside getData(), so the cap below
     * counts only fences.
     */
    private void initAdapter() {
        rv_address.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new LocationRemindAdapter(new ArrayList<>());
        mAdapter.setAnimationEnable(true);
        View inflate = getLayoutInflater().inflate(R.layout.item_location_tip_footer, null);
        inflate.findViewById(R.id.tv_add_address).setOnClickListener(v->{
            // With five fences, tapping add shows "最多可添加5个位置" and opens nothing.
            if(mAdapter.getData().size() >= 5){
                ToastUtils.showShort("最多可添加5个位置");
                return;
            }
            Intent intent = new Intent(getActivity(), GeoFenceSettingActivity.class);
            intent.putExtra("friend_refid",friendRes.getRefid());
            intent.putExtra("last_geo",friendRes.getLast_geo());
            startActivity(intent);
        });
        mAdapter.addFooterView(inflate);
        // Tapping a name opens the editor with that fence as the "geofenceBean" extra; the switch
        // sends the fence's current fields to the server.
        mAdapter.addChildClickViewIds(R.id.tv_address_name, R.id.switch1);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()){
                case R.id.tv_address_name:
                    Intent intent = new Intent(getActivity(), GeoFenceSettingActivity.class);
                    intent.putExtra("geofenceBean",mAdapter.getItem(position));
                    intent.putExtra("friend_refid",friendRes.getRefid());
                    intent.putExtra("last_geo",friendRes.getLast_geo());
                    startActivity(intent);
                    break;
                case R.id.switch1:
                    putGeoFence(mAdapter.getItem(position));
                    break;
                default:break;
            }
        });
        rv_address.setAdapter(mAdapter);
    }

    /**
     * On success, the whole list is replaced by the server's fences.
     */
    private void getGeoFence(){
        HttpHelper.getApiService().getGeoFence(friendRes.getRefid()).enqueue(new ApiCallBack<GeoFenceRes>() {
            @Override
            public void onSuccess(GeoFenceRes res) {
                mAdapter.setNewInstance(res.getGeofence());
            }
        });
    }

    /**
     * Sends every field of the fence as it is, including status, plus the friend's refid; the
     * response is ignored.
     */
    private void putGeoFence(GeoFenceRes.GeofenceBean geofenceBean){
        Map<String,Object> map = new HashMap<>();
        map.put("longitude",geofenceBean.getLongitude());
        map.put("latitude",geofenceBean.getLatitude());
        map.put("accuracy",geofenceBean.getAccuracy());
        map.put("status",geofenceBean.getStatus());
        map.put("friend_refid",friendRes.getRefid());
        map.put("refid",geofenceBean.getRefid());
        map.put("remark",geofenceBean.getRemark());
        map.put("address_name",geofenceBean.getAddress_name());
        map.put("address_detail",geofenceBean.getAddress_detail());

        HttpHelper.getApiService().putGeoFence(map).enqueue(new ApiCallBack<BaseRes>() {
            @Override
            public void onSuccess(BaseRes res) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close://关闭
                dismissAllowingStateLoss();
                break;
            case R.id.tv_confirm://修改好友昵称
                String nickname = et_nickname.getText().toString();
                // An empty nickname keeps the sheet open; the rename is done by the parent tab's
                // fixCare.
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.showLong("昵称不能为空");
                    return;
                }
                dismissAllowingStateLoss();
                if (getParentFragment() instanceof EntranceGuanxinTab) {
                    ((EntranceGuanxinTab) getParentFragment()).fixCare(friendRes.getRefid(), nickname);
                }
                break;
            case R.id.tv_remove: //删除好友
                // Removal is not done here; the parent tab shows its own confirmation dialog for
                // this refid.
                dismissAllowingStateLoss();
                if (getParentFragment() instanceof EntranceGuanxinTab) {
                    ((EntranceGuanxinTab) getParentFragment()).showDeleteConfirmDialog(friendRes.getRefid());
                }
                break;
            // Gates run in this order: a temporary VIP gets the VIP service action plus a dialog
            // offering "continue unlocking" or "copy QQ"; a non-VIP gets the unlock tip; a
            // non-mutual friendship gets the server's explanation text. Only after passing all
            // three does the list toggle.
            case R.id.iv_arrow:
                if(isTempVip) {
                    CommonIntentService.startActionVIP(getActivity());
                    new CommonDialog(getActivity()).setMessage(SPUtils.getInstance().getString("payment_callback_issue_text"))
                            .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    startActivityForResult(new Intent(getActivity(),MoneyActivity.class), 0);
                                }

                                @Override
                                public void onNegtiveClick() {
                                    ProjectUtils.clipTextData(Utils.getApp(),"qq",SPUtils.getInstance().getString("payment_callback_issue_qq"));
                                    ToastUtils.showLong( "复制成功，打开QQ粘贴搜索");
                                }
                            }).setPositive("继续解锁").setNegtive("复制QQ号").show();
                    return;
                }
                if(!isVip){
                    showUnlockTipDialog();
                    return;
                }
                FriendRes.BothSidesBean bothSides = friendRes.getBothSides();
                if(bothSides != null && !bothSides.isBothFriends()){
                    ToastUtils.showLong(bothSides.getText());
                    return;
                }
                // The visible list collapses, gets a bottom divider, and the arrow turns to 90°;
                // the hidden list expands with no background and the arrow at 270°.
                if(rv_address.getVisibility() == View.VISIBLE){
                    rv_address.setVisibility(View.GONE);
                    ll_location_tip.setBackgroundResource(R.drawable.bg_divider_bottom_white_ffe9e9e9);
                    iv_arrow.animate().rotation(90f);
                }else{
                    rv_address.setVisibility(View.VISIBLE);
                    ll_location_tip.setBackground(null);
                    iv_arrow.animate().rotation(270f);
                }
                // getItemCount includes the footer row, so this triggers from four fences upward.
                if(mAdapter.getItemCount() > 4){
                    ViewParent parent = mView.getParent();
                    if(parent!=null){
                        View parentView = (View) parent;
                        // Posted so it runs after layout has given the sheet its new height; the
                        // peek height is then set to that full height and the sheet is pinned to
                        // the top.
                        parentView.post(()->{
                            BottomSheetBehavior<View> behavior  =  BottomSheetBehavior.from(parentView);
                            behavior.setPeekHeight(parentView.getHeight(),true);
                            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) parentView.getLayoutParams();
                            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                            parentView.setLayoutParams(layoutParams);
                        });
                    }
                }
                break;
            case R.id.iv_tip:
                showPopupWindow(iv_tip);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a full-width popup below the anchor, with its arrow image centered on the anchor. The
     * anchor's window position is captured first, and the popup is shown 100 ms later.
     */
    private void showPopupWindow(View view) {
        View popupView = LayoutInflater.from(view.getContext()).inflate(R.layout.popuw_content_top_arrow_layout, null);
        ImageView ivUpArrow = popupView.findViewById(R.id.iv_up_arrow);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        int[] point = new int[2];
        view.getLocationInWindow(point);
        int left = point[0];
        int top = point[1];
        view.postDelayed(()->{
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivUpArrow.getLayoutParams();
            // The arrow image is dp2px(17) wide, so half of it is subtracted. For example, left
            // 300, width 40, density 3 gives 300 + 20 − 25 = 295 px.
            layoutParams.setMarginStart(left+view.getWidth()/2 - SizeUtils.dp2px(8.5f+8.5f) / 2);
            ivUpArrow.setLayoutParams(layoutParams);
            // The popup is placed 4 dp above the anchor's bottom edge so the arrow overlaps it
            // slightly.
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0,top + view.getHeight() - SizeUtils.dp2px(4f));
        },100);
    }

    /**
     * Non-cancelable prompt: cancel only closes it, while confirm closes it and opens
     * MoneyActivity without waiting for a result.
     */
    private void showUnlockTipDialog(){
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.dialog_unlock_tip, null);
        TextView tvTip = inflate.findViewById(R.id.tv_tip);
        tvTip.setText("未解锁该功能！马上解锁开启好友位置提醒功能吧~");

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(),R.style.MyDialog)
                .setView(inflate)
                .setCancelable(false)
                .create();

        inflate.findViewById(R.id.btn_cancel).setOnClickListener(v->alertDialog.dismiss());
        inflate.findViewById(R.id.btn_confirm).setOnClickListener(v->{
            alertDialog.dismiss();
            startActivity(new Intent(getActivity(), MoneyActivity.class));
        });
        alertDialog.show();
    }

}
