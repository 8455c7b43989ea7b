/*
 * Shows one row of a trace timeline for each ArrestPointBean. Each row has an HH:mm time, a tip
 * line, a title, and an icon chosen by the bean's integer type. The title is bold only for a stay
 * point or the end point. The leading dot is hidden on the first row.
 */
package com.priralio.tanshu.ui.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priralio.tanshu.R;
import com.priralio.tanshu.bean.ArrestPointBean;
import com.priralio.tanshu.datepicker.DateFormatUtils;

import java.util.ArrayList;

public class StayPointAdapter extends BaseQuickAdapter<ArrestPointBean, BaseViewHolder> {

    public StayPointAdapter(ArrayList<ArrestPointBean> data) {
        super(R.layout.item_trace_stop, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArrestPointBean item) {
        helper.setText(R.id.tv_time, DateFormatUtils.long2Str(item.getTime(), "HH:mm"));
        // The dot is hidden only at adapter position 0, so the first row is drawn without it.
        helper.setGone(R.id.iv_dot,helper.getAdapterPosition()==0);
        helper.setText(R.id.tv_speed,item.getTip());
        TextView tvStayPoint = helper.getView(R.id.tv_stay_point);
        tvStayPoint.setText(item.getTitle());
        // Type 1 (stay) and type 0 (end) get a bold title; every other type is reset to the
        // default face, because the row view is reused for other items.
        if (item.getType() == 1 || item.getType() == 0) {
            tvStayPoint.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            tvStayPoint.setTypeface(Typeface.DEFAULT);
        }
        // Type values outside 0–7 fall to the default branch and set no image on iv_stop.
        switch (item.getType()) {
            case 1://驻留
                helper.setImageResource(R.id.iv_stop, R.mipmap.ic_trajectory_place);
                break;
            case 2://步行
                helper.setImageResource(R.id.iv_stop, R.mipmap.ic_trajectory_walk);
                break;
            case 3://跑步
                helper.setImageResource(R.id.iv_stop, R.mipmap.ic_trajectory_run);
                break;
            case 4://骑行
                helper.setImageResource(R.id.iv_stop, R.mipmap.ic_trajectory_riding);
                break;
            case 5://乘车
                helper.setImageResource(R.id.iv_stop, R.mipmap.ic_trajectory_ride);
                break;
            case 6://飞行
                helper.setImageResource(R.id.iv_stop, R.mipmap.ic_trajectory_flight);
                break;
            case 7://行车
                helper.setImageResource(R.id.iv_stop, R.mipmap.ic_trajectory_train);
                break;
            case 0://终点
                helper.setImageResource(R.id.iv_stop, R.mipmap.ic_trajectory_final);
                break;
            default:
                break;
        }
    }
}
