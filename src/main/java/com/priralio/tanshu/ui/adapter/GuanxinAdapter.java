/*
 * Binds friend records into rows showing a display name, the last update time and either the last
 * position or a prompt. An optional footer view takes the last position. Tapping a row logs an
 * analytics event, then sends a non-VIP user with a refId to MoneyActivity, or else opens
 * TraceActivity unless the both-sides bean blocks it with a toast. Every row except position 0 has
 * a settings button that hands its friend record to the CallBack.
 */
package com.priralio.tanshu.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.priralio.tanshu.R;
import com.priralio.tanshu.bean.response.FriendRes;
import com.priralio.tanshu.datepicker.DateFormatUtils;
import com.priralio.tanshu.ui.activity.MoneyActivity;
import com.priralio.tanshu.ui.activity.TraceActivity;
import com.priralio.tanshu.util.UserManager;
import com.priralio.tanshu.util.blankj.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Friend list with an optional footer, counted as the last item once it is set.
 */
public class GuanxinAdapter extends RecyclerView.Adapter<GuanxinAdapter.MyViewHolder> {
    private static final String TAG = "GuanxinAdapter";

    /**
     * Created by the first setData call; until then getItemCount counts it as zero rows.
     */
    private List<FriendRes> mDatas;
    private Activity mActivity;
    private static final int NORMAL_VIEW = 0;
    private static final int FOOT_VIEW = 1;
    /**
     * When set, it adds one item after all friends and is the only view that FOOT_VIEW holders
     * use.
     */
    private View mFooterView;
    private CallBack mCallBack;

