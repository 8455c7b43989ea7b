/*
 * Lists the user's friends so one can be picked as an emergency contact. Tapping an item's add
 * view returns that friend's phone to the caller as a "phone" extra with RESULT_OK and closes the
 * screen. The adapter starts empty and is filled once from getFriendList. Until then, or when the
 * reply holds no friends, an empty view offers AddContactDialogFragment instead.
 */
package com.priralio.tanshu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priralio.tanshu.R;
import com.priralio.tanshu.base.BaseActivity;
import com.priralio.tanshu.bean.response.FriendsRes;
import com.priralio.tanshu.http.ApiCallBack;
import com.priralio.tanshu.http.HttpHelper;
import com.priralio.tanshu.ui.adapter.SelectContactAdapter;
import com.priralio.tanshu.ui.dialog.AddContactDialogFragment;
import com.priralio.tanshu.util.SpacesItemDecoration;
import com.priralio.tanshu.util.blankj.SizeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SelectContactActivity extends BaseActivity
{
    private RecyclerView rv_contact;
    private SelectContactAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contact);

        MobclickAgent.onEvent(mActivity,"select_contact");

        RelativeLayout toolBar = findViewById(R.id.toolbar);
        rv_contact = findViewById(R.id.rv_contact);

        initToolBar(toolBar,"选择紧急联系人");

        // initAdapter must run first, because the fetch's success callback writes into mAdapter.
        initAdapter();
        getAllCareList();

    }


    private void initAdapter()
    {
        rv_contact.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // 16dp is converted to pixels for the current screen density.
        rv_contact.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(16)));

        mAdapter = new SelectContactAdapter(new ArrayList<>());
        mAdapter.setAnimationEnable(true);

        // Registering tv_add as a child click id is what lets the child click listener below
        // receive taps on it.
        mAdapter.addChildClickViewIds(R.id.tv_add);

        mAdapter.setOnItemChildClickListener((adapter, view,position) ->
        {
            switch (view.getId()){
                case R.id.tv_add:

                    Intent intent = new Intent();
                    // position indexes the adapter's current data, so the phone is that of the row
                    // tapped.
                    intent.putExtra("phone",mAdapter.getItem(position).getPhone());
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
            }
        });

        // The empty view is attached before the adapter is set, so the still-empty list shows it
        // at once.
        addEmptyView();

        rv_contact.setAdapter(mAdapter);
    }

    private void addEmptyView(){
        View empty = getLayoutInflater().inflate(R.layout.activity_add_contact_empty,null);

        empty.findViewById(R.id.tv_add).setOnClickListener(v -> {

            AddContactDialogFragment dialogFragment = AddContactDialogFragment.newInstance();
            dialogFragment.show(getSupportFragmentManager(), "AddContactDialogFragment");

        });

        mAdapter.setEmptyView(empty);
    }

    /**
     * Public fetch with no onFail override, so a failure goes to ApiCallBack's own handling and
     * the list stays as it was.
     */
    public void getAllCareList(){

        HttpHelper.getApiService().getFriendList().enqueue(new ApiCallBack<FriendsRes>() {
            @Override
            public void onSuccess(FriendsRes res) {

                // setNewData replaces whatever list the adapter held before.
                mAdapter.setNewData(res.getFriends());

            }
        });
    }

}
