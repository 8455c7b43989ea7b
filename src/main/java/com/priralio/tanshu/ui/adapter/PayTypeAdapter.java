/*
 * Lists payment types, each showing its name and icon and a checkbox ticked when that type is the
 * default.
 */
package com.priralio.tanshu.ui.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priralio.tanshu.R;
import com.priralio.tanshu.bean.PayTypeBean;

import java.util.List;

public class PayTypeAdapter extends BaseQuickAdapter<PayTypeBean, BaseViewHolder> {
    public PayTypeAdapter(List<PayTypeBean> datas) {

        super(R.layout.item_pay_type, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, PayTypeBean payTypeBean) {


        holder.setText(R.id.tv_pay_type, payTypeBean.getPayTypeTxt());
        holder.setImageResource(R.id.iv_pay_type, payTypeBean.getIcon());
        // The divider is removed only for the first row, so each later row has a separator above
        // the rows before it.
        holder.setGone(R.id.line, holder.getAdapterPosition() == 0);
        CheckBox checkBox = holder.findView(R.id.cb_default);
        checkBox.setChecked(payTypeBean.isDefault());


    }
}
