/*
 * Downloads and installs an APK through the system DownloadManager, reached through one lazily
 * created shared instance. startDown has to run first, because it sets the context, listener, file
 * name, DownloadManager and stored task id that checkStatus and installApk later use. It either
 * installs a finished file it already has, opens the link in a browser when the downloads provider
 * is disabled, or enqueues a new task and saves its id through SPUtils. The registered receiver
 * calls checkStatus when any download completes; on success checkStatus marks the task done,
 * restores the .apk name and starts the install.
 */
package com.zennolio.gamesdk.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zennolio.gamesdk.base.CommonFunctionUtils;

import java.io.File;

public class DownloadManagerUtils {
	 /**
     * apk下载存放的公共目录
     */
	public static final String StoragePublicDirectory = "/XxDownload/";
    /**
     * sharedPreference中存储(Long)downloadTaskId的键值
     */
    public static final String DOWNLOADTASKTAG = "downloadTaskId";
    /**
     * 升级方式  1：跳转到网页下载
     */
    public static final String DOWNLOADTASKTYPE = "downloadTaskType";
    /**
     * 下载任务id
     */
    private long downloadTaskId;
    /**
     * 下载方式
     */
    private String downloadType;
    /**
     * 下载管理
     */
    private DownloadManager downloader;
    /**
     * 下载到的apk存放路径
     */
    private String downloadApkPath;
    /**
     * 下载到的apk名称
     */
    private String apkName;
    /**
     * app上下文
     */
    private Context appContext;

    /**
     * Folder for downloads, set in startDown; its listing is searched for an already downloaded
     * file of the same name.
     */
    private File targetApkFile;


    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DownloadManagerUtils sAppUpgradeManager;
    /**
     * 下载完成监听器
     */
    private DownloadListener downloadListener;

    public interface DownloadListener {
        /**
         * 下载完成
         */
        void onDownloadFinish();
    }

    /**
     * Checks once without the lock and again inside it, so the lock is taken only until the first
     * instance exists and at most one is ever created.
     */
    public static DownloadManagerUtils getInstance() {
        if (sAppUpgradeManager == null) {
            synchronized (DownloadManagerUtils.class) {
                if (sAppUpgradeManager == null) {
                    sAppUpgradeManager = new DownloadManagerUtils();
                }
            }
        }
        return sAppUpgradeManager;
    }

    /**
     * 描述：开启下载
     *
     * @param context          上下文对象
     * @param downloadUrl      下载链接
     * @param downloadListener 下载回调
     */
    public void startDown(Context context,  final String downloadUrl, String downloadType, final DownloadListener downloadListener) {
        // These fields are overwritten before the URL is checked, so even a call with an empty URL
        // replaces the listener and type from an earlier call.
        this.appContext = context;
        this.downloadListener = downloadListener;
        this.downloadType = downloadType;
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }

