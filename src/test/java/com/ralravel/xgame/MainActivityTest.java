/*
 * Drives runtime permission requests through the activity's onSurfaceEvent and checks what the
 * engine is told through nativeNotifyPermissionsResult, as ShadowEvtHelper records it. The
 * assertions show the arguments as permission bit, settings on deny, request code, dialog id,
 * permission names and callback id. Each report carries the callback id, the permission flags so
 * far, and 1 or 0 for granted. Every test starts from a fresh launch with the recorded calls and
 * the flags cleared.
 */
package com.ralravel.xgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;

import com.sum.wsdk.R;

import org.bradalix.lib.EvtHelper;
import org.bradalix.lib.GameTestBase;
import org.bradalix.lib.ShadowEvtHelper;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/** Runtime permission requests, made as the engine makes them through onSurfaceEvent. */
public class MainActivityTest extends GameTestBase {
    private static final String CAMERA = Manifest.permission.CAMERA;

    @Before
    public void launchWithNoFlags() {
        launch();
        ShadowEvtHelper.reset();
        EvtHelper.permissionFlags = 0;
    }

    private void systemAnswers(int requestCode, int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(requestCode, asked.requestCode);
        // Activity keeps this field set while a request is pending and answers any later request
        // with empty results; clearing it does what the system does when it answers.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(requestCode, asked.requestedPermissions, new int[] {result});
    }

    private ShadowActivity.IntentForResult toSettings() {
        assertEquals(activity.getString(R.string.PermissionTips), latestDialogMessage());
        // The positive button leads to the app's settings screen, started for a result.
        click(DialogInterface.BUTTON_POSITIVE);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void grantedPermissionIsAnsweredAtOnceAndItsFlagsKept() {
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        // Bit 4, no settings on denial, request code 7, dialog 5 and callback 9; CAMERA is already
        // granted, so no system prompt is involved.
        activity.onSurfaceEvent(4, 0, 7, 5, CAMERA, 9);
        assertEquals(list(list("nativeNotifyPermissionsResult", 9, 4, 1)), ShadowEvtHelper.calls);
        // Clearing the flags and then creating a new activity shows that bit 4 was stored and is
        // read back on create.
        EvtHelper.permissionFlags = 0;
        Robolectric.buildActivity(MainActivityFullScreen.class).create();
        assertEquals(4, EvtHelper.permissionFlags);
    }

    @Test
    public void systemGrantIsReported() {
        activity.onSurfaceEvent(2, 0, 7, 5, CAMERA, 9);
        systemAnswers(7, PackageManager.PERMISSION_GRANTED);
        assertEquals(list(list("nativeNotifyPermissionsResult", 9, 2, 1)), ShadowEvtHelper.calls);
    }

    @Test
    public void grantInSettingsIsReportedOnReturn() {
        activity.onSurfaceEvent(2, 1, 7, 5, CAMERA, 9);
        systemAnswers(7, PackageManager.PERMISSION_DENIED);
        ShadowActivity.IntentForResult started = toSettings();
        assertEquals(2005, started.requestCode);
        Intent settings = started.intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        // The settings screen comes back canceled, yet the grant is reported, because the
        // permission itself is checked again rather than the result code.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(list(list("nativeNotifyPermissionsResult", 9, 2, 1)), ShadowEvtHelper.calls);
        // A finished request is removed from the activity's pending list.
        assertTrue(activity.permissionRequests.isEmpty());
    }

    @Test
    public void cancelReportsDenialAndSecondDenialExitsTheGame() {
        activity.onSurfaceEvent(2, 1, 7, 5, CAMERA, 9);
        systemAnswers(7, PackageManager.PERMISSION_DENIED);
        click(DialogInterface.BUTTON_NEGATIVE);
        // Cancel reports 0 for granted, while the flags still hold bit 2.
        assertEquals(list(list("nativeNotifyPermissionsResult", 9, 2, 0)), ShadowEvtHelper.calls);

        // Dismissed with the back key, the dialog answers as its cancel button does.
        activity.onSurfaceEvent(2, 1, 7, 5, CAMERA, 10);
        systemAnswers(7, PackageManager.PERMISSION_DENIED);
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        idle(0);
        assertEquals(list("nativeNotifyPermissionsResult", 10, 2, 0), ShadowEvtHelper.calls.get(1));

        activity.onSurfaceEvent(2, 1, 7, 5, CAMERA, 9);
        // The third round goes to settings and comes back without a grant, so the dialog is shown
        // again with a negative button that exits the game.
        systemAnswers(7, PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(toSettings().intent, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.ExitGameText),
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(list("nativeNotifyPermissionsResult", 9, 2, 0), ShadowEvtHelper.calls.get(2));
        // The denial is reported first, and then the process is killed.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void requestsInFlightEachGetTheirOwnAnswer() {
        activity.onSurfaceEvent(2, 0, 7, 5, CAMERA, 9);
        // Bit 8, request code 8 and callback 10, asked while request 7 is still pending.
        activity.onSurfaceEvent(8, 0, 8, 6, Manifest.permission.RECORD_AUDIO, 10);
        // The system turns the second away at once while the first is in flight.
        activity.onRequestPermissionsResult(7, new String[] {CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        // The flags accumulate: the refused request reports 8, and the grant that follows reports
        // 8 | 2 = 10.
        assertEquals(list(list("nativeNotifyPermissionsResult", 10, 8, 0), list("nativeNotifyPermissionsResult", 9, 10, 1)),
                ShadowEvtHelper.calls);
        assertTrue(activity.permissionRequests.isEmpty());
    }
}
