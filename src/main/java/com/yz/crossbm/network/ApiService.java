/*
 * Declares the HTTP endpoints for Retrofit to implement through RetrofitClient.getApiObservable.
 * Each method returns an RxJava 1 Observable that runs its request on subscription; paths are
 * relative to the configured base URL, and the type argument of Response_Base says what the result
 * object holds. @Body parameters go out as JSON through the Gson converter, @Field and @FieldMap
 * as form fields, and @QueryMap as query parameters.
 */
package com.yz.crossbm.network;

import okhttp3.ResponseBody;

import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.module.main.entity.AccountInfoBean;
import com.yz.crossbm.module.main.entity.HomePageBean;
import com.yz.crossbm.module.main.entity.HuabeiService;
import com.yz.crossbm.module.settings.model.DeviceEntity;
import com.yz.crossbm.module.settings.model.PayQrCode;
import com.yz.crossbm.network.request.PayParams;
import com.yz.crossbm.network.request.Request_CloseOrder;
import com.yz.crossbm.network.request.Request_Pay;
import com.yz.crossbm.network.request.Request_PayStatus;
import com.yz.crossbm.network.request.Request_SetShopPay;
import com.yz.crossbm.network.request.Request_deviceQuery;
import com.yz.crossbm.network.request.Request_switchLimitationSetting;
import com.yz.crossbm.module.main.entity.UserInfoBean;
import com.yz.crossbm.network.request.Request_Update;
import com.yz.crossbm.network.request.Request_UserLogin;
import com.yz.crossbm.network.request.Request_UserRegister;
import com.yz.crossbm.network.request.Requset_DeviceLogin;
import com.yz.crossbm.network.request.Requset_usercenter;
import com.yz.crossbm.network.response.Response_DeviceLogin;
import com.yz.crossbm.network.response.Response_Pay;
import com.yz.crossbm.network.response.Response_UserLogin;
import com.yz.crossbm.network.response.Response_VoiceStatus;
import com.yz.crossbm.network.response.Response_accountId;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

import java.util.ArrayList;
import java.util.Map;

public interface ApiService {
    @POST("app/unionLogin/sign.do")
    Observable<Response_Base> unionLoginSign();

    @POST("app/device/update.do")
    Observable<Response_Base> updateDevice(@Body Request_Update request_update);

