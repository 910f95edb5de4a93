/*
 * Runs a native game inside a NativeActivity and connects Android events to native code through
 * EvtHelper. Lifecycle callbacks are passed to an optional extension from
 * EvtHelper.getExtension(). They also register and unregister the battery receiver and orientation
 * sensors, and restart the safe-area refresher on gameView. Sensor angles, battery changes, picked
 * image paths and back presses go to native code through EvtHelper's native methods, some framed
 * by nativeBeginPostMsg and nativeEndPostMsg. onCreate creates gameView, so anything that posts to
 * gameView relies on onCreate having run first.
 */
package org.bradalix.lib;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.RequiresPermission;

import com.sum.wsdk.R;

import dalvik.system.BaseDexClassLoader;

import java.io.File;

public class EvtActivity extends NativeActivity {
    /**
     * Static, so one receiver and its last-seen state are shared by every instance. It forwards
     * only when the level or plug state differs from the last forwarded values. lastPlugged starts
     * at -1 while EXTRA_PLUGGED defaults to 0, so the first broadcast is always forwarded.
     */
    private static BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        private float lastLevel = 0;
        private int lastPlugged = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // The float cast avoids integer division: rawLevel 45 with scale 100 gives 0.45
                // rather than 0. A missing scale extra falls back to 100.
                float level = rawLevel / (float) scale;
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                
                if (level != lastLevel || plugged != lastPlugged) {
                    lastLevel = level;
                    lastPlugged = plugged;
                    EvtHelper.nativeBatteryPowerChanged2(level, plugged);
                }
            }
        }
    };
    /**
     * Holds the refresher currently chained on gameView. onPause and onDestroy stop it by setting
     * its flag and dropping the reference. Each start creates a fresh instance.
     */
    private InsetsRefresher insetsRefresher;
    
    // Keeps refreshing the safe-area insets every 650 ms until stopped.
    private class InsetsRefresher implements Runnable {
        /**
         * Checked at the top of each run. Once it is set, the pending callback runs one last time,
         * does nothing and does not re-post, which ends the chain.
         */
        public boolean stopRequested = false;
        public void run() {
            if (!stopRequested) {
                EvtHelper.updateSafeArea();
                // Re-posts itself, so the chain goes on while stopRequested stays false. It needs
                // gameView to be non-null.
                gameView.postDelayed(this, 650L);
            }
        }
    }

    
    /**
     * Bit value 1 is set in onStart when there is no extension. Bit value 2 is set in onResume
     * when there is no extension or its channel is null, and cleared in onPause when there is no
     * extension (the mask 0xFFFFFFFD clears only that bit).
     */
    public int lifecycleFlags = 0;
    /**
     * Only read by the delayed log in onCreate; this class never writes it, so it stays -1 unless
     * set from outside.
     */
    public static int audioDeviceType = -1; 
    public GameView gameView = null;
    /**
     * Set by onPause and consumed by processResume, so the resume work runs at most once per
     * pause. It is false on the first onResume.
     */
    private boolean resumePending = false;
    /**
     * Becomes true once a refresher has been started. onResume then restarts one after every
     * pause. onConfigurationChanged starts one only while this is still false. Nothing in this
     * class sets it back to false.
     */
    private boolean safeAreaPending = false;
    /**
     * Guards registerBatteryReceiver and unregisterBatteryReceiver so repeated calls neither
     * double-register nor unregister a receiver that is not registered.
     */
    private boolean receiverRegistered = false;
    /**
     * Ensures onFirstAttach runs only on the first onAttachedToWindow.
     */
    private boolean initialized = false;
    private Sensor accelerometer = null;
    private Sensor magneticField = null;
    /**
     * This and the next three arrays are allocated lazily in sensorListener and reused for every
     * event.
     */
    private float[] accelerometerValues = null;
    private float[] geomagneticValues = null;
    private float[] rotationMatrix = null;
    private float[] orientationAngles = null;
    /**
     * 0 means sensors are off and onResume will not re-register them. 1 selects SENSOR_DELAY_GAME;
     * any other value selects SENSOR_DELAY_NORMAL.
     */
    private int sensorDelayMode = 0;
    private int reserved = 0;
    /**
     * Time of the last onResume. onBackPressed measures its 2000 ms double-press window from here.
     */
    private long lastResumeTime = 0;
    private boolean unusedFlag = false;

    /**
     * Keeps the latest accelerometer and magnetic readings and combines them into azimuth, pitch
     * and roll once both have arrived.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            boolean doUpdate = false;
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                if (accelerometerValues == null) {
                    accelerometerValues = new float[3];
                }
                accelerometerValues[0] = event.values[0];
                accelerometerValues[1] = event.values[1];
                accelerometerValues[2] = event.values[2];
                doUpdate = true;
            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                if (geomagneticValues == null) {
                    geomagneticValues = new float[3];
                }
                geomagneticValues[0] = event.values[0];
                geomagneticValues[1] = event.values[1];
                geomagneticValues[2] = event.values[2];
                doUpdate = true;
            }
            // Until each sensor has reported at least once, a rotation matrix cannot be built, so
            // early events from one sensor return here without output.
            if (!doUpdate || geomagneticValues == null || accelerometerValues == null) {
                return;
            }
            if (rotationMatrix == null) {
                rotationMatrix = new float[9];
            }
            if (orientationAngles == null) {
                orientationAngles = new float[3];
            }
            // The inclination matrix is not needed, so null is passed for it.
            SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, geomagneticValues);
            SensorManager.getOrientation(rotationMatrix, orientationAngles);

            // Per SensorManager.getOrientation, the values are azimuth, pitch and roll in radians.
            EvtHelper.nativeSetOrientationSensorValues(orientationAngles[0], orientationAngles[1], orientationAngles[2]);
        }
    };

    /**
     * Registers both sensors or neither. If either default sensor is missing, both fields are
     * cleared, so unregisterSensors later sees nothing to remove.
     */
    private void registerSensors() {
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (accelerometer == null || magneticField == null) {
            accelerometer = null;
            magneticField = null;
            return;
        }
        // One listener serves both sensors. The rate follows sensorDelayMode, so enableSensors(1)
        // gives game rate and other nonzero modes give normal rate.
        sensorManager.registerListener(
            sensorListener,
            accelerometer,
            (sensorDelayMode == 1)
                ? SensorManager.SENSOR_DELAY_GAME
                : SensorManager.SENSOR_DELAY_NORMAL
        );
        sensorManager.registerListener(
            sensorListener,
            magneticField,
            (sensorDelayMode == 1)
                ? SensorManager.SENSOR_DELAY_GAME
                : SensorManager.SENSOR_DELAY_NORMAL
        );
    }

    private void stopSensorUpdates() {
    }

    /**
     * Turns a picker result URI into a file path. For a media document, an id such as "image:42"
     * is split on ':' and queried as "_id=42" in external images. A downloads document id is
     * parsed as a number and appended to the public downloads URI. Other content URIs are queried
     * directly, and file URIs give their path. Any other scheme returns null. A malformed id
     * throws, which onActivityResult catches.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String resolveImagePath(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(this, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String[] parts = docId.split(":");
                String selection = "_id=" + parts[1];
                imagePath = queryFilePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                Uri downloadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                imagePath = queryFilePath(downloadUri, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            imagePath = queryFilePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            imagePath = uri.getPath();
        }
        return imagePath;
    }

    /**
     * Reads the image DATA column from the first row only. It returns null when the query gives no
     * cursor or no rows. The finally block closes the cursor even if the read throws.
     */
    private String queryFilePath(Uri uri, String selection) {
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        String path = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Called from onResume after the battery receiver is registered and before any refresher is
     * posted.
     */
    private void onResumeHook() {
    }

    public void onSurfaceEvent(int permissionBit, int openSettingsOnDeny, int requestCode, int dialogId, String permissions, int callbackId) {
    }

    /**
     * Hook for subclasses, invoked exactly once from the first onAttachedToWindow.
     */
    protected void onFirstAttach() {
    }

    /**
     * Clears each field after unregistering it, so a second call returns at the first check.
     * registerSensors fetches the sensors again.
     */
    public void unregisterSensors() {
        if (magneticField == null && accelerometer == null) {
            return;
        }
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        if (magneticField != null) {
            sensorManager.unregisterListener(sensorListener, magneticField);
            magneticField = null;
        }
        if (accelerometer != null) {
            sensorManager.unregisterListener(sensorListener, accelerometer);
            accelerometer = null;
        }
    }

    /**
     * Only ROTATION_270 maps to reverse landscape; every other rotation, including 0 and 180,
     * reports plain landscape.
     */
    public int getScreenOrientation() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        return (rotation != Surface.ROTATION_270) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    }

    /**
     * Immersive sticky mode lets a swipe show the bars briefly before they hide again. It is
     * reapplied in onCreate, 500 ms later, on resume and after the exit dialog's cancel button.
     */
    public void hideSystemUi() {
        Log.i("xgame-log", "--->hideBottomUIMenu");
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN 
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        Log.i("xgame-log", "--->hideBottomUIMenu2");
    }

    /**
     * Returns true only when an onPause came before. It notifies the lifecycle listener, hides the
     * system UI and marks EvtHelper as resumed.
     */
    public boolean processResume() {
        if (!resumePending) {
            return false;
        }
        Log.i("xgame-log", "--->EvtActivity.processResume");
        resumePending = false;
        if (EvtHelper.lifecycleListener != null) {
            EvtHelper.lifecycleListener.onResumeEvent();
        }
        hideSystemUi();
        EvtHelper.resumed = true;
        return true;
    }

    /**
     * The dialog cannot be cancelled, so its single button, which exits the app, is the only way
     * out.
     */
    public void showLowVersionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.TipsText);
        builder.setMessage(R.string.LowVersionTips);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.OkText, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                EvtHelper.exitApp();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Runs only when EvtHelper.isGooglePlay() returns false. The library name defaults to "main"
     * and can be replaced by the activity's META_DATA_LIB_NAME meta-data. The file is looked up in
     * nativeLibraryDir under the platform name, for example "libmain.so". Load errors are logged
     * and not rethrown, so onCreate goes on.
     */
    protected void loadNativeLibrary() {
        boolean load = EvtHelper.isGooglePlay();
        if (!load) {
            String libName = "main";
            String libPath = null;
            try {
                ActivityInfo activityInfo = getPackageManager().getActivityInfo(getIntent().getComponent(), PackageManager.GET_META_DATA);
                if (activityInfo.metaData != null) {
                    String name = activityInfo.metaData.getString(META_DATA_LIB_NAME);
                    if (name != null) {
                        libName = name;
                    }
                }
                if (load) {
                    BaseDexClassLoader classLoader = (BaseDexClassLoader) getClassLoader();
                    libPath = classLoader.findLibrary(libName);
                } else {
                    File libFile = new File(activityInfo.applicationInfo.nativeLibraryDir, System.mapLibraryName(libName));
                    if (libFile.exists()) {
                        libPath = libFile.getPath();
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // The activity's own component should always resolve; if it does not, the failure
                // is rethrown unchecked and aborts onCreate.
                throw new RuntimeException("Error getting activity info", e);
            }
            try {
                System.load(libPath);
            } catch (UnsatisfiedLinkError pe) {
                Log.e("xgame-log", "libxgame.so not loaded: " + pe.getMessage());
                Log.d("xgame-log", Log.getStackTraceString(pe));
            } catch (Exception sdl) {
                Log.e("xgame-log", sdl.toString());
            } catch (Error se) {
                Log.e("xgame-log", se.toString());
            }
        }
    }

    /**
     * The next back-key release is swallowed in dispatchKeyEvent, which decrements the count,
     * instead of reaching onBackPressed.
     */
    public void armBackKey() {
        backKeyCount = 1;
    }

    /**
     * Same non-cancellable exit-only dialog as showLowVersionDialog, with a literal message
     * instead of a string resource.
     */
    public void showVersionMismatchDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.TipsText);
        builder.setMessage("\u4e3b\u7a0b\u5e8f\u592a\u8001\uff0c\u4e0e\u5305\u4f53\u4e0d\u5339\u914d\uff01");
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.OkText, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                EvtHelper.exitApp();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The extension gets first refusal: if its handleBack returns true, no dialog is shown. The
     * button labelled CancelText dismisses the dialog and re-hides the system UI. The ExitText
     * button stops rendering on gameView.
     */
    public void showExitDialog() {
        if (EvtHelper.getExtension() != null
            && EvtHelper.getExtension().handleBack()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.TipsText);
        builder.setMessage(R.string.ExitTips);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.CancelText, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                hideSystemUi();
            }
        });
        builder.setNegativeButton(R.string.ExitText, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                gameView.stopRender();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void restartApp() {
        // Uses the package's own launch intent. FLAG_ONE_SHOT makes the PendingIntent usable only
        // once.
        Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC is the wall-clock alarm; the launch is scheduled 100 ms ahead, then this process
        // is killed so the alarm starts a fresh one.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Applies only on API 28 and above. With useCutoutAlways the window may draw into the
     * short-edge cutout; otherwise it never does. Failures are logged only. Later changes to
     * useCutoutAlways, such as in startNotchMonitor, are not reapplied here.
     */
    public void applyDisplayCutoutMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                CutoutHelper.setCutoutMode(params, EvtHelper.useCutoutAlways
                    ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
                getWindow().setAttributes(params);
            } catch (Exception | Error e) {
                Log.e("xgame-log", "set layoutInDisplayCutoutMode Exception" + e.toString());
            }
        }
    }

    /**
     * Request code 1800 is matched in onActivityResult. If launching fails, the same message (int
     * 7 and a string) is posted with an empty string, so native code gets a reply either way.
     */
    public void openImagePicker() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/jpeg;image/png");
            startActivityForResult(intent, 1800);
        } catch (Exception | Error e) {
            EvtHelper.nativeBeginPostMsg();
            EvtHelper.nativePostMsgInt(7);
            EvtHelper.nativePostMsgString("");
            EvtHelper.nativeEndPostMsg();
        }
    }

    /**
     * A non-cancellable dialog with one button; pressing it notifies native code through
     * nativeNotifyDebugConfirmResult.
     */
    public void showDebugConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("\u70b9\u51fb\u786e\u5b9a\u5f00\u59cb\u8c03\u8bd5");
        builder.setCancelable(false);
        builder.setNegativeButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                EvtHelper.nativeNotifyDebugConfirmResult();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Idempotent; paired with unregisterBatteryReceiver through receiverRegistered.
     */
    public void registerBatteryReceiver() {
        if (!receiverRegistered) {
            receiverRegistered = true;
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    /**
     * Setting the mode to 0 also stops onResume from registering the sensors again.
     */
    public void disableSensors() {
        unregisterSensors();
        sensorDelayMode = 0;
    }

    /**
     * Reports the content view size to EvtHelper. On any failure it turns off cutout use and
     * records the failure. When a safe area exists, insets are updated at once and then every 650
     * ms through a new refresher; otherwise zero insets are sent once. Must run after onCreate,
     * since it posts to gameView.
     */
    public void startNotchMonitor() {
        try {
            View contentView = findViewById(android.R.id.content);
            EvtHelper.updateScreenSize(contentView.getWidth(), contentView.getHeight());
        } catch (Exception | Error e) {
            Log.e("xgame-log", "startNotchScreenMonitor error " + e.toString());
            EvtHelper.useCutoutAlways = false;
            EvtHelper.notchMonitorFailed = true;
        }
        if (EvtHelper.hasSafeArea()) {
            EvtHelper.updateSafeArea();
            safeAreaPending = true;
            insetsRefresher = new InsetsRefresher();
            gameView.postDelayed(insetsRefresher, 650L);
        } else {
            EvtHelper.nativeNotifySafeAreaInsets(0, 0, 0, 0, 0, 0);
        }
    }

    /**
     * Unregistering first lets a mode change take effect with the new rate. enableSensors(0) still
     * registers now at normal rate, but onResume will not register again after a pause.
     */
    public void enableSensors(int mode) {
        unregisterSensors();
        sensorDelayMode = mode;
        registerSensors();
    }

    public void unregisterBatteryReceiver() {
        if (receiverRegistered) {
            receiverRegistered = false;
            unregisterReceiver(batteryReceiver);
        }
    }

    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Hands the activity to EvtHelper before onCreate runs.
        EvtHelper.attachContext(this);
    }

    /**
     * Number of upcoming back-key releases to swallow; set by armBackKey.
     */
    private int backKeyCount = 0;
    /**
     * Counts back presses inside the double-press window. It is reset on resume and when the exit
     * dialog is shown.
     */
    private int backPressClicks = 0;

    public boolean dispatchKeyEvent(KeyEvent event) {
        // When KeyHook.keyHandler is set, or for any key other than back, normal dispatch applies.
        if (KeyHook.keyHandler != null || event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        // Both the down and up events of back are consumed, but only the up event acts. With
        // backKeyCount 1, the first release lowers it to 0 and the second release calls
        // onBackPressed.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (backKeyCount <= 0) {
                onBackPressed();
            } else {
                backKeyCount--;
            }
        }
        return true;
    }

    /**
     * An extension may substitute its own class loader; if it returns null, the default is used.
     */
    public ClassLoader getClassLoader() {
        ClassLoader classLoader = super.getClassLoader();
        if (EvtHelper.getExtension() != null) {
            ClassLoader wrapped = EvtHelper.getExtension().wrapClassLoader(classLoader);
            if (wrapped != null) {
                return wrapped;
            }
        }
        return classLoader;
    }

    /**
     * Same fallback rule as getClassLoader, applied to resources.
     */
    public Resources getResources() {
        if (EvtHelper.getExtension() != null) {
            Resources wrapped = EvtHelper.getExtension().wrapResources(super.getResources());
            if (wrapped != null) {
                return wrapped;
            }
        }
        return super.getResources();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The extension sees every result before the image-picker case is handled.
        if (EvtHelper.getExtension() != null) {
            EvtHelper.getExtension().onActivityResult(requestCode, resultCode, data);
        }
        // Message 7 carries the resolved path, or null when the pick was cancelled or resolution
        // threw.
        if (requestCode == 1800) {
            String imagePath = null;
            if (resultCode == RESULT_OK) {
                try {
                    imagePath = resolveImagePath(data);
                } catch (Exception e) {
                    Log.e("xgame-log", e.toString());
                }
            }
            EvtHelper.nativeBeginPostMsg();
            EvtHelper.nativePostMsgInt(7);
            EvtHelper.nativePostMsgString(imagePath);
            EvtHelper.nativeEndPostMsg();
        }
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!initialized) {
            initialized = true;
            onFirstAttach();
        }
    }

    /**
     * Checks run in order. A one-shot EvtHelper.backConsumed flag swallows one press, and an open
     * web dialog ignores it. Within 2000 ms of resume with doubleBackExit set, a second press is
     * needed: resumed at t=0, a press at 500 ms only counts, a press at 900 ms goes on. Then it
     * either sends message 8 to native code or shows the exit dialog.
     */
    public void onBackPressed() {
        if (EvtHelper.backConsumed) {
            EvtHelper.backConsumed = false;
            return;
        }
        if (EvtHelper.webDialog != null || WebDialog.activeDialog != null) {
            return;
        }
        if (EvtHelper.doubleBackExit && System.currentTimeMillis() - lastResumeTime < 2000L) {
            if (++backPressClicks < 2) {
                return;
            }
        }
        if (EvtHelper.sysBackEnabled) {
            // Only one message 8 is sent while EvtHelper.sysBackSent stays true; this class never
            // clears it.
            if (EvtHelper.sysBackSent) {
                return;
            }
            Log.i("xgame-log", "--->PostMessage_SystemReturnKeyCallback");
            EvtHelper.sysBackSent = true;
            EvtHelper.nativeBeginPostMsg();
            EvtHelper.nativePostMsgInt(8);
            EvtHelper.nativeEndPostMsg();
        } else {
            backPressClicks = 0;
            showExitDialog();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("xgame-log", "---> onConfigurationChanged " + newConfig.toString());
        super.onConfigurationChanged(newConfig);
        if (EvtHelper.getExtension() != null) {
            EvtHelper.getExtension().onConfigurationChanged(newConfig);
        }
        // Acts only when the new configuration carries screen dimensions. A refresher is started
        // only if none has ever been started and a safe area exists.
        if (newConfig.screenWidthDp != 0 || newConfig.screenHeightDp != 0) {
            EvtHelper.refreshScreenMetrics();
            if (!safeAreaPending && EvtHelper.hasSafeArea()) {
                Log.d("xgame-log", "onConfigurationChanged start update updateSafeAreaInsets");
                safeAreaPending = true;
                insetsRefresher = new InsetsRefresher();
                gameView.postDelayed(insetsRefresher, 650L);
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        Log.i("xgame-log", "--->UIThreadId = " + Thread.currentThread().getId());
        // Window features must be requested before content is set, hence
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fullscreen and keep-screen-on are set on the window before super.onCreate, together with
        // the UI hiding and cutout mode below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hideSystemUi();
        applyDisplayCutoutMode();
        String fingerprint = Build.FINGERPRINT;
        Log.i("xgame-log", "Build.FINGERPRINT:" + fingerprint);
        Log.i("xgame-log", "Build.MODEL:" + Build.MODEL);
        Log.i("xgame-log", "Build.MANUFACTURER:" + Build.MANUFACTURER);
        Log.i("xgame-log", "Build.BRAND:" + Build.BRAND);
        Log.i("xgame-log", "Build.PRODUCT:" + Build.PRODUCT);
        Log.i("xgame-log", "Build.DEVICE:" + Build.DEVICE);
        Log.i("xgame-log", "Build.FINGERPRINT:" + fingerprint);
        Log.i("xgame-log", "Build.BOOTLOADER:" + Build.BOOTLOADER);
        Log.i("xgame-log", "Build.ID:" + Build.ID);
        Log.i("xgame-log", "Build.VERSION.INCREMENTAL:" + Build.VERSION.INCREMENTAL);
        // The helper is initialised and the native library loaded before super.onCreate runs.
        EvtHelper.initHelper(this, savedInstanceState);
        loadNativeLibrary();
        super.onCreate(savedInstanceState);
        // gameView exists only from here on, so every postDelayed on it must come after this
        // point.
        gameView = new GameView(this);
        getWindow().setFormat(PixelFormat.RGBX_8888);
        EvtHelper.windowAdapter = WindowAdapter.wrap(this, -1);
        EvtHelper.onActivityCreate(this, savedInstanceState);
        // After 500 ms, the system UI is hidden again and EvtHelper's delayed init runs.
        gameView.postDelayed(new Runnable() {

            public void run() {
                hideSystemUi();
                EvtHelper.onDelayedInit();
                Log.i("xgame-log", "--->\u5f53\u524d\u97f3\u9891\u8f93\u51fa\u8bbe\u5907\u7c7b\u578b\uff1a" + audioDeviceType);
            }
        }, 500L);
    }

    protected void onDestroy() {
        // The refresher is stopped before gameView is nulled. A pending callback then sees
        // stopRequested and returns without touching gameView.
        if (insetsRefresher != null) {
            insetsRefresher.stopRequested = true;
            insetsRefresher = null;
        }
        unregisterSensors();
        unregisterBatteryReceiver();
        EvtHelper.onDestroyHelper();
        gameView = null;
        EvtAudioToText.release();
        super.onDestroy();
        // The extension is notified after super.onDestroy, unlike most callbacks here, where it is
        // notified after super returns but alongside local work.
        if (EvtHelper.getExtension() != null) {
            EvtHelper.getExtension().onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (EvtHelper.getExtension() != null) {
            EvtHelper.getExtension().onNewIntent(intent);
        }
    }

    protected void onPause() {
        // Sensors, the refresher and the battery receiver are all released on pause. onResume
        // restores those it can track: the receiver always, the refresher when safeAreaPending is
        // set, and sensors when sensorDelayMode is nonzero.
        unregisterSensors();
        EvtHelper.resumed = false;
        if (insetsRefresher != null) {
            insetsRefresher.stopRequested = true;
            insetsRefresher = null;
        }
        stopSensorUpdates();
        unregisterBatteryReceiver();
        super.onPause();
        if (EvtHelper.lifecycleListener != null) {
            EvtHelper.lifecycleListener.onPauseEvent();
        }
        // Arms processResume so the next onResume runs the resume notification.
        resumePending = true;
        if (EvtHelper.getExtension() != null) {
            EvtHelper.getExtension().onPause();
        } else {
            lifecycleFlags &= 0xFFFFFFFD;
        }
        Log.i("xgame-log", "--->EvtActivity.onPause");
    }

    protected void onRestart() {
        super.onRestart();
        if (EvtHelper.getExtension() != null) {
            EvtHelper.getExtension().onRestart();
        }
    }

    protected void onResume() {
        Log.i("xgame-log", "--->EvtActivity.onResume");
        registerBatteryReceiver();
        onResumeHook();
        // Restarts the refresher stopped in onPause, but only after one has been started once.
        if (safeAreaPending) {
            insetsRefresher = new InsetsRefresher();
            gameView.postDelayed(insetsRefresher, 650L);
        }
        super.onResume();
        // Runs after super.onResume and does nothing on the first resume, because resumePending is
        // still false then.
        processResume();
        if (EvtHelper.getExtension() == null || EvtHelper.getExtension().getChannel() == null) {
            lifecycleFlags |= 2;
        } else {
            EvtHelper.getExtension().onResume();
        }
        if (sensorDelayMode != 0) {
            registerSensors();
        }
        EvtHelper.onResumeHelper();
        // Restarts the double-press back window and clears its count.
        lastResumeTime = System.currentTimeMillis();
        backPressClicks = 0;
    }

    protected void onStart() {
        super.onStart();
        if (EvtHelper.getExtension() != null) {
            EvtHelper.getExtension().onStart();
        } else {
            // Sets bit value 1 only when there is no extension.
            lifecycleFlags |= 1;
        }
    }

    protected void onStop() {
        super.onStop();
        if (EvtHelper.getExtension() != null) {
            EvtHelper.getExtension().onStop();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (EvtHelper.getExtension() != null) {
            EvtHelper.getExtension().onWindowFocusChanged(hasFocus);
        }
    }

    public void startActivity(Intent intent) {
        // The extension is told about the launch, but the launch always proceeds through super as
        // well.
        if (EvtHelper.getExtension() != null) {
            EvtHelper.getExtension().startActivity(intent);
        }
        super.startActivity(intent);
    }

    public void startActivityForResult(@RequiresPermission Intent intent, int requestCode) {
        // Same rule as startActivity; openImagePicker's request also passes through here.
        if (EvtHelper.getExtension() != null) {
            EvtHelper.getExtension().startActivityForResult(intent, requestCode);
        }
        super.startActivityForResult(intent, requestCode);
    }
}
