/*
 * Speaks order announcements through a text-to-speech engine one utterance at a time and reports
 * each outcome to CallBackService. queueOrder adds to pendingOrders and calls playPending, which
 * either merges eligible orders into one utterance or takes the head, builds Request_CallBack
 * records and speaks. The engine listener raises music volume when synthesis starts and restores
 * it on completion or error. It also stamps the records with result and timing, sends them, clears
 * speaking and starts the next pending order. The speaking flag keeps queued utterances apart;
 * playImmediately does not check it.
 */
package com.yz.crossbm.resource;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.tts.engine.SpeechEngine;
import com.tts.engine.SpeechListener;
import com.com.taldarel.rainbowbridge.CallBackService;
import com.com.taldarel.rainbowbridge.network.Request_CallBack;
import com.yz.crossbm.base.util.LoggerHelper;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.tinker.holder.AppContextHolder;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 语音播放管理（单例）
 *
 */
public class SpeechManager {
    public enum PlayMode {
        QUEUED, IMMEDIATELY
    }

    private static SpeechManager instance;

    /**
     * Runs initEngine with the first context given, so the engine and extracted model files are
     * tied to that context.
     */
    private SpeechManager(Context context) {
        this.context = context;
        initEngine(context);
        ttsReady = false;
    }

    /**
     * Lazy singleton: later calls return the first instance and ignore their context argument.
     */
    public static SpeechManager getInstance(Context context) {
        if (instance == null) {
            instance = new SpeechManager(context);
        }
        return instance;
    }

    private SpeechEngine engine;
    protected OfflineResource offlineResource; // 离线资源文件管理者
    /**
     * True from playPending, or from the start-synthesis event, until the completion or error
     * event; playPending returns early while it is set.
     */
    private boolean speaking = false;

    /**
     * First-in, first-out queue; orders leave it only through playPending.
     */
    private List<SpeechOrder> pendingOrders = new ArrayList<SpeechOrder>();
    /**
     * The batch merged into the last combined utterance, used to remove exactly those orders from
     * the queue.
     */
    List<SpeechOrder> combinedOrders = new ArrayList<>();
    /**
     * Records for the utterance now playing; playPending replaces the list each time, so the
     * listener reports only the current batch.
     */
    private List<Request_CallBack> callbacks = new ArrayList<>();

    private boolean ttsReady;
    Context context;