        try {
            // The name is whatever follows the last slash, e.g. ".../files/game.apk" gives
            // "game.apk". A URL that ends in "/" gives an empty name, and the listener is then
            // called at once.
            apkName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());
        }catch (Exception e){
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(apkName)) {
            downloadListener.onDownloadFinish();
            return;
        }

        targetApkFile = Environment.getExternalStoragePublicDirectory(StoragePublicDirectory);
        if (targetApkFile == null) {
            downloadListener.onDownloadFinish();
            return;
        }
        if (!targetApkFile.exists()) {
            targetApkFile.mkdirs();
        }
        // installApk only checks this for emptiness; it builds the real file from the public
        // directory and apkName.
        downloadApkPath = targetApkFile.getPath() + apkName;
        //当前存储的下载任务id(即previousTaskId)是否存在
        downloadTaskId = (long) SPUtils.get(appContext, DownloadManagerUtils.DOWNLOADTASKTAG, 0L);
        
        // The completion flag is keyed by name plus task id, e.g. "game.apk42", and only
        // checkStatus sets it to true. A local file is reused only when that task is known to have
        // finished.
        boolean downloadTaskStatus = (boolean) SPUtils.get(appContext, apkName + downloadTaskId, false);
        File[] file = targetApkFile.listFiles();
        if (file != null) {
            for (int i = 0; i < file.length; i++) {
                String fileName = file[i].getName();
                // A file with the same name whose task never finished (for instance one copied in
                // by hand) is not reused, and the download starts again.
                if (apkName.equals(fileName)) {
                    if (downloadTaskStatus) {
                        //直接安装本地已经下载好的App安装包
                        installApk();
                        downloadListener.onDownloadFinish();
                        return;
                    }
                }
            }
        }

        try {
            // The receiver is registered before the branch below, so it is also registered on the
            // browser path and on the already-downloading path.
            registerDownloadStatus();

            //下载管理器被禁用时改用浏览器打开下载链接
            int state = appContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            // When the system downloads provider is disabled in any of these ways, the link opens
            // in a browser. No task is queued and the listener is not called.
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {//禁用状态
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(downloadUrl));
                appContext.startActivity(intent);
            } else {
                if (downloader == null) {
                    downloader = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
                }
                //获取当前id的下载任务状态
                DownloadManager.Query query = new DownloadManager.Query();
                // With a stored id of 0 and no such task, the cursor is empty and a new download
                // is queued.
                query.setFilterById(downloadTaskId);
                Cursor cur = downloader.query(query);
                if (cur.moveToFirst()) {
                    int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cur.getInt(columnIndex);
                    // A pending, running or paused task with the stored id stops a second enqueue;
                    // the user only gets a toast and the listener is not called.
                    if (DownloadManager.STATUS_PENDING == status || DownloadManager.STATUS_RUNNING == status ||
                            DownloadManager.STATUS_PAUSED == status) {
                        //下载任务已存在
                        cur.close();
                        Toast.makeText(appContext, "后台正在下载中，无需重复下载", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                cur.close();

                DownloadManager.Request task = new DownloadManager.Request(Uri.parse(downloadUrl));
                task.setVisibleInDownloadsUi(true);
                //设置文件类型
                task.setMimeType("application/vnd.android.package-archive");

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    task.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                }
                //下载中的文件先去掉.apk后缀，下载完成后再改回
                if (apkName.contains(".apk")){
                    String replaceApkName = apkName.substring(0,apkName.length()-4);
                    task.setDestinationInExternalPublicDir(StoragePublicDirectory, replaceApkName);
                }else {
                    task.setDestinationInExternalPublicDir(StoragePublicDirectory, apkName);
                }
                // The new id is saved so that a later startDown can detect this running task, and
                // so checkStatus queries the right row.
                downloadTaskId = downloader.enqueue(task);
                SPUtils.put(appContext, DownloadManagerUtils.DOWNLOADTASKTAG, downloadTaskId);
            }
        } catch (Exception e) {
            Log.e("xinxin",e.getMessage());
            e.printStackTrace();
            // Any failure, including a missing DownloadManager or a failed query, still calls the
            // listener so the caller is not left waiting.
            downloadListener.onDownloadFinish();
        }
    }

    /**
     * 描述：注册apk下载完成广播
     */
    private void registerDownloadStatus() {
        if (appContext != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Only ACTION_DOWNLOAD_COMPLETE is listened for, so the receiver is never told about
            // progress, only about completion.
            appContext.registerReceiver(mReceiver, intentFilter);
        }
    }

    /**
     * 广播监听下载的各个状态
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context pContext, Intent pIntent) {
        	checkStatus();
        }

    };
    //查询下载任务状态，成功则安装，失败则提示
    private void checkStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		//通过下载的id查找
		query.setFilterById(downloadTaskId);
		// Relies on downloader having been set by startDown's DownloadManager branch.
		Cursor cursor = downloader.query(query);

		if (cursor.moveToFirst()) {
			int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
			case DownloadManager.STATUS_SUCCESSFUL:
				// 下载完成
				SPUtils.put(appContext, apkName + downloadTaskId, true);
				if (apkName.contains(".apk")){
					String replaceApkName = apkName.substring(0,apkName.length()-4);
					File oldName = new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), replaceApkName);
					if (oldName.exists()) {
						// Restores the name that startDown shortened, e.g. "game" becomes
						// "game.apk", so installApk can find the file by apkName.
						oldName.renameTo(new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), apkName));
					}
				}

				installApk();
				// The receiver is removed only after a successful download; after a failure it
				// stays registered.
				appContext.unregisterReceiver(mReceiver);
				if (downloadListener != null) {
					downloadListener.onDownloadFinish();
				}
				break;
			case DownloadManager.STATUS_FAILED:
				Toast.makeText(appContext,"下载失败", Toast.LENGTH_SHORT).show();
				if (downloadListener != null) {
					downloadListener.onDownloadFinish();
				}
				break;
			}
		}
		cursor.close();
    }

    /**
     * 描述：安装apk
     */
    public void installApk() {
        try {
        	// Type "1" means the update is taken from a web page, so nothing is installed locally.
        	if(!TextUtils.isEmpty(downloadType) && downloadType.equals("1")){
        		return ;
        	}
            if(TextUtils.isEmpty(downloadApkPath)){
                Toast.makeText(appContext, "APP安装文件不存在或已损坏", Toast.LENGTH_LONG).show();
                return;
            }
            File file = new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), apkName);
            if (!file.exists()) {
                Toast.makeText(appContext, "APP安装文件不存在或已损坏", Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            	//在 Intent 上设置 FLAG_GRANT_READ_URI_PERMISSION.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Log.i("xinxin","app package is: " + CommonFunctionUtils.getApkPkg(appContext));
                Uri data = FileProvider.getUriForFile(appContext, CommonFunctionUtils.getApkPkg(appContext)+".xinxin.fileProvider", file);
                intent.setDataAndType(data, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            appContext.startActivity(intent);
        } catch (Exception e) {
            Log.e("xinxin",e.getMessage());
            e.printStackTrace();
        }
    }


}