    public GuanxinAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * The list is cleared and refilled in place, so the caller's list is copied rather than kept.
     * No change notification is sent, so new rows appear only after the caller notifies the
     * adapter.
     */
    public void setData(List<FriendRes> data) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        } else {
            mDatas.clear();
        }
        mDatas.addAll(data);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public void setFooterView(View footer) {
        mFooterView = footer;
        // The footer is assigned before the count is read, so getItemCount()-1 is the footer's own
        // index; for example, 3 friends give a count of 4, and the insert is at 3.
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every footer holder wraps the one mFooterView instance; all other view types inflate a
        // fresh guanxin_item row.
        if (mFooterView != null && viewType == FOOT_VIEW) {
            return new MyViewHolder(mFooterView);
        } else {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.guanxin_item, parent, false);
            return new MyViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, final int position) {
        int type = getItemViewType(position);
        if (type == FOOT_VIEW) {
            // Footer holders have null row fields, so binding has to stop here.
            return;
        }
        String name;
        // An empty relationship, or the literal text "null", falls back to showing the phone
        // number.
        String relationship = mDatas.get(position).getRelationship();
        if (TextUtils.isEmpty(relationship) || relationship.equals("null")) {
            name = mDatas.get(position).getPhone();
        } else {
            name = relationship;
        }

        viewHolder.name.setText(name);
        long time = mDatas.get(position).getLast_timestamp();
        // The timestamp is shown to the minute in the yyyy-MM-dd HH:mm pattern.
        String time_str = DateFormatUtils.long2Str(time, "yyyy-MM-dd HH:mm");
        viewHolder.time.setText(time_str);

        String content = mDatas.get(position).getLast_position();
        // The literal text "null" is treated like an empty position.
        if (TextUtils.isEmpty(content) || content.equals("null")) {
            content = "";
        }
        //用户最后位置为空且非VIP用户
        boolean needVip = TextUtils.isEmpty(mDatas.get(position).getLast_geo()) && UserManager.getInstance().getUserConfigInfo() != null && UserManager.getInstance().getUserConfigInfo().getVip_level() == 0;
        // needVip holds only when the friend has no last geo, the user config is loaded and the
        // VIP level is 0; the row then shows a prompt built from the friend's phone instead of a
        // position.
        if (needVip) {
            content = String.format("已追踪到%s的位置，点击查看", mDatas.get(position).getPhone());
            viewHolder.content.setText(content);
        } else {
            // A non-null bean whose both-friends check fails shows its own text in place of the
            // position.
            FriendRes.BothSidesBean bothSidesBean = mDatas.get(position).getBothSides();
            //双向追踪回调结果为空，或者双向追踪权限都为true
            if (bothSidesBean == null || bothSidesBean.isBothFriends()) {
                viewHolder.content.setText(content);
            } else {
                //双向追踪回调结果不为空，提示文案
                viewHolder.content.setText(bothSidesBean.getText());
            }
        }

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                final String loginUname = UserManager.getInstance().getPhone();
                map.put("phone", loginUname);
                map.put("friendPhone", mDatas.get(position).getPhone());
                MobclickAgent.onEventObject(mActivity, "tab_one_click_item", map);

                String refId = mDatas.get(position).getRefid();
                // An empty refId skips the VIP check and goes straight to goGuijiActivity; a
                // non-empty one sends level-0 users to MoneyActivity instead.
                if (!TextUtils.isEmpty(refId)) {
                    //用户VIP等级判断
                    if (UserManager.getInstance().getUserConfigInfo().getVip_level() == 0) {
                        Intent intent = new Intent(mActivity, MoneyActivity.class);
                        mActivity.startActivity(intent);
                        return;
                    }
                }
                goGuijiActivity(refId, position);
            }
        });
        // Position 0 is the user's own entry, so it gets no settings button.
        if (position == 0) {
            //自己
            viewHolder.settingView.setVisibility(View.GONE);
        } else {
            viewHolder.settingView.setVisibility(View.VISIBLE);
            viewHolder.settingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallBack != null) {
                        mCallBack.onClickSet(mDatas.get(position));
                    }
                }
            });
        }
    }

    /**
     * Applies the same both-sides rule used when binding: a blocking bean shows its text as a
     * toast; otherwise TraceActivity gets the refId, name and last geo as extras.
     */
    private void goGuijiActivity(String refId, int position) {
        //双向追踪回调结果不为空
        FriendRes.BothSidesBean bothSidesBean = mDatas.get(position).getBothSides();
        if (bothSidesBean != null && !bothSidesBean.isBothFriends()) {
            ToastUtils.showLong(bothSidesBean.getText());
        } else {
            Intent intent = new Intent(mActivity, TraceActivity.class);
            intent.putExtra("refId", refId);
            intent.putExtra("name", mDatas.get(position).getName());
            intent.putExtra("geo", mDatas.get(position).getLast_geo());
            mActivity.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 5 friends with a footer give 6 items, and no data with no footer gives 0.
        return (mDatas != null ? mDatas.size() : 0) + (mFooterView != null ? 1 : 0);
    }

    public List<FriendRes> getData() {
        return mDatas;
    }

    @Override
    public int getItemViewType(int position) {
        if (mFooterView == null) {
            return NORMAL_VIEW;
        }
        // With a footer, only the final index is FOOT_VIEW; for example, with a count of 6,
        // position 5 is the footer.
        if (position == getItemCount() - 1) {
            return FOOT_VIEW;
        }
        return NORMAL_VIEW;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView time;
        TextView content;
        TextView settingView;
        ConstraintLayout itemLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The footer has none of the row views, so these fields stay null for it.
            if (itemView == mFooterView) {
                return;
            }
            name = itemView.findViewById(R.id.guanxin_item_name);
            time = itemView.findViewById(R.id.guanxin_item_time);
            content = itemView.findViewById(R.id.guanxin_item_content);
            itemLayout = itemView.findViewById(R.id.guanxin_item_id);
            settingView = itemView.findViewById(R.id.guanxin_set);
        }
    }

    /**
     * Receives the friend record when a row's settings button is tapped; the adapter does nothing
     * if none is set.
     */
    public interface CallBack {
        void onClickSet(FriendRes friendRes);
    }

}
