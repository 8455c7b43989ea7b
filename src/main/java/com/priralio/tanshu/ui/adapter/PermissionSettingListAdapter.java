/*
 * Shows each permission's subtitle with a status icon. For five keys the app cannot check itself,
 * a granted state uses a different icon and shows a tip asking the user to make sure the setting
 * was done by following the tutorial.
 */
package com.priralio.tanshu.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priralio.tanshu.R;
import com.priralio.tanshu.bean.response.PermissionSettingRes;

import java.util.List;

public class PermissionSettingListAdapter extends BaseQuickAdapter<PermissionSettingRes, BaseViewHolder> {

    public PermissionSettingListAdapter(List<PermissionSettingRes> datas) {
        super(R.layout.item_permission_setting_list, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, PermissionSettingRes permissionSettingRes) {
        holder.setText(R.id.tv_permission, permissionSettingRes.getSubtitle());

        TextView tvTip = holder.getView(R.id.tv_tip);
        ImageView ivStatus = holder.getView(R.id.iv_status);
        // The listed keys cannot be verified automatically, so for them a granted state shows the
        // tutorial tip.
        switch (permissionSettingRes.getKey()) {
            case "save_battery":
            case "keep_connection_alive":
            case "run_background":
            case "app_lock":
            case "battery_warning":
                ivStatus.setImageResource(permissionSettingRes.isGranted() ? R.mipmap.ic_popup_gth : R.mipmap.ic_popup_error);
                // The tip shows only when the permission is granted; a denied one shows just the
                // error icon.
                if (permissionSettingRes.isGranted()) {
                    tvTip.setVisibility(View.VISIBLE);
                    tvTip.setText("该权限无法自动检测，请确保已按照教程设置");
                } else {
                    tvTip.setVisibility(View.GONE);
                }
                break;
            default:
                // Every other key uses the complete icon when granted and never shows the tip.
                ivStatus.setImageResource(permissionSettingRes.isGranted() ? R.mipmap.ic_popup_complete : R.mipmap.ic_popup_error);
                tvTip.setVisibility(View.GONE);
        }
    }
}
