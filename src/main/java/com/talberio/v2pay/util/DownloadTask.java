/*
 * Downloads one file over HTTP on a background thread to a fixed "download.apk" in the app's cache
 * directory. On the main thread it then either opens the system package installer for that file or
 * shows a failure toast and clears notifications. The constructor deletes any earlier copy, and
 * execute must get the URL as its first parameter. Progress percentages are published while bytes
 * arrive, but onProgressUpdate only passes them to the base class.
 */
package com.talberio.v2pay.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.talberio.v2pay.App;
import com.talberio.v2pay.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, Boolean> {

    private NotificationManager notificationManager;
    private File mDownloadFile;

    public DownloadTask() {
        notificationManager = (NotificationManager) App.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // StorageUtils from Universal Image Loader picks the cache directory; doInBackground
        // writes this same File and onPostExecute hands it to the installer.
        mDownloadFile = new File(StorageUtils.getCacheDirectory(App.getApplication()), "download.apk");
        if (mDownloadFile.exists()) {
            mDownloadFile.delete();
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        InputStream is = null;
        OutputStream os = null;
        boolean downloadResult = false;
        HttpURLConnection urlConnection = null;

        // Any failure, such as a bad URL or an I/O error mid-stream, is only logged and leaves the
        // result false.
        try {
            URL url = new URL(params[0]);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set, at 5000 ms. A response other than 200 leaves the
            // result false without reading the body.
            urlConnection.setConnectTimeout(5 * 1000);
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // getContentLength gives -1 when the server sends no length, so progress is
                // published only for a positive length.
                int fileLength = urlConnection.getContentLength();
                is = urlConnection.getInputStream();
                os = new FileOutputStream(mDownloadFile);
                byte[] buffer = new byte[8 * 1024];
                int len = -1;
                long count = 0;

                while ((len = is.read(buffer)) != -1) {
                    if (isCancelled()) {
                        break;
                    }
                    count += len;
                    if (fileLength > 0) {
                        // The 100L makes the multiply use long arithmetic so large files do not
                        // overflow an int; for example, 4,096 of 8,192 bytes gives 50.
                        int progressValue = (int) (count * 100L / fileLength);
                        publishProgress(progressValue);
                    }
                    os.write(buffer, 0, len);
                }
                downloadResult = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return downloadResult;
    }

    @Override
    protected void onPostExecute(Boolean bResult) {
        super.onPostExecute(bResult);

        // After cancel, AsyncTask calls onCancelled instead of this method, so a cancelled task
        // neither installs nor shows the toast.
        if (bResult) {
            // 安装下载的apk
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context, not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(mDownloadFile), "application/vnd.android.package-archive");
            App.getApplication().startActivity(intent);
        } else {
            // 下载失败
            ViewUtil.showTipsToast(App.getApplication().getString(R.string.download_fail));
            // cancelAll removes every notification this app has posted, not just one tied to the
            // download.
            notificationManager.cancelAll();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }
}
