/*
 * Tracks runtime permission requests from the native game layer and routes Android callbacks back
 * to the matching WindowAdapter. onSurfaceEvent creates each request, stores it in
 * permissionRequests and starts it. System results are matched by request code, settings-dialog
 * outcomes by dialog id, and completion by callback id, which removes the entry. Final results are
 * merged into the shared EvtHelper.permissionFlags before native code is notified.
 */
package com.ralravel.xgame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.sum.wsdk.R;

import java.util.ArrayList;

import org.bradalix.lib.EvtActivity;
import org.bradalix.lib.EvtHelper;
import org.bradalix.lib.WindowAdapter;

public class MainActivity extends EvtActivity implements WindowAdapter.PermissionCallback {


    //------------------------------------------------------------
    //  Permissions
    //------------------------------------------------------------

    ArrayList<WindowAdapter> permissionRequests = new ArrayList<>();

    ArrayList<Object> pendingCallbacks = new ArrayList<>();


    //------------------------------------------------------------
    //  Permissions
    //------------------------------------------------------------

    private void finishPermissionRequest(int dialogId, boolean canceled) {
        Log.i("xgame-log","onPermissionSettingsDialogComplete");
        // Linear search by dialog id; only the first match receives the outcome, and an unknown id
        // is ignored.
        for (int i = 0; i < permissionRequests.size(); i++) {
            WindowAdapter request = permissionRequests.get(i);
            if (request.getDialogId() == dialogId) {
                request.applyDialogResult(canceled);
                break;
            }
        }
    }

    private void reportPermissionsResult(int callbackId, int permissionBit, boolean userLeft, boolean allGranted) {
        // ORs the bit into the shared flags so grants accumulate across requests, e.g. flags 1
        // with bit 4 becomes 5.
        EvtHelper.permissionFlags |= permissionBit;
        // Only a result carrying bit 4 makes the helper apply the combined flags before native
        // notification.
        if ((permissionBit & 4) != 0) {
            EvtHelper.applyPermissionFlags();
        }
        EvtHelper.nativeNotifyPermissionsResult(callbackId, EvtHelper.permissionFlags, allGranted ? 1 : 0);
    }

    private void openPermissionSettings(final int dialogId){
        Log.i("xgame-log","openPermissionSettings");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // The 2000 offset is how onActivityResult recognises a settings return, e.g. dialog id 3
        // becomes request code 2003 and decodes back to 3.
        startActivityForResult(intent, dialogId + 2000);
    }

    /**
     * Drops the finished request by callback id so later callbacks no longer match it, then
     * reports the grant result to native code.
     */
    @Override
    public void onPermissionSettingsComplete(int callbackId, int permissionBit, boolean canceled, boolean grant) {
        boolean openedSettings = false;
        for (int i = 0; i < permissionRequests.size(); i++) {
            WindowAdapter request = permissionRequests.get(i);
            if (request.getCallbackId() == callbackId) {
                openedSettings = request.openSettingsOnDeny;
                // Removing inside the loop is fine because the loop breaks right after.
                permissionRequests.remove(i);
                break;
            }
        }
        reportPermissionsResult(callbackId, permissionBit, openedSettings && !canceled, grant);
    }

    /**
     * The positive button opens app settings. The negative button and a back/outside cancel both
     * finish the request as canceled. When canceled is true the negative label switches to the
     * exit text.
     */
    @Override
    public void showPermissionDialog(String message, final int dialogId, boolean canceled) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.ToSetText), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openPermissionSettings(dialogId);
                    }
                })
                .setNegativeButton(getString(canceled ? R.string.ExitGameText : R.string.CancelText), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finishPermissionRequest(dialogId, true);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        finishPermissionRequest(dialogId, true);
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onSurfaceEvent(int permissionBit, int openSettingsOnDeny, int requestCode, int dialogId, String permissions, int callbackId) {
        // This activity is passed in as the callback that receives dialog and completion events
        // for the request.
        WindowAdapter request = new WindowAdapter(this, permissionBit, openSettingsOnDeny, requestCode, dialogId, permissions, callbackId);
        // The request is added before start, so callbacks triggered by start can find it in the
        // list.
        permissionRequests.add(request);
        WindowAdapter.start(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any code of 2000 or more counts as a settings return; resultCode is not checked and the
        // outcome is passed as not canceled.
        if (requestCode >= 2000) {
            int dialogId = requestCode - 2000;
            finishPermissionRequest(dialogId, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        for (int i = 0; i < permissionRequests.size(); i++) {
            WindowAdapter request = permissionRequests.get(i);
            Log.i("xgame-log","MainActivity.onRequestPermissionsResult id="+request.getDialogId()+" requestCode="+requestCode);
            // Only the first request with this request code gets the result.
            if (request.getRequestCode() == requestCode) {
                request.onPermissionsResult(requestCode, permissions, results);
                break;
            }
        }
        // The result is forwarded to the helper's callback, if one is set, whether or not a
        // request matched.
        if (EvtHelper.getPermissionCallback() != null) {
            EvtHelper.getPermissionCallback().onRequestPermissionsResult(requestCode, permissions, results);
        }
    }


}
