/*
 * Robolectric tests of the game activity as seen from outside: window setup, lifecycle, battery
 * and orientation reports, back-key handling, exit and tip dialogs, image picking, cutout insets,
 * restart and orientation. Native calls and posted messages are checked through the lists
 * ShadowEvtHelper records, and killed processes through ShadowProcess. Most tests call launch()
 * from GameTestBase first. Some prepare sensors, content providers or package data before launch,
 * so the activity finds them when it starts.
 */
package org.bradalix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Process;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.ralravel.xgame.MainActivityNonFullScreen;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

public class EvtActivityTest extends GameTestBase {

    @Test
    public void launchMarksTheVariantAndSetsUpTheWindow() {
        launch();
        // The default launched variant is full screen with notches off, uses cutout mode NEVER,
        // and logs at least one error under xgame-log.
        assertTrue(EvtHelper.fullScreen);
        assertFalse(EvtHelper.notchEnabled);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER, activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertTrue(ShadowLog.getLogsForTag("xgame-log").stream().anyMatch(log -> log.type == android.util.Log.ERROR));

        // The non-full-screen variant clears fullScreen again, since these flags are static and
        // outlive the first activity.
        Robolectric.buildActivity(MainActivityNonFullScreen.class).setup();
        assertFalse(EvtHelper.fullScreen);
        assertFalse(EvtHelper.notchEnabled);
    }

    @Test
    public void pauseAndResumeReachTheLifecycleListener() {
        List<String> events = new ArrayList<>();
        EvtHelper.lifecycleListener = new EvtHelper.LifecycleListener() {
            public void onResumeEvent() {
                events.add("resume");
            }

            public void onPauseEvent() {
                events.add("pause");
            }
        };
        // No platform SDK is set, so onActivityCreate forwards nothing to one.
        EvtHelper.setExtension(null);
        launch();
        // lifecycleFlags holds two bits: 3 after launch, and pause clears the bit of value 2,
        // which leaves 1.
        assertEquals(3, activity.lifecycleFlags);
        controller.pause();
        assertEquals(1, activity.lifecycleFlags);
        // Visibility is cleared so that the assertion below shows resume hiding the navigation bar
        // again.
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
        controller.resume();
        assertEquals(list("pause", "resume"), events);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        controller.pause().stop().destroy();
        // Destroying the activity detaches it from EvtHelper.
        assertNull(EvtHelper.getMainActivity());
    }

    private void sendBattery(int level, int plugged) {
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        idle(0);
    }

    @Test
    public void batteryChangesReachTheEngineOnceEachUntilPause() {
        launch();
        ShadowEvtHelper.reset();
        sendBattery(57, 1);
        // An unchanged reading is not sent a second time.
        sendBattery(57, 1);
        controller.pause();
        // After pause, battery changes are no longer reported.
        sendBattery(20, 0);
        // Level 57 arrives as 0.57f, and the plugged value 1 arrives unchanged.
        assertEquals(list(list("nativeBatteryPowerChanged2", 0.57f, 1)), ShadowEvtHelper.calls);
    }

