/*
 * Wraps a pickerview TimePickerView that limits choices to the last seven days and reports picked
 * times as "yyyy-MM-dd HH:mm" strings. The constructor builds the picker once. Each show call then
 * records which field opened it (1 for start, anything else for end) and the starting date, and
 * this shared state tags every callback. A confirm reports the chosen time through setTime, each
 * wheel change goes through setTimeSelectChangeListener, and cancel sends the starting date back
 * through setTime. setListener has to be called before the user acts, or the results are dropped.
 */
package com.priralio.tanshu.datepicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.priralio.tanshu.R;
import com.priralio.tanshu.constant.SpKey;
import com.priralio.tanshu.util.blankj.SPUtils;
import com.priralio.tanshu.util.blankj.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimePickerManager {
    private static final String TAG = TimePickerManager.class.getSimpleName();
    private final Activity mActivity;
    private TimePickerInterface mListener;
    /**
     * Holds the date from the last show call; cancel reports it back so the caller can revert its
     * field.
     */
    private Date mInintDate; // 初始时间
    private TimePickerView pvTime;
    /**
     * Written by show and read by all three callbacks, so a second show call re-tags every later
     * callback.
     */
    private int mViewId;

    public TimePickerManager(Activity activity) {
        mActivity = activity;
        initTimePicker(mActivity);
    }

    public void setListener(TimePickerInterface listener) {
        mListener = listener;
    }

    public void show(int viewId, Calendar startTime) {
        mInintDate = startTime.getTime();

        this.mViewId = viewId;
        pvTime.setTitleText(viewId == 1 ? "开始时间" : "结束时间");
        pvTime.setDate(startTime);// 给出初始时间的选择
        pvTime.show();
    }


    private void initTimePicker(Context context) {
        // 只能选择最近7天
        Calendar startDate = Calendar.getInstance();
        // 7 * 24 * 60 * 60 * 1000 = 604,800,000, which fits in an int, so the product does not
        // overflow before the subtraction.
        startDate.setTimeInMillis(System.currentTimeMillis()- 7 * 24 *60 * 60 * 1000);

        // This is "now" at construction, so the allowed range stays fixed for the life of this
        // manager.
        Calendar endDate = Calendar.getInstance();

        OnTimeSelectListener onTimeSelectListener = new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (mListener != null) {
                    mListener.setTime(getTime(date), mViewId);
                }
            }
        };

        pvTime = new TimePickerBuilder(context, onTimeSelectListener)
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        // The cutoff is recomputed from the current time on every change rather
                        // than taken from startDate. The change is still forwarded after the
                        // toast.
                        if (System.currentTimeMillis()- 7 * 24 *60 * 60 * 1000 > date.getTime()) {
                            //显示提示信息
                            String query_date_limit_tips_text = SPUtils.getInstance().getString(SpKey.QUERY_DATE_LIMIT_TIPS_TEXT, mActivity.getString(R.string.query_date_limit_tips_text));
                            ToastUtils.showLong(query_date_limit_tips_text);
                        }

                        if (mListener != null) {
                            mListener.setTimeSelectChangeListener(getTime(date), mViewId);
                        }
                    }
                })
                .setType(new boolean[]{true, true, true, true, true, true})// 默认全部显示  false为就隐藏
                .isDialog(false)//默认设置false ，内部实现将DecorView 作为它的父控件,true则是一个Dialog
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Does nothing before the first show call, because mInintDate is still
                        // null.
                        if (null != mListener && mInintDate != null) {
                            mListener.setTime(getTime(mInintDate), mViewId);
                        }
                    }
                })
                .setRangDate(startDate, endDate) //起始终止年月日设定
                .setItemVisibleCount(7) // 可见项数
                .setLineSpacingMultiplier(2f)
                .isAlphaGradient(true) // 透明度
                .build();

        // Only styles the picker when it has a dialog: full width, pinned to the bottom, slide
        // animation and a 0.3 dim.
        Dialog dialog = pvTime.getDialog();
        if (dialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    private String getTime(Date date) {
        // Builds a new formatter on every call because SimpleDateFormat is not thread-safe.
        // Seconds are left out of the result, so two picks that differ only in seconds give the
        // same string.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return format.format(date);
    }

    public interface TimePickerInterface {
        void setTime(String time, int viewId);

        void setTimeSelectChangeListener(String time, int viewId);
    }
}