    /**
     * Takes a whole URL per call instead of a fixed path. Its result is ResponseBody rather than
     * Response_Base, so an ApiCallback would fail its cast in onNext.
     */
    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String fileUrl);

    /**
     * Typed Response_UserLogin, shared with registerSupplier, bindAccount and smsLogin, so their
     * onSuccess handlers can read the same result class.
     */
    @POST("app/user/login.do")
    Observable<Response_Base<Response_UserLogin>> userLogin(@Body Request_UserLogin request_userLogin);

    @POST("app/selfSupplier/register.do")
    Observable<Response_Base<Response_UserLogin>> registerSupplier(@Body Request_UserRegister request_userLogin);

    @POST("app/device/login.do")
    Observable<Response_Base<Response_DeviceLogin>> deviceLogin(@Body Requset_DeviceLogin request_deviceLogin);

    @POST("app/setting/resetPwd.do")
    Observable<Response_Base> resetPassword(@Body Requset_usercenter request_usercenter);

    /**
     * Each map entry becomes a query parameter, e.g. key a with value 1 gives ?a=1; only String
     * values are accepted.
     */
    @GET("app/order/getOrderCountList.do")
    Observable<Response_Base> getOrderCountList(@QueryMap Map<String, String> options);

    /**
     * Uses the merchantApp/ prefix rather than app/, still relative to the base URL.
     */
    @GET("merchantApp/index/queryTodayTradeReportData.do")
    Observable<Response_Base<HomePageBean>> queryTodayTradeReport();

    @POST("app/unionLogin/bindAccount.do")
    Observable<Response_Base<Response_UserLogin>> bindAccount(@Body Request_UserLogin request_userLogin);

    @POST("app/setting/sendVerifyCodeResetPWD.do")
    Observable<Response_Base> sendResetPwdVerifyCode(@Body Requset_usercenter request_usercenter);

    @FormUrlEncoded
    @POST("app/voice/cancelOrderSetting.do")
    Observable<Response_Base> cancelOrderSetting(@Field("status") String status);

    /**
     * Each map key is a form field name; ApiRequest.setVoiceStatus passes the caller's map
     * straight through.
     */
    @FormUrlEncoded
    @POST("app/voice/setting.do")
    Observable<Response_Base<Response_VoiceStatus>> setVoiceStatus(@FieldMap Map<String, Object> options);

    @GET("app/employee/info.do")
    Observable<Response_Base<UserInfoBean>> getEmployeeInfo();

    @POST("app/register/sendVerify.do")
    Observable<Response_Base> sendRegisterVerifyCode(@Body Request_UserLogin request_userLogin);

    /**
     * Same path as sendResetPwdVerifyCode, so both service methods send identical requests.
     */
    @POST("app/setting/sendVerifyCodeResetPWD.do")
    Observable<Response_Base> sendResetPwdVerifyCodeRetry(@Body Requset_usercenter request_usercenter);

    @GET("app/order/getBossAccount.do")
    Observable<Response_Base<AccountInfoBean>> getBossAccount();

    @POST("app/setting/verifyCode.do")
    Observable<Response_Base> verifyCode(@Body Requset_usercenter request_usercenter);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment the base URL has; the other paths are appended to it.
     */
    @GET("/app/order/shopList.do")
    Observable<Response_Base> getShopList();

    @POST("app/setting/modifyPhoneNum.do")
    Observable<Response_Base> modifyPhoneNum(@Body Requset_usercenter request_usercenter);

    @POST("app/moveKoubei/check.do")
    Observable<Response_Base> checkKoubei();

    @POST("app/unionLogin/sendVerifyCode.do")
    Observable<Response_Base<Response_accountId>> sendUnionVerifyCode(@Body Requset_usercenter request_usercenter);

    @POST("app/moveKoubei/confirm.do")
    Observable<Response_Base> confirmKoubeiMove();

    @GET("app/AppMsg/getCountForNewsCenter.do")
    Observable<Response_Base> getNewsCount();

    @GET("app/order/getOrderCondition.do")
    Observable<Response_Base> getOrderCondition();

    @GET("app/ads/lanhaiShowJudge.do")
    Observable<Response_Base> getLanhaiAdsJudge();

    /**
     * The Response_VoiceStatus argument matches the cast in VoiceSettingPresenter; setVoiceStatus
     * returns the same type.
     */
    @GET("app/voice/status.do")
    Observable<Response_Base<Response_VoiceStatus>> getVoiceStatus();

    /**
     * A Map body is serialized by Gson as a JSON object of its entries.
     */
    @POST("app/user/sendVerifyCode.do")
    Observable<Response_Base> sendLoginVerifyCode(@Body Map<String, String> params);

    @POST("app/user/smsLogin.do")
    Observable<Response_Base<Response_UserLogin>> smsLogin(@Body Request_UserLogin request);

    /**
     * PayQrCode comes from the settings model package and is reused by queryQrCodes as a list
     * element.
     */
    @POST("app/pay/getPayQrCode.do")
    Observable<Response_Base<PayQrCode>> getPayQrCode(@Body PayParams params);

    /**
     * queryPayStatus, scanPay and closeOrder all yield Response_Pay, so one handler type can read
     * each.
     */
    @POST("app/pay/queryPayStatus.do")
    Observable<Response_Base<Response_Pay>> queryPayStatus(@Body Request_PayStatus request);

    @POST("app/pay/scanPay.do")
    Observable<Response_Base<Response_Pay>> scanPay(@Body Request_Pay request);

    @POST("app/pay/closeOrder.do")
    Observable<Response_Base<Response_Pay>> closeOrder(@Body Request_CloseOrder request);

    @POST("app/shop/queryHuabei.do")
    Observable<Response_Base<HuabeiService>> queryShopHuabei(@Body Map<String, String> params);

    @POST("app/shop/setShopPay.do")
    Observable<Response_Base> setShopPay(@Body Request_SetShopPay request);

    /**
     * The whole generic type, ArrayList<DeviceEntity> inside Response_Base, is what Retrofit hands
     * the Gson converter.
     */
    @POST("app/device/queryDevices.do")
    Observable<Response_Base<ArrayList<DeviceEntity>>> queryDevices(@Body Request_deviceQuery request);

    @POST("app/qrcode/list.do")
    Observable<Response_Base<ArrayList<PayQrCode>>> queryQrCodes(@Body Map<String, String> params);

    /**
     * Like setShopPay, the body goes as JSON and the result type is raw Response_Base.
     */
    @POST("app/voice/switchLimitationSetting.do")
    Observable<Response_Base> switchLimitationSetting(@Body Request_switchLimitationSetting request);
}
