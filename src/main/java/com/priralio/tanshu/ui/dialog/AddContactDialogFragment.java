/*
 * Bottom sheet that collects one mobile number for an emergency contact. The number can be typed,
 * picked from the system contacts (request code 0, after the contacts permission is granted), or
 * picked from the app's friend list (request code 1). Both pick results only fill et_phone. The
 * confirm button checks the number, closes the sheet, and passes the number to the host activity's
 * uploadContact when the host is an AddContactActivity or an SOSActivity.
 */
package com.priralio.tanshu.ui.dialog;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priralio.tanshu.R;
import com.priralio.tanshu.base.BaseBottomSheetDialogFragment;
import com.priralio.tanshu.ui.activity.AddContactActivity;
import com.priralio.tanshu.ui.activity.SOSActivity;
import com.priralio.tanshu.ui.activity.SelectContactActivity;
import com.priralio.tanshu.util.blankj.PermissionUtils;
import com.priralio.tanshu.util.blankj.RegexUtils;
import com.priralio.tanshu.util.blankj.ToastUtils;
import com.priralio.tanshu.util.blankj.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 添加紧急联系人dialogFragment
 */
public class AddContactDialogFragment extends BaseBottomSheetDialogFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bound in onViewCreated; the confirm handler reads it and both onActivityResult branches
     * write to it.
     */
    private EditText et_phone;


    /**
     * Arguments are attached as an empty Bundle; no value is passed in.
     */
    public static AddContactDialogFragment newInstance() {
        AddContactDialogFragment fragment = new AddContactDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_add_contact, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        et_phone = view.findViewById(R.id.et_phone);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.tv_contact).setOnClickListener(this);
        view.findViewById(R.id.tv_friend).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close://关闭
                dismissAllowingStateLoss();
                break;
            case R.id.tv_confirm://确定添加联系人
                String phone = et_phone.getText().toString();
                // The check runs before dismissing, so an invalid entry leaves the sheet open with
                // the text still in place.
                if (!RegexUtils.isMobileSimple(phone)) {
                    ToastUtils.showLong("请输入正确的手机号");
                    return;
                }
                // The sheet closes first, then the number goes to the host; any other host type
                // receives nothing. The second argument to uploadContact is always null here.
                dismissAllowingStateLoss();
                MobclickAgent.onEvent(Utils.getApp(), "sos_add_contact_confirm");
                if(getActivity() instanceof AddContactActivity){
                    ((AddContactActivity)getActivity()).uploadContact(phone,null);
                }
                if(getActivity() instanceof SOSActivity){
                    ((SOSActivity)getActivity()).uploadContact(phone,null);
                }
                break;
            case R.id.tv_contact://从通讯录导入
                MobclickAgent.onEvent(Utils.getApp(), "sos_add_contact_address_list");
                // The contacts picker opens only from onGranted; on denial only a toast is shown
                // and nothing else happens.
                PermissionUtils.permission("android.permission-group.CONTACTS").callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        jumpContactActivity();
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.showShort("请允许读取通讯录");
                    }
                }).request();
                break;
            case R.id.tv_friend://从好友列表获取
                MobclickAgent.onEvent(Utils.getApp(), "sos_add_contact_friend_list");
                Intent intent = new Intent(getActivity(), SelectContactActivity.class);
                // Request code 1 is what onActivityResult uses to read the "phone" extra from the
                // friend list.
                startActivityForResult(intent, 1);
                break;

            default:
                break;
        }
    }

    /**
     * 跳转通讯录联系人
     */
    private void jumpContactActivity() {
        // ACTION_PICK on the Contacts URI returns the chosen contact's URI; request code 0 routes
        // it to getPhoneContacts.
        Intent phonebook_intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(phonebook_intent, 0);
    }

    /**
     * Branches only on requestCode; resultCode is logged but never checked, so each branch relies
     * on its own null checks of data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("OkHttp", "onActivityResult---requestCode-->" + requestCode);
        Log.e("OkHttp", "onActivityResult---resultCode-->" + resultCode);
        // 如果是直接从通讯录获取联系人
        switch (requestCode) {
            case 0:
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                String[] contact = getPhoneContacts(uri);
                // getPhoneContacts returns null when the query fails and leaves slot 1 null when
                // the contact has no number, so both cases end in a toast instead of filling the
                // field.
                if (contact != null && contact.length > 1) {
                    String contactPhoneNumber = contact[1];
                    if (!TextUtils.isEmpty(contactPhoneNumber)) {
                        // Only plain spaces are removed: "138 1234 5678" becomes "13812345678",
                        // while dashes or a leading "+86" stay in place.
                        contactPhoneNumber = contactPhoneNumber.replaceAll(" ", "");
                        if (TextUtils.isEmpty(contactPhoneNumber)) {
                            return;
                        }
                        // The picked number only fills the field; it is checked by isMobileSimple
                        // when the user presses confirm.
                        et_phone.setText(contactPhoneNumber);
                    } else {
                        ToastUtils.showShort("手机号不能为空");
                    }
                } else {
                    ToastUtils.showShort("获取失败，请重新选择");
                }
                break;
            // 从好友列表获取的联系人
            case 1:
                // SelectContactActivity is expected to return the number in the "phone" extra;
                // without it the field is left untouched.
                if (data != null && data.hasExtra("phone")) {
                    String phone = data.getStringExtra("phone");
                    et_phone.setText(phone);
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 得到手机通讯录联系人信息
     **/
    private String[] getPhoneContacts(Uri uri) {
        // Returns a two-slot array: slot 0 is the name, always left blank, and slot 1 is the first
        // phone number found, or null.
        String[] contact = new String[2];
        //得到ContentResolver对象
        ContentResolver cr = getActivity().getContentResolver();
        //取得电话本中开始一项的光标
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor == null || cursor.getColumnCount() <= 0) {
            return null;
        }

        // The picked contact URI points to a single row, so only that first row is read for _ID.
        cursor.moveToFirst();

        // 联系人姓名留空
        contact[0] = "";

        // 取得电话号码 (可能存在多个号码)
        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        // Phone numbers live in a separate table keyed by CONTACT_ID; a contact with several
        // numbers yields several rows, but only the first is used.
        Cursor phoneCursor = cr.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
        if (phoneCursor != null) {
            phoneCursor.moveToFirst();
            // With zero rows, contact[1] stays null, and the caller shows "手机号不能为空".
            if (phoneCursor.getCount() > 0) {
                int columnIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                if (!phoneCursor.isNull(columnIndex)) {
                    contact[1] = phoneCursor.getString(columnIndex);
                }
            }
            phoneCursor.close();
        }
        // The contact cursor is closed only after its _ID has been used to query the phone table.
        cursor.close();
        return contact;
    }

}
