/*
 * Shows a person's stay points as a list, built from the positions passed in the arguments or
 * later through updateAdapter. Each position becomes one stay row, and a position with a positive
 * type and a non-empty type text adds a second row for the movement that follows it. Tapping a row
 * marks it as the only selected one and, when the host is TraceActivity, asks the activity to move
 * to that point. The adapter is created in onViewCreated, or in updateAdapter if data arrives
 * after the view exists.
 */
package com.priralio.tanshu.ui.fragment.trace;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priralio.tanshu.R;
import com.priralio.tanshu.bean.ArrestPointBean;
import com.priralio.tanshu.bean.response.StayPointRes;
import com.priralio.tanshu.ui.activity.TraceActivity;
import com.priralio.tanshu.ui.adapter.StayPointAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TraceFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    /**
     * Set in onViewCreated; updateAdapter checks it to know whether the view is ready.
     */
    private RecyclerView rv_stay_point;
    StayPointAdapter mAdapter;
    ArrayList<StayPointRes.PositionsBean> stayPoints;
    ArrayList<ArrestPointBean> arrestPointBeans = new ArrayList<>();


    public TraceFragment() {
        // Required empty public constructor
    }

    /**
     * The list travels as a parcelable array list, so the fragment can rebuild it after
     * recreation.
     */
    public static TraceFragment newInstance(ArrayList<StayPointRes.PositionsBean> stayPoints) {
        TraceFragment fragment = new TraceFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PARAM1, stayPoints);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            stayPoints = getArguments().getParcelableArrayList(ARG_PARAM1);
        }
    }

    /**
     * Returns a new list of rows in input order. A type of zero or less gives a single row with
     * kind 0. A positive type gives a row with kind 1, then, only when the type text is non-empty,
     * a movement row carrying the type, its text, a "time/distance" label, and a span from the
     * leave time to the leave time plus the move time.
     */
    private ArrayList<ArrestPointBean> getArrestPointBeans(ArrayList<StayPointRes.PositionsBean> positions) {
        ArrayList<ArrestPointBean> arrestPointBeans = new ArrayList<>();
        for (StayPointRes.PositionsBean positionsBean : positions) {
            if (positionsBean.getType() <= 0) {
                ArrestPointBean arrestPointBean = new ArrestPointBean(positionsBean.getArrivTime(), 0,
                        positionsBean.getPosition(), getTimeString(positionsBean.getDuration()), 0, 0);
                arrestPointBean.setLatitude(positionsBean.getLatitude());
                arrestPointBean.setLongitude(positionsBean.getLongitude());
                arrestPointBeans.add(arrestPointBean);
            } else {
                ArrestPointBean arrestPoint = new ArrestPointBean(positionsBean.getArrivTime(), 1,
                        positionsBean.getPosition(), getTimeString(positionsBean.getDuration()),
                        0, 0);
                arrestPoint.setLatitude(positionsBean.getLatitude());
                arrestPoint.setLongitude(positionsBean.getLongitude());
                arrestPointBeans.add(arrestPoint);
                if (!TextUtils.isEmpty(positionsBean.getTypeText())) {
                    // Move time is divided by 1000 before formatting and the distance is shown in
                    // thousands; e.g. moveTime 1500000 gives 1500 seconds, shown as "25分钟", and
                    // moveDistance 12340 gives 12.34, shown as "12.34公里", while 5000 gives "5"
                    // because the pattern drops trailing zeros.
                    String content = getTimeString(positionsBean.getMoveTime() / 1000) + "/" +
                            new DecimalFormat("####.##").format(positionsBean.getMoveDistance() / 1000.0) + "公里";
                    arrestPointBeans.add(new ArrestPointBean(positionsBean.getLeaveTime(), positionsBean.getType(),
                            positionsBean.getTypeText(), content, positionsBean.getLeaveTime(),
                            positionsBean.getLeaveTime() + positionsBean.getMoveTime()));

                }
            }
        }
        return arrestPointBeans;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_trace, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv_stay_point = view.findViewById(R.id.rv_stay_point);

        initAdapter();
    }

    private void initAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Reverse layout draws position 0 at the bottom edge, so later rows appear above earlier
        // ones.
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setReverseLayout(true);
        rv_stay_point.setLayoutManager(linearLayoutManager);
        mAdapter = new StayPointAdapter(getArrestPointBeans(stayPoints));
        // The click only takes effect inside TraceActivity; in another host the selection does not
        // change.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<ArrestPointBean> data = mAdapter.getData();
            ArrestPointBean arrestPointBean = data.get(position);
            if (getActivity() instanceof TraceActivity) {
                // All rows are cleared first, so at most one row is selected after a click.
                for (ArrestPointBean pointBean : data) {
                    pointBean.setSelected(false);
                }
                arrestPointBean.setSelected(true);
                // A full refresh redraws both the old and the new selected row.
                mAdapter.notifyDataSetChanged();
                ((TraceActivity) getActivity()).moveToStayPoint(arrestPointBean);
            }
        });
        rv_stay_point.setAdapter(mAdapter);
    }

    /**
     * Before the view exists there is no adapter, so the list is only built if the view is ready;
     * otherwise onViewCreated builds it from the stored points.
     */
    public void updateAdapter(ArrayList<StayPointRes.PositionsBean> stayPoints) {
        // Stored first, so that an initAdapter call here or a later onViewCreated builds from the
        // newest list.
        this.stayPoints = stayPoints;
        if (mAdapter != null) {
            // Replaces the whole row list, which also drops any earlier selection.
            mAdapter.setNewInstance(getArrestPointBeans(stayPoints));
        } else if (rv_stay_point != null) {
            initAdapter();
        }
    }

    /**
     * 描述：获取时间.
     *
     * @param time the time
     * @return the time string
     */
    private String getTimeString(long time) {
        // Seconds are shown only when there are no hours or minutes; e.g. 3725 gives 1 hour and 2
        // minutes, "1小时2分钟"; 3600 gives "1小时"; 59 gives "59秒"; 0 gives "0秒".
        String result = "";
        long hour = time / 3600;
        long minute = (time % 3600) / 60;
        long second = (time % 3600) % 60;
        // When there are hours but zero minutes, the next branch drops the minutes part.
        if (hour > 0 && minute > 0) {
            result = hour + "小时" + minute + "分钟";
        } else if (hour > 0 && minute == 0) {
            result = hour + "小时";
        } else if (minute > 0) {
            result = minute + "分钟";
        } else {
            result = second + "秒";
        }
        return result;
    }
}
