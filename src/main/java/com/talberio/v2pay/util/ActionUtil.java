/*
 * Static helpers shared by the app's screens. The cached SharedPreferences file named "user" and
 * its single cached editor hold login clearing, the persisted device id, the test-environment
 * switch and the language choice. Login checks read the model held by App and can open
 * LoginActivity, and the startActivity overloads build the intents; the requestCode overloads need
 * an Activity. The date helpers read server times as GMT+8 and print them in the device zone.
 * Other helpers map status and pay-type codes to string resources, pick a host by environment and
 * wrap one shared Gson.
 */
package com.talberio.v2pay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.talberio.v2pay.App;
import com.talberio.v2pay.Config;
import com.talberio.v2pay.R;
import com.talberio.v2pay.activity.login.LoginActivity;
import com.talberio.v2pay.model.response.login.RsLoginModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import okhttp3.OkHttpClient;

public class ActionUtil {

    /**
     * Returned as is by getOkHttpClientInstance; this class never assigns it, so it stays null
     * until some code sets it.
     */
    public static volatile OkHttpClient mOkHttpClient;
    /**
     * Lazily created by getSharedPreferences and shared by every helper here that reads or writes
     * the "user" preferences file.
     */
    public static SharedPreferences mSp;
    /**
     * One editor shared by all writers in this class; each write path here ends with commit, which
     * saves synchronously on the calling thread.
     */
    public static SharedPreferences.Editor mEditor;
    /**
     * In-memory copy of the prefixed device id, filled on the first getDeviceId call.
     */
    private static String mDeviceId;

    private ActionUtil() {}

