package com.priralio.tanshu;

import android.app.Application;

import com.priralio.tanshu.greendao.MyOpenHelper;
import com.priralio.tanshu.greendao.gen.DaoMaster;
import com.priralio.tanshu.greendao.gen.DaoSession;
import com.priralio.tanshu.umeng.UmengNotificationService;
import com.priralio.tanshu.util.blankj.Utils;
import com.umeng.message.PushAgent;

public class FindToolerApplication extends Application {

    /**
     * Set in onCreate; null before the application is created.
     */
    private static FindToolerApplication instance;
    private DaoSession daoSession;

    public static FindToolerApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        // 推送消息交给 UmengNotificationService
        PushAgent.getInstance(this).setPushIntentServiceClass(UmengNotificationService.class);
        // Opened once at startup; the session is shared with CommonIntentService's worker thread.
        daoSession = new DaoMaster(new MyOpenHelper(this, "tanshu.db").getWritableDb()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
