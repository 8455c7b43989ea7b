/*
 * Lists the user's emergency contacts and lets them add and delete entries on the server. onCreate
 * builds the adapter with an add-button footer and an empty placeholder, then fetches the list.
 * Both the footer and the placeholder open AddContactDialogFragment. The public uploadContact
 * submits a new contact and refetches on success. Deleting asks for confirmation, then sends the
 * removal and drops the row locally without waiting for the reply.
 */
package com.priralio.tanshu.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priralio.tanshu.R;
import com.priralio.tanshu.base.BaseActivity;
import com.priralio.tanshu.bean.response.BaseRes;
import com.priralio.tanshu.bean.response.ContactRes;
import com.priralio.tanshu.http.ApiCallBack;
import com.priralio.tanshu.http.HttpHelper;
import com.priralio.tanshu.ui.adapter.ContactAdpter;
import com.priralio.tanshu.ui.dialog.AddContactDialogFragment;
import com.priralio.tanshu.util.LoadDialogUtils;
import com.priralio.tanshu.util.SpacesItemDecoration;
import com.priralio.tanshu.util.blankj.SizeUtils;
import com.priralio.tanshu.util.blankj.ToastUtils;
import com.priralio.tanshu.window.CommonDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加紧急联系人
 *
 */
public class AddContactActivity extends BaseActivity {


    private ContactAdpter mAdapter;
    RecyclerView rv_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        rv_contact = findViewById(R.id.rv_contact);
        initToolBar(findViewById(R.id.toolbar), "紧急联系人");
        MobclickAgent.onEvent(mActivity, "add_contact");
        // initAdapter must run before getContact, because the fetch callback writes into mAdapter.
        initAdapter();
        getContact();
    }

    private void initAdapter() {
        rv_contact.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new ContactAdpter(new ArrayList<>());
        mAdapter.setAnimationEnable(true);
        mAdapter.setFooterWithEmptyEnable(false);
        // The placeholder stays off at first so it cannot show before the first response;
        // getContact switches it on only when the server returns no contacts.
        mAdapter.setUseEmpty(false);
        addFooterView();
        addEmptyView();
        rv_contact.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(20), SizeUtils.dp2px(16), SizeUtils.dp2px(16)));
        // Only ids registered here reach the child click listener, so the delete icon must be
        // listed.
        mAdapter.addChildClickViewIds(R.id.iv_delete);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_delete) {
                showAlert(position);
            }
        });
        rv_contact.setAdapter(mAdapter);
    }

    //显示删除弹框
    private void showAlert(int position) {
        new CommonDialog(mActivity)
                .setTitle("提示").setNegtive("取消").setPositive("确定").setMessage(getString(R.string.delete_contact))
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // The item is read before remove, because removal shifts positions and
                        // getItem(position) would then return the next row.
                        deleteContact(mAdapter.getItem(position));
                        // The row disappears at once whatever the server answers, including when
                        // deleteContact skips the request for a missing refid.
                        mAdapter.remove(position);
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                })
                .show();
    }

    //添加footerView
    private void addFooterView() {
        View view = getLayoutInflater().inflate(R.layout.activity_add_contact_footer, null);
        view.findViewById(R.id.btn_add).setOnClickListener(v -> {
            AddContactDialogFragment.newInstance().show(getSupportFragmentManager(), "AddContactDialogFragment");
        });
        // The footer and the empty view both open the same dialog under the same tag, so the user
        // gets one add path whichever is visible.
        mAdapter.addFooterView(view);
    }

    //添加占位符
    private void addEmptyView() {
        View view = getLayoutInflater().inflate(R.layout.activity_add_contact_empty, null);
        view.findViewById(R.id.tv_add).setOnClickListener(v -> {
            AddContactDialogFragment.newInstance().show(getSupportFragmentManager(), "AddContactDialogFragment");
        });
        mAdapter.setEmptyView(view);
    }


    public void uploadContact(String phone, String relationship) {
        // The loading dialog is closed in both callbacks, so every finished request dismisses it.
        LoadDialogUtils.showLoadingDialog(mActivity, "提交中");
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("relationship", relationship);
        HttpHelper.getApiService().uploadSOSContact(map).enqueue(new ApiCallBack<BaseRes>() {
            @Override
            public void onSuccess(BaseRes res) {
                LoadDialogUtils.closeDialog();
                ToastUtils.showShort(res.getMessage());
                // The list is refetched rather than patched locally, so new rows carry the
                // server's refid that deleteContact needs.
                getContact();
            }

            @Override
            public void onFail(int pErrorCode, String pErrorMsg) {
                // Calling super keeps ApiCallBack's own failure handling before the dialog is
                // closed.
                super.onFail(pErrorCode, pErrorMsg);
                LoadDialogUtils.closeDialog();
            }
        });
    }

    //获取联系人
    private void getContact() {
        HttpHelper.getApiService().getSOSContact().enqueue(new ApiCallBack<List<ContactRes>>() {
            @Override
            public void onSuccess(List<ContactRes> res) {
                // A null or empty result swaps the footer's add button for the empty view, so only
                // one add entry is visible; the footer comes back with the first contact. Failures
                // leave the current list as it is.
                if (res != null && res.size() > 0) {
                    // An earlier empty response removed the footer, so it is re-added here; the
                    // hasFooterLayout check stops repeated refetches from stacking footers.
                    if (!mAdapter.hasFooterLayout()) addFooterView();
                    // setNewData replaces the whole list with the server's rows.
                    mAdapter.setNewData(res);
                } else {
                    mAdapter.setUseEmpty(true);
                    mAdapter.removeAllFooterView();
                }
            }
        });
    }


    private void deleteContact(ContactRes contactRes) {
        String refid = contactRes.getRefid();
        // A contact without a refid cannot be addressed on the server, so no request is sent.
        if (TextUtils.isEmpty(refid)) return;
        HttpHelper.getApiService().deleteSOSContact(refid).enqueue(new ApiCallBack<BaseRes>() {
            @Override
            public void onSuccess(BaseRes res) {
                // Only success is handled here; a failure falls to ApiCallBack's default handling.
                ToastUtils.showShort(res.getMessage());
            }
        });
    }


}
