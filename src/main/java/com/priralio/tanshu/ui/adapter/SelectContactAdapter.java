/*
 * Shows a pickable friend in the contact-selection list: the relationship label, or the phone
 * number when the label is empty, a masked phone line, and an add button that is disabled once the
 * friend is already a contact.
 */
package com.priralio.tanshu.ui.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priralio.tanshu.R;
import com.priralio.tanshu.bean.response.FriendRes;

import java.util.List;

public class SelectContactAdapter extends BaseQuickAdapter<FriendRes, BaseViewHolder> {
    public SelectContactAdapter(List<FriendRes> data) {
        super(R.layout.item_select_contact, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendRes item) {
        String phone = item.getPhone();
        helper.setText(R.id.tv_nickname, TextUtils.isEmpty(item.getRelationship()) ? phone : item.getRelationship());
        // Masks the middle four digits of the first eleven-digit run, so "13812345678" becomes
        // "138****5678"; a shorter number is shown unchanged.
        helper.setText(R.id.tv_phone, phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        TextView tvAdd = helper.getView(R.id.tv_add);
        tvAdd.setText(item.isContact() ? "已添加" : "添加");
        tvAdd.setEnabled(!item.isContact());
    }
}
