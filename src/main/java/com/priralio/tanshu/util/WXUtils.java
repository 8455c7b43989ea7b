/*
 * Wraps the WeChat open SDK for two tasks: sharing a web page link with the app logo as its
 * thumbnail, and starting a payment from fields supplied by the server. The share API object is
 * created once with the app id read from preferences and then reused. Payment builds a new API
 * object on each call, using the app id from the response. The thumbnail is scaled to 150 pixels
 * square, then encoded as PNG bytes.
 */
package com.priralio.tanshu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.priralio.tanshu.R;
import com.priralio.tanshu.bean.response.WXPayRes;
import com.priralio.tanshu.util.blankj.SPUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WXUtils {

    /**
     * Created on the first share only, so the app id in preferences is read once per process.
     */
    private static IWXAPI api;
    private static final int THUMB_SIZE = 150;

    public static void shareToWX(Context context, String url, String desc, String title, int scene) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, SPUtils.getInstance().getString("wechatpay_appid"), false);
        }
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;//标题
        msg.description = desc;//描述

        // The full-size logo is recycled after scaling; the scaled thumbnail is recycled inside
        // bmpToByteArray after encoding.
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.about_logo);
        Bitmap thumb = Bitmap.createScaledBitmap(logo, THUMB_SIZE,
                THUMB_SIZE, true);
        logo.recycle();
        msg.thumbData = bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the type followed by the current time in milliseconds, so each
        // request gets a distinct id.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // The caller's scene value chooses where the link is shared.
        req.scene = scene;

        api.sendReq(req);
    }

    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static void payWechat(Context context, WXPayRes wxPayReq) {
        PayReq payReq = new PayReq();
        payReq.appId = wxPayReq.getAppid();
        // Stores the payment app id in preferences under its own key before the request is sent.
        SPUtils.getInstance().put("wexin_appid", wxPayReq.getAppid());
        payReq.partnerId = wxPayReq.getPartnerid();
        payReq.prepayId = wxPayReq.getPrepayid();
        payReq.nonceStr = wxPayReq.getNoncestr();
        payReq.timeStamp = wxPayReq.getTimestamp();
        payReq.packageValue = wxPayReq.getPackageX();
        payReq.sign = wxPayReq.getSign();
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wxPayReq.getAppid());
        msgApi.sendReq(payReq);
    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Safe to recycle here because the pixels are already in the stream.
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a byte array stream has no effect, so the catch never changes the result.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
