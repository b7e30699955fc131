package com.yz.crossbm.network;

import com.yz.crossbm.network.request.Request_Update;
import com.yz.crossbm.network.request.Request_UserLogin;
import com.yz.crossbm.network.request.Request_UserRegister;
import com.yz.crossbm.network.request.Requset_DeviceLogin;
import com.yz.crossbm.network.request.Requset_usercenter;

import f.h_2;

import java.util.Map;

/**
 * Each method starts one new request per call and applies the same two chained calls before
 * attaching the observer; keep them identical across methods. Any ApiCallback, such as
 * DefaultApiCallback, can be passed as the h_2 observer, since ApiCallback extends h_2.
 */
public class ApiRequest {

    /**
     * The observer comes first here, in userLogin(h_2, ...) and in getOrderCountList; the other
     * methods take it last.
     */
    public static void deviceLogin(h_2 observer, Requset_DeviceLogin requset_deviceLogin) {

        RetrofitClient.getApiObservable().deviceLogin(requset_deviceLogin)
                .b(f.h.d_2.b())
                .a(f.a.b.a_2.a())
                .b(observer);


    }

    public static void userLogin(h_2 observer, Request_UserLogin request_userLogin) {
        RetrofitClient.getApiObservable().userLogin(request_userLogin)
                .b(f.h.d_2.b())
                .a(f.a.b.a_2.a())
                .b(observer);
    }

    public static void resetPassword(Requset_usercenter request_usercenter, h_2 observer) {
        RetrofitClient.getApiObservable().resetPassword(request_usercenter)
                .b(f.h.d_2.b())
                .a(f.a.b.a_2.a())
                .b(observer);

    }

    //忘记密码—获取验证码
    public static void sendResetPwdVerifyCode(Requset_usercenter request_usercenter, h_2 observer) {
        // The retry variant below goes to the same path.
        RetrofitClient.getApiObservable().sendResetPwdVerifyCode(request_usercenter)
                .b(f.h.d_2.b())
                .a(f.a.b.a_2.a())
                .b(observer);

    }

    //忘记密码—重新获取获取验证码
    public static void sendResetPwdVerifyCodeRetry(Requset_usercenter requset_usercenter, h_2 observer) {
        RetrofitClient.getApiObservable().sendResetPwdVerifyCodeRetry(requset_usercenter)
                .b(f.h.d_2.b())
                .a(f.a.b.a_2.a())
                .b(observer);
    }
    //提交验证码
    public static void verifyCode(Requset_usercenter requset_usercenter, h_2 observer){
        RetrofitClient.getApiObservable().verifyCode(requset_usercenter)
                .b(f.h.d_2.b())
                .a(f.a.b.a_2.a())
                .b(observer);
    }

    //修改手机号
    public static void modifyPhoneNum(Requset_usercenter requset_usercenter, h_2 observer){
        RetrofitClient.getApiObservable().modifyPhoneNum(requset_usercenter)
                .b(f.h.d_2.b())
                .a(f.a.b.a_2.a())
                .b(observer);
    }

    public static void updateDevice(Request_Update request_update, h_2 observer) {
        RetrofitClient.getApiObservable().updateDevice(request_update)
                .b(f.h.d_2.b())
                .a(f.a.b.a_2.a())
                .b(observer);


    }

    /**
     * Returned without the chained calls or an observer; the caller adds both.
     */
    public static f.b_2 downloadFile(String url) {

        return RetrofitClient.getApiObservable().downloadFile(url);
    }

    /**
     * 绑定账号
     *
     * @param requset_usercenter
     * @param observer
     */
    public static void userLogin(Request_UserLogin requset_usercenter, h_2 observer) {
        // This userLogin overload, which takes the request first, calls bindAccount, as its doc
        // says.
        RetrofitClient.getApiObservable().bindAccount(requset_usercenter)
                .b(f.h.d_2.b())
                .a(f.a.b.a_2.a())
                .b(observer);
    }

    /**
     * 请求验证码
     *
     * @param requset_usercenter
     * @param observer
     */
    public static void sendUnionVerifyCode(Requset_usercenter requset_usercenter, h_2 observer) {
        RetrofitClient.getApiObservable().sendUnionVerifyCode(requset_usercenter)
                .b(f.h.d_2.b())
                .a(f.a.b.a_2.a())
                .b(observer);
    }

    public static void unionLoginSign(h_2 observer) {
        RetrofitClient.getApiObservable().unionLoginSign()
                .b(f.h.d_2.b())
                .a(f.a.b.a_2.a())
                .b(observer);
    }

    /**
     * 发送注册验证码
     *
     * @param requset_usercenter
     * @param observer
     */
    public static void bindAccount(Request_UserLogin requset_usercenter, h_2 observer) {
        // Sends the registration verification code, as its doc says.
        RetrofitClient.getApiObservable().sendRegisterVerifyCode(requset_usercenter)
                .b(f.h.d_2.b())
                .a(f.a.b.a_2.a())
                .b(observer);
    }

