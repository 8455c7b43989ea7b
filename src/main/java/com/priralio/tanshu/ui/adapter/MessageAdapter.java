/*
 * Shows each message with the sender's phone, the creation date, the comment and a status label.
 * Status values 0, 1, -1 and 2 map to four string resources. Only status 0 leaves the label
 * enabled.
 */
package com.priralio.tanshu.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priralio.tanshu.R;
import com.priralio.tanshu.bean.MessageItemBean;
import com.priralio.tanshu.datepicker.DateFormatUtils;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<MessageItemBean, BaseViewHolder> {

    public MessageAdapter(List<MessageItemBean> datas) {
        super(R.layout.item_message, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, MessageItemBean messageItemBean) {
        MessageItemBean.UserBean user = messageItemBean.getUser();
        // With no user, the name view keeps whatever text it already had.
        if (user != null) {
            holder.setText(R.id.tv_name, user.getPhone());
        }
        holder.setText(R.id.tv_time, DateFormatUtils.long2Str(messageItemBean.getCreated_at(), "yyyy-MM-dd"));
        holder.setText(R.id.tv_content, messageItemBean.getComment());
        // A status outside 0, 1, -1 and 2 sets no label text.
        switch (messageItemBean.getStatus()) {
            case 0:
                holder.setText(R.id.tv_status, getContext().getString(R.string.state_null));
                break;
            case 1:
                holder.setText(R.id.tv_status, getContext().getString(R.string.state_ok));
                break;
            case -1:
                holder.setText(R.id.tv_status, getContext().getString(R.string.state_refuse));
                break;
            case 2:
                holder.setText(R.id.tv_status, getContext().getString(R.string.state_added));
                break;
            default:
                break;
        }
        // Only the status 0 row keeps the label enabled; every other status disables it.
        holder.setEnabled(R.id.tv_status, messageItemBean.getStatus() == 0);
    }
}
