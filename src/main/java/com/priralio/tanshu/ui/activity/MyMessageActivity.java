/*
 * Lists incoming care requests from the server in a pull-to-refresh list and lets the user accept
 * one through a confirmation dialog. getAllMessage loads the list on open and reloads it on each
 * pull. Accepting sends the request back, then reloads the list and posts a sticky "guanxiList"
 * event. A banner leading to the system notification settings is shown while notifications are
 * off, and it is rechecked on every resume.
 */
package com.priralio.tanshu.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priralio.tanshu.R;
import com.priralio.tanshu.base.BaseActivity;
import com.priralio.tanshu.bean.EventBusBean;
import com.priralio.tanshu.bean.response.AllMessageRes;
import com.priralio.tanshu.http.ApiCallBack;
import com.priralio.tanshu.http.HttpHelper;
import com.priralio.tanshu.ui.adapter.MessageAdapter;
import com.priralio.tanshu.util.NotificationManagerUtils;
import com.priralio.tanshu.util.SpacesItemDecoration;
import com.priralio.tanshu.util.blankj.SPUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyMessageActivity extends BaseActivity {

    private RecyclerView mMessageRecyclerView;
    private MessageAdapter mAdapter;
    /**
     * Spacing value passed to SpacesItemDecoration for every row.
     */
    private int ITEM_MARGIN = 8;
    private SwipeRefreshLayout mRefreshLayout;
    private View iv_open;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        MobclickAgent.onEvent(mActivity, "message_list");
        initView();
        // The spinner is turned on by hand because the first load is not started by a pull
        // gesture.
        mRefreshLayout.setRefreshing(true);
        getAllMessage();
    }

    private void initView() {
        initToolBar(findViewById(R.id.toolbar), "消息");
        initMessageAdapter();
        mRefreshLayout = findViewById(R.id.srl_msg);
        // The same loader serves pull-to-refresh; getAllMessage stops the spinner on both
        // outcomes.
        mRefreshLayout.setOnRefreshListener(this::getAllMessage);
        iv_open = findViewById(R.id.iv_open);
        iv_open.setOnClickListener(v-> NotificationManagerUtils.intentToSetting(mActivity));
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Below KITKAT the check is skipped and the banner keeps its layout visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean notificationEnabled = NotificationManagerUtils.isNotificationEnabled(this);
            if (!notificationEnabled){
                iv_open.setVisibility(View.VISIBLE);
            } else {
                iv_open.setVisibility(View.GONE);
            }
        } 
        
    }

    /**
     * 初始化 消息recyclerview
     */
    private void initMessageAdapter() {
        mMessageRecyclerView = findViewById(R.id.rv_message);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mMessageRecyclerView.setLayoutManager(layoutManager);
        mMessageRecyclerView.addItemDecoration(new SpacesItemDecoration(ITEM_MARGIN));
        mAdapter = new MessageAdapter(new ArrayList<>());
        // Only the status view is registered as clickable, so taps elsewhere on a row do nothing.
        mAdapter.addChildClickViewIds(R.id.tv_status);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int vId = view.getId();
            if (vId == R.id.tv_status) {
                showHandleRequestDialog(position);
            }
        });
        addEmptyView();
        mMessageRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 给adapter设置空布局的view
     */
    private void addEmptyView() {
        View emptyView = getLayoutInflater().inflate(R.layout.activity_my_message_empty, null);
        mAdapter.setEmptyView(emptyView);
        // The empty view stays hidden until the first response, so a list that is still loading is
        // not shown as empty; getAllMessage enables it on success and on failure.
        mAdapter.setUseEmpty(false);
    }

    /**
     * 弹出处理申请的对话框（接受或拒绝）
     */
    private void showHandleRequestDialog(int position) {
        Map<String, Object> map = getStringObjectMap();
        String refid = mAdapter.getItem(position).getRefid();
        AlertDialog alertDialog = new AlertDialog.Builder(mActivity, R.style.MyDialogStyle).create();
        View view = getLayoutInflater().inflate(R.layout.handle_care_request, null);
        TextView tv_tip = view.findViewById(R.id.tv_tip);
        String tips = SPUtils.getInstance().getString("accept_invite_tips_text");
        // The tip is replaced only by a non-empty stored text; otherwise the layout text stays.
        if (!TextUtils.isEmpty(tips)){
            tv_tip.setText(tips);
        }
        // Cancel only closes the dialog and logs "reject"; nothing is sent to the server, so the
        // request stays in the list. The close icon dismisses without logging.
        view.findViewById(R.id.handle_request_cancel_bt).setOnClickListener(view1 -> {
            alertDialog.dismiss();
            map.put("status","reject");
            MobclickAgent.onEventObject(mActivity, "message_handle", map);
        });
        view.findViewById(R.id.iv_close).setOnClickListener(view1 -> {
            alertDialog.dismiss();
        });
        
        view.findViewById(R.id.handle_request_ok_bt).setOnClickListener(view1 -> {
            alertDialog.dismiss();
            map.put("status","accept");
            MobclickAgent.onEventObject(mActivity, "message_handle", map);
            // The request is taken when the dialog opens, so a refresh meanwhile cannot change it.
            handleCareMeRequest(refid);
        });
        alertDialog.setView(view);
        alertDialog.show();
    }


    private void getAllMessage() {
        HttpHelper.getApiService().getALlCareMeRequest().enqueue(new ApiCallBack<AllMessageRes>() {
            @Override
            public void onSuccess(AllMessageRes allMessageRes) {
                mRefreshLayout.setRefreshing(false);
                mAdapter.setUseEmpty(true);
                // Success replaces the whole list with the server's requests, while failure keeps
                // whatever was shown before.
                mAdapter.setNewData(allMessageRes.getRequests());
            }

            @Override
            public void onFail(int code, String msg) {
                mRefreshLayout.setRefreshing(false);
                super.onFail(code, msg);
                mAdapter.setUseEmpty(true);
            }
        });
    }

    /**
     * 处理贴心人申请。
     *
     * @param refid 贴心人id
     */
    private void handleCareMeRequest(String refid) {
        // The body is a batch of one,
        // {"requests":[{"refid":…,"action":"pass","comment":"ok","relationship":"py"}]}, so this
        // always accepts, with a fixed comment and relationship.
        HashMap<String, String> map = new HashMap<>();
        map.put("refid", refid);
        map.put("action", "pass");
        map.put("comment", "ok");
        map.put("relationship", "py");
        Map<String, Object> objectMap = new HashMap<>();
        ArrayList<Map<String, String>> list = new ArrayList<>();
        list.add(map);
        objectMap.put("requests", list);
        HttpHelper.getApiService().handleCareMeRequest(objectMap).enqueue(new ApiCallBack<Void>() {
            @Override
            public void onSuccess(Void o) {
                // Reloads the list, then posts a sticky event so a subscriber that registers later
                // still receives it. Failures get only ApiCallBack's default handling, since
                // onFail is not overridden.
                getAllMessage();
                EventBus.getDefault().postSticky(new EventBusBean("guanxiList"));
            }
        });
    }
}
