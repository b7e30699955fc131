/*
 * Turns a request's RxJava notifications into one of three outcomes, so subclasses only implement
 * onSuccess, onFail and onNeedLogin. onNext sorts a Response_Base by its success flag and code,
 * and onError wraps a transport failure in a synthetic failed response.
 */
package com.yz.crossbm.network;

import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.base.util.LoggerHelper;
import com.yz.crossbm.base.util.StringUtil;

import rx.Subscriber;

/**
 * @Description: 网络请求回调
 */

public abstract class ApiCallback<T> extends Subscriber {

    public ApiCallback() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        LoggerHelper.debug("%s", e.getMessage());
        // Only this path sets code "-1"; the null-response branch below sets a message but no
        // code.
        Response_Base<T> base = new Response_Base<>();
        base.setMsg("网络忙,请稍后重试...");
        base.setCode("-1");
        onFail(base);
    }

    @Override
    public void onNext(Object o) {
        // An emitted item that is not a Response_Base makes this cast throw ClassCastException.
        Response_Base<T> data = (Response_Base<T>) o;
        if (data != null) {
            if (data.success()) {
                onSuccess(data);
            } else {
                if ("302".equals(data.getCode())) {
                    //需要重新登录
                    String msg = StringUtil.cleanMessage(data.getMsg());
                    onNeedLogin(msg);
                } else if ("1502".equals(data.getCode())) {
                    // Code 1502 goes to onSuccess although success() was false.
                    onSuccess(data);
                } else
                    onFail(data);
            }
        } else {
            Response_Base<T> base = new Response_Base<>();
            base.setMsg("response is null exception");
            onFail(base);
        }

    }


    public abstract void onSuccess(Response_Base<T> response_base);

    public abstract void onFail(Response_Base<T> response_base);

    public abstract void onNeedLogin(String message);

}
