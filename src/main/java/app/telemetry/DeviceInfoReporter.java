/*
 * Gathers display, app, OS, locale and device-identifier values from an Activity and passes each
 * to the static native methods while the object is being constructed. Later, postSignedData builds
 * a form of data and key-version fields and posts a ReportRunnable to a Handler made in the
 * constructor. That runnable starts a ReportTask, which sends the form as an HTTP POST off the
 * posting thread. The Activity is kept for the object's whole life, and getAndroidId,
 * getAppVersion and getPackageName query it again on each call.
 */
package app.telemetry;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

public final class DeviceInfoReporter {
    private Activity activity;
    private Handler handler;
    private DisplayMetrics metrics;

    public DeviceInfoReporter(Activity activity) {
        this.activity = activity;
        // The no-argument Handler binds to the calling thread's Looper, so the constructor must
        // run on a thread that has one, and every report posted later starts on that same thread.
        handler = new Handler();
        metrics = new DisplayMetrics();
        // Fills metrics in place from the default display; getDensityDpi later returns the
        // densityDpi captured here, not a fresh reading.
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        DeviceInfoReporter.n1(metrics.densityDpi, metrics.widthPixels, metrics.heightPixels);
        // getAppVersion returns "0" when the package lookup throws, so a failed lookup still
        // passes a value here.
        DeviceInfoReporter.n3(getAppVersion());
        DeviceInfoReporter.n2(this.activity.getPackageName());
        DeviceInfoReporter.n4(Build.VERSION.RELEASE);
        DeviceInfoReporter.n5(Build.MODEL);
        DeviceInfoReporter.n6(Locale.getDefault().getLanguage());
        DeviceInfoReporter.n7(Locale.getDefault().getCountry());
        DeviceInfoReporter.n8(getAndroidId());
        DeviceInfoReporter.n57(Build.VERSION.SDK_INT);
    }

    // Native setters that hand device and app properties to the native library.
    public static native void n1(int densityDpi, int widthPixels, int heightPixels);

    public static native void n2(String packageName);

    public static native void n3(String appVersion);

    public static native void n4(String osVersion);

    public static native void n5(String deviceModel);

    public static native void n57(int sdkVersion);

    public static native void n6(String language);

    public static native void n7(String country);

    public static native void n8(String androidId);

    public static native void n9();

    public final String getAndroidId() {
        // Read through the held Activity's content resolver on every call, not cached.
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Sending is posted to the handler with a 1 ms delay, so it always runs after this call returns.
     */
    public final void postSignedData(String data, String url, int keyVersion) {
        List params = new ArrayList<>(2);
        params.add(new BasicNameValuePair("data", data));
        params.add(new BasicNameValuePair("signature", ""));
        // The key version is sent as decimal text, so 3 becomes the field value "3".
        params.add(new BasicNameValuePair("keyVersion", String.format("%d", keyVersion)));
        // The runnable keeps this list and url until it runs; the ReportTask it starts then
        // encodes the list as the POST body.
        this.handler.postDelayed(new ReportRunnable(this, params, url), 1);
    }

    public final int getDensityDpi() {
        return metrics.densityDpi;
    }

    public final String getAppVersion() {
        String version = "0";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    public final String getPackageName() {
        return activity.getPackageName();
    }
}
