/*
 * Lists geofence reminders, each showing its remark, its detailed address and a switch that writes
 * the on/off state back into the bean's status as 1 or 0.
 */
package com.priralio.tanshu.ui.adapter;

import android.widget.Switch;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priralio.tanshu.R;
import com.priralio.tanshu.bean.response.GeoFenceRes;

import java.util.List;

public class LocationRemindAdapter extends BaseQuickAdapter<GeoFenceRes.GeofenceBean, BaseViewHolder> {

    public LocationRemindAdapter(List<GeoFenceRes.GeofenceBean> datas) {
        super(R.layout.item_location_tip, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, GeoFenceRes.GeofenceBean geofenceBean) {
        Switch switchView = holder.getView(R.id.switch1);
        // The listener is replaced before setChecked runs, so a recycled switch that flips state
        // updates this row's bean and not the bean of the row it showed before.
        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            geofenceBean.setStatus(isChecked ? 1 : 0);
        });
        switchView.setChecked(geofenceBean.getStatus()==1);
        holder.setText(R.id.tv_address_name, geofenceBean.getRemark());
        holder.setText(R.id.tv_address_detail, geofenceBean.getAddress_detail());
    }
}