    /**
     * 自主入驻注册提交
     *
     * @param requset_usercenter
     * @param observer
     */
    public static void registerSupplier(Request_UserRegister requset_usercenter, h_2 observer) {
        RetrofitClient.getApiObservable().registerSupplier(requset_usercenter)
                .b(f.h.d_2.b())
                .a(f.a.b.a_2.a())
                .b(observer);
    }

    /**
     * 获取订单数量列表
     *
     * @param observer
     */
    public static void getOrderCountList(h_2 observer,Map<String, String> options) {
        // options are forwarded unchanged to ApiService.getOrderCountList.
        RetrofitClient.getApiObservable().getOrderCountList(options)
                .b(f.h.d_2.b())
                .a(f.a.b.a_2.a())
                .b(observer);
    }

    /**
     * 获取今日小结
     *
     * @param observer
     */
    public static void queryTodayTradeReport(h_2 observer) {
        RetrofitClient.getApiObservable().queryTodayTradeReport()
                .b(f.h.d_2.b())
                .a(f.a.b.a_2.a())
                .b(observer);
    }

    /**
     * 个人信息
     *
     * @param observer
     */
    public static void getEmployeeInfo(h_2 observer) {
        RetrofitClient.getApiObservable().getEmployeeInfo()
                .b(f.h.d_2.b())
                .a(f.a.b.a_2.a())
                .b(observer);
    }

    /**
     * 老板账户信息
     *
     * @param observer
     */
    public static void getBossAccount(h_2 observer) {
        RetrofitClient.getApiObservable().getBossAccount()
                .b(f.h.d_2.b())
                .a(f.a.b.a_2.a())
                .b(observer);
    }

    /**
     * 门店列表
     *
     * @param observable
     */
    public static void getShopList(h_2 observable) {
        RetrofitClient.getApiObservable().getShopList()
                .b(f.h.d_2.b())
                .a(f.a.b.a_2.a())
                .b(observable);
    }

    /**
     * 口碑迁移校验
     *
     * @param observable
     */
    public static void checkKoubei(h_2 observable) {
        RetrofitClient.getApiObservable().checkKoubei()
                .b(f.h.d_2.b())
                .a(f.a.b.a_2.a())
                .b(observable);
    }

    /**
     * 确认迁移口碑接口
     *
     * @param observable
     */
    public static void confirmKoubeiMove(h_2 observable) {
        RetrofitClient.getApiObservable().confirmKoubeiMove()
                .b(f.h.d_2.b())
                .a(f.a.b.a_2.a())
                .b(observable);
    }

    /**
     * 新消息获数
     *
     * @param observable
     */
    public static void getNewsCount(h_2 observable) {
        RetrofitClient.getApiObservable().getNewsCount()
                .b(f.h.d_2.b())
                .a(f.a.b.a_2.a())
                .b(observable);
    }

    /**
     * 获取条件
     *
     * @param observable
     */
    public static void getOrderCondition(h_2 observable) {
        RetrofitClient.getApiObservable().getOrderCondition()
                .b(f.h.d_2.b())
                .a(f.a.b.a_2.a())
                .b(observable);
    }

    /**
     * 兰海广告展示判断
     *
     * @param observable
     */
    public static void getLanhaiAdsJudge(h_2 observable) {
        RetrofitClient.getApiObservable().getLanhaiAdsJudge()
                .b(f.h.d_2.b())
                .a(f.a.b.a_2.a())
                .b(observable);
    }

    /**
     * 获取语音播报开关状态
     * */
    public static void getVoiceStatus(h_2 observable){
        // The result type is Response_VoiceStatus; VoiceSettingPresenter casts getResultObject to
        // it.
        RetrofitClient.getApiObservable().getVoiceStatus()
                .b(f.h.d_2.b())
                .a(f.a.b.a_2.a())
                .b(observable);
    }

    /**
     * 设置播报开关状态
     * */
    public static void setVoiceStatus(Map<String,Object> map,h_2 observable){
        // The map must carry the keys the setting endpoint expects; see
        // VoiceSettingPresenter.updateVoiceStatus.
        RetrofitClient.getApiObservable().setVoiceStatus(map)
                .b(f.h.d_2.b())
                .a(f.a.b.a_2.a())
                .b(observable);
    }

    /**
     * 取消订单播报设置
     * */
    public static void cancelOrderSetting(String status,h_2 observable){
        // status is passed as a string here, while setVoiceStatus receives it as an int inside the
        // map.
        RetrofitClient.getApiObservable().cancelOrderSetting(status)
                .b(f.h.d_2.b())
                .a(f.a.b.a_2.a())
                .b(observable);
    }

}
