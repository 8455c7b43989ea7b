/*
 * A dialog built from the VIP-expired layout with two buttons: the pay button closes the dialog
 * and opens MoneyActivity, and the close button only dismisses it.
 */
package com.priralio.tanshu.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priralio.tanshu.R;
import com.priralio.tanshu.base.BaseDialogFragment;
import com.priralio.tanshu.ui.activity.MoneyActivity;

/**
 * VIP过期弹窗
 */
public class VipExpiredDialogFragment extends BaseDialogFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public VipExpiredDialogFragment() {
        // Required empty public constructor
    }

    public static VipExpiredDialogFragment newInstance() {
        return new VipExpiredDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vip_expired_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog is dismissed with state loss allowed before MoneyActivity starts, so the
        // dismissal does not throw if the host has already saved its state by the time of the
        // click.
        view.findViewById(R.id.btn_pay).setOnClickListener(v-> {
            dismissAllowingStateLoss();
            startActivity(new Intent(getActivity(), MoneyActivity.class));
        });
        view.findViewById(R.id.ib_close).setOnClickListener(v-> {
            dismiss();
        });
    }
}
