/*
 * Bottom sheet with two share targets and a cancel action. Each target records an analytics event,
 * dismisses the sheet and calls shareApp. shareApp sends the stored share link, a description and
 * the app name through WXUtils to either the session scene or the timeline scene of the messaging
 * SDK.
 */
package com.priralio.tanshu.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priralio.tanshu.R;
import com.priralio.tanshu.base.BaseBottomSheetDialogFragment;
import com.priralio.tanshu.util.WXUtils;
import com.priralio.tanshu.util.blankj.SPUtils;
import com.priralio.tanshu.util.blankj.Utils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.umeng.analytics.MobclickAgent;

public class ShareDialogFragment extends BaseBottomSheetDialogFragment {
    /**
     * shareApp fills in both fields just before sharing; mDestric starts as the description
     * without the app name.
     */
    private String mUrl="";
    private String mDestric="为你提供保密的位置定位服务";

    public static ShareDialogFragment newInstance() {
        return new ShareDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The sheet is dismissed before the share call, so it closes whatever the share does.
        view.findViewById(R.id.ll_wechat).setOnClickListener(view1 -> {
            MobclickAgent.onEvent(getActivity(),"share_wechat");
            dismissAllowingStateLoss();
            shareApp("weChat");
        });
        view.findViewById(R.id.ll_wechat_moment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(),"share_moments");
                dismissAllowingStateLoss();
                shareApp("weChatMoment");
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }


    /**
     * Reads the share address from preferences on every call, defaulting to empty, and puts the
     * app name in front of the description. A type other than the two known values sends nothing.
     */
    private void shareApp(String type) {
        mUrl = SPUtils.getInstance().getString("shareUrl", "");
        mDestric=getString(R.string.app_name)+mDestric;
        switch (type){
            case "weChat":
                WXUtils.shareToWX(Utils.getApp(),mUrl,mDestric,getString(R.string.app_name),SendMessageToWX.Req.WXSceneSession);
                break;
            case "weChatMoment":
                WXUtils.shareToWX(Utils.getApp(),mUrl,mDestric,getString(R.string.app_name),SendMessageToWX.Req.WXSceneTimeline);
                break;
        }
    }

}
