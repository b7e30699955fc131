/*
 * Static helpers that the JS bridge calls from H5 pages: device facts, closing the hosting
 * Activity, server-host checks, and builders for crop, compression and camera options.
 * resultCallBack sends an HTTP request that a page describes as JSON through H5Subscription. Each
 * result returns through h5PostCallBack or h5PostLocalCallBack, which build an H5PostCallBack on
 * the UI thread and pass its JSON to the page's CallBackFunction. The Json2JsonObject, Json2Map,
 * toMap and toList helpers turn request JSON into nested maps and lists.
 */
package com.yz.crossbm.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.smtt.sdk.WebView;
import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.network.ApiCallback;
import com.yz.crossbm.photo.compress.CompressOptions;
import com.yz.crossbm.photo.model.CropOptions;
import com.yz.crossbm.photo.model.TakePhotoOptions;
import com.yz.crossbm.webview.net.H5Subscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;

public class HostJsScope {

  /**
   * Reads the subscriber id from the TelephonyManager of the WebView's context; the platform
   * returns null when it is unavailable.
   */
  public static String getIMSI(WebView webView){
    TelephonyManager telephonyManager = (TelephonyManager)webView.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    String IMSI = telephonyManager.getSubscriberId();
    return IMSI;
  }

  /**
   * The WebView argument is ignored; the value is the running device's API level.
   */
  public static int getOsSdk(WebView webView){
    return Build.VERSION.SDK_INT;
  }

  public static void goBack(WebView webView){
    // Only finishes when the WebView's context is an Activity; with any other context the call
    // does nothing.
    if (webView.getContext() instanceof Activity){
      ((Activity) webView.getContext()).finish();
    }
  }

  /**
   * Unlike goBack it casts without checking, so the WebView must have been created with an
   * Activity context.
   */
  public static void closeWebView(WebView webView){
      ((Activity) webView.getContext()).finish();
  }

  /**
   * True when the address is on the host of the app's server (server_url): a page may have the
   * app fetch modules and packages from there, and send pictures there, only.
   */
  public static boolean isServerAddress(Context context, String url){
    // Only hosts are compared, so scheme, port and path make no difference; if either address
    // fails to parse, the result is false.
    HttpUrl server = HttpUrl.parse(PreferenceUtils.getString(context, "server_url", "https://app.example/"));
    HttpUrl target = url == null ? null : HttpUrl.parse(url);
    return server != null && target != null && server.host().equals(target.host());
  }

  public static CropOptions configCropOptions(int outputX,int aspectY){
    CropOptions options = new CropOptions.Builder()
            .setOutputX(outputX)//输出宽度
            .setAspectY(aspectY)//宽高比例
            .create();
    return options;
  }

  public static CompressOptions configCompressOptions(int maxsize,String unit){
    CompressOptions.Builder  builder = new CompressOptions.Builder();

    CompressOptions compressOptions =null;
    // Sizes are passed in KB: "k" passes maxsize through, "m" multiplies by 1024 (2 m gives 2048),
    // and any other or null unit is treated like "k".
    if ("k".equalsIgnoreCase(unit)){
      compressOptions = builder.setMaxSize(maxsize)//KB
              .create();
    }else if ("m".equalsIgnoreCase(unit)){
      compressOptions = builder.setMaxSize(maxsize*1024)
              .create();
    }else{
      compressOptions = builder.setMaxSize(maxsize)
              .create();
    }

    return compressOptions;
  }

  public static TakePhotoOptions configTakePhotoOptions(){

    // Only image orientation correction is set; every other camera option keeps the builder's
    // default.
    TakePhotoOptions options = new TakePhotoOptions.Builder()
            .setCorrectImage(true)//纠正拍照的图片方向
            .create();

    return options;
  }

