/*
 * Uploads a log file for a Command and reports the outcome through NetWorkUtil.doCallBack. The
 * Qiniu UploadManager is tried first with the command's token, and if that fails the same file
 * goes through NetWorkUtil.agentUploadFile. A success on either path reports status 2 with the
 * stored key or path, and an agent failure reports status 3 with the server message.
 */
package com.com.taldarel.rainbowbridge.command;

import android.text.TextUtils;

import com.com.taldarel.rainbowbridge.network.NetWorkUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.network.DefaultApiCallback;

import java.io.File;

import org.json.JSONObject;

public class CommandTools {
    public static void upLoadLog(UploadManager uploadManager, final Command command, final String filePath){
        // The storage key is the file path without the FileUtils.PATH zip folder prefix, e.g. PATH
        // + "com.yz.crossbm/.zip/a.zip" becomes "a.zip".
        uploadManager.put(filePath, filePath.replace(FileUtils.PATH + "com.yz.crossbm/.zip/",""), command.getToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // Status 2 is reported when info.isOK() is true; otherwise the same file is retried
                // through the agent upload.
                if (info.isOK()) {
                    NetWorkUtil.doCallBack(command.getId(), 2, info.toString(), key,"",
                            command.getType());
                } else {
                    upLoadFile(filePath,command);
                }
            }
        }, null);
    }



    private static void upLoadFile(String filePath, final Command command){
        NetWorkUtil.agentUploadFile(new File(filePath), new DefaultApiCallback() {
            @Override
            public void onSuccess(Response_Base data) {
                // A success with no result object sends no callback.
                if (data.getResultObject() != null) {
                    String urlPath = ((String) data.getResultObject());
                    // The upload folder prefix is removed, so only the rest of the returned URL is
                    // reported.
                    urlPath = urlPath.replace("http://upload-folder.example/","");
                    NetWorkUtil.doCallBack(command.getId(), 2, "",
                            urlPath,"",command.getType());
                }
            }

            @Override
            public void onNeedLogin(String msg) {

            }

            @Override
            public void onFail(Response_Base data) {
                // A null or empty message is reported as an empty string, and no file key is sent.
                NetWorkUtil.doCallBack(command.getId(), 3, TextUtils.isEmpty(data.getMsg()) ? "" : data.getMsg(),
                            null,"",command.getType());
            }
        });
    }
}
