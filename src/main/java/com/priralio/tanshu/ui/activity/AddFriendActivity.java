/*
 * Lets the user find another user by phone number, typed or picked from the contacts, and then
 * either send a friend request or share a WeChat invitation. Once the field holds 11 characters
 * that pass the mobile check, the TextWatcher calls the search API. showAddFriendWindow shows the
 * result and stores mPhone and mStatus, which the action button reads later in onClick. Contact
 * picking runs through a runtime permission request, the system contact picker and
 * onActivityResult. onActivityResult normalises the number and writes it into the field, which
 * triggers the same search. Both the add and the invite actions first pass interceptorAddFriend,
 * which stops users whose VIP level is 0 and shows an upgrade dialog.
 */
package com.priralio.tanshu.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.priralio.tanshu.CommonIntentService;
import com.priralio.tanshu.R;
import com.priralio.tanshu.base.BaseActivity;
import com.priralio.tanshu.bean.EventBusBean;
import com.priralio.tanshu.bean.response.BaseRes;
import com.priralio.tanshu.bean.response.SearchFriendRes;
import com.priralio.tanshu.bean.response.ShareAddFriendRes;
import com.priralio.tanshu.bean.response.UserConfigInfo;
import com.priralio.tanshu.http.ApiCallBack;
import com.priralio.tanshu.http.HttpHelper;
import com.priralio.tanshu.util.ProjectUtils;
import com.priralio.tanshu.util.StatusBarUtil;
import com.priralio.tanshu.util.UserManager;
import com.priralio.tanshu.util.WXUtils;
import com.priralio.tanshu.util.blankj.KeyboardUtils;
import com.priralio.tanshu.util.blankj.RegexUtils;
import com.priralio.tanshu.util.blankj.SPUtils;
import com.priralio.tanshu.util.blankj.ToastUtils;
import com.priralio.tanshu.util.blankj.Utils;
import com.priralio.tanshu.window.CommonDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the contacts and phone-state permission request started from the
     * contact-list button.
     */
    private int PERMISS_CONTACT = 1;

    private ImageView ivBack;
    private EditText etPhoneNumber;
    private ConstraintLayout clViewBox;
    private Button btnContactList;
    private TextView tvWeChatItem;
    private LinearLayout llFriendInfoBox;
    private TextView tvFriendPhoneNum;
    private TextView tvAddFriendType;
    /**
     * mPhone and mStatus hold the last result written by showAddFriendWindow, and onClick reads
     * them when the status button is tapped. Until a search succeeds they stay null and 0, and the
     * status switch matches no case.
     */
    private String mPhone;
    private int mStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this, false);
        // The layout must be set before initView looks up views. initView must run before
        // initEvent, which attaches listeners to the fields initView fills.
        setContentView(R.layout.activity_add_friend);
        initView();
        initEvent();
        MobclickAgent.onEvent(mActivity, "add_friend");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request gives empty arrays and counts as cancelled.
        if (grantResults.length == 0) return;
        boolean isAllGranted = true;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                isAllGranted = false;
                break;
            }
        }
        if (isAllGranted) {
            jumpContactActivity();
        } else {
            // Only the first requested permission is passed on, so the settings prompt depends on
            // that one. When both are requested, that is READ_CONTACTS.
            dealwithPermiss(this, permissions[0]);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one jumpContactActivity uses. resultCode is not checked, so a
        // cancelled pick is filtered out only because data is null.
        if (requestCode == 0 && data != null) {
            String phoneNumberS = getPhoneContacts(data.getData());
            if (TextUtils.isEmpty(phoneNumberS)) {
                ToastUtils.showShort("手机号不能为空");
                return;
            }
            String formattedPhone = formatPhoneNUmber(phoneNumberS);
            if (RegexUtils.isMobileSimple(formattedPhone)) {
                // Setting the text fires the TextWatcher, which searches this number because a
                // valid result is 11 characters long.
                etPhoneNumber.setText(formattedPhone);
                etPhoneNumber.setSelection(formattedPhone.length());
            } else {
                ToastUtils.showShort("手机号格式错误");
                // Clearing the field also hides the result box, because the watcher sees a length
                // of 0.
                etPhoneNumber.setText(null);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private String formatPhoneNUmber(String original) {
        // Spaces are removed first so that the prefix match works on numbers such as "+86 139 1234
        // 5678", giving "13912345678". Only a leading +86 or 0086 is stripped, and other
        // separators such as dashes remain.
        return original.replace(" ", "").replaceFirst("^(\\+86|0086)", "");
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden on every tap. For clViewBox, whose id has no case, hiding the
        // keyboard is the only effect.
        KeyboardUtils.hideSoftInput(this);
        Map<String, Object> params = getStringObjectMap();
        switch (view.getId()) {
            case R.id.btn_contact_list:
                addPermissByPermissionList(this, new String[]{
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.READ_PHONE_STATE}, PERMISS_CONTACT);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add_friend_type:// 添加好友
                if (interceptorAddFriend()) return;
                // Status 1 sends a request after the consent dialog, and status 4 starts a WeChat
                // invite. Any other status, including the 2 set after a request is sent, does
                // nothing.
                switch (mStatus) {
                    case 1:// 添加手机联系人
                        MobclickAgent.onEvent(mActivity, "add_friend_phone");
                        new CommonDialog(mActivity)
                                .setTitle("温馨提示")
                                .setNegtive("取消")
                                .setPositive("同意")
                                .setMessage(SPUtils.getInstance()
                                        .getString("invite_tips_text",
                                                getString(R.string.invite_tip_text)))
                                .setNegtiveBnColor(ContextCompat.getColor(mActivity, R.color.ff666666))
                                .setPositiveBnColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
                                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        addFriend(mPhone);
                                    }

                                    @Override
                                    public void onNegtiveClick() {

                                    }
                                })
                                .show();
                        break;
                    case 4:// 微信邀请
                        // Both entry points log the same event name. Code 2 marks an invite
                        // started from the status button, and code 1 marks one started from the
                        // separate WeChat item.
                        params.put("code", 2);
                        MobclickAgent.onEventObject(mActivity, "add_friend_wechat", params);
                        inviteByWechat();
                        break;
                }
                break;
            case R.id.tv_wechat_item:
                if (interceptorAddFriend()) return;
                params.put("code", 1);
                MobclickAgent.onEventObject(mActivity, "add_friend_wechat", params);
                inviteByWechat();
                break;
        }
    }

    /**
     * Returns true after showing a dialog when the user's VIP level is 0, so the caller stops.
     * Returns false to let the action go ahead.
     */
    private boolean interceptorAddFriend() {
       UserConfigInfo userConfigInfo= UserManager.getInstance().getUserConfigInfo();
        // With the temp_vip preference set, the dialog offers to reopen the payment screen or to
        // copy a support QQ number. Without it, the plain unlock prompt is shown.
        if (userConfigInfo.getVip_level() == 0 && SPUtils.getInstance().getBoolean("temp_vip")) {
            // 已升级，但未更新本地会员状态
            CommonIntentService.startActionVIP(mActivity);
            new CommonDialog(mActivity)
                    .setMessage(SPUtils.getInstance().getString("payment_callback_issue_text"))
                    .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            CommonIntentService.startActionVIP(mActivity);// 再次检测，更新会员信息
                            startActivityForResult(new Intent(mActivity, MoneyActivity.class), 0);
                        }

                        @Override
                        public void onNegtiveClick() {
                            CommonIntentService.startActionVIP(mActivity);// 再次检测，更新会员信息
                            // Copies the QQ number stored in preferences to the clipboard under
                            // the label "qq".
                            ProjectUtils.clipTextData(Utils.getApp(),
                                    "qq", SPUtils.getInstance().getString("payment_callback_issue_qq"));                            ToastUtils.showLong("复制成功，打开QQ粘贴搜索");
                        }
                    })
                    .setPositive("继续解锁")
                    .setNegtive("复制QQ号")
                    .show();
            return true;
        }
        if (userConfigInfo.getVip_level() == 0) {
            CommonIntentService.startActionVIP(mActivity);
            showUnlockTipDialog();
            return true;
        }
        return false;
    }

    private void inviteByWechat() {
        // Consent dialog: only the positive button asks the server for share content. Cancelling
        // does nothing.
        new CommonDialog(mActivity)
                .setTitle("温馨提示")
                .setNegtive("取消")
                .setPositive("同意")
                .setNegtiveBnColor(ContextCompat.getColor(mActivity, R.color.ff666666))
                .setPositiveBnColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
                .setMessage(SPUtils.getInstance()
                        .getString("invite_tips_text",
                                getString(R.string.invite_tip_text)))
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        userShare("wechat");
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                })
                .show();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        etPhoneNumber = findViewById(R.id.et_phone_number);
        KeyboardUtils.showSoftInput(etPhoneNumber);
        clViewBox = findViewById(R.id.cl_view_box);
        btnContactList = findViewById(R.id.btn_contact_list);
        tvWeChatItem = findViewById(R.id.tv_wechat_item);
        llFriendInfoBox = findViewById(R.id.ll_friend_info_box);
        tvFriendPhoneNum = findViewById(R.id.tv_friend_phone_num);
        tvAddFriendType = findViewById(R.id.tv_add_friend_type);
    }

    private void initEvent() {
        btnContactList.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        // The blank container is registered so that tapping outside the field reaches onClick and
        // hides the keyboard.
        clViewBox.setOnClickListener(this);
        tvWeChatItem.setOnClickListener(this);
        tvAddFriendType.setOnClickListener(this);
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Exactly 11 characters after trimming trigger a check. For example, 10 or 12
                // characters hide the result box so no stale result stays visible. Eleven
                // characters that fail the regex only show a toast and leave the box as it was.
                if (charSequence.toString().trim().length() == 11) {
                    String phone = charSequence.toString().trim();
                    if (RegexUtils.isMobileSimple(phone)) {
                        searchFriend(phone);
                    } else {
                        ToastUtils.showLong("请输入正确格式的手机号");
                    }
                } else {
                    llFriendInfoBox.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 查询好友状态
     */
    private void searchFriend(String phone) {
        // Every edit that yields a valid 11-character number sends its own request. Only success
        // is handled here, by filling the result box.
        HttpHelper.getApiService().searchFriend(phone).enqueue(new ApiCallBack<SearchFriendRes>() {
            @Override
            public void onSuccess(SearchFriendRes res) {
                showAddFriendWindow(res.getPhone(), res.getStatus(), res.getStatusText());
            }
        });
    }

    /**
     * 显示添加好友
     */
    private void showAddFriendWindow(String phone, int status, String status_text) {
        mPhone = phone;
        mStatus = status;
        llFriendInfoBox.setVisibility(View.VISIBLE);
        tvFriendPhoneNum.setText(phone);
        tvAddFriendType.setText(status_text);
        // Only statuses 1 and 4 have an action in onClick, so only they get the primary colour.
        // Every other status is shown in grey.
        if (mStatus == 1 || mStatus == 4) {
            tvAddFriendType.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            tvAddFriendType.setTextColor(getResources().getColor(R.color.ff999999));
        }
    }

    /**
     * 添加好友
     */
    private void addFriend(String phone) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        HttpHelper.getApiService().addFriend(params).enqueue(new ApiCallBack<BaseRes>() {
            @Override
            public void onSuccess(BaseRes res) {
                // Switching the box to status 2 makes a second tap do nothing, without running a
                // new search.
                showAddFriendWindow(phone, 2, "已发送");
                ToastUtils.showShort(res.getMessage());
                // Sticky posting means subscribers that register after this call still receive the
                // "guanxiList" event.
                EventBus.getDefault().postSticky(new EventBusBean("guanxiList"));
            }
        });
    }

    /**
     * 分享
     */
    private void userShare(String platform) {
        Map<String, Object> params = new HashMap<>();
        params.put("platform", platform);
        HttpHelper.getApiService().shareAddFriend(params).enqueue(new Callback<ShareAddFriendRes>() {
            @Override
            public void onResponse(Call<ShareAddFriendRes> call, Response<ShareAddFriendRes> response) {
                ShareAddFriendRes shareAddFriendRes = response.body();
                // The body is null when Retrofit gets an unsuccessful response. Nothing is shared
                // then and nothing is shown, and failures are also ignored.
                if (shareAddFriendRes == null) {
                    return;
                }
                WXUtils.shareToWX(getApplicationContext(), shareAddFriendRes.getUrl(), shareAddFriendRes.getBody(),
                        shareAddFriendRes.getTitle(),
                        SendMessageToWX.Req.WXSceneSession);
            }

            @Override
            public void onFailure(Call<ShareAddFriendRes> call, Throwable t) {

            }
        });
    }
    //------------------------------获取手机联系人电话号码------------------------------

    /**
     * 获取通讯录的手机号
     *
     * @return 手机号，未取到时为空字符串
     */
    private String getPhoneContacts(Uri uri) {
        // Only index 0 is ever written or returned.
        String[] contact = new String[]{"", ""};
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            // The picker URI points to one contact, and the first row supplies its _ID.
            cursor.moveToFirst();
            int idColumnIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);

            String contactId = cursor.getString(idColumnIndex);
            // 获取用户手机号的cursor
            Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,
                    null, null);

            if (phones != null) {
                phones.moveToFirst();
                // When the contact has several numbers, only the first row is read. With no rows,
                // the empty string is returned and the caller shows its empty-phone toast.
                if (phones.getCount() > 0) {
                    int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    if (!phones.isNull(index)) {
                        contact[0] = phones.getString(index);      //获取手机号
                    }
                }
                phones.close();
            }
            cursor.close();
        } else {
            if (cursor != null) cursor.close();
            // The caller also receives the empty string and reacts with its own empty-phone toast.
            ToastUtils.showShort("请重新选择联系人");
            return "";
        }

        return contact[0];
    }
    //------------------------------获取手机联系人电话号码（ 结束 ）------------------------------

    //------------------------------运行时权限的处理------------------------------

    /**
     * 申请集合-申请一组权限(权限列表permissionList）
     *
     * @param myact          当前的activity
     */
    private void addPermissByPermissionList(Activity myact, String[] permissionList, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //未授权的集合
            List<String> deniedPermissionList = new ArrayList<>();     //准备记录尚未授权的权限
            // Only missing permissions are requested. For example, if READ_CONTACTS is already
            // granted, only READ_PHONE_STATE is asked for, and grantResults then has one entry.
            for (int i = 0; i < permissionList.length; i++) {
                if (ContextCompat.checkSelfPermission(myact, permissionList[i]) !=
                        PackageManager.PERMISSION_GRANTED) {   //当某一个未被授权
                    deniedPermissionList.add(permissionList[i]);
                }
            }

            // 判断是否为空
            if (deniedPermissionList.isEmpty()) {//未授权的权限为空，表示都授权了
                // With nothing left to request, the picker opens at once and
                // onRequestPermissionsResult is never called.
                jumpContactActivity();  //跳转
            } else {
                ActivityCompat.requestPermissions(myact,
                        deniedPermissionList.toArray(new String[deniedPermissionList.size()]), requestCode);
            }
        }
    }

    /**
     * 处理回调,跳转到应用设置
     */
    private void dealwithPermiss(Activity myact, String permission) {
        // A false result after a denial means the system will not ask again, so the user must go
        // to settings. When it is true, no dialog appears, and tapping the button again requests
        // the permissions anew.
        boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(myact, permission);
        // 判断是否需要解释权限(不需要解释则表示之前点击了禁止弹出，则需要提示打开权限）
        if (!shouldShow) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("操作提示").setMessage("注意：" +
                    "当前缺少通讯录权限！\n请点击“设置”-“权限”-打开所需权限" + "\n最后点击两次后退按钮，即可返回")
                    .setPositiveButton("去授权", (dialog, which) -> {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package:" URI makes the settings screen open this app's details page.
                        Uri uri = Uri.fromParts("package", myact.getApplicationContext().getPackageName(), null);
                        intent.setData(uri);
                        myact.startActivity(intent);
                    }).setNegativeButton("取消", (dialog, which) ->
                            Toast.makeText(getApplicationContext(), "取消操作", Toast.LENGTH_SHORT).show());
            builder.show();
        }
    }

    /**
     * 跳转到联系人列表
     */
    private void jumpContactActivity() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Code 0 ties the picker result to the branch in onActivityResult.
        startActivityForResult(intent, 0);
    }
    //------------------------------运行时权限的处理(结束)------------------------------

    private void showUnlockTipDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_unlock_tip, null);
        TextView tv_tip = view.findViewById(R.id.tv_tip);
        tv_tip.setText(SPUtils.getInstance().getString("unlock_tips_text", getString(R.string.unlock_tips_text)));
        // The dialog is not cancelable, so only its two buttons close it.
        AlertDialog dialog = new AlertDialog.Builder(mActivity, R.style.MyDialog)
                .setView(view)
                .setCancelable(false)
                .create();
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            dialog.dismiss();
            // The config is read again at tap time, so a user whose VIP status was refreshed
            // meanwhile is not sent to the payment screen.
            UserConfigInfo userConfigInfo = UserManager.getInstance().getUserConfigInfo();
            if (userConfigInfo != null && userConfigInfo.getVip_level() == 0) {
                startActivity(new Intent(mActivity, MoneyActivity.class));
            }
        });
        dialog.show();
    }
}