  /**
   * 接口回调方法
   * @param webView
   * @param apiName
   * @param param
   * @param function
   */
  public void resultCallBack(final WebView webView,final String apiName,String param, final CallBackFunction function){
    // Expects param shaped like {"type":"get" or "post","url":…,"data":"<JSON
    // text>","header":{…}}; data is itself a JSON string, parsed into a map for GET and into a
    // JsonObject for POST.
    Log.i("lkf","callback param:"+param);
    try {
      JsonObject jsonRoot = Json2JsonObject(param);
      // An unparsable param leaves jsonRoot null, and a missing "data", "type" or "url" makes
      // get() return null; both throw here or just below and end in the catch, which replies with
      // code "-1".
      String data = jsonRoot.get("data").getAsString();
      Map<String, Object> headers = new HashMap<>();
      // header is optional and only used when it is a JSON object; otherwise the request is sent
      // with an empty header map.
      if (jsonRoot.get("header")!=null && jsonRoot.get("header").isJsonObject()){
        headers = toMap(jsonRoot.get("header").getAsJsonObject());
      }
      String type = jsonRoot.get("type").getAsString();
      String url = jsonRoot.get("url").getAsString();
      // An empty url, or a type other than get or post, sends no request and never invokes
      // function.
      if (!TextUtils.isEmpty(url)){
        if ("get".equalsIgnoreCase(type)){
          H5Subscription.h5GetSubscription(headers, url, Json2Map(data), new ApiCallback() {
            @Override
            public void onSuccess(Response_Base responseBase) {
              h5PostCallBack(webView,apiName,responseBase,function);
            }

            // A login-required outcome sends no reply to the page.
            @Override
            public void onNeedLogin(String msg) {

            }

            @Override
            public void onFail(Response_Base responseBase) {
              // Failure responses go through the same h5PostCallBack as successes; there only a
              // null response counts as failure.
              h5PostCallBack(webView,apiName,responseBase,function);
            }
          });
        }else if ("post".equalsIgnoreCase(type)){
          H5Subscription.h5PostSubscription(headers, url, Json2JsonObject(data), new ApiCallback() {
            @Override
            public void onSuccess(Response_Base responseBase) {
              Log.e("lkf","----------------"+responseBase.toString());
              h5PostCallBack(webView,apiName,responseBase,function);
            }

            @Override
            public void onNeedLogin(String msg) {

            }

            @Override
            public void onFail(Response_Base responseBase) {
              h5PostCallBack(webView,apiName,responseBase,function);
            }
          });
        }
      }
    }catch (Exception e){
      e.printStackTrace();
      h5PostLocalCallBack(webView,"-1","参数错误",false,apiName,null,function);
    }

  }
  /**
   * 本地接口执行完毕返回数据
   * @param webView
   * @param code
   * @param msg
   * @param success
   * @param apiName
   * @param response_base
   * @param function
   */
  public static void h5PostLocalCallBack(final WebView webView, final String code, final String msg, final boolean success, final String apiName, final Object response_base, final CallBackFunction function){
    ((Activity) webView.getContext()).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Runs on the hosting Activity's UI thread; code, msg and success are copied as given, and
        // a non-null response_base is also attached as a JSON tree.
        H5PostCallBack postCallBack = new H5PostCallBack();
        postCallBack.setCmd(apiName);
        if (response_base==null){
          postCallBack.setCode(code);
          postCallBack.setMsg(msg);
          postCallBack.setSuccess(success);
        }else {
          postCallBack.setCode(code);
          postCallBack.setMsg(msg);
          postCallBack.setSuccess(success);
          if (response_base!=null){
            try {
              // Round-tripping through Gson text turns any object into a JsonElement; if this
              // throws, the reply is still sent, without a result object.
              String sa = new Gson().toJson(response_base);
              JsonElement jsonElement = new JsonParser().parse(sa);
              postCallBack.setResultObject(jsonElement);
            }catch (Exception e){
            }
          }
        }

        if (function!=null){
          // With a null function the reply is only written to the log.
          function.onCallBack(postCallBack.toJSON());
        }
        Log.i("lkf","....."+postCallBack.toJSON());
      }
    });
  }
  /**
   * 接口执行完毕返回数据
   */
  public static void h5PostCallBack(final WebView webView, final String apiName, final Response_Base response_base, final CallBackFunction function){
    ((Activity) webView.getContext()).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The outcome depends only on whether a response exists: null gives code "-1" and success
        // false, while any non-null response gives code "0" and success true.
        H5PostCallBack postCallBack = new H5PostCallBack();
        postCallBack.setCmd(apiName);
        if (response_base==null){
          postCallBack.setCode("-1");
          postCallBack.setMsg("请求失败");
          postCallBack.setSuccess(false);
        }else {
          postCallBack.setCode("0");
          postCallBack.setMsg("请求成功");
          postCallBack.setSuccess(true);
          if (response_base!=null){
            try {
              // This Gson is used only for the log line; setResultObject receives the original
              // response object, not a parsed tree.
              Gson gson =new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
              Log.e("lkf","response_base==="+gson.toJson(response_base));
              postCallBack.setResultObject(response_base);
            }catch (Exception e){
            }
          }else {
            postCallBack.setResultObject(null);
          }

        }

        if (function!=null){
          String json = postCallBack.toJSON();
          function.onCallBack(json);
        }

      }
    });
  }

  /**
   *json字符串转为JsonObject
   * @param jsonString
   * @return
   */
  public static JsonObject Json2JsonObject(String jsonString) {
    // Returns null instead of throwing when the text is not valid JSON, when its top level is not
    // an object (for example "[1,2]"), or when the input is null.
    JsonObject jsonObject = null;
    try {
      jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();
    } catch (Exception e) {
    }

    return jsonObject;
  }

  /**
   *json字符串转为Map
   * @param jsonString
   * @return
   */
  public static Map<String, Object> Json2Map(String jsonString) {
    // A null from Json2JsonObject makes toMap hit an exception that it swallows, so bad input
    // yields an empty map rather than null.
    Map<String, Object> map = toMap(Json2JsonObject(jsonString));
    return map;
  }

  /**
   * JsonObject转为Map
   * @param object
   * @return
   */
  public static Map<String, Object> toMap(JsonObject object) {
    // Recurses into nested objects and arrays; primitives and JSON nulls stay as JsonElement
    // values, so {"a":[1,{"b":2}]} becomes a → [JsonPrimitive 1, {b → JsonPrimitive 2}].
    Map<String, Object> map = new HashMap<String, Object>();
    try {
      Set<Map.Entry<String, JsonElement>> entrySet = object.entrySet();
      for (Map.Entry<String, JsonElement> entry : entrySet) {
        String key = entry.getKey();
        Object value = entry.getValue();
        if (value instanceof JsonArray)
          map.put(key, toList((JsonArray) value));
        else if (value instanceof JsonObject)
          map.put(key, toMap((JsonObject) value));
        else
          map.put(key, value);
      }
    } catch (Exception e) {}
    // If anything throws, the entries collected so far are returned, possibly none.
    return map;
  }

  /**
   * json数组转为List
   * @param array
   * @return
   */
  public static List<Object> toList(JsonArray array) {
    // Mirrors toMap for arrays and keeps element order; a null array ends in the swallowed
    // exception and yields an empty list.
    List<Object> list = new ArrayList<Object>();
    try {
      for (int i = 0; i < array.size(); i++) {
        JsonElement value = array.get(i);
        if (value instanceof JsonArray) {
          list.add(toList((JsonArray) value));
        } else if (value instanceof JsonObject) {
          list.add(toMap((JsonObject) value));
        } else {
          list.add(value);
        }
      }
    } catch (Exception e) {}
    return list;
  }

}
