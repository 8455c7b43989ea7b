/*
 * Shows map search tips, one row per tip, with the tip's name and its district followed by its
 * address.
 */
package com.priralio.tanshu.ui.adapter;

import com.amap.api.services.help.Tip;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priralio.tanshu.R;

import java.util.List;

public class PoiSearchAdapter extends BaseQuickAdapter<Tip, BaseViewHolder> {

    public PoiSearchAdapter(List<Tip> tips) {
        super(R.layout.item_poi_search, tips);
    }

    @Override
    protected void convert(BaseViewHolder holder, Tip item) {
        holder.setText(R.id.tv_name, item.getName());
        // District and address are joined with no separator.
        holder.setText(R.id.tv_address, item.getDistrict() + item.getAddress());
    }
}
