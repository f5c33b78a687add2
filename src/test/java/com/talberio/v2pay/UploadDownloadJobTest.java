/*
 * These tests drive three app calls against a local server whose base URL comes from TestSupport:
 * a photo upload, today's record list and the update download. The photo test writes two files,
 * uploads them, and fetches each returned URL to compare bytes. The records test pays an order and
 * checks that it comes back in the list. Each call answers asynchronously, so the tests poll a
 * condition with TestSupport.waitFor. setUp reads the base URL and the application before each
 * test.
 */
package com.talberio.v2pay;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.os.StrictMode;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.talberio.v2pay.model.response.user.RsOrderListModel;
import com.talberio.v2pay.request.basic.CustomJsonObjectRequest;
import com.talberio.v2pay.request.basic.ResponseInterface;
import com.talberio.v2pay.request.user.TodayRecordListRequest;
import com.talberio.v2pay.util.ActionUtil;
import com.talberio.v2pay.util.DownloadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 14, the other calls no screen uses yet: photo upload, today's records and the update download, against the
 * payment-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadDownloadJobTest {

    private App mApp;
    private String mBase;

    @Before
    public void setUp() {
        mBase = TestSupport.server().baseUrl();
        mApp = App.getApplication();
    }

    @Test
    public void uploadPhotoStoresEachFileWithItsBytes() throws Exception {
        // The first photo holds a carriage return and line feed, so a byte-exact round trip shows
        // the upload neither trims nor converts line endings.
        List<byte[]> photos = Arrays.asList(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n'}, "second".getBytes());
        String[] paths = new String[2];
        for (int i = 0; i < 2; i++) {
            File file = new File(mApp.getCacheDir(), "photo" + i + ".png");
            Files.write(file.toPath(), photos.get(i));
            paths[i] = file.getPath();
        }
        // A one-slot array lets the callbacks store the answer. Null means no answer yet. A
        // failure stores its status and message, so the wait ends and the JSON parse fails.
        String[] answer = new String[1];
        new CustomJsonObjectRequest(mApp).uploadPhoto(Arrays.asList(paths), new ResponseInterface() {
            @Override
            public void onResponseSuccess(String data) {
                answer[0] = data;
            }

            @Override
            public void onResponseFail(int status, String errorMsg) {
                answer[0] = status + " " + errorMsg;
            }
        });
        TestSupport.waitFor(() -> answer[0] != null);
        // The answer's "urls" array must hold one URL per path, in the order sent, which the
        // index-by-index check relies on.
        JsonArray urls = new Gson().fromJson(answer[0], JsonObject.class).getAsJsonArray("urls");
        assertEquals(2, urls.size());
        for (int i = 0; i < 2; i++) {
            assertArrayEquals(photos.get(i), fetch(urls.get(i).getAsString()));
        }
    }

    @Test
    public void todayRecordsHoldTheNewOrder() {
        TestSupport.login("merchant01");
        String id = TestSupport.pay("12.50");
        // The request reports through a Handler. The Message's what carries the status and obj the
        // parsed list.
        Message today = TestSupport.message(h -> new TodayRecordListRequest(mApp, h).request(null));
        assertEquals(200, today.what);
        // Index 0 must be the order just paid, so the list is expected newest first.
        assertEquals(id, ((RsOrderListModel) today.obj).getOrder_list().get(0).getOrder_id());
    }

    @Test
    public void downloadTaskSavesTheApkAndOpensTheInstallerOrToastsAFailure() throws Exception {
        // This URL names a file the server does not serve, so the task must show the download_fail
        // toast.
        new DownloadTask().execute(mBase + "/download/missing.apk");
        TestSupport.waitFor(() -> mApp.getString(R.string.download_fail).equals(ShadowToast.getTextOfLatestToast()));

        // as the framework does for an app that targets N or above, a file:// URI handed to another app throws
        if (mApp.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            StrictMode.enableDeathOnFileUriExposure();
        }
        try {
            new DownloadTask().execute(mBase + "/download/v2pay.apk");
            TestSupport.waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        } finally {
            // Disabling this in finally keeps the penalty from reaching later tests even when the
            // wait throws.
            StrictMode.disableDeathOnFileUriExposure();
        }
        Intent install = shadowOf(mApp).getNextStartedActivity();
        // The package is expected in the cache directory that StorageUtils resolves, under the
        // name download.apk.
        File apk = new File(StorageUtils.getCacheDirectory(mApp), "download.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertArrayEquals(fetch(mBase + "/download/v2pay.apk"), Files.readAllBytes(apk.toPath()));
    }

    /**
     * This makes a blocking GET with the app's shared OkHttp client and returns the whole body.
     */
    private static byte[] fetch(String url) throws Exception {
        return ActionUtil.mOkHttpClient.newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }
}
