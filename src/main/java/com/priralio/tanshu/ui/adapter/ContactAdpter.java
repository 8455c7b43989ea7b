/*
 * Shows each contact's phone number in one item_add_contact row, using BaseQuickAdapter, which
 * binds every item through convert.
 */
package com.priralio.tanshu.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priralio.tanshu.R;
import com.priralio.tanshu.bean.response.ContactRes;

import java.util.List;

public class ContactAdpter extends BaseQuickAdapter<ContactRes, BaseViewHolder> {

    public ContactAdpter(List<ContactRes> datas) {
        super(R.layout.item_add_contact, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, ContactRes contactRes) {
        holder.setText(R.id.tv_phone, contactRes.getPhone());
    }
}
