package com.priralio.tanshu.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.priralio.tanshu.R;
import com.priralio.tanshu.base.BaseActivity;
import com.priralio.tanshu.bean.EventBusBean;
import com.priralio.tanshu.bean.response.FriendRes;
import com.priralio.tanshu.bean.response.UpdateVersionRes;
import com.priralio.tanshu.bean.response.UserConfigInfo;
import com.priralio.tanshu.constant.SpKey;
import com.priralio.tanshu.http.ApiCallBack;
import com.priralio.tanshu.http.HttpHelper;
import com.priralio.tanshu.ui.dialog.VipExpiredDialogFragment;
import com.priralio.tanshu.ui.fragment.EntranceGuanxinTab;
import com.priralio.tanshu.ui.fragment.EntranceLocationTab;
import com.priralio.tanshu.ui.fragment.EntranceMineTab;
import com.priralio.tanshu.util.EventBusUtils;
import com.priralio.tanshu.util.UserManager;
import com.priralio.tanshu.util.blankj.SPUtils;
import com.priralio.tanshu.window.AppUpdataDialog;
import com.priralio.tanshu.window.NotifyDialog;
import com.priralio.tanshu.window.PermissionDialogFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页：关怀、位置、我的三个 tab；进入时检查更新、会员过期、公告和定位权限，并轮询新消息。
 */
public class FindToolerActivity extends BaseActivity {
    private final EntranceGuanxinTab guanxinTab = new EntranceGuanxinTab();
    private final EntranceLocationTab locationTab = new EntranceLocationTab();
    /**
     * Indices 0 to 2 must match the order of tabs, because selectTab pairs tabs[i] with
     * fragments[i].
     */
    private final Fragment[] fragments = {guanxinTab, locationTab, new EntranceMineTab()};
    private TextView[] tabs;
    private AppUpdataDialog updataDialog;
    private NotifyDialog notifyDialog;
    /**
     * Created with the activity on the main thread, so notifyTask and its network callback start
     * there.
     */
    private final Handler handler = new Handler();
    /**
     * 每分钟查询一次是否有新的关怀请求，结果交给关怀 tab 的铃铛
     */
    private final Runnable notifyTask = new Runnable() {
        @Override
        public void run() {
            getNotify();
            // The task reschedules itself. onPause removes the pending run, which is the only
            // thing that stops the loop.
            handler.postDelayed(this, 60 * 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_tooler);

        locationTab.setActivity(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, guanxinTab) // replace: tabs restored after a process death are dropped
                .add(R.id.fl_content, locationTab).hide(locationTab)
                .add(R.id.fl_content, fragments[2]).hide(fragments[2])
                .commit();
        // The same order as fragments: care, location, mine.
        tabs = new TextView[]{findViewById(R.id.tv_tab_guanxin), findViewById(R.id.tv_tab_location), findViewById(R.id.tv_tab_mine)};
        for (int i = 0; i < tabs.length; i++) {
            int index = i;
            tabs[i].setOnClickListener(v -> selectTab(index));
        }
        // Matches the transaction above, where only guanxinTab is left visible.
        tabs[0].setSelected(true);

        checkUpdate();
        checkVipExpired();
        String notice = SPUtils.getInstance().getString("notice_text");
        if (!TextUtils.isEmpty(notice)) {
            // The lambda reads the field only on click, after the assignment has finished.
            notifyDialog = new NotifyDialog(this, notice, () -> notifyDialog.dismiss());
            notifyDialog.show();
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The result is handled in onRequestPermissionsResult, which ignores the request code
            // and reads only grantResults[0], the fine-location entry.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // post runs the first check at once, so every return to the screen refreshes the bell
        // before the minute cycle resumes.
        handler.post(notifyTask);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(notifyTask);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 被拒绝且不再询问时，引导去设置里打开
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            new PermissionDialogFragment(SPUtils.getInstance().getString(SpKey.GEO_PERMISSION_CONSENT_TEXT))
                    .show(getSupportFragmentManager(), "PermissionDialogFragment");
        }
    }

    /**
     * All three fragments get show or hide in one transaction. Only tab 0 also gets
     * setMySelect(true) on every selection.
     */
    private void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            tabs[i].setSelected(i == index);
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commit();
        if (index == 0) {
            guanxinTab.setMySelect(true);
        }
    }

    public FriendRes getMySelf() {
        return guanxinTab.getMySelf();
    }

    private void checkUpdate() {
        HttpHelper.getApiService().updateVersion().enqueue(new ApiCallBack<UpdateVersionRes>() {
            @Override
            public void onSuccess(UpdateVersionRes res) {
                // 已是最新版本，或用户对这个版本选了不再提示
                if (res == null || TextUtils.isEmpty(res.getNewVersion()) || res.getNewVersion().equals("1.0.0")
                        || (!res.isForceUpdate() && res.getNewVersion().equals(SPUtils.getInstance().getString("ignore_update_version")))) {
                    return;
                }
                // Reached only for a real new version that is forced, or that the user has not
                // chosen to ignore.
                updataDialog = new AppUpdataDialog(mActivity, res.getText(), res.isForceUpdate(), new AppUpdataDialog.OnAppUpdataClickListener() {
                    @Override
                    public void onAppUpdataClick() {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(res.getUrl())));
                    }

                    @Override
                    public void onCancelClick(boolean isTip) {
                        if (isTip) {
                            // Saved only when the user asks not to be told again. The check above
                            // skips this key when the update is forced.
                            SPUtils.getInstance().put("ignore_update_version", res.getNewVersion());
                        }
                        updataDialog.dismiss();
                    }
                });
                // A forced update cannot be closed with back, so leaving the dialog means opening
                // the download url.
                updataDialog.setCancelable(!res.isForceUpdate());
                updataDialog.show();
            }
        });
    }

    /**
     * 刷新自身配置；曾经是会员而现在不是时弹出会员过期提示
     */
    private void checkVipExpired() {
        // Without a login, no request is made and the expired dialog never shows.
        if (!UserManager.getInstance().isLogin()) return;
        HttpHelper.getApiService().getMyCurrentConfig().enqueue(new ApiCallBack<UserConfigInfo>() {
            @Override
            public void onSuccess(UserConfigInfo info) {
                if (info == null) return;
                // The config is stored before the check, so the rest of the app sees the new vip
                // level even when no dialog follows.
                UserManager.getInstance().setUserConfigInfo(info);
                // Having been VIP with a current level of 0 is treated as expired. This runs once
                // per onCreate.
                if (info.isWasVIP() && info.getVip_level() == 0) {
                    VipExpiredDialogFragment.newInstance().show(getSupportFragmentManager(), "VipExpiredDialogFragment");
                }
            }
        });
    }

    private void getNotify() {
        if (!UserManager.getInstance().isLogin()) return;
        // The server is called with an empty query map.
        HttpHelper.getApiService().getNotify(new HashMap<>()).enqueue(new ApiCallBack<Map<String, Integer>>() {
            @Override
            public void onSuccess(Map<String, Integer> data) {
                // A sticky post keeps the latest state, so the care tab's bell gets it even if it
                // subscribes after this call.
                EventBus.getDefault().postSticky(new EventBusBean(data.get("count") > 0
                        ? EventBusUtils.MESSAGE_HAS_FLAG : EventBusUtils.MESSAGE_NO_HAS_FLAG));
            }
        });
    }
}
