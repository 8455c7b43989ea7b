/*
 * Takes the "body" extra from each incoming push message and starts MyNotificationService with
 * that text under the "UmengMsg" extra.
 */
package com.priralio.tanshu.umeng;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.UmengMessageService;

public class UmengNotificationService extends UmengMessageService {
    @Override
    public void onMessage(Context context, Intent intent) {
        String message = intent.getStringExtra("body");
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(context, MyNotificationService.class);
        serviceIntent.putExtra("UmengMsg", message);
        context.startService(serviceIntent);
    }
}
