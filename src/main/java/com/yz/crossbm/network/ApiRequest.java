/*
 * Static entry points that turn an ApiService call into a running request: each subscribing method
 * gets the lazily built service from RetrofitClient, runs the HTTP work on the io scheduler,
 * delivers results on the Android main thread and attaches the caller's Subscriber. The
 * Subscription that subscribe returns is dropped, so a request is cancelled by calling unsubscribe
 * on the Subscriber itself, which RxJava 1 allows. downloadFile alone hands back its Observable
 * without subscribing.
 */
package com.yz.crossbm.network;

import com.yz.crossbm.network.request.Request_Update;
import com.yz.crossbm.network.request.Request_UserLogin;
import com.yz.crossbm.network.request.Request_UserRegister;
import com.yz.crossbm.network.request.Requset_DeviceLogin;
import com.yz.crossbm.network.request.Requset_usercenter;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.Map;

/**
 * Each method starts one new request per call and applies the same two chained calls before
 * attaching the observer; keep them identical across methods. Any ApiCallback, such as
 * DefaultApiCallback, can be passed as the Subscriber observer, since ApiCallback extends Subscriber.
 */
public class ApiRequest {

    /**
     * The observer comes first here, in userLogin(Subscriber, ...) and in getOrderCountList; the other
     * methods take it last.
     */
    public static void deviceLogin(Subscriber observer, Requset_DeviceLogin requset_deviceLogin) {

        // subscribeOn(io) keeps the blocking call off the main thread; observeOn(mainThread) lets
        // ApiCallback handlers touch views directly.
        RetrofitClient.getApiObservable().deviceLogin(requset_deviceLogin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);


    }

