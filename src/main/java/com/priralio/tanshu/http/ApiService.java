/*
 * Declares the app's REST endpoints as a Retrofit interface, and HttpHelper turns it into a live
 * client. Each method maps one HTTP verb and path to a typed response bean that Gson decodes.
 * Paths begin with "/", so Retrofit resolves them against the host root and drops the "/rest/"
 * path of HttpConfig.HOST: a base of host/rest/ plus "/rest/auth/sms" gives host/rest/auth/sms,
 * not /rest/rest/. Request data goes in as a @Body bean or map, as query parameters (@Query,
 * @QueryMap) or as a path segment (@Path). Calls are normally queued with an ApiCallBack, which
 * handles the status codes.
 */
package com.priralio.tanshu.http;

import com.priralio.tanshu.bean.reqest.LoginReq;
import com.priralio.tanshu.bean.reqest.PayReq;
import com.priralio.tanshu.bean.response.AlipayRes;
import com.priralio.tanshu.bean.response.AllMessageRes;
import com.priralio.tanshu.bean.response.BaseRes;
import com.priralio.tanshu.bean.response.ContactRes;
import com.priralio.tanshu.bean.response.DomainRes;
import com.priralio.tanshu.bean.response.ElevationRes;
import com.priralio.tanshu.bean.response.FriendRes;
import com.priralio.tanshu.bean.response.FriendsRes;
import com.priralio.tanshu.bean.response.GeoFenceRes;
import com.priralio.tanshu.bean.response.LocationInfoRes;
import com.priralio.tanshu.bean.response.LoginRes;
import com.priralio.tanshu.bean.response.OneButtonLoginRes;
import com.priralio.tanshu.bean.response.PermissionSettingRes;
import com.priralio.tanshu.bean.response.PriceConfigRes;
import com.priralio.tanshu.bean.response.SearchFriendRes;
import com.priralio.tanshu.bean.response.ShareAddFriendRes;
import com.priralio.tanshu.bean.response.StayPointRes;
import com.priralio.tanshu.bean.response.UpdateVersionRes;
import com.priralio.tanshu.bean.response.UploadConfigRes;
import com.priralio.tanshu.bean.response.UserConfigInfo;
import com.priralio.tanshu.bean.response.WXPayRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 接口配置
 */

public interface ApiService {


    /**
     * 版本更新
     */
    @GET("/rest/view/updateVersion")
    Call<UpdateVersionRes> updateVersion();

    @GET
    Call<DomainRes> getDomain(@Url String url);


    /**
     * 获取短信验证码
     */
    @GET("/rest/auth/sms")
    Call<BaseResponse> getSMSCode(@Query("phone") String phone);

    /**
     * 用户登录
     */
    @POST("/rest/auth/login")
    Call<LoginRes> login(@Body LoginReq loginReq);

    /**
     * 一键登录
     */
    @POST("/rest/auth/oneclick-login")
    Call<OneButtonLoginRes> onebtnlogin(@Body LoginReq loginReq);

    /**
     * 查询
     */
    @GET("/rest/user/search")
    Call<SearchFriendRes> searchFriend(@Query("phone") String phone);

    /**
     * 好友列表
     */
    @GET("/rest/user/friends")
    Call<FriendsRes> getFriendList();

    /**
     * 我请求关怀别人
     */
    @POST("/rest/user/friends/request")
    Call<BaseRes> addFriend(@Body Map<String, Object> requestBody);


    /**
     * 关怀我 请求
     */
    @GET("/rest/user/friends/request")
    Call<AllMessageRes> getALlCareMeRequest();

    /**
     * 关怀我 操作
     */
    @POST("/rest/user/friends/request/confirm")
    Call<Void> handleCareMeRequest(@Body Map<String, Object> requestBody);

    /**
     * 删除好友
     */
    @DELETE("/rest/user/friends")
    Call<Map<String, String>> deleteCare(@Query("refid") String refid);


    /**
     * 修改好友配置
     */
    @PUT("/rest/user/friends")
    Call<Map<String, String>> fixCare(@Body FriendRes friendRes);

    /**
     * 查询好友
     */
    @GET("/rest/user/friends/{refid}")
    Call<FriendRes> getFriend(@Path("refid") String refid);


    /**
     * 获取好友围栏配置
     */
    @GET("/rest/user/geofence")
    Call<GeoFenceRes> getGeoFence(@Query("friend_refid") String friend_refid);


    /**
     * 更新好友围栏配置
     */
    @PUT("/rest/user/geofence")
    Call<BaseRes> putGeoFence(@Body Map<String, Object> map);

    /**
     * 新增好友围栏
     */
    @POST("/rest/user/geofence")
    Call<BaseRes> postGeoFence(@Body Map<String, Object> map);

    /**
     * 删除好友围栏
     */
    @DELETE("/rest/user/geofence")
    Call<BaseRes> deleteGeoFence(@Query("refid") String refid);


