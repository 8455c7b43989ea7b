package com.priralio.tanshu.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priralio.tanshu.R;
import com.priralio.tanshu.base.BaseDialogFragment;
import com.priralio.tanshu.ui.fragment.EntranceMineTab;
import com.priralio.tanshu.util.blankj.ToastUtils;

/**
 * 修改昵称弹窗，确认后交给“我的”tab 提交
 */
public class ModifyNameDialogFragment extends BaseDialogFragment {
    private static final String ARG_NAME = "name";

    /**
     * The name goes in the arguments so that it survives recreation of the fragment.
     */
    public static ModifyNameDialogFragment newInstance(String name) {
        ModifyNameDialogFragment fragment = new ModifyNameDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modify_name_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText etName = view.findViewById(R.id.et_name);
        etName.setText(requireArguments().getString(ARG_NAME));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // Trimmed, so a name made only of spaces is rejected and surrounding spaces are never
            // sent.
            String name = etName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showLong("昵称不能为空");
                return;
            }
            ((EntranceMineTab) getParentFragment()).modifyNickname(name);
            dismiss();
        });
    }
}
