/*
 * Downloads an APK for a given version code into the app's cache directory and then opens the
 * system installer on it. doUpdate first looks for a cached file named after the package and
 * version name. If that archive's version code matches, it is installed at once; if the code
 * differs, the file is deleted. Otherwise an AsyncTask streams the URL into that file, setting
 * isUpdating and calling the listener at start and finish, and installs on success. The file field
 * set in doUpdate is what the task writes and doInstall opens, so doUpdate must run before either.
 */
package com.eric.xiaoqingxin.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 软件更新类
 */
public class AppUpdate {

	/**
	 * Brackets the update work. onFinish also fires when a cached APK is installed without a
	 * download, and in that case onStart is not called.
	 */
	public interface OnGetVersionListener{
		public void onStart();
		public void onFinish();
	}

	Activity activity;
	String url;
	private static final String APK_PATH = "apkCache";
	String downLoadName;
	static final int NOTIFY_ID = 1111;
	NotificationManager notificationManager;
	Notification notification;
	/**
	 * Bytes written so far and the server-reported content length; both stay -1 until a download
	 * sets them.
	 */
	int count = -1;
	int length = -1;
	File file = null;
	int version;
	boolean isUpdating;
	OnGetVersionListener onGetVersionListener;

	public OnGetVersionListener getOnGetVersionListener() {
		return onGetVersionListener;
	}

	public void setOnGetVersionListener(OnGetVersionListener onGetVersionListener) {
		this.onGetVersionListener = onGetVersionListener;
	}

	/**
	 * Builds the cache file name. For example, package com.example with versionName 1.2 gives
	 * com.example.v1.2.apk. version is the code compared against a cached archive.
	 */
	public AppUpdate(Activity activity, int version, String versionName, String url){
		this.activity = activity;
		this.url = url;
		this.version = version;
		downLoadName = activity.getPackageName() + ".v" + versionName + ".apk";
	}

	File getDownloadFile(String name) throws Exception{
		File fileDir = StorageUtils.getIndividualCacheDirectory(activity,
						APK_PATH);
		return new File(fileDir, name);
	}

	/** 开始下载版本程序 */
	public void doUpdate() {
		try{
			file = getDownloadFile(downLoadName);
			if (file.exists()) {
				PackageManager pm = activity.getPackageManager();
				PackageInfo piNew = pm.getPackageArchiveInfo(file.getPath(), 0);
				// If the archive can't be parsed, the info is null and the file is kept; the
				// download then writes over it.
				if (piNew != null){
					if(piNew.versionCode == version){
						if (onGetVersionListener != null)
							onGetVersionListener.onFinish();
						isUpdating = false;
						doInstall();
						return;
					}else{
						file.delete();
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		// Reached when no matching cached file exists, and also when locating or checking the file
		// threw.
		new MyAsyncTask().execute();
	}

	public boolean isUpdating()
	{
		return isUpdating;
	}

	/**
	 * Opens the APK with ACTION_VIEW and the package-archive MIME type. NEW_TASK lets the
	 * installer start as its own task.
	 */
	public void doInstall(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	class MyAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			if(onGetVersionListener != null)
				onGetVersionListener.onStart();
			isUpdating = true;
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			InputStream inputStream = null;
			FileOutputStream outputStream = null;
			HttpURLConnection connection = null;
			try {
				URL downloadUrl = new URL(url);
				connection = (HttpURLConnection) downloadUrl.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				connection.connect();
				outputStream = new FileOutputStream(file);
				inputStream = connection.getInputStream();
				length = connection.getContentLength();
				int responseCode = connection.getResponseCode();
				// The response code is checked only after the input stream and content length have
				// been read. Only a 404 is turned into false here.
				if(responseCode == 404){
					return false;
				}
				byte[] buffer = new byte[1024];
				int len;
				count = 0;
				int j = 0;
				publishProgress(0);
				while ((len = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, len);
					count += len;
					j++;
					// Progress is published every 100 reads. For example, 250,000 of 1,000,000
					// bytes gives (250000 / 1000000) * 100 = 25.
					if (j % 100 == 0) {
						int percent = (int) (((double) count / (double) length) * 100);
						publishProgress(percent);
					}
				}
				publishProgress(100);
				return true;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally{
				if (inputStream != null)
					IoUtils.closeSilently(inputStream);
				if (outputStream != null)
					IoUtils.closeSilently(outputStream);
				if (connection != null)
					connection.disconnect();
			}
			// Reached only after a malformed-URL or I/O exception has been caught and printed.
			return false;
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(onGetVersionListener != null)
				onGetVersionListener.onFinish();
			isUpdating = false;
			if (result) {
				if (notificationManager != null)
					notificationManager.cancel(NOTIFY_ID);
				doInstall();
			}
		}

	}

}