    /**
     * Caches the preferences from the application context so they do not hold an Activity; once
     * mSp is set, the context passed on later calls is ignored.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        if (mSp == null) {
            mSp = context.getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return mSp;
    }

    /**
     * Builds the editor from the cached preferences on first use; later calls return that same
     * editor whatever context is passed.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        if (mEditor == null) {
            mEditor = getSharedPreferences(context.getApplicationContext()).edit();
        }
        return mEditor;
    }

    /**
     * whether network is available
     */
    public static boolean isNetworkAvailable() {
        // Walks every network the service reports and returns true at the first one in the
        // CONNECTED state; it returns false when the service or the list is null or nothing is
        // connected.
        ConnectivityManager conn = (ConnectivityManager) App.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            NetworkInfo[] infos = conn.getAllNetworkInfo();
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * check if user login
     */
    public static boolean checkLogin() {
        // Logged in means App holds a login model whose user id is neither null nor empty; an
        // empty id counts as logged out.
        RsLoginModel rsLoginModel = App.getApplication().getRsLoginModel();
        if (rsLoginModel != null && !TextUtils.isEmpty(rsLoginModel.getUser_id())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * check if user login and jump to login page
     */
    public static boolean checkLoginAndJump(Context context) {
        // The state is read before any navigation, so a logged-out caller gets false and the login
        // screen opens in the same call.
        boolean loginState = checkLogin();
        if (!loginState) {
            startActivity(context, LoginActivity.class, null);
        }
        return loginState;
    }

    /**
     * Gson instance
     */
    private static class SingletonHolder {
        /**
         * The JVM initializes this holder class on the first getGsonInstance call, which creates
         * the single Gson lazily and thread-safely.
         */
        private static Gson instance = new Gson();
    }

    public static Gson getGsonInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Serialize an object to JSON
     */
    public static String getJsonObjectFromGson(Object jsonObject) {
        return getGsonInstance().toJson(jsonObject);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return getGsonInstance().fromJson(json, classOfT);
    }

    /**
     * OkHttpClient instance
     */
    public static OkHttpClient getOkHttpClientInstance() {
        return mOkHttpClient;
    }

    /**
     * Get platform os
     */
    public static String getAppChannelOs() {
        return "android";
    }

    /**
     * Get application version name
     */
    public static String getAppVersion(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String appVersionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(appInfo.packageName, PackageManager.GET_CONFIGURATIONS);
            appVersionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionName;
    }

    /**
     * Get channel id
     */
    public static String getChannelId(Context context) {
        String channelValue = "";
        try {
            // Reads the named string from the manifest meta-data; it returns null when the key is
            // absent and an empty string only when the package lookup fails.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channelValue = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelValue;
    }

    /**
     * Get unique mobile deviceId
     */
    public static String getDeviceId(Context context) {
        // Built once per process as "2p", then the OS name, then the persisted suffix from
        // getDeviceIdFromCreate.
        if (TextUtils.isEmpty(mDeviceId)) {
            String suffix = getDeviceIdFromCreate();
            mDeviceId = "2p" + getAppChannelOs() + suffix;
        }
        return mDeviceId;
    }

    /**
     * start one activity
     */
    public static void startActivity(Context context, Class<?> intentActivity, Bundle bundle) {
        // Extras are added only for a non-null bundle; unlike the two-argument overload, this one
        // does not check for a null context.
        Intent intent = new Intent(context, intentActivity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * startActivity
     */
    public static void startActivity(Context context, Class intentActivity) {
        // A null context makes this call do nothing instead of throwing.
        if (context != null) {
            context.startActivity(new Intent(context, intentActivity));
        }
    }

    /**
     * The context must be an Activity or the cast throws ClassCastException; the result comes back
     * to that Activity's onActivityResult with requestCode.
     */
    public static void startActivity(Context context, Class intentActivity, int requestCode) {
        Intent intent = new Intent(context, intentActivity);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * startActivity for result
     * @param context
     * @param intentActivity
     * @param bundle
     * @param requestCode
     */
    public static void startActivity(Context context, Class intentActivity, Bundle bundle, int requestCode) {
        // Same Activity requirement as the overload above, with extras added only when the bundle
        // is non-null.
        Intent intent = new Intent(context, intentActivity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * clearLocalLoginData
     */
    public static void clearLocalLoginData() {
        // Blanks the saved user name and password by writing empty strings rather than removing
        // the keys.
        SharedPreferences.Editor sharedPreferencesEditor = ActionUtil.getEditor(App.getApplication());
        sharedPreferencesEditor.putString("username", ""); // clear local username and password
        sharedPreferencesEditor.putString("password", "");
        sharedPreferencesEditor.commit();
    }

    /**
     * logoff and login again
     */
    public static void logOffAndLogin(Context context) {
        // clear login data
        App.getApplication().clearLoginData();

        // The context must be an Activity: after the login screen starts, the current one is
        // finished so it leaves the back stack.
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        ((Activity)context).finish();
    }

    /**
     * convertToChinaTimeZone
     */
    public static String convertToChinaTimeZone(String dateTime) {
        String result = "";
        SimpleDateFormat dateFormat = null;
        Calendar cal = null;
        try {
            // Parses only the date, taking midnight in the device zone, then prints that instant
            // in GMT+8 with a time; on a UTC device the time comes out as 08:00:00. Input that
            // fails to parse gives an empty string.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            // Set Local TimeZone
            dateFormat.setTimeZone(TimeZone.getDefault());
            Date date = dateFormat.parse(dateTime);

            // 将得到的date转换成东八时区
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
            // The Calendar only carries the same Date through; the shift to GMT+8 comes from the
            // formatter's zone.
            cal.setTime(date);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

            result = dateFormat.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 转时区
     */
    private static String convertTimeZone(String dateTime) {
        String result = "";
        SimpleDateFormat dateFormat = null;
        Calendar cal = null;
        try {
            // Reads a full timestamp as GMT+8 and prints the same instant in the device zone; for
            // example 10:20:30 becomes 02:20:30 on a UTC device, and times before 08:00 move to
            // the previous day.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

            // Set China TimeZone
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            Date date = dateFormat.parse(dateTime);

            // 将得到的date转换成东8时区
            cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
            cal.setTime(date);

            // Set Local TimeZone
            dateFormat.setTimeZone(TimeZone.getDefault());

            result = dateFormat.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 换成系统时区
     */
    public static String convertDate(String dateTime) {
        // Slices the converted yyyy-MM-dd HH:mm:ss text into dd-MM-yyyy HH:mm:ss. The range 8 to
        // 10 is the day, 4 to 8 is "-MM-", 0 to 4 is the year, and everything from 10 on is the
        // space and the time. When parsing fails, the empty string makes substring throw
        // StringIndexOutOfBoundsException.
        String dateString = convertTimeZone(dateTime);

        StringBuilder builder = new StringBuilder();
        builder.append(dateString.substring(8, 10));
        builder.append(dateString.substring(4, 8));
        builder.append(dateString.substring(0, 4));
        builder.append(dateString.substring(10));
        return builder.toString();
    }

    /**
     * isTestEnvironment
     */
    public static boolean isTestEnvironment() {
        // True when the build flag is on, or else when the saved "test_environment" preference is
        // true; that preference defaults to false.
        if (Config.B_TEST_ENVIRONMENT) {
            return true;
        } else {
            if (ActionUtil.getSharedPreferences(App.getApplication()).getBoolean("test_environment", false)) {
                return true;
            } else {

                return false;
            }
        }
    }

    /**
     * get request domain according to Test Environment
     * @return request domain
     */
    public static String getRequestDomain() {
        // Returns one of two fixed hosts; getUploadPhotoUrl uses the same isTestEnvironment test,
        // so flipping the preference changes both together.
        if (isTestEnvironment()) {
            return "www.pay-test.example";
        } else {
            return "203.0.113.10";
        }
    }

    /**
     * get upload photo url
     */
    public static String getUploadPhotoUrl() {
        if (isTestEnvironment()) {
            return "https://www.pay-test.example/zhifu/?r=site/uploadMate";
        } else {
            return "https://203.0.113.10/zhifu/?r=site/uploadMate";
        }
    }

    /**
     * get order status desc
     */
    public static String getOrderStatusDesc(String status) {
        String dataResult = "";

        // status must be non-null because equals is called on it. Codes "0" to "5" map to
        // localized strings, and any other value, including "", gets the undefined text.
        if (status.equals("0")) {
            dataResult = App.getApplication().getString(R.string.order_status_pay_success);
        } else if (status.equals("1")) {
            dataResult = App.getApplication().getString(R.string.order_status_pay_fail);
        } else if (status.equals("2")) {
            dataResult = App.getApplication().getString(R.string.order_status_deal_close);
        } else if (status.equals("3")) {
            dataResult = App.getApplication().getString(R.string.order_status_refund);
        } else if (status.equals("4")) {
            dataResult = App.getApplication().getString(R.string.order_status_pay_unknown);
        } else if (status.equals("5")) {
            dataResult = App.getApplication().getString(R.string.order_status_pay_cancelled);
        } else {
            dataResult = App.getApplication().getString(R.string.order_status_undefined);
        }
        return dataResult;
    }

    /**
     * get order pay type
     */
    public static String getOrderPayType(int payType) {
        String dataResult = "";

        // Codes 0, 1 and 2 map to localized names; any other number, including a negative one,
        // gets the unknown text.
        if (payType == 0) {
            dataResult = App.getApplication().getString(R.string.deal_type_alipay);
        } else if (payType == 1) {
            dataResult = App.getApplication().getString(R.string.deal_type_wepay);
        } else if (payType == 2) {
            dataResult = App.getApplication().getString(R.string.deal_type_alipay_qrcode);
        } else {
            dataResult = App.getApplication().getString(R.string.deal_type_unknown);
        }
        return dataResult;
    }

    /**
     * 生成DeviceId（时间戳+随机数）
     */
    private static long createDeviceId() {
        // Keeps the low 31 bits of the clock so the shift left by 32 fits in a long; the low 32
        // bits take Math.abs of a second random int.
        long millis = System.currentTimeMillis() & 0x7fffffffL;
        Random random = new Random();
        L.i(random.nextInt()+"");
        return (millis << 32) | Math.abs(random.nextInt());
    }

    /**
     * 获取生成的DeviceId
     */
    public static String getDeviceIdFromCreate() {
        SharedPreferences sharedPreferences = ActionUtil.getSharedPreferences(App.getApplication());
        // A new id is made only when none is stored, then committed under "device_id", so later
        // calls and later launches return the same value.
        String deviceId = sharedPreferences.getString("device_id", null);
        if (deviceId == null) {
            String createdId = String.valueOf(ActionUtil.createDeviceId());
            // Splits the decimal form after its first eight digits, so a 19-digit value becomes 8
            // digits, a hyphen and the other 11.
            deviceId = createdId.substring(0, 8) + "-"+ createdId.substring(8);

            SharedPreferences.Editor sharedPreferencesEditor = ActionUtil.getEditor(App.getApplication());
            sharedPreferencesEditor.putString("device_id", deviceId);
            sharedPreferencesEditor.commit();
        }
        return deviceId;
    }

    /**
     * URL-encode a string as UTF-8
     */
    public static String getUrlEncoder(String str) {
        String result = "";
        try {
            // Uses form encoding, so spaces become "+"; the empty fallback is returned only if the
            // charset is reported unsupported.
            result = URLEncoder.encode(str,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 切换语言
     * @param context
     */
    public static void setupLanguage(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        // Index 1 picks Chinese, 2 Italian and 3 French; 0, the default when nothing is saved, and
        // any other value pick English.
        int languageIndex = sharedPreferences.getInt("language_setting", 0);

        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        if (languageIndex == 1) {
            config.setLocale(Locale.CHINESE);
        } else if (languageIndex == 2) {
            config.setLocale(Locale.ITALIAN);
        } else if (languageIndex == 3) {
            config.setLocale(Locale.FRENCH);
        } else {
            config.setLocale(Locale.ENGLISH);
        }
        // On Android N and later, the process-wide default LocaleList is set as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList.setDefault(config.getLocales());
            config.setLocales(config.getLocales());
        }
        // Applies the chosen locale to the Resources of the passed context, where later string
        // lookups through it resolve.
        resources.updateConfiguration(config, dm);
    }
}
