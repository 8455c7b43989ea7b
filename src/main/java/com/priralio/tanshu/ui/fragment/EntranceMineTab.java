/*
 * Builds the account tab: it shows the login and unlock state and sends each tap to the matching
 * screen, dialog or web page. initView binds the views and routes all taps to the single onClick,
 * which switches on the view id. updateStatus draws the login and unlock state from UserManager's
 * cached config. It runs on every resume and after getMyCurrentConfig has fetched and cached a new
 * config. That refetch follows a nickname change saved on the server and a RESULT_OK return while
 * logged in. Most actions log an analytics event first, and several call
 * BaseActivity.oneButtonLogin instead of acting when no one is logged in.
 */
package com.priralio.tanshu.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.priralio.tanshu.CommonIntentService;
import com.priralio.tanshu.R;
import com.priralio.tanshu.base.BaseActivity;
import com.priralio.tanshu.bean.response.BaseRes;
import com.priralio.tanshu.bean.response.FriendRes;
import com.priralio.tanshu.bean.response.UserConfigInfo;
import com.priralio.tanshu.datepicker.DateFormatUtils;
import com.priralio.tanshu.http.ApiCallBack;
import com.priralio.tanshu.http.HttpHelper;
import com.priralio.tanshu.ui.activity.AddContactActivity;
import com.priralio.tanshu.ui.activity.FindToolerActivity;
import com.priralio.tanshu.ui.activity.LocationSettingActivity;
import com.priralio.tanshu.ui.activity.MoneyActivity;
import com.priralio.tanshu.ui.activity.MyMessageActivity;
import com.priralio.tanshu.ui.activity.SettingActivity;
import com.priralio.tanshu.ui.activity.TraceActivity;
import com.priralio.tanshu.ui.activity.WebViewActivity;
import com.priralio.tanshu.ui.dialog.ModifyNameDialogFragment;
import com.priralio.tanshu.ui.dialog.PermissionSettingDialogFragment;
import com.priralio.tanshu.ui.dialog.ShareDialogFragment;
import com.priralio.tanshu.util.ProjectUtils;
import com.priralio.tanshu.util.UserManager;
import com.priralio.tanshu.util.blankj.RegexUtils;
import com.priralio.tanshu.util.blankj.SPUtils;
import com.priralio.tanshu.util.blankj.ToastUtils;
import com.priralio.tanshu.util.blankj.Utils;
import com.priralio.tanshu.window.CommonDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class EntranceMineTab extends Fragment implements View.OnClickListener {
    private View mRootView;
    private TextView mNameView;
    private TextView mUseHelpView;
    private TextView mKefuView;
    private TextView mEmergyContactView;
    private TextView mShareView;
    private TextView mGuijiView;
    private LinearLayoutCompat ll_kefu;
    private TextView tv_permission_setting;
    private TextView tv_update_username;
    private Button btn_renewal;
    private TextView tv_lock;
    private TextView tv_lock_time;
    private ImageView iv_profile_picture;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching it; the fragment manager attaches the
        // returned view.
        mRootView = inflater.inflate(R.layout.fragment_me, container, false);
        // Binding here comes before onResume, and so before updateStatus writes to these views.
        initView();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStatus();
    }

    public void updateStatus() {
        // May be null; both the name branch and the unlock branch check it before use.
        UserConfigInfo userConfigInfo = UserManager.getInstance().getUserConfigInfo();
        if (UserManager.getInstance().isLogin()) {
            // The top line shows the phone number. The second line keeps the prompt text unless
            // the server name is non-empty and does not look like a mobile number, so a name that
            // equals the phone still shows the prompt.
            mNameView.setText(UserManager.getInstance().getPhone());
            tv_update_username.setText(getString(R.string.login_fix_name));
            String name = userConfigInfo != null ? userConfigInfo.getName() : null;
            if (!TextUtils.isEmpty(name) && !RegexUtils.isMobileSimple(name)) {
                tv_update_username.setText(name);
            }
        } else {
            mNameView.setText("点击登录");
            tv_update_username.setText("登录后获取更多服务");
        }
        // Format string with a slot for the expiry date.
        String format = getString(R.string.my_unlock_time_out);
        // Any positive vip_level counts as unlocked: the customer-service row is shown and the
        // expiry is printed as yyyy-MM-dd. A null config or level 0 hides the row.
        if (userConfigInfo != null && userConfigInfo.getVip_level() > 0) {
            ll_kefu.setVisibility(View.VISIBLE);
            btn_renewal.setText("续费");
            tv_lock.setText("功能已解锁");
            tv_lock_time.setText(String.format(format, DateFormatUtils.long2Str(userConfigInfo.getVip_expired_at(), "yyyy-MM-dd")));
        } else {
            ll_kefu.setVisibility(View.GONE);
            btn_renewal.setText("解锁");
            tv_lock_time.setText("解锁使用更多功能");
            tv_lock.setText("功能未解锁");
        }
    }


    /**
     * Shows the new name at once, before the server confirms it.
     */
    public void modifyNickname(String name) {
        tv_update_username.setText(name);
        putUserCurrent(name);
    }

    private void putUserCurrent(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        // Only success is handled; it refetches the config so the cache and the views follow the
        // server.
        HttpHelper.getApiService().putUserCurrent(map).enqueue(new ApiCallBack<BaseRes>() {
            @Override
            public void onSuccess(BaseRes data) {
                getMyCurrentConfig();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (UserManager.getInstance().isLogin()) {
            if (resultCode == Activity.RESULT_OK) {
                getMyCurrentConfig();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.use_help_tv: {
                MobclickAgent.onEvent(getActivity(), "tab_three_tutorial");
                // The page URL comes from SPUtils and may be absent; goWeb passes it on unchanged.
                goWeb("使用教程", SPUtils.getInstance().getString("tutorialUrl"));
            }
            break;
            case R.id.line_kefu_tv: {
                MobclickAgent.onEvent(getActivity(), "tab_three_customer_service");
                goWeb("在线客服", SPUtils.getInstance().getString("onlineServiceUrl"));
            }
            break;
            case R.id.tv_setting_course://设置教程
                MobclickAgent.onEvent(getActivity(), "tab_three_setting_course");
                // The fixed fallback URL is used when no setting_guide_url is stored.
                goWeb(getString(R.string.setting_course), SPUtils.getInstance().getString("setting_guide_url", "https://guide.example/mobile-setting"));
                break;
            case R.id.mine_share_tv: {
                MobclickAgent.onEvent(getActivity(), "tab_three_share");
                ShareDialogFragment.newInstance().show(getChildFragmentManager(), "ShareDialogFragment");
            }
            break;
            case R.id.mine_guiji_tv: {
                MobclickAgent.onEvent(getActivity(), "tab_three_trace");
                Intent intent = new Intent(getActivity(), TraceActivity.class);
                // Unlike the map tab, a missing self still opens the trace screen, just without
                // the "geo" extra.
                FriendRes self = ((FindToolerActivity) getActivity()).getMySelf();
                if (self != null) {
                    intent.putExtra("geo", self.getLast_geo());
                }
                startActivity(intent);
            }
            break;
            // Avatar, name label and nickname share one branch: log in first, otherwise open the
            // rename dialog.
            case R.id.iv_profile_picture:
            case R.id.tv_update_username:
            case R.id.tv_nickname: {
                MobclickAgent.onEvent(getActivity(), "tab_three_modify_name");
                if (!UserManager.getInstance().isLogin()) {
                    ((BaseActivity) requireActivity()).oneButtonLogin();
                    return;
                }
                // The dialog starts with an empty name rather than the current one.
                ModifyNameDialogFragment.newInstance("").show(getChildFragmentManager(), "ModifyNameDialogFragment");
            }
            break;
            case R.id.iv_setting: {
                MobclickAgent.onEvent(getActivity(), "tab_three_setting");
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
            break;
            case R.id.btn_renewal: {
                MobclickAgent.onEvent(getActivity(), "tab_three_unlock");
                if (UserManager.getInstance().isLogin()) {
                    UserConfigInfo userConfigInfo = UserManager.getInstance().getUserConfigInfo();
                    // Retry path: logged in, level 0, yet temp_vip is set. The VIP service is
                    // started again and a dialog offers to keep paying or copy a QQ contact, and
                    // the generic path below is skipped.
                    if (userConfigInfo != null && userConfigInfo.getVip_level() == 0 && SPUtils.getInstance().getBoolean("temp_vip")) {
                        //重试
                        CommonIntentService.startActionVIP(getActivity());
                        new CommonDialog(getActivity()).setMessage(SPUtils.getInstance().getString("payment_callback_issue_text")).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                // Same request code 0 as the generic path, so onActivityResult
                                // refreshes after either one.
                                startActivityForResult(new Intent(getActivity(), MoneyActivity.class), 0);
                            }

                            @Override
                            public void onNegtiveClick() {
                                // Copies the stored QQ number to the clipboard under the label
                                // "qq".
                                ProjectUtils.clipTextData(Utils.getApp(), "qq", SPUtils.getInstance().getString("payment_callback_issue_qq"));
                                ToastUtils.showLong("复制成功，打开QQ粘贴搜索");
                            }
                        }).setPositive("继续解锁").setNegtive("复制QQ号").show();
                        return;
                    }
                }
                // Logged-out users, unlocked users and level-0 users without temp_vip all land
                // here.
                startActivityForResult(new Intent(getActivity(), MoneyActivity.class), 0);
            }
            break;
            case R.id.jingji_contact_tv://紧急联系人
                MobclickAgent.onEvent(getActivity(), "tab_three_contact");
                // Emergency contacts need a login; otherwise a toast is shown and login starts.
                if (UserManager.getInstance().isLogin()) {
                    startActivity(new Intent(getActivity(), AddContactActivity.class));
                } else {
                    ToastUtils.showLong("请先登录");
                    ((BaseActivity) requireActivity()).oneButtonLogin();
                }
                break;
            case R.id.tv_location_setting://定位设置
                MobclickAgent.onEvent(getActivity(), "tab_three_location_setting");
                startActivity(new Intent(getActivity(), LocationSettingActivity.class));
                break;
            case R.id.iv_msg:
                // Unlike most branches, the analytics event is logged only after the login check
                // passes.
                if (!UserManager.getInstance().isLogin()) {
                    ((BaseActivity) requireActivity()).oneButtonLogin();
                    return;
                }
                MobclickAgent.onEvent(getActivity(), "tab_three_msg");
                startActivity(new Intent(getActivity(), MyMessageActivity.class));
                break;
            case R.id.tv_permission_setting://权限说明
                // The only branch that logs no analytics event.
                PermissionSettingDialogFragment.newInstance().show(getChildFragmentManager(), "PermissionSettingDialogFragment");
                break;
        }
    }

    /**
     * WebViewActivity reads the page from "extra_url" and the title from "extra_title".
     */
    private void goWeb(String title, String url) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_title", title);
        startActivity(intent);
    }

    /**
     * Settings, message, location-setting and course views are not kept as fields; only their
     * listeners are set.
     */
    private void initView() {
        ll_kefu = mRootView.findViewById(R.id.ll_kefu);
        tv_permission_setting = mRootView.findViewById(R.id.tv_permission_setting);
        tv_update_username = mRootView.findViewById(R.id.tv_update_username);
        btn_renewal = mRootView.findViewById(R.id.btn_renewal);
        mNameView = mRootView.findViewById(R.id.tv_nickname);
        mUseHelpView = mRootView.findViewById(R.id.use_help_tv);
        mKefuView = mRootView.findViewById(R.id.line_kefu_tv);
        mShareView = mRootView.findViewById(R.id.mine_share_tv);
        mGuijiView = mRootView.findViewById(R.id.mine_guiji_tv);
        mEmergyContactView = mRootView.findViewById(R.id.jingji_contact_tv);
        tv_lock = mRootView.findViewById(R.id.tv_lock);
        tv_lock_time = mRootView.findViewById(R.id.tv_lock_time);
        iv_profile_picture = mRootView.findViewById(R.id.iv_profile_picture);
        mRootView.findViewById(R.id.iv_setting).setOnClickListener(this);
        mUseHelpView.setOnClickListener(this);
        mNameView.setOnClickListener(this);
        tv_update_username.setOnClickListener(this);
        iv_profile_picture.setOnClickListener(this);
        mKefuView.setOnClickListener(this);
        mShareView.setOnClickListener(this);
        btn_renewal.setOnClickListener(this);
        mGuijiView.setOnClickListener(this);
        mRootView.findViewById(R.id.iv_msg).setOnClickListener(this);
        mEmergyContactView.setOnClickListener(this);
        mRootView.findViewById(R.id.tv_location_setting).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_setting_course).setOnClickListener(this);
        tv_permission_setting.setOnClickListener(this);
    }

    private void getMyCurrentConfig() {
        // Fetches the current user config; only the success callback is overridden here.
        HttpHelper.getApiService().getMyCurrentConfig().enqueue(new ApiCallBack<UserConfigInfo>() {
            @Override
            public void onSuccess(UserConfigInfo data) {
                // A null body is ignored, so the cached config and the views stay as they were. A
                // detached tab shows the new config on its next resume.
                if (data != null) {
                    // This cache is what updateStatus and the unlock button read.
                    UserManager.getInstance().setUserConfigInfo(data);
                    if (isAdded()) updateStatus();
                }
            }
        });
    }
}
