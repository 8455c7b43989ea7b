package com.priralio.tanshu.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priralio.tanshu.R;
import com.priralio.tanshu.base.BaseDialogFragment;
import com.priralio.tanshu.bean.PayTypeBean;
import com.priralio.tanshu.ui.activity.MoneyActivity;
import com.priralio.tanshu.ui.adapter.PayTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择支付方式：列出可用的支付方式，默认项勾选，确认后由 MoneyActivity 发起支付
 */
public class PayTypeDialogFragment extends BaseDialogFragment {
    private static final String ARG_PAY_TYPES = "payTypes";
    private static final String ARG_DEFAULT = "defaultType";

    /**
     * @param payTypes    如 "wechatpay,alipay,weapp"
     * @param defaultType 默认勾选的支付方式
     */
    public static PayTypeDialogFragment newInstance(String payTypes, String defaultType) {
        PayTypeDialogFragment fragment = new PayTypeDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PAY_TYPES, payTypes);
        args.putString(ARG_DEFAULT, defaultType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_type_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String defaultType = requireArguments().getString(ARG_DEFAULT);
        List<PayTypeBean> payTypes = new ArrayList<>();
        // Entries are trimmed, so "wechatpay, alipay" also works. Unknown names are skipped, and
        // the list keeps the server's order.
        for (String type : requireArguments().getString(ARG_PAY_TYPES).split(",")) {
            type = type.trim();
            switch (type) {
                case "wechatpay":
                    // A type is ticked only when it equals defaultType exactly. If none matches,
                    // the dialog opens with nothing ticked.
                    payTypes.add(new PayTypeBean(type, R.mipmap.ic_pay_wechat, "微信支付", type.equals(defaultType)));
                    break;
                case "alipay":
                    payTypes.add(new PayTypeBean(type, R.mipmap.ic_pay_alipay, "支付宝支付", type.equals(defaultType)));
                    break;
                case "weapp":
                    payTypes.add(new PayTypeBean(type, R.mipmap.ic_pay_weapp, "微信小程序支付", type.equals(defaultType)));
                    break;
            }
        }
        PayTypeAdapter adapter = new PayTypeAdapter(payTypes);
        // 单选：点中的一项成为勾选项
        adapter.setOnItemClickListener((a, v, position) -> {
            // Clears every tick before setting the clicked one, so at most one type is ticked.
            for (PayTypeBean bean : payTypes) {
                bean.setDefault(false);
            }
            payTypes.get(position).setDefault(true);
            adapter.notifyDataSetChanged();
        });
        RecyclerView rvPayType = view.findViewById(R.id.rv_pay_type);
        rvPayType.setLayoutManager(new LinearLayoutManager(getContext()));
        rvPayType.setAdapter(adapter);

        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        // Does nothing while no type is ticked, for example when defaultType matched none of the
        // listed types.
        view.findViewById(R.id.btn_pay).setOnClickListener(v -> {
            for (PayTypeBean bean : payTypes) {
                if (bean.isDefault()) {
                    ((MoneyActivity) requireActivity()).startPay(bean.getPayType());
                    dismiss();
                    return;
                }
            }
        });
    }
}
