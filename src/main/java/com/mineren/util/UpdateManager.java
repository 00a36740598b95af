/*
 * Asks the server whether a newer app version exists and, if so, offers it in a dialog, downloads
 * the APK to external storage with a progress bar and opens the installer. checkUpdate starts a
 * worker thread that posts a request through EventBus; that callback and the download thread
 * report back only by sending message codes to mHandler, which updates dialogs and progress.
 * isCancelUpdate, isForceUpdata, updataInfo, progress and length are shared between those threads
 * and the handler.
 */
package com.mineren.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.mineren.R;
import com.mineren.activity.BaseActivity;
import com.mineren.bean.UpdataInfo;
import com.mineren.impl.DataEvent;
import com.mineren.impl.JsonDataEvent;
import com.mineren.widget.numberprogressbar.NumberProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 文件描述：  APP版本检查更新类
 */
public class UpdateManager {
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int FIND_UPDATA = 3;
	private static final int NO_UPDATA = 4;
	private static final int FIND_ERROR = 5;	
	
	private String fileName;
	private NumberProgressBar numberProgressBar;
	private int progress;
	/**
	 * Set when the user cancels the checking dialog or the download dialog; it suppresses result
	 * dialogs for a cancelled check and stops the download loop.
	 */
	private boolean isCancelUpdate=false;
	
	private String mSavePath;
	private Context mContext;
	private UpdataInfo updataInfo;	
	private boolean isAutoCheck;
	/**
	 * Taken from the server's compulsively field; when true the dialogs cannot be cancelled and
	 * choosing later exits the process.
	 */
	private boolean isForceUpdata=false;
	//下载的文件总大小
	private int length;
	private Dialog mDialog=null;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void checkUpdate(boolean isAutoCheck) {
		// Returns early while a previous manual check's dialog is still showing, so repeated taps
		// do not start a second check.
		if(null!=mDialog)
		{
			if(mDialog.isShowing())
			{
				return;
			}
		}
		this.isAutoCheck=isAutoCheck;
		// Only a manual check shows the waiting dialog and later reports no-update or failure; an
		// automatic check stays silent unless an update is found.
		if(!isAutoCheck){			
			mDialog=DialogFactory.creatRequestDialog(mContext, "正在检查更新，请稍候...", true,true,false);
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {			
				@Override
				public void onCancel(DialogInterface dialog) {
					isCancelUpdate = true;	
				}
			});
			mDialog.show();
		}
		
