/*
 * Emergency alert screen. Both click targets need a logged-in user; otherwise a toast and the
 * one-tap login flow run instead. Sending first fetches the saved emergency contacts and posts the
 * alert only when that list has entries; a null or empty list opens a dialog offering to add one.
 * Adding, from the row or from that dialog, opens AddContactDialogFragment under the same tag.
 * Each network step logs an analytics event whose map gets a "status" of onSuccess or onFail.
 * uploadContact is public and posts a phone and relationship pair.
 */
package com.priralio.tanshu.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priralio.tanshu.R;
import com.priralio.tanshu.base.BaseActivity;
import com.priralio.tanshu.bean.response.BaseRes;
import com.priralio.tanshu.bean.response.ContactRes;
import com.priralio.tanshu.http.ApiCallBack;
import com.priralio.tanshu.http.HttpHelper;
import com.priralio.tanshu.ui.dialog.AddContactDialogFragment;
import com.priralio.tanshu.util.LoadDialogUtils;
import com.priralio.tanshu.util.UserManager;
import com.priralio.tanshu.util.blankj.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SOSActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_now_send;
    private LinearLayout ll_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sos_layout);

        MobclickAgent.onEvent(mActivity,"sos");
        RelativeLayout toolBar = findViewById(R.id.toolbar);
        initToolBar(toolBar,"紧急报警");

        btn_now_send = findViewById(R.id.btn_now_send);
        ll_add = findViewById(R.id.ll_add);
        btn_now_send.setOnClickListener(this);
        ll_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The login check sits before the switch, so it guards every click id handled below.
        if(!UserManager.getInstance().isLogin()){
            ToastUtils.showShort("请先登录");
            oneButtonLogin();
            return;
        }

        switch (v.getId()){

            case R.id.btn_now_send:

                getContact();
                break;

            case R.id.ll_add:

                MobclickAgent.onEvent(mActivity,"sos_add_contact");
                AddContactDialogFragment dialogFragment = AddContactDialogFragment.newInstance();
                dialogFragment.show(getSupportFragmentManager(), "AddContactDialogFragment");
                break;
        }

    }

    /**
     * Reached only from getContact's success path, and only when at least one contact exists;
     * getContact has already closed its loading dialog by then.
     */
    private void sendSOSRequest(){

        // The same map object is captured by both callbacks, which add "status" to it before
        // logging.
        Map<String,Object> map =  getStringObjectMap();

        HttpHelper.getApiService().sendSOSRequest().enqueue(new ApiCallBack<BaseRes>() {
            @Override
            public void onSuccess(BaseRes res) {

                // The result is shown with fixed custom toast layouts, not the server's message.
                ToastUtils.showCustomShort(R.layout.layout_send_success);

                map.put("status","onSuccess");
                MobclickAgent.onEventObject(mActivity,"sos_send_now",map);

            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);

                ToastUtils.showCustomShort(R.layout.layout_send_fail);

                map.put("status","onFail");
                MobclickAgent.onEventObject(mActivity,"sos_send_now",map);
            }
        });

    }

    /**
     * Sends both values as a string map under the "submitting" loading dialog. Success shows the
     * server's message; failure is left to the base callback. The dialog is closed in both paths.
     */
    public void uploadContact(String contactPhone,String contactName) {
        LoadDialogUtils.showLoadingDialog(mActivity,"提交中");

        Map<String, String> map = new HashMap<>();
        map.put("phone", contactPhone);
        map.put("relationship", contactName);

        HttpHelper.getApiService().uploadSOSContact(map).enqueue(new ApiCallBack<BaseRes>() {
            @Override
            public void onSuccess(BaseRes res) {
                LoadDialogUtils.closeDialog();
                ToastUtils.showShort(res.getMessage());

            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);

                LoadDialogUtils.closeDialog();
            }
        });
    }

    /**
     * Handles the send button: the contact fetch decides whether an alert is sent at all.
     */
    private void getContact(){

        LoadDialogUtils.showLoadingDialog(mActivity,"发送中");
        Map<String,Object> map =  getStringObjectMap();

        HttpHelper.getApiService().getSOSContact().enqueue(new ApiCallBack<List<ContactRes>>() {
            @Override
            public void onSuccess(List<ContactRes> list) {
                // Closed before branching, so the dialog never stays over the alert request or the
                // no-contact dialog.
                LoadDialogUtils.closeDialog();

                map.put("status","onSuccess");

                // One or more contacts leads to sendSOSRequest; null or zero opens
                // showNoContactDialog. Both log sos_send_contact with onSuccess, since the fetch
                // itself succeeded.
                if(list!=null&&list.size()>0){
                    MobclickAgent.onEventObject(mActivity,"sos_send_contact",map);

                    sendSOSRequest();

                }else{
                    // 提示没有紧急联系人


                    MobclickAgent.onEventObject(mActivity,"sos_send_contact",map);

                    showNoContactDialog();

                }

            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);

                LoadDialogUtils.closeDialog();

                map.put("status","onFail");
                MobclickAgent.onEventObject(mActivity,"sos_send_contact",map);
            }
        });
    }

    /**
     * Both buttons dismiss the dialog first; the add button then opens the same fragment as the
     * add row, under the same tag.
     */
    private void showNoContactDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(mActivity, R.style.MyDialogStyle).create();

        final View contentView = getLayoutInflater().inflate(R.layout.dialog_no_contact, null);

        contentView.findViewById(R.id.iv_close).setOnClickListener(v -> {
            dialog.dismiss();
        });

        contentView.findViewById(R.id.btn_add).setOnClickListener(v -> {
            dialog.dismiss();

            AddContactDialogFragment dialogFragment = AddContactDialogFragment.newInstance();
            dialogFragment.show(getSupportFragmentManager(), "AddContactDialogFragment");
        });

        dialog.setView(contentView);
        dialog.show();
    }
}