    /**
     * 获取用户自身海拔
     */
    @GET("/rest/user/elevation")
    Call<ElevationRes> getMyElevation();

    /**
     * 获取指定用户的海拔
     */
    @GET("/rest/user/friends/{refid}/elevation")
    Call<ElevationRes> getUserElevation(@Path("refid") String refid);


    /**
     * 获取紧急联系人
     */
    @GET("/rest/user/contacts")
    Call<List<ContactRes>> getSOSContact();


    /**
     * 添加紧急联系人
     */
    @POST("/rest/user/contacts")
    Call<BaseRes> uploadSOSContact(@Body Map<String, String> paramsMap);

    /**
     * 删除紧急联系人
     */
    @DELETE("/rest/user/contacts")
    Call<BaseRes> deleteSOSContact(@Query("refid") String refid);

    /**
     * 发送紧急呼叫
     */
    @POST("/rest/user/contacts/urgentCall")
    Call<BaseRes> sendSOSRequest();

    /**
     * 获取自身位置信息
     */
    @GET("/rest/user/positions")
    Call<LocationInfoRes> getMyLocationInfos(@QueryMap Map<String, Object> params);

    /**
     * 获取停留点
     */
    @GET("/rest/user/positions")
    Call<StayPointRes> getMyStayPoints(@QueryMap Map<String, Object> params);

    /**
     * 获取免费试用
     */
    @POST("/rest/user/freetrail/request")
    Call<BaseRes> postFreeTrail(@Body Map<String, Object> params);

    /**
     * 活跃上报
     */
    @POST("/rest/auth/active")
    Call<Void> requestStartLog(@Body Map<String, Object> params);


    /**
     * 获取自身配置
     */
    @GET("/rest/user/current")
    Call<UserConfigInfo> getMyCurrentConfig();

    /**
     * 整体配置
     */
    @PUT("/rest/user/current")
    Call<BaseRes> putUserCurrent(@Body Map<String, String> params);


    /**
     * 支付宝支付
     */
    @POST("/rest/payment/alipay")
    Call<AlipayRes> requestAliPay(@Body PayReq payReq);

    /**
     * 微信支付
     */
    @POST("/rest/payment/pay")
    Call<WXPayRes> requestWXPay(@Body PayReq payReq);

    /**
     * 支付失败上报
     */
    @POST("/rest/order/failure")
    Call<Void> postPayFailure(@Body Map<String, Object> params);

    /**
     * 生成分享口令
     */
    @POST("/rest/user/share")
    Call<Map<String, String>> getShareToken(@Body Map<String, String> params);

    /**
     * 确认生成的口令
     */
    @POST("/rest/user/invite/confirm")
    Call<Void> shareConfirm(@Body Map<String, String> params);

    /**
     * 添加好友
     */
    @POST("/rest/user/invite")
    Call<ShareAddFriendRes> shareAddFriend(@Body Map<String, Object> params);


    /**
     * 注销账号
     */
    @POST("/rest/user/cancellation")
    Call<BaseRes> cancelAccount(@Body LoginReq loginReq);


    /**
     * 获取权限设置引导信息
     */
    //对该类型的请求使用缓存，并设置过期时间（秒）
    @Headers("Cache-Control:public,max-age=120")
    @GET("/rest/view/guidance")
    Call<List<PermissionSettingRes>> getGuidance(@QueryMap Map<String, Object> params);

    /**
     * 收费配置
     */
    @GET("/rest/view/vip")
    Call<PriceConfigRes> getPriceConfig();

    /**
     * Uploads position data to the same path that the GET methods above read from; the response
     * body is ignored.
     */
    @POST("/rest/user/positions")
    Call<Void> uploadPositionInfo(@Body Map<String, Object> params);

    /**
     * 关怀人位置信息
     */
    @GET("/rest/user/friends/{carePersonId}/positions")
    Call<LocationInfoRes> getCarePersonPosition(@Path("carePersonId") String carePersonId, @QueryMap Map<String, Object> filter);

    /**
     * Same path as getCarePersonPosition but decoded as stay points; the filter map decides which
     * data the server returns.
     */
    @GET("/rest/user/friends/{carePersonId}/positions")
    Call<StayPointRes> getStayPoints(@Path("carePersonId") String carePersonId, @QueryMap Map<String, Object> filter);

    /**
     * Every entry of querys becomes a query parameter; the reply decodes to a map from string keys
     * to integers.
     */
    @GET("/rest/notify")
    Call<Map<String, Integer>> getNotify(@QueryMap Map<String,String> querys);

    /**
     * The categories parameter is fixed inside the path string itself, so callers cannot change
     * it.
     */
    @GET("/rest/meta?categories=androidconfig")
    Call<ArrayList<UploadConfigRes>> getRestMeta();
}