    /**
     * Failure to extract the model files is only logged; the engine is then created without the
     * two model path parameters.
     */
    private void initEngine(Context context) {
        try {
            offlineResource = new OfflineResource(context);
        } catch (IOException e) {
            LoggerHelper.info("offlineResouce failed , error msg  :" + e.toString());
        }
        engine = new SpeechEngine(context, "123", "456");

        engine.setParam(2020, 1);
        engine.setParam(2002, 50);
        engine.setParam(2001, 52); // 2001: 合成速度
        engine.setParam(2003, 99);
        engine.setParam(2013, 3);
        if (offlineResource != null) {
            engine.setParam(2030, offlineResource.getFrontendPath()); // 2030: 文字语言模型设置
            engine.setParam(2031, offlineResource.getBackendPath()); // 2031: 语音声音模型设置
        }
        engine.setListener(new SpeechListener() {

            @Override
            public void onEvent(int type) { // 状态回调码 eg:2101
                switch (type) {
                    // Logged as the start of synthesis: saves the current music volume into
                    // originalVolume and raises the stream to its maximum with flag 0, so no
                    // volume UI is shown.
                    case 2102:
                        LoggerHelper.info("mytag  " + "开始合成回调  ");
                        speaking = true;
                        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                        break;
                    // Logged as playback finished: restores the saved volume, marks each record
                    // with result 2, its end time and its duration since begin, e.g. begin 1000 ms
                    // and now 4500 ms gives "3500", then hands the list to CallBackService.
                    case 2107:
                        LoggerHelper.info("mytag  " + "播放完成回调  ");
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
                        try {
                            if (null != callbacks && callbacks.size() > 0) {
                                LoggerHelper.debug("--------speechError------>onCompleted---" + callbacks.size());
                                for (Request_CallBack callBack : callbacks) {
                                    callBack.setBroadcastResult(2);
                                    long timeStamp = System.currentTimeMillis();
                                    callBack.setBroadcastTime(timeStamp - callBack.getBeginPlayTimeLong() + "");
                                    callBack.setEndPlayTime(timeStamp + "");
                                }
                                Intent intent = new Intent(AppContextHolder.application, CallBackService.class);
                                intent.putExtra("speechCallbackList", (Serializable) callbacks);
                                AppContextHolder.application.startService(intent);
                            }
                        } catch (Exception e) {
                            LoggerHelper.error(e.toString());
                        }
                        // Cleared before playPending, whose guard would otherwise return at once.
                        speaking = false;
                        if (pendingOrders.size() > 0) {
                            playPending();
                        }
                        break;
                    case 2101:
                        LoggerHelper.info("mytag  " + "初始化成功回调  ");
                        break;
                    case 2106:
                        LoggerHelper.info("mytag  " + "初始化成功回调  ");
                        break;
                    case 2103:
                        LoggerHelper.info("mytag  " + "合成结束回调  ");
                        break;
                    case 2111:
                        LoggerHelper.info("");
                        break;
                    case 2105:
                        LoggerHelper.info("");
                        break;
                    case 2104:
                        LoggerHelper.info("mytag  " + "开始缓存回调  ");
                        break;
                    case 2108:
                        LoggerHelper.info("");
                        break;
                    case 2112:
                        LoggerHelper.info("");
                        break;
                    case 2109:
                        LoggerHelper.info("");
                        break;
                }
            }

            @Override
            public void onError(int type, String errorMsg) {
                LoggerHelper.info("error msg  :" + "TTS onError __ type : " + type + " errorMsg : " + errorMsg);
                try {
                    if (null != callbacks && callbacks.size() > 0) {
                        LoggerHelper.debug("--------speechError------>onCompleted---" + callbacks.size());
                        for (Request_CallBack callBack : callbacks) {
                            callBack.setBroadcastResult(3);
                            long timeStamp = System.currentTimeMillis();
                            callBack.setBroadcastTime(timeStamp - callBack.getBeginPlayTimeLong() + "");
                            callBack.setEndPlayTime(timeStamp + "");
                            callBack.setReason(errorMsg + "");
                        }
                        Intent intent = new Intent(AppContextHolder.application, CallBackService.class);
                        intent.putExtra("speechCallbackList", (Serializable) callbacks);
                        AppContextHolder.application.startService(intent);
                    }
                    // 错误信息含 91103 时重新拷贝离线资源
                    if (null != errorMsg && errorMsg.contains("91103")) {
                        try {
                            offlineResource.copyAssets();
                        } catch (IOException e) {
                            LoggerHelper.error("ingofflineResouce failed , error msg : " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    LoggerHelper.error(e.toString());
                }
                // Guarded because an error can arrive before any start event has set audioManager.
                if (audioManager != null) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
                }
                speaking = false;
                if (pendingOrders.size() > 0) {
                    playPending();
                }
            }
        });
        engine.init("");
    }

    /**
     * QUEUED waits its turn behind pendingOrders; IMMEDIATELY speaks at once without checking
     * speaking and creates no callback records.
     */
    public void playWithMode(SpeechOrder order, PlayMode mode) {
        switch (mode) {
            case QUEUED:
                queueOrder(order);
                break;
            case IMMEDIATELY:
                playImmediately(order);
                break;
        }
    }

    AudioManager audioManager;
    int originalVolume;

    private void playPending() {
        // Returns when busy or when the queue is empty, so playPending starts at most one
        // utterance until the listener clears speaking.
        if (speaking || pendingOrders.size() <= 0) {
            return;
        }
        // Set before speak, so an order queued before the engine's start callback waits its turn.
        speaking = true;
        // Device ID, merge flag and network type are read fresh for each utterance; networkType
        // stays empty when no network is connected.
        String mDeviceId = PreferenceUtils.getString(AppContextHolder.application, "STRING_GUID");
        boolean combineOrders = PreferenceUtils.getBoolean(AppContextHolder.application, "boolean_combine_order");
        ConnectivityManager connectMgr = (ConnectivityManager) AppContextHolder.application
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
        String networkType = "";
        if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
            networkType = mNetworkInfo.getTypeName();
        }
        callbacks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        if (combineOrders) {
            combinedOrders = new ArrayList<>();
            for (SpeechOrder order : pendingOrders) {
                // Orders with no ID or an amount of exactly "0" are left in the queue rather than
                // merged.
                if (TextUtils.isEmpty(order.getOrderId()) || "0".equals(order.getAmount())) {
                    continue;
                }
                combinedOrders.add(order);
                Request_CallBack callBack = new Request_CallBack();
                callBack.setOrderId(order.getOrderId());
                callBack.setGuid(mDeviceId);
                callBack.setNetworkType(networkType);
                callBack.setFirstChannel(order.getFirstChannel());
                callBack.setAchievedTime("" + order.getAchievedTime());
                long timeStamp = System.currentTimeMillis();
                callBack.setBeginPlayTime(timeStamp + "");
                callBack.setBeginPlayTimeLong(timeStamp);
                callbacks.add(callBack);
                // Each suffix is prefixed with a comma, so suffixes "A" and "B" give ",A,B".
                sb.append("," + order.getSuffix());
            }
        }
        // If no order qualified for merging, the head is played alone, so skipped orders are
        // spoken one at a time by later calls.
        if (combineOrders && combinedOrders.size() > 0) {
            Log.e("", sb.toString());
            speak(sb.toString() + "");
            // removeAll drops only the merged orders; skipped ones keep their places in the queue.
            pendingOrders.removeAll(combinedOrders);
        } else {
            SpeechOrder order = pendingOrders.remove(0);
            // An order without an ID is still spoken but gets no record, so nothing is reported
            // for it.
            if (null != order && !TextUtils.isEmpty(order.getOrderId())) {
                Request_CallBack callBack = new Request_CallBack();
                callBack.setOrderId(order.getOrderId());
                callBack.setGuid(mDeviceId);
                callBack.setNetworkType(networkType);
                callBack.setFirstChannel(order.getFirstChannel());
                callBack.setAchievedTime(order.getAchievedTime() + "");
                long timeStamp = System.currentTimeMillis();
                callBack.setBeginPlayTime(timeStamp + "");
                callBack.setBeginPlayTimeLong(timeStamp);
                callbacks.add(callBack);
            }
            //金额为0时播报后缀
            boolean cancel = PreferenceUtils.getBoolean(AppContextHolder.application, "boolean_order_cancel_amount");
            // The suffix is appended only when the amount is exactly "0" and the preference is on.
            if ("0".equals(order.getAmount()) && cancel) {
                speak(order.getPlayText() + order.getSuffix());
            } else {
                speak(order.getPlayText());
            }
        }
    }

    /**
     * 朗读文本
     *
     * @param text the text
     * @return 引擎返回的结果
     */
    private int speak(String text) {
        int voiceSpeed = PreferenceUtils.getInt(AppContextHolder.application, "int_voice_speed", 0);
        Log.e("", voiceSpeed + "speak");
        // Preference values 0, 1 and 2 map to speed 51, 80 and 100; any other value keeps the last
        // speed set, starting with 52 from initEngine.
        switch (voiceSpeed) {
            case 0:
                engine.setParam(2001, 51);
                break;
            case 1:
                engine.setParam(2001, 80);
                break;
            case 2:
                engine.setParam(2001, 100);
                break;
        }
        // The engine's result is returned, but neither caller uses it.
        return engine.speak(text);
    }

    public void queueOrder(SpeechOrder order) {
        pendingOrders.add(order);
        playPending();
    }

    /**
     * Leaves speaking, pendingOrders and callbacks untouched.
     */
    public void playImmediately(SpeechOrder order) {
        speak(order.getPlayText());
    }
}
