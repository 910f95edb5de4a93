/*
 * Static bridge between the current EvtActivity and the native engine. attachContext stores the
 * activity that most methods here read, so it must run first. onDestroyHelper clears it, after
 * which those methods throw NullPointerException; exitApp is the exception. Permission bits
 * persist in the private preferences file named by PREFS: initHelper loads them and
 * applyPermissionFlags stores them. The screen size set by refreshScreenMetrics or
 * updateScreenSize travels with the cutout's safe insets in updateSafeArea, and public static
 * fields hold flags and listeners shared with other classes.
 */
package org.bradalix.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Bridge between the activity and the native game engine: every method is static, the
 * native* ones are implemented by the engine (libmain.so).
 */
public class EvtHelper {
    private static final String PREFS = "xgame";

    /**
     * A bitmask of permission bits that starts at 0, is loaded by initHelper and is saved by
     * applyPermissionFlags.
     */
    public static int permissionFlags = 0;
    public static boolean fullScreen = false;
    public static boolean notchEnabled = false;
    public static boolean useCutoutAlways = false;
    public static boolean sysBackSent = false;
    public static boolean resumed = false;
    public static boolean backConsumed = false;
    public static boolean sysBackEnabled = false;
    public static boolean doubleBackExit = false;
    public static boolean backKeyPressed = false;
    public static boolean notchMonitorFailed = false;
    public static int sideMargin = 0;
    public static LifecycleListener lifecycleListener = null;
    public static SdkListener sdkListener = null;
    public static WebDialog webDialog = null;
    public static WindowAdapter windowAdapter = null;

    private static EvtActivity mainActivity = null;
    private static PlatformSDKCallback extension = null;
    /**
     * These stay 0 until refreshScreenMetrics or updateScreenSize runs, and updateSafeArea sends
     * them as 0 before that.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    /** Registered by the engine's side to hear the activity pause and resume. */
    public interface LifecycleListener {
        void onResumeEvent();

        void onPauseEvent();
    }

    /** Registered by the engine's side to hear the platform SDK's login state. */
    public interface SdkListener {
        void onLogin();

        void onLogout();
    }

    public static void attachContext(EvtActivity activity) {
        mainActivity = activity;
    }

    public static EvtActivity getMainActivity() {
        return mainActivity;
    }

    public static void setExtension(PlatformSDKCallback platformSDK) {
        extension = platformSDK;
    }

    public static PlatformSDKCallback getExtension() {
        return extension;
    }

    /**
     * Returns the same object as getExtension.
     */
    public static PlatformSDKCallback getPermissionCallback() {
        return extension;
    }

    public static SdkListener getSdkListener() {
        return sdkListener;
    }

    public static void initHelper(EvtActivity activity, Bundle savedInstanceState) {
        // Reads through the activity that is passed in rather than mainActivity, so it works
        // before attachContext; a missing key gives 0.
        permissionFlags = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("permissionFlags", 0);
    }

    public static void applyPermissionFlags() {
        // apply() makes the value visible to later reads at once and writes it to disk in the
        // background.
        mainActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("permissionFlags", permissionFlags).apply();
    }

    public static void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        // Does nothing when no platform SDK has been set.
        if (extension != null) {
            extension.init2(activity, savedInstanceState);
        }
    }

    public static void onSdkInitResult(boolean success) {
        // A failed init, or the lack of a platform SDK, leaves onLoginReady uncalled.
        if (success && extension != null) {
            extension.onLoginReady();
        }
    }

    public static void onDelayedInit() {
        readAudioDeviceType();
        mainActivity.startNotchMonitor();
    }

    public static void onResumeHelper() {
        readAudioDeviceType();
    }

    // The first output device the system lists, -1 when there is none.
    private static void readAudioDeviceType() {
        AudioManager audioManager = (AudioManager) mainActivity.getSystemService(Context.AUDIO_SERVICE);
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        EvtActivity.audioDeviceType = devices.length > 0 ? devices[0].getType() : -1;
    }

    public static void onDestroyHelper() {
        mainActivity = null;
    }

    public static void exitApp() {
        if (mainActivity != null) {
            // Finishes the activity when one is attached, then kills this process in every case.
            mainActivity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static boolean isGooglePlay() {
        // An unknown installer yields null, which compares unequal, so the result is false.
        return "com.android.vending".equals(mainActivity.getPackageManager().getInstallerPackageName(mainActivity.getPackageName()));
    }

    public static int isDebugMode() {
        // Returns the FLAG_DEBUGGABLE bit itself rather than 1: non-zero for a debuggable build, 0
        // otherwise.
        return mainActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE;
    }

    private static DisplayCutout getCutout() {
        // The root insets are null while the decor view is unattached, and getDisplayCutout is
        // null on a screen with no cutout.
        WindowInsets insets = mainActivity.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    public static boolean hasSafeArea() {
        // False when notches are disabled, when the view is unattached, or when there is no
        // cutout.
        return notchEnabled && getCutout() != null;
    }

    public static void updateSafeArea() {
        DisplayCutout cutout = getCutout();
        // With no cutout, nothing is sent to the engine at all.
        if (cutout != null) {
            nativeNotifySafeAreaInsets(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(),
                    cutout.getSafeInsetBottom(), screenWidth, screenHeight);
        }
    }

    public static void updateScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public static void refreshScreenMetrics() {
        Display display = mainActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Full screen measures the real display size, which includes the system bars; otherwise
        // only the size left to the app.
        if (fullScreen) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        updateScreenSize(size.x, size.y);
    }

    /**
     * These methods have no Java body, and calling one before the native library is loaded throws
     * UnsatisfiedLinkError.
     */
    public static native void nativeBeginPostMsg();

    public static native void nativePostMsgInt(int value);

    public static native void nativePostMsgString(String value);

    public static native void nativeEndPostMsg();

    public static native void nativeNotifyPermissionsResult(int callbackId, int permissionFlags, int granted);

    public static native void nativeBatteryPowerChanged2(float level, int plugged);

    public static native void nativeSetOrientationSensorValues(float azimuth, float pitch, float roll);

    public static native void nativeNotifySafeAreaInsets(int left, int top, int right, int bottom, int width, int height);

    public static native void nativeNotifyDebugConfirmResult();
}
