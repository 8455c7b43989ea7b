/*
 * Shows each permission-setting entry as three texts, a subtitle, an intro and a body text, in an
 * item_permission_setting row.
 */
package com.priralio.tanshu.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priralio.tanshu.R;
import com.priralio.tanshu.bean.response.PermissionSettingRes;

import java.util.List;

/**
 * Uses the same PermissionSettingRes items as the list adapter, but binds their descriptive texts
 * instead of a status icon.
 */
public class PermissionSettingAdapter extends BaseQuickAdapter<PermissionSettingRes, BaseViewHolder> {

    public PermissionSettingAdapter(List<PermissionSettingRes> datas) {
        super(R.layout.item_permission_setting, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, PermissionSettingRes permissionSettingRes) {
        holder.setText(R.id.tv_subtitle, permissionSettingRes.getSubtitle());
        holder.setText(R.id.tv_intro, permissionSettingRes.getIntro());
        holder.setText(R.id.tv_text, permissionSettingRes.getText());
    }
}
