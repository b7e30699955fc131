/*
 * Connects push events to the rest of the app. uploadPushInfo sends the stored location, the
 * device serial and the stored id of every push channel in one device update. queueVoiceOrder
 * turns a pushed order into a queued speech announcement. Duplicate filtering uses preferences
 * that hold comma-joined id lists: one for amount "0" and one for all other amounts, each capped
 * at 100 ids. An id already in its list is dropped before anything plays. queueVoiceOrder is
 * synchronized so two pushes cannot read and rewrite the same list at once.
 */
package com.yz.crossbm.receiver;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.base.event.EventBus;
import com.yz.crossbm.base.util.LoggerHelper;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.network.ApiCallback;
import com.yz.crossbm.network.ApiRequest;
import com.yz.crossbm.network.request.Request_Update;
import com.yz.crossbm.resource.SpeechManager;
import com.yz.crossbm.resource.SpeechOrder;
import com.yz.crossbm.tinker.holder.AppContextHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PushHelper {


    /**
     * The result of the update is not acted on, because all three callbacks are empty.
     */
    public static void uploadPushInfo(Context context) {
        Request_Update req = new Request_Update();
        req.setLat(PreferenceUtils.getString(context, "STRING_LAT"));
        req.setLon(PreferenceUtils.getString(context, "STRING_LON"));
        // Each id falls back to its given default when that channel has stored none.
        String pushId = PreferenceUtils.getString(context, "xgPushId", "");
        String getuiPushId = PreferenceUtils.getString(context, "getuiPushId", "");
        String aliPushId = PreferenceUtils.getString(context, "alipushId", "");
        String jigPushId = PreferenceUtils.getString(context, "jigPushId", "");
        req.setPushId(pushId);
        req.setAliPushId(aliPushId);
        req.setGetuiPushId(getuiPushId);
        req.setJigPushId(jigPushId);
        req.setPosSn(Build.SERIAL);

        ApiRequest.updateDevice(req, new ApiCallback() {
            @Override
            public void onSuccess(Response_Base response) {

            }

            @Override
            public void onNeedLogin(String msg) {

            }

            @Override
            public void onFail(Response_Base response) {

            }
        });

    }

    /*
      * inFirstChannel 推送渠道，3为个推
      */
    public static synchronized void queueVoiceOrder(Context context, final String orderId, final String s, int inFirstChannel, String amount, String suffix) {
    	android.util.Log.e("lkf", inFirstChannel + "===" + amount + "===" + suffix+"==="+s);
        // The amount picks the list. "0" reads pre_string_cancel_orders and every other value
        // reads pre_string_orders. The same test runs again before saving, so the read and the
        // write always use one key.
        String pre_string_orders;
        
        // "0" 的订单单独记录在取消订单列表中
        if ("0".equals(amount)) {
        	 pre_string_orders = PreferenceUtils.getString(AppContextHolder.application, "pre_string_cancel_orders", "");
        } else {
        	 pre_string_orders = PreferenceUtils.getString(AppContextHolder.application, "pre_string_orders", "");
        }
        
       
        // 过滤掉重复的推送消息
        if (Arrays.asList(pre_string_orders.split(",")).contains(orderId)) {
            // Whole ids are compared, so "12" is not seen when only "312" is stored.
            return;
        }


         // The order is queued for speech before its id is recorded. If playback throws, the error
         // is only logged and the id is still stored, so a resend stays filtered.
         SpeechOrder order = new SpeechOrder();
        order.setPlayText(s);
        order.setFirstChannel(inFirstChannel);
        order.setAchievedTime(System.currentTimeMillis());
        order.setOrderId(orderId);
        order.setAmount(amount);
        order.setSuffix(suffix);
                Log.e("PlayerMusicService",orderId);
                try {
                    LoggerHelper.info("SpeechUtilOffline play Content:" + order.getPlayText());
                    SpeechManager.getInstance(AppContextHolder.application).playWithMode(order, SpeechManager.PlayMode.QUEUED);
                } catch (Exception e) {
                    LoggerHelper.info("SpeechUtilOffline play Exception :" + e.toString());
                }
        Log.e("PlayerMusicService", "PreferencesUtils content=" + s + "-----");
        List<String> alX;

        // An empty stored string must not be split, because "".split(",") returns one empty
        // element that would take a slot in the list.
        if(!TextUtils.isEmpty(pre_string_orders)){
    		String[] a = pre_string_orders.split(",");
    		alX = new ArrayList<String>(Arrays.asList(a));
    	}else{
    		alX = new ArrayList<String>();
    	}
        
        
        // 最多保留 100 个订单号
        if (alX.size() >= 100) {
            // New ids are appended at the end, so index 0 is the oldest. With 100 stored, the
            // first is removed and the new id becomes the 100th.
            alX.remove(0);
            alX.add(orderId);
        } else {
            alX.add(orderId);
        }
        // Joins the ids with no trailing comma: a,b plus c gives "a,b,c".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < alX.size(); i++) {
            builder.append(alX.get(i));
            if (i < alX.size() - 1) {
                builder.append(",");
            }
        }
        
        // The event is posted before the list is saved, whichever list is in use.
        EventBus.getInstance().post("event_voice_broadcat", "");
        
        if ("0".equals(amount)) {
        	 PreferenceUtils.putString(AppContextHolder.application, "pre_string_cancel_orders", builder.toString());
        } else {
        	 PreferenceUtils.putString(AppContextHolder.application, "pre_string_orders", builder.toString());
        }
        
    }
}