    @Test
    public void orientationSensorsGiveAnglesUntilDisabled() {
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // The sensors are added before launch so that the activity can find them.
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetic);
        launch();
        ShadowEvtHelper.reset();
        activity.enableSensors(1);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.81f}).build());
        // Gravity on z and a field along y with a downward part align the device with the world:
        // east is (0,20,-40) × (0,0,9.81) = (196.2,0,0), along x, and north lies along y, so
        // azimuth, pitch and roll are all 0.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[] {0, 20, -40}).build());
        // The two events yield a single report.
        assertEquals(1, ShadowEvtHelper.calls.size());
        List<Object> angles = ShadowEvtHelper.calls.get(0);
        assertEquals("nativeSetOrientationSensorValues", angles.get(0));
        for (int i = 1; i <= 3; i++) {
            assertEquals(0f, (float) angles.get(i), 1e-4f);
        }
        activity.disableSensors();
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {1, 0, 9.81f}).build());
        // After disableSensors, new readings produce no report.
        assertEquals(1, ShadowEvtHelper.calls.size());
    }

    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(0);
    }

    @Test
    public void systemBackGoesToTheEngineOnce() {
        launch();
        EvtHelper.sysBackEnabled = true;
        pressBack();
        pressBack();
        // Two presses send only one message, 8, to the engine, and no exit dialog appears.
        assertEquals(list(list(8)), ShadowEvtHelper.messages);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void exitDialogCancelsOrExits() {
        launch();
        pressBack();
        // Without system back, the press opens the exit dialog.
        assertEquals(activity.getString(com.sum.wsdk.R.string.ExitTips), latestDialogMessage());
        // Cleared so that the assertion below shows the positive button hiding the system UI
        // again.
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
        click(DialogInterface.BUTTON_POSITIVE);
        // Positive dismisses the dialog and keeps the game running; negative finishes the activity
        // and kills the process.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(activity.getWindow().getDecorView().getSystemUiVisibility() != 0);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        pressBack();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backKeyIsSwallowedByArmingConsumingWebDialogAndDoubleBack() {
        launch();
        EvtHelper.sysBackEnabled = true;
        // Each of these swallows one press: arming the key, backConsumed, and an active WebDialog.
        activity.armBackKey();
        pressBack();
        EvtHelper.backConsumed = true;
        pressBack();
        WebDialog.activeDialog = new WebDialog(activity, "about:blank", 0);
        pressBack();
        WebDialog.activeDialog = null;
        assertTrue(ShadowEvtHelper.messages.isEmpty());
        EvtHelper.doubleBackExit = true;
        // With doubleBackExit set, the first press after resuming sends nothing and the second
        // sends message 8.
        controller.pause().resume();
        pressBack();
        assertTrue(ShadowEvtHelper.messages.isEmpty());
        pressBack();
        assertEquals(list(list(8)), ShadowEvtHelper.messages);
    }

    /** Answers every query with one row whose data column is "/sdcard/" plus the row's path. */
    public static class ImageProvider extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            cursor.addRow(new Object[] {"/sdcard" + uri.getPath()});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void pickImage(int resultCode, String uri) {
        activity.openImagePicker();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // A null uri sends the result with no data intent.
        shadowOf(activity).receiveResult(picker, resultCode, uri == null ? null : new Intent().setData(Uri.parse(uri)));
    }

    @Test
    public void imagePickerPostsThePickedPath() {
        Robolectric.setupContentProvider(ImageProvider.class, "images");
        launch();
        pickImage(Activity.RESULT_OK, "file:///sdcard/a.png");
        pickImage(Activity.RESULT_OK, "content://images/b.png");
        pickImage(Activity.RESULT_CANCELED, null);
        // File uris give their own path, content uris give the provider's _data column, and a
        // canceled pick gives a null path; each one is posted as message 7.
        assertEquals(list(list(7, "/sdcard/a.png"), list(7, "/sdcard/b.png"), list(7, null)), ShadowEvtHelper.messages);
    }

    @Test
    public void pickedDownloadResolvesThroughPublicDownloads() {
        Robolectric.setupContentProvider(ImageProvider.class, "downloads");
        ResolveInfo documents = new ResolveInfo();
        documents.providerInfo = new ProviderInfo();
        // The package manager now resolves the documents-provider action to the downloads
        // documents authority.
        documents.providerInfo.authority = "com.android.providers.downloads.documents";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("android.content.action.DOCUMENTS_PROVIDER"), documents);
        launch();
        pickImage(Activity.RESULT_OK, "content://com.android.providers.downloads.documents/document/42");
        assertEquals(list(list(7, "/sdcard/public_downloads/42")), ShadowEvtHelper.messages);
    }

    @Test
    public void tipDialogsExitAndDebugConfirmNotifiesTheEngine() {
        launch();
        activity.showDebugConfirmDialog();
        click(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling the debug dialog notifies the engine, and that notice is the latest native
        // call.
        assertEquals(list("nativeNotifyDebugConfirmResult"), ShadowEvtHelper.calls.get(ShadowEvtHelper.calls.size() - 1));
        activity.showVersionMismatchDialog();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Clears the earlier kill so the next assertion sees only the kill from the low-version
        // dialog.
        ShadowProcess.clearKilledProcesses();
        activity.showLowVersionDialog();
        assertEquals(activity.getString(com.sum.wsdk.R.string.LowVersionTips), latestDialogMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void notchMonitorSendsZeroInsetsWithoutSafeArea() {
        launch();
        // With notches off, launch sends all-zero insets and a zero size.
        assertEquals(list(list("nativeNotifySafeAreaInsets", 0, 0, 0, 0, 0, 0)), ShadowEvtHelper.calls);
    }

    @Test
    public void configurationChangeWithASizeRefreshesTheSafeArea() {
        launch();
        ShadowEvtHelper.reset();
        EvtHelper.notchEnabled = true;
        // A notch reaches the window's insets as the window manager would report it.
        Object viewRoot = activity.getWindow().getDecorView().getViewRootImpl();
        Object insetsState = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callInstanceMethod(viewRoot, "getInsetsController"), "getState");
        // A cutout 80 pixels high at the top edge, spanning x from 100 to 220.
        ReflectionHelpers.callInstanceMethod(insetsState, "setDisplayCutout", ReflectionHelpers.ClassParameter.from(DisplayCutout.class,
                new DisplayCutout(Insets.of(0, 80, 0, 0), null, null, new Rect(100, 0, 220, 80), null)));
        // Drops the cached insets so they are computed again with the cutout.
        ReflectionHelpers.setField(viewRoot, "mLastWindowInsets", null);
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        // The refresh is delayed, so the clock is advanced 650 ms before checking.
        idle(650);
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        // Expects insets (0, 80, 0, 0) together with the real display size, which is what
        // refreshScreenMetrics measures in full screen.
        assertEquals(list(list("nativeNotifySafeAreaInsets", 0, 80, 0, 0, size.x, size.y)), ShadowEvtHelper.calls);
    }

    @Test
    public void restartSchedulesALaunchAndOrientationFollowsRotation() {
        launch();
        activity.restartApp();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Restart sets an RTC alarm and then kills the process.
        assertEquals(AlarmManager.RTC, shadowOf(alarms).getNextScheduledAlarm().type);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        // Rotation 270 maps to reverse landscape, and rotation 90 maps to landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getScreenOrientation());
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getScreenOrientation());
    }
}