		updataInfo = new UpdataInfo();		
		isUpdate();
	}

	/**
	 * The lookup runs off the main thread and reads the version code and device id; any exception
	 * there, such as a missing permission, ends in FIND_ERROR.
	 */
	private void isUpdate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					PackageManager pkManager = mContext.getPackageManager();
					PackageInfo packInfo = pkManager.getPackageInfo(mContext.getPackageName(), 0);
					int versionCode = packInfo.versionCode;
					TelephonyManager tm=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
					String imeiString=tm.getDeviceId();
					
					JSONObject jsonObject=new JSONObject();
					jsonObject.put("meid", imeiString);
					jsonObject.put("versionCode", versionCode);
					jsonObject.put("type", "ANDROID");
					jsonObject.put("appName", "shengxue100");
					// The request is sent by posting this event on the default EventBus; onBack
					// reads the JSON response and turns it into one of three message codes.
					JsonDataEvent dataEvent=new JsonDataEvent(mContext, jsonObject, "version.json", new DataEvent.OnDataBack() {		
						@Override
						public void onBack(DataEvent event) {							
							try
							{
								if(event.isRequestOK)
								{
									JSONObject response=(JSONObject)event.getData();
									JSONObject content=response.getJSONObject("content");
									isForceUpdata=content.getBoolean("compulsively");
									boolean upgrade = content.getBoolean("upgrade");
									if (upgrade) { 
										Message message=new Message();
										Gson gson=new Gson();
										// Only when upgrade is true is versionBase parsed into
										// updataInfo, which supplies the version name, description
										// and download URL used later.
										updataInfo=gson.fromJson(content.getJSONObject("versionBase").toString(), UpdataInfo.class);
										message.what = FIND_UPDATA;
										mHandler.sendMessage(message);
									}else
									{
										Message message=new Message();
										message.what = NO_UPDATA;
										mHandler.sendMessage(message);
									}
								}else
								{
									Message message=new Message();
									message.what = FIND_ERROR;
									mHandler.sendMessage(message);
								}
								
							}catch (Exception e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(FIND_ERROR);
							}
						}
					});
					EventBus.getDefault().post(dataEvent);
				} catch (Exception e) {
					e.printStackTrace();
					Message message=new Message();
					message.what = FIND_ERROR;
					mHandler.sendMessage(message);
				}
			}
		}).start();
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs the manager, and all dialog work here runs there.
	 */
	private Handler mHandler = new Handler() { 
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// Both values are in kilobytes, since progress is the byte count divided by 1024.
				numberProgressBar.setMax(length/1024);
				numberProgressBar.setProgress(progress);
				break;
			case DOWNLOAD_FINISH: 	
				installApk();
				break;
			case FIND_UPDATA:
				if(null!=mDialog)
				{
					if(mDialog.isShowing())
					{
						if(!isCancelUpdate)
							mDialog.dismiss();
					}
				}				
				showNoticeDialog();
				break;
			case NO_UPDATA:
				if (!isAutoCheck) {
					if(!isCancelUpdate)
					{
						DialogFactory.creatRequestDialog(mContext, mContext.getResources().getString(R.string.soft_update_no), false,true).show();
						if(null!=mDialog)
						{
							if(mDialog.isShowing())
							{
								mDialog.dismiss();
							}
						}
					}					
				}
				break;		
				
			case FIND_ERROR:
				if (!isAutoCheck) {
					if(!isCancelUpdate)
					{
						DialogFactory.creatRequestDialog(mContext, "检查更新失败", false,true).show();
						if(null!=mDialog)
						{
							if(mDialog.isShowing())
							{
								mDialog.dismiss();
							}
						}
					}					
				}
				break;	
			default:
				break;
			}
		};
	};

	
	private DialogFactory.DialogTextBuilder dialogTextBuilder;
	private DialogPlus dialogPlus;
	private void showNoticeDialog() {
		dialogTextBuilder=new DialogFactory.DialogTextBuilder(mContext);
		if(isForceUpdata)
		{
			dialogTextBuilder.setHeadTitle("提示");
			dialogTextBuilder.setNegativeButton(R.string.soft_update_later);
			dialogTextBuilder.setContentText("您的版本太旧需要强制更新，是否现在更新？");
			dialogTextBuilder.setIsCancelAble(false);
		}else
		{
			dialogTextBuilder.setHeadTitle("发现新版本(V"+updataInfo.getVersionName()+")");
			dialogTextBuilder.setNegativeButton(R.string.soft_update_later);
			dialogTextBuilder.setContentText("版本描述：\n"+updataInfo.getDescription());
		}	
		dialogTextBuilder.setPositiveButton(mContext.getResources().getString(R.string.soft_update_updatebtn), new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showDownloadDialog();				
			}
		});
		dialogTextBuilder.setNegativeButton(R.string.soft_update_later, new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialogPlus.dismiss();
				if(isForceUpdata)
				{
					// Declining a forced update terminates the whole process.
					System.exit(0);
				}
			}
		});
		dialogPlus=DialogFactory.getTextDialog(dialogTextBuilder);
		dialogPlus.show();
	}

	private void showDownloadDialog() {
		// The notice dialog is dismissed first, and the download dialog is built 500 ms later on a
		// new Handler for the calling thread.
		if(dialogPlus!=null){
			dialogPlus.dismiss();
			dialogPlus = null;
			}
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					DialogFactory.DialogContentViewBuilder builder = new DialogFactory.DialogContentViewBuilder(
							mContext);
					View view = LayoutInflater.from(mContext).inflate(R.layout.number_progress_bar, null);// 获取myview对应的View
					numberProgressBar = (NumberProgressBar) view.findViewById(R.id.number_progress_bar);
					ViewHolder viewHolder = new ViewHolder(view);// 填充到dialog中
					builder.setHeadTitle("正在下载更新...");
					builder.setContentHolder(viewHolder);
					builder.setAdapter(null);
					// For a forced update the download dialog cannot be cancelled; otherwise
					// cancelling it sets isCancelUpdate and stops the loop in the download thread.
					if (isForceUpdata) {
						builder.setIsCancelAble(false);
					}
					builder.setOnCancelListener(new OnCancelListener() {

						@Override
						public void onCancel(DialogPlus dialog) {
							 Log.e("--onCancel--", "onCancel");
							 isCancelUpdate = true;
						}
					});

					dialogPlus = DialogFactory.getContentViewWithNoFooterDialog(builder);
					dialogPlus.show();
					downloadApk();
				}
			}, 500l);
	}

	private void downloadApk() {
		// Cleared here because a cancelled check may have left it true, which would stop the
		// download after its first chunk.
		isCancelUpdate = false;
		new downloadApkThread().start();
	}

	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				// Nothing is downloaded unless external storage is mounted, yet the dialog is
				// still dismissed at the end.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory() + "/";
					mSavePath = sdpath + "download";
					String downUrl=updataInfo.getUrl();
					URL url = new URL(downUrl);
					HttpURLConnection conn = (HttpURLConnection)url.openConnection();
					conn.connect();
					// Total size in bytes, read by mHandler for the progress bar maximum; it is -1
					// when the server sends no length.
					length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					File file = new File(mSavePath);
					if (!file.exists()) {
						file.mkdir();
					}
					// The name joins the app name string with the version name, and installApk
					// rebuilds the same path from mSavePath and fileName.
					fileName = mContext.getResources().getString(R.string.app_name)+updataInfo.getVersionName()+ ".apk";
					File apkFile = new File(mSavePath, fileName);
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					byte buf[] = new byte[1024];
					// Each pass reads up to 1 KB, adds the bytes to count and sends a progress
					// update; at end of stream read returns -1, which adds nothing, and
					// DOWNLOAD_FINISH is sent. For a 2500-byte file the reads give 1024, 1024,
					// 452, then -1, so progress ends at 2.
					do {
						int numread = is.read(buf);
						count += Math.max(numread, 0);
						progress = count / 1024;
						mHandler.sendEmptyMessage(DOWNLOAD);
						if (numread <= 0) {
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!isCancelUpdate);
                    fos.close();
                    is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Runs whether the download finished, was cancelled or hit an I/O error, closing the
			// download dialog on mHandler's thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					dialogPlus.dismiss();
				}
			});
		}
	};

	private void installApk() {
		File apkfile = new File(mSavePath, fileName);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// The installer is opened with a file URI to the downloaded APK, then the context is cast
		// to BaseActivity and exit is called, so the manager must be built with a BaseActivity
		// context.
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		mContext.startActivity(i);
		((BaseActivity)mContext).exit();
	}
}
