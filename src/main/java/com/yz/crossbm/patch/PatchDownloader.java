/*
 * Downloads a patch file over HTTP into the app's private files directory while a progress dialog
 * shows percent and kilobytes. startDownload builds the dialog and starts DownloadThread, which
 * runs downloadFile off the UI thread. downloadFile reports progress, completion or failure only
 * as Handler messages with what 2, 0 or -1. The handler turns these into dialog updates and
 * EventBus posts that carry savedPath. The back-key listener and the download loop share the
 * cancelled flag, and the object must be built on a thread with a Looper because the no-argument
 * Handler binds to it.
 */
package com.yz.crossbm.patch;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.yz.crossbm.base.event.EventBus;
import com.yz.crossbm.base.util.StringUtil;
import com.yz.crossbm.widget.DownloadProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 补丁下载类
 */
public class PatchDownloader {

	private String url;
	private String fileName;
	private Context context;
	private  DownloadProgressDialog progressDialog;
	private  ProgressBar progressBar;
	private boolean cancelled;
	private final int retryLimit=2;
	
	/**
	 * fileName is the text after the last slash, so "a/b/patch.zip" gives "patch.zip"; an empty or
	 * null url leaves fileName null.
	 */
	public PatchDownloader(Context context, String url){
		this.context=context;
		this.url=url;
		if(!TextUtils.isEmpty(url))
			fileName=url.substring(url.lastIndexOf("/")+1);
	}
	
	/**
	 * 开始下载 
	 */
	public void startDownload(){
		progressDialog=new DownloadProgressDialog(context);
		progressDialog.setContent("正在下载补丁文件");
		// Taken before the thread starts, because the handler's progress case writes to this bar.
		progressBar=progressDialog.getProgressBar();
		new DownloadThread().start();
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back dismisses the dialog, stops the loop through cancelled and finishes the
				// host, so context must be an Activity; returning false leaves the key unconsumed.
				if(KeyEvent.KEYCODE_BACK==keyCode){
					dialog.dismiss();
					cancelled=true;
					((Activity)context).finish();
				}
				return false;
			}
		});
		progressDialog.show();
	}

	private String savedPath="";

	public void downloadFile(Context context, Handler handler){
		try{
			final URL fileUrl = new URL(this.url.toString());
			HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
			conn.setConnectTimeout(10000); // 设置链接超时
			conn.setReadTimeout(30000); // 设置读取超时
			// getContentLength returns -1 when the server sends no length, which is why the
			// percent below falls back to 0.
			int totalSize = conn.getContentLength(); // 获取远程文件的大小（即将下载的文件的大小）
			InputStream inStream = conn.getInputStream(); // 获取输入流

			String external = context.getFilesDir().getAbsolutePath();
			File dir = new File(external);
			if (!dir.exists()) {
				dir.mkdir();
			}
			// savedPath names the same file that openFileOutput writes, since both resolve to
			// getFilesDir plus fileName.
			savedPath = external + File.separator + fileName;
			FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			int bufferSize = 4096;

			byte[] buffer = new byte[bufferSize]; // 下载的缓冲区
			long currDownProgressSize = 0; // 已下载的字节数
			int r = 0;
			// The read runs before the cancelled check, so after a cancel one more buffer is read
			// and dropped.
			while ((r = inStream.read(buffer)) > 0 && !cancelled) { // 将下载的字节输出到本地文件中
				fos.write(buffer, 0, r);
				currDownProgressSize += r;
				Message message = new Message();
				// Example: 50000 of 200000 bytes gives 25 percent, 48 KB current and 195 KB total,
				// all by integer division.
				int percent = totalSize > 0 ? (int) (100 * currDownProgressSize / totalSize) : 0; // 计算当前的下载百分比（无长度时为0）
				message.getData().putInt("progress", percent);
				message.getData().putInt("currSize", (int) (currDownProgressSize / 1024)); // 当前已经下载的大小
				message.getData().putInt("totalSize", totalSize / 1024); // 下载总的大小
				message.what = 2;
				handler.sendMessage(message); // 通知其他线程更新下载进度
			}
			// 关闭流
			fos.close();
			inStream.close();
			// After a cancel no completion message is sent, so neither EventBus event is posted.
			if(!cancelled)
				handler.sendEmptyMessage(0);
		}catch(Exception e){
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
		}
	}

	/**
     * 下载线程
     */
    class DownloadThread extends Thread{
		@Override
		public void run() {
			// Reset here so an instance can download again after an earlier cancel.
			cancelled=false;
			downloadFile(context,handler);
		}
    }

	Handler handler=new Handler(){
    @Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		// savedPath keeps its initial value if the failure happened before the file path was
		// built.
		case -1:
            //下载失败
            StringUtil.showMessage(context, "", 3);
				if (progressDialog!=null)progressDialog.dismiss();
				EventBus.getInstance().post("event_check_patch_faile",savedPath);
			break;
		case 0:
				if (progressDialog!=null)progressDialog.dismiss();
            //下载完成 发送一个消息
				EventBus.getInstance().post("event_download_patch_finish",savedPath);
			break;
		case 2:
			int progress=msg.getData().getInt("progress");
			int currSize=msg.getData().getInt("currSize");
			int totalSize=msg.getData().getInt("totalSize");
			progressBar.setProgress(progress);
			progressDialog.setSize(currSize+"", totalSize+"");
			break;
			}
		}
	};

}
