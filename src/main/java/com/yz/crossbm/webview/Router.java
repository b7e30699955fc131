package com.yz.crossbm.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.yz.crossbm.base.MyApplication;
import com.yz.crossbm.base.util.LoggerHelper;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.webview.download.H5DownFileUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Router {
  /**
   * Route constants are paths inside the unzipped bundle; questionPage alone is a full http
   * address, so it only forms a usable address through the isTestUrl variants, which skip the file
   * prefix.
   */
  public final static String newsJson = "vuepages/static/routerConfig.json";//跳转json对应文件
  public final static String mallList = "vuepages/index.html#/mallList";//商城列表 商城信息
  public final static String employee_manage = "vuepages/index.html#/employeeManage";//员工管理
  public final static String memberManage = "vuepages/index.html#/memberManage";//会员管理
  public final static String storeManage = "vuepages/index.html#/storeManage";//门店管理
  public final static String my_detail = "vuepages/index.html#/myDetail";//个人信息
  public final static String mine_setting = "vuepages/index.html#/setting";//系统设置
  public final static String accountStatement = "vuepages/index.html#/accountStatement";//财务报表
  public final static String backlogPage = "vuepages/index.html#/todoList";//待办选项
  public final static String voice = "vuepages/index.html#/voice";//语音盒子
  public final static String businessAnalysis = "vuepages/index.html#/businessAnalysis";//经营分析
  public final static String questionPage = "http://bmserver.vendor.example/bmwh5/index.html#/commonProblem";//常见问题
  public final static String testPage = "vuepages/index.html#/testPage";//测试跳转
  public final static String miniAppManage = "vuepages/index.html#/miniAppManage";
  public final static String machinesManage = "vuepages/index.html#/machinesManage";

  /**
   * H5页面公共参数
   * @return
   */
  public static String getCommonParam(){
    // Falls back to the built-in server address when none is stored.
    String serverUrl = PreferenceUtils.getString(MyApplication.application, "server_url", "https://app.vendor.example/");
    // The result starts with "?", so the route it follows must not carry a query yet; on SDK 28 it
    // reads "?s=<session>&statusBarHeight=0&android=4.1&SDK=28&url=<server url>&close=true".
    return "?s="+ PreferenceUtils.getString(MyApplication.application,"sessionId")+"&statusBarHeight=0&android=4.1&SDK="+Build.VERSION.SDK_INT+"&url="+serverUrl+"&close=true";
  }

  /**
   * 从 第一个与域名拼接之后的字符串开始
   * 例：vuepages/index.html#/testPage 从此字符串开始
   * @param context
   * @param url
   */
  public static void startWebView(Context context,String url){
    Intent intent = new Intent(context, H5BridgeActivity.class);
    intent.putExtra("h5_web_url", "file://"+ H5DownFileUtils._UPZIP_FOLDERPATH+url+getCommonParam());
    context.startActivity(intent);
  }

  /**
   * 从 第一个与域名拼接之后的字符串开始
   * @param context
   * @param url
   * @param isTestUrl 是否拼接在线地址
   */

  public static void startWebView(final Context context,String url,boolean isTestUrl){
    final Intent intent = new Intent(context, H5BridgeActivity.class);
    // isTestUrl true means url is already a full address, so only the common parameters are
    // appended.
    if (!isTestUrl){
      url = "file://"+ H5DownFileUtils._UPZIP_FOLDERPATH+url+getCommonParam();
    }else {
      url=url+getCommonParam();
    }
    intent.putExtra("h5_web_url", url);
    context.startActivity(intent);
  }

  /**
   * 跳转H5BridgeOtherActivity
   * @param context
   * @param url
   * @param isTestUrl
   */
  public static void startNewWebView(final Context context,String url,String title,boolean isTestUrl){
    final Intent intent = new Intent(context, H5BridgeOtherActivity.class);
    if (!isTestUrl){
      url = "file://"+ H5DownFileUtils._UPZIP_FOLDERPATH+url+getCommonParam();
    }else {
      url=url+getCommonParam();
    }
    intent.putExtra("h5_web_url", url);
    // H5BridgeOtherActivity also receives the title extra.
    intent.putExtra("title", title);
    context.startActivity(intent);
  }

  public static void startScanning(Context context,String scanResult){
    Intent intent = new Intent(context, H5BridgeActivity.class);
    String result ="";
    try {
      // Form-encodes the scan text for the query, so a space becomes "+" and "&" becomes "%26"; if
      // encoding throws, the parameter is sent empty.
      result = URLEncoder.encode(scanResult,"UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    String scanResultPageUrl="file://"+ H5DownFileUtils._UPZIP_FOLDERPATH+"vuepages/index.html#/scanResult"+getCommonParam()+"&scanResult="+result;
    LoggerHelper.error(scanResultPageUrl);
    intent.putExtra("h5_web_url", scanResultPageUrl);
    context.startActivity(intent);
  }

  /**
   * H5 订单详情跳转到原生webview
   * @param context
   * @param orderId 	 订单Id
   * @param orderType 	 订单类型
   * @param shopId 	 	门店ID
   * @param orderStatus  订单状态
   */
  public static void startOrderDetail(Context context,String orderId,String orderType,String shopId,String orderStatus){
    Intent intent = new Intent(context, H5BridgeActivity.class);
    // This route already has a "?" query, so the common parameters are written inline after "&"
    // instead of calling getCommonParam; the order values are inserted as given.
    String id = "vuepages/index.html#/orderDetails?orderId="+orderId+"&orderType="+orderType+"&shopId="+shopId+"&orderStatus="+orderStatus;
    String serverUrl = PreferenceUtils.getString(MyApplication.application, "server_url", "https://app.vendor.example/");
    intent.putExtra("h5_web_url", "file://"+ H5DownFileUtils._UPZIP_FOLDERPATH+id+"&s="+ PreferenceUtils.getString(context,"sessionId")+"&statusBarHeight=0&android=4.1&SDK="+Build.VERSION.SDK_INT+"&url="+serverUrl+"&close=true");
    context.startActivity(intent);
  }

  /**
   * 电子券核销页面
   * @param context
   * @param shopId 门店ID
   * @param shopName 门店名称
   * @param type "1" 扫码, "0" 手动输入
   * @param code 券码
   */
  public static void startCancelVerifi(Context context,String shopId,String shopName,String type,String code){
    Intent intent = new Intent(context, H5BridgeActivity.class);
    String query = "";
    try {
      // A null shop id, shop name or code is sent as an empty string; type is inserted as given,
      // for example "1" for a scanned code.
      query = "shopId="+URLEncoder.encode(shopId == null ? "" : shopId,"UTF-8")+"&shopName="+URLEncoder.encode(shopName == null ? "" : shopName,"UTF-8")
              +"&type="+type+"&code="+URLEncoder.encode(code == null ? "" : code,"UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    String serverUrl = PreferenceUtils.getString(MyApplication.application, "server_url", "https://app.vendor.example/");
    intent.putExtra("h5_web_url", "file://"+ H5DownFileUtils._UPZIP_FOLDERPATH+"vuepages/index.html#/cancelVerifi?"+query+"&s="+ PreferenceUtils.getString(context,"sessionId")+"&statusBarHeight=0&android=4.1&SDK="+Build.VERSION.SDK_INT+"&url="+serverUrl+"&close=true");
    context.startActivity(intent);
  }

  /**
   * 从 第一个与域名拼接之后的字符串开始
   * 例：vuepages/index.html#/testPage 从此字符串开始
   * @param context
   * @param affiliationName 	 所属企业
   * @param code 	 	工号
   * @param mobile 	 	电话
   * @param name 	 	username
   * @param roleName 	 	身份名称
   */

  public static void startPersonInfo(Context context,String affiliationName,String code,String mobile,String name,String roleName){
    Intent intent = new Intent(context, H5BridgeActivity.class);
    // Uri.encode percent-encodes each value, so a space becomes "%20" rather than the "+" that
    // URLEncoder produces in the other methods.
    String id = "vuepages/index.html#/myDetail?affiliationName="+Uri.encode(affiliationName)+"&code="+Uri.encode(code)+"&mobile="+Uri.encode(mobile)+"&name="+Uri.encode(name)+"&roleName="+Uri.encode(roleName);
    String serverUrl = PreferenceUtils.getString(MyApplication.application, "server_url", "https://app.vendor.example/");
    intent.putExtra("h5_web_url", "file://"+ H5DownFileUtils._UPZIP_FOLDERPATH+id+"&s="+ PreferenceUtils.getString(context,"sessionId")+"&statusBarHeight=0&android=4.1&SDK="+Build.VERSION.SDK_INT+"&url="+serverUrl+"&close=true");
    context.startActivity(intent);
  }


}
