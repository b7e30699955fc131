package com.yz.crossbm.network;

import c.af;

import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.module.main.entity.AccountInfoBean;
import com.yz.crossbm.module.main.entity.HomePageBean;
import com.yz.crossbm.module.main.entity.UserInfoBean;
import com.yz.crossbm.network.request.Request_Update;
import com.yz.crossbm.network.request.Request_UserLogin;
import com.yz.crossbm.network.request.Request_UserRegister;
import com.yz.crossbm.network.request.Requset_DeviceLogin;
import com.yz.crossbm.network.request.Requset_usercenter;
import com.yz.crossbm.network.response.Response_DeviceLogin;
import com.yz.crossbm.network.response.Response_UserLogin;
import com.yz.crossbm.network.response.Response_VoiceStatus;
import com.yz.crossbm.network.response.Response_accountId;

import e.c.f_2;
import e.c.o;
import e.c.u;
import e.c.v;
import e.c.w;

import f.b_2;

import java.util.Map;

/**
 * Paths are relative to the base URL set in RetrofitClient.getRetrofit. Every method except
 * downloadFile returns a Response_Base, so ApiCallback can route it by code. Results typed as raw
 * Response_Base leave callers to cast getResultObject themselves.
 */
public interface ApiService {
    @o(a = "app/unionLogin/sign.do")
    b_2<Response_Base> unionLoginSign();

    @o(a = "app/device/update.do")
    b_2<Response_Base> updateDevice(@e.c.a_2 Request_Update request_update);

    /**
     * Takes a whole URL per call instead of a fixed path. Its result is af rather than
     * Response_Base, so an ApiCallback would fail its cast in onNext.
     */
    @f_2
    @v
    b_2<af> downloadFile(@w String fileUrl);

    @o(a = "app/user/login.do")
    b_2<Response_Base<Response_UserLogin>> userLogin(@e.c.a_2 Request_UserLogin request_userLogin);

    @o(a = "app/selfSupplier/register.do")
    b_2<Response_Base<Response_UserLogin>> registerSupplier(@e.c.a_2 Request_UserRegister request_userLogin);

    @o(a = "app/device/login.do")
    b_2<Response_Base<Response_DeviceLogin>> deviceLogin(@e.c.a_2 Requset_DeviceLogin request_deviceLogin);

    @o(a = "app/setting/resetPwd.do")
    b_2<Response_Base> resetPassword(@e.c.a_2 Requset_usercenter request_usercenter);

    @f_2(a = "app/order/getOrderCountList.do")
    b_2<Response_Base> getOrderCountList(@u Map<String, String> options);

    @f_2(a = "merchantApp/index/queryTodayTradeReportData.do")
    b_2<Response_Base<HomePageBean>> queryTodayTradeReport();

    @o(a = "app/unionLogin/bindAccount.do")
    b_2<Response_Base<Response_UserLogin>> bindAccount(@e.c.a_2 Request_UserLogin request_userLogin);

    @o(a = "app/setting/sendVerifyCodeResetPWD.do")
    b_2<Response_Base> sendResetPwdVerifyCode(@e.c.a_2 Requset_usercenter request_usercenter);

    /**
     * The single field is sent under the name "status".
     */
    @e.c.e_2
    @o(a = "app/voice/cancelOrderSetting.do")
    b_2<Response_Base> cancelOrderSetting(@e.c.c_2(a = "status") String status);

    /**
     * Every map entry is sent as a field; VoiceSettingPresenter fills shopId, status and shopName.
     */
    @e.c.e_2
    @o(a = "app/voice/setting.do")
    b_2<Response_Base<Response_VoiceStatus>> setVoiceStatus(@e.c.d_2 Map<String, Object> options);

    @f_2(a = "app/employee/info.do")
    b_2<Response_Base<UserInfoBean>> getEmployeeInfo();

    @o(a = "app/register/sendVerify.do")
    b_2<Response_Base> sendRegisterVerifyCode(@e.c.a_2 Request_UserLogin request_userLogin);

    /**
     * Same path as sendResetPwdVerifyCode; the two differ only in name.
     */
    @o(a = "app/setting/sendVerifyCodeResetPWD.do")
    b_2<Response_Base> sendResetPwdVerifyCodeRetry(@e.c.a_2 Requset_usercenter request_usercenter);

    @f_2(a = "app/order/getBossAccount.do")
    b_2<Response_Base<AccountInfoBean>> getBossAccount();

    @o(a = "app/setting/verifyCode.do")
    b_2<Response_Base> verifyCode(@e.c.a_2 Requset_usercenter request_usercenter);

    @f_2(a = "/app/order/shopList.do")
    b_2<Response_Base> getShopList();

    @o(a = "app/setting/modifyPhoneNum.do")
    b_2<Response_Base> modifyPhoneNum(@e.c.a_2 Requset_usercenter request_usercenter);

    @o(a = "app/moveKoubei/check.do")
    b_2<Response_Base> checkKoubei();

    @o(a = "app/unionLogin/sendVerifyCode.do")
    b_2<Response_Base<Response_accountId>> sendUnionVerifyCode(@e.c.a_2 Requset_usercenter request_usercenter);

    @o(a = "app/moveKoubei/confirm.do")
    b_2<Response_Base> confirmKoubeiMove();

    @f_2(a = "app/AppMsg/getCountForNewsCenter.do")
    b_2<Response_Base> getNewsCount();

    @f_2(a = "app/order/getOrderCondition.do")
    b_2<Response_Base> getOrderCondition();

    @f_2(a = "app/ads/lanhaiShowJudge.do")
    b_2<Response_Base> getLanhaiAdsJudge();

    /**
     * Same result type as setVoiceStatus, so both results feed showVoiceStatus.
     */
    @f_2(a = "app/voice/status.do")
    b_2<Response_Base<Response_VoiceStatus>> getVoiceStatus();

}