    /**
     * Posts to app/user/login.do; the overload taking the request first reaches a different
     * endpoint, so argument order decides which is called.
     */
    public static void userLogin(Subscriber observer, Request_UserLogin request_userLogin) {
        RetrofitClient.getApiObservable().userLogin(request_userLogin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The request object is sent as a JSON body by the Gson converter.
     */
    public static void resetPassword(Requset_usercenter request_usercenter, Subscriber observer) {
        RetrofitClient.getApiObservable().resetPassword(request_usercenter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    //忘记密码—获取验证码
    public static void sendResetPwdVerifyCode(Requset_usercenter request_usercenter, Subscriber observer) {
        // Posts to the same path as sendResetPwdVerifyCodeRetry,
        // app/setting/sendVerifyCodeResetPWD.do.
        RetrofitClient.getApiObservable().sendResetPwdVerifyCode(request_usercenter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    //忘记密码—重新获取获取验证码
    public static void sendResetPwdVerifyCodeRetry(Requset_usercenter requset_usercenter, Subscriber observer) {
        // Same path and body type as sendResetPwdVerifyCode; only the service method differs.
        RetrofitClient.getApiObservable().sendResetPwdVerifyCodeRetry(requset_usercenter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
    //提交验证码
    public static void verifyCode(Requset_usercenter requset_usercenter, Subscriber observer){
        // Posts to app/setting/verifyCode.do with the result type left as raw Response_Base.
        RetrofitClient.getApiObservable().verifyCode(requset_usercenter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    //修改手机号
    public static void modifyPhoneNum(Requset_usercenter requset_usercenter, Subscriber observer){
        // Posts to app/setting/modifyPhoneNum.do; the result type is raw Response_Base, as with
        // verifyCode.
        RetrofitClient.getApiObservable().modifyPhoneNum(requset_usercenter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Posts the update request to app/device/update.do with the same threading as the login calls.
     */
    public static void updateDevice(Request_Update request_update, Subscriber observer) {
        RetrofitClient.getApiObservable().updateDevice(request_update)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);


    }

    /**
     * No schedulers and no subscribe here: the request runs only when the caller subscribes, and
     * an adapter from RxJavaCallAdapterFactory.create() executes it on the subscribing thread.
     */
    public static Observable downloadFile(String url) {

        return RetrofitClient.getApiObservable().downloadFile(url);
    }

    /**
     * 绑定账号
     *
     * @param requset_usercenter
     * @param observer
     */
    public static void userLogin(Request_UserLogin requset_usercenter, Subscriber observer) {
        // Calls the service's bindAccount, posting to app/unionLogin/bindAccount.do and expecting
        // a Response_UserLogin result; userLogin(Subscriber, Request_UserLogin) posts to
        // app/user/login.do instead.
        RetrofitClient.getApiObservable().bindAccount(requset_usercenter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 请求验证码
     *
     * @param requset_usercenter
     * @param observer
     */
    public static void sendUnionVerifyCode(Requset_usercenter requset_usercenter, Subscriber observer) {
        // Result type is Response_accountId, per the service declaration for
        // app/unionLogin/sendVerifyCode.do.
        RetrofitClient.getApiObservable().sendUnionVerifyCode(requset_usercenter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends a POST with no parameters to app/unionLogin/sign.do.
     */
    public static void unionLoginSign(Subscriber observer) {
        RetrofitClient.getApiObservable().unionLoginSign()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 发送注册验证码
     *
     * @param requset_usercenter
     * @param observer
     */
    public static void bindAccount(Request_UserLogin requset_usercenter, Subscriber observer) {
        // Calls the service's sendRegisterVerifyCode, posting to app/register/sendVerify.do with a
        // Request_UserLogin body.
        RetrofitClient.getApiObservable().sendRegisterVerifyCode(requset_usercenter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 自主入驻注册提交
     *
     * @param requset_usercenter
     * @param observer
     */
    public static void registerSupplier(Request_UserRegister requset_usercenter, Subscriber observer) {
        // Result is typed Response_UserLogin, the same type the login endpoints return.
        RetrofitClient.getApiObservable().registerSupplier(requset_usercenter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取订单数量列表
     *
     * @param observer
     */
    public static void getOrderCountList(Subscriber observer,Map<String, String> options) {
        // Each map entry is appended to the GET URL as a query parameter.
        RetrofitClient.getApiObservable().getOrderCountList(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取今日小结
     *
     * @param observer
     */
    public static void queryTodayTradeReport(Subscriber observer) {
        // Hits merchantApp/index/queryTodayTradeReportData.do, the only path here outside the app/
        // prefix; the result type is HomePageBean.
        RetrofitClient.getApiObservable().queryTodayTradeReport()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 个人信息
     *
     * @param observer
     */
    public static void getEmployeeInfo(Subscriber observer) {
        // GET app/employee/info.do with a UserInfoBean result.
        RetrofitClient.getApiObservable().getEmployeeInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 老板账户信息
     *
     * @param observer
     */
    public static void getBossAccount(Subscriber observer) {
        // GET app/order/getBossAccount.do with an AccountInfoBean result.
        RetrofitClient.getApiObservable().getBossAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 门店列表
     *
     * @param observable
     */
    public static void getShopList(Subscriber observable) {
        // GET with no parameters; the result type is raw Response_Base.
        RetrofitClient.getApiObservable().getShopList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observable);
    }

    /**
     * 口碑迁移校验
     *
     * @param observable
     */
    public static void checkKoubei(Subscriber observable) {
        // POST with no parameters to app/moveKoubei/check.do.
        RetrofitClient.getApiObservable().checkKoubei()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observable);
    }

    /**
     * 确认迁移口碑接口
     *
     * @param observable
     */
    public static void confirmKoubeiMove(Subscriber observable) {
        // POST with no parameters to app/moveKoubei/confirm.do, the sibling of checkKoubei's path.
        RetrofitClient.getApiObservable().confirmKoubeiMove()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observable);
    }

    /**
     * 新消息获数
     *
     * @param observable
     */
    public static void getNewsCount(Subscriber observable) {
        // GET app/AppMsg/getCountForNewsCenter.do; the result type is raw Response_Base.
        RetrofitClient.getApiObservable().getNewsCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observable);
    }

    /**
     * 获取条件
     *
     * @param observable
     */
    public static void getOrderCondition(Subscriber observable) {
        // GET app/order/getOrderCondition.do with no parameters.
        RetrofitClient.getApiObservable().getOrderCondition()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observable);
    }

    /**
     * 兰海广告展示判断
     *
     * @param observable
     */
    public static void getLanhaiAdsJudge(Subscriber observable) {
        // GET app/ads/lanhaiShowJudge.do with no parameters.
        RetrofitClient.getApiObservable().getLanhaiAdsJudge()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observable);
    }

    /**
     * 获取语音播报开关状态
     * */
    public static void getVoiceStatus(Subscriber observable){
        // Result carries a Response_VoiceStatus; VoiceSettingPresenter.getVoiceStatus casts to
        // that type in onSuccess.
        RetrofitClient.getApiObservable().getVoiceStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observable);
    }

    /**
     * 设置播报开关状态
     * */
    public static void setVoiceStatus(Map<String,Object> map,Subscriber observable){
        // Sent form-encoded: each entry becomes a field whose value is its toString text, e.g.
        // Integer 1 becomes "1".
        RetrofitClient.getApiObservable().setVoiceStatus(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observable);
    }

    /**
     * 取消订单播报设置
     * */
    public static void cancelOrderSetting(String status,Subscriber observable){
        // Sent form-encoded as the single field "status".
        RetrofitClient.getApiObservable().cancelOrderSetting(status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observable);
    }

}
