/*
 * Renders each VIP price option with its title, price, optional promotion label, price hint and an
 * optional struck-through original price. The bean's selected flag is copied onto the row, the
 * price, the promotion, the description and the choose icon, so the layout's selectors can style
 * the chosen plan.
 */
package com.priralio.tanshu.ui.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.priralio.tanshu.R;
import com.priralio.tanshu.bean.response.PriceConfigRes;
import com.priralio.tanshu.util.blankj.SpanUtils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class MoneyAdapter extends BaseQuickAdapter<PriceConfigRes.VipBean, BaseViewHolder> {

    public MoneyAdapter(List<PriceConfigRes.VipBean> datas) {
        super(R.layout.item_mony, datas);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder holder, PriceConfigRes.VipBean vipBean) {
        ConstraintLayout clItem = holder.findView(R.id.cl_item);
        TextView tvMoney = holder.findView(R.id.tv_money);
        TextView tvPromotion = holder.findView(R.id.tv_promotion);
        TextView tvDes = holder.findView(R.id.tv_des);
        ImageView ivChooose = holder.getView(R.id.iv_choose);
        TextView tvOriginalAmount = holder.getView(R.id.tv_original_amount);
        // INVISIBLE rather than GONE keeps the original-price slot's space when there is no
        // original amount.
        if (vipBean.getExtra().getOriginalAmount() == null) {
            tvOriginalAmount.setVisibility(View.INVISIBLE);
        } else {
            tvOriginalAmount.setVisibility(View.VISIBLE);
            // The fixed label is appended first, then the amount, with the strikethrough set after
            // the amount is appended.
            SpanUtils.with(tvOriginalAmount)
                    .append("原价")
                    .append(vipBean.getExtra().getOriginalAmount()+"")
                    .setStrikethrough()
                    .create();
        }
        clItem.setSelected(vipBean.isSelected());
        // The "####.##" pattern keeps at most two decimals and drops trailing zeros; for example,
        // 19.90 shows as "19.9" and 30.0 shows as "30".
        tvMoney.setText(String.format(Locale.CHINA, "%s", new DecimalFormat("####.##").format(vipBean.getValue())));
        tvMoney.setSelected(vipBean.isSelected());
        tvPromotion.setText(vipBean.getExtra().getPromotionText());
        // The promotion label is hidden when its text is null or empty.
        holder.setVisible(R.id.tv_promotion, !TextUtils.isEmpty(vipBean.getExtra().getPromotionText()));
        tvPromotion.setSelected(vipBean.isSelected());
        ivChooose.setSelected(vipBean.isSelected());

        vipBean.getExtra().getExpiredIn();
        vipBean.getExtra().getPromotion();

        holder.setText(R.id.tv_vip_level,vipBean.getTitle());

        tvDes.setText(vipBean.getExtra().getPriceHint());
        tvDes.setSelected(vipBean.isSelected());


    }
}
