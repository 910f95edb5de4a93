/*
 * Runs one runtime permission request and reports its outcome through the activity, which must
 * implement PermissionCallback. start answers at once when everything is already granted and
 * otherwise asks the system. onPermissionsResult then completes, or shows the settings dialog when
 * a denial should offer it. applyDialogResult handles that dialog's answer: it checks the
 * permissions again after a return from settings, and if they are still denied it shows the dialog
 * once more with exiting armed.
 */
package org.bradalix.lib;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.sum.wsdk.R;

/**
 * One runtime-permission request made by the engine; the activity is its PermissionCallback.
 */
public class WindowAdapter {

    public interface PermissionCallback {
        void onPermissionSettingsComplete(int callbackId, int permissionBit, boolean canceled, boolean grant);

        void showPermissionDialog(String message, int dialogId, boolean canceled);
    }

    private final Activity activity;
    private final int permissionBit;
    private final int requestCode;
    private final int dialogId;
    private final String[] permissions;
    private final int callbackId;
    public final boolean openSettingsOnDeny;
    // Set once the dialog is shown again after settings: its negative button then exits the game.
    private boolean exitOnCancel = false;

    /**
     * @param permissionBit      the permission bit reported back to the engine
     * @param openSettingsOnDeny non-zero: on denial, offer the settings dialog
     * @param requestCode        the request code for requestPermissions
     * @param dialogId           the settings dialog's id
     * @param permissions        the Android permission name(s), comma-separated
     * @param callbackId         the id the engine is answered with
     */
    public WindowAdapter(Activity activity, int permissionBit, int openSettingsOnDeny, int requestCode, int dialogId, String permissions, int callbackId) {
        this.activity = activity;
        this.permissionBit = permissionBit;
        this.openSettingsOnDeny = openSettingsOnDeny != 0;
        this.requestCode = requestCode;
        this.dialogId = dialogId;
        // Splitting an empty string on commas would give one empty name, so an empty string maps
        // to no permissions; names are not trimmed, so "a, b" keeps the space.
        this.permissions = permissions.isEmpty() ? new String[0] : permissions.split(",");
        this.callbackId = callbackId;
    }

    /** An adapter with nothing to request. */
    public static WindowAdapter wrap(Activity activity, int dialogId) {
        // With no permissions allGranted is true, so start answers granted at once; callbackId
        // reuses dialogId.
        return new WindowAdapter(activity, 0, 0, 0, dialogId, "", dialogId);
    }

    public static void start(WindowAdapter request) {
        // Already granted: the engine is answered with no system prompt, and with canceled set to
        // false.
        if (request.allGranted()) {
            request.complete(false, true);
        } else {
            request.activity.requestPermissions(request.permissions, request.requestCode);
        }
    }

    public int getDialogId() {
        return dialogId;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getCallbackId() {
        return callbackId;
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // Empty results: the system interrupted the request (one was already in flight); not granted.
        boolean granted = results.length > 0;
        // Any single denial makes the whole request denied: {GRANTED, DENIED} yields false.
        for (int result : results) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // Settings are offered only for a denial when openSettingsOnDeny is set; the requestCode
        // and permissions arguments are never read.
        if (granted || !openSettingsOnDeny) {
            complete(false, granted);
        } else {
            showDialog(false);
        }
    }

    /** Back from the settings dialog: canceled by its negative button, else back from the settings screen. */
    public void applyDialogResult(boolean canceled) {
        if (canceled) {
            // The engine is answered before exitApp kills the process, so the denial is reported
            // even when the game exits.
            complete(true, false);
            if (exitOnCancel) {
                EvtHelper.exitApp();
            }
        } else if (allGranted()) {
            complete(false, true);
        } else {
            // The second denial arms exiting, so the cancel button of the dialog shown again now
            // ends the game.
            exitOnCancel = true;
            showDialog(true);
        }
    }

    private boolean allGranted() {
        // An empty permission list returns true.
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Like complete, this casts the activity to PermissionCallback, which throws
     * ClassCastException if the activity does not implement that interface.
     */
    private void showDialog(boolean canceled) {
        ((PermissionCallback) activity).showPermissionDialog(activity.getString(R.string.PermissionTips), dialogId, canceled);
    }

    private void complete(boolean canceled, boolean granted) {
        ((PermissionCallback) activity).onPermissionSettingsComplete(callbackId, permissionBit, canceled, granted);
    }
}
