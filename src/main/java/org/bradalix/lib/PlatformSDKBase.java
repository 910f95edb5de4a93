/*
 * Relays platform SDK events to the native game and holds game actions until initialization
 * finishes. Every event goes out through EvtHelper as a begin, one or more posts, then an end
 * call, with an integer message id first and its payload after it. sdkState starts at 2, and
 * submitGameAction buffers actions while it stays there. init2 acts on initResult: 1 runs
 * onInitSuccess, which flushes the buffer and sets sdkState to 1, and any other nonzero value
 * shows a blocking failure dialog. Subclasses override sendGameAction and call the protected on*
 * methods to report login, logout, switch-account and payment outcomes.
 */
package org.bradalix.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;

import com.sq.data.R;

import org.json.JSONObject;

public abstract class PlatformSDKBase implements PlatformSDKCallback {
    private static final String LOGTAG = "xgame-log";
    /**
     * Static, so it is shared by all instances. init2 sets it, and it gates the optional Log.i
     * calls in the relay methods.
     */
    public static boolean debugLogEnabled = false;
    protected Activity activity;
    /**
     * showInitFail shows this text when it is non-null. When it is null, init2 uses the InitFail
     * string resource instead.
     */
    protected String pendingError;
    protected boolean loginRequested = false;
    protected boolean loggedIn = false;
    protected boolean payPending = false;
    protected boolean initCalled = false;
    protected boolean switchingAccount = false;
    /**
     * init2 reads this value: 0 leaves the outcome open, 1 means success, and anything else means
     * failure.
     */
    protected byte initResult = 0;
    protected int initErrorCode = 0;
    /**
     * In submitGameAction, 2 buffers actions, 1 sends them at once, and any other value drops
     * them. isInitialized is true only at 1. It is volatile, so a write from one thread is seen by
     * readers on other threads.
     */
    protected volatile int sdkState = 2;
    /**
     * Allocated lazily with 32 slots. pendingCount is the number of filled slots, counted from
     * index 0.
     */
    protected int[] pendingActions = null;
    protected int pendingCount = 0;
    protected int pendingFlag = 0;
    protected int ageLevel = -1;
    protected int loginState = -1;

    /**
     * Posts message 1013 with no payload. The begin and end calls frame one message, so all three
     * calls must run in this order.
     */
    public static void gotoLoginUI() {
        if (debugLogEnabled) {
            Log.i(LOGTAG, "--->PlatformSDK.gotoLoginUI");
        }
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(1013);
        EvtHelper.nativeEndPostMsg();
    }

    public static void setAgeIconUrl(String iconUrl) {
        // This log is written even when debugLogEnabled is false, unlike the other relay methods.
        Log.i(LOGTAG, "--->PlatformSDK.setAgeIconUrl:" + iconUrl);
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(1014);
        EvtHelper.nativePostMsgString(iconUrl);
        EvtHelper.nativeEndPostMsg();
    }

    @Override
    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    @Override
    public boolean isInitialized() {
        return this.sdkState == 1;
    }

    @Override
    public void init2(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // Debug logging turns on if EvtHelper.isDebugMode() returns nonzero or the
        // notification_action_color_filter boolean resource is true. This needs a non-null
        // activity.
        debugLogEnabled = EvtHelper.isDebugMode() != 0 || activity.getResources().getBoolean(R.bool.notification_action_color_filter);
        this.initCalled = true;
        // While initResult is still 0, only the activity and debug flag are recorded, and
        // initCalled marks that init2 has run.
        if (this.initResult == 0) {
            return;
        }
        if (this.initResult == 1) {
            onInitSuccess();
        } else {
            showInitFail(this.initErrorCode, this.pendingError == null ? this.activity.getResources().getString(com.sum.wsdk.R.string.InitFail) : this.pendingError);
        }
    }

    @Override
    public void onGameStart() {
    }

    @Override
    public void onPausePlatform() {
    }

    @Override
    public void onSdkDestroy() {
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void setDebugMode(boolean enabled) {
    }

    @Override
    public void setFloatVisible(boolean visible) {
    }

    @Override
    public void submitGameAction(int type) {
        // Example: while sdkState is 2, the 33rd call is logged but not stored, because
        // pendingCount stays at 32.
        if (this.sdkState == 2) {
            if (this.pendingActions == null) {
                this.pendingActions = new int[32];
            }
            if (this.pendingCount < 32) {
                this.pendingActions[this.pendingCount++] = type;
            }
            Log.i(LOGTAG, "--->PlatformSDK.submitGameActionHandle 缓存 action " + type);
            return;
        }
        // Any state other than 1 or 2 silently drops the action.
        if (this.sdkState == 1) {
            sendGameAction(type);
        }
    }

    @Override
    public void shareItem(PlatformSDKItemShare share) {
    }

    @Override
    public void onActivityAttach(Activity activity) {
    }

    @Override
    public int getPendingState() {
        return this.ageLevel;
    }

    @Override
    public void reportGameStart() {
        // Goes through postGameAction, which posts 1009, then 3, then 18.
        postGameAction(3, 18);
    }

    @Override
    public void reportEvent(String event, JSONObject params) {
    }

    @Override
    public int getLoginState() {
        return this.loginState;
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public boolean isLoginEnabled() {
        return this.payPending;
    }

    @Override
    public boolean isSwitchingAccount() {
        return this.switchingAccount;
    }

    /**
     * Failure relays share one layout: the message id, then the int code, then the reason string.
     */
    protected void onLogoutFail(int code, String reason) {
        if (debugLogEnabled) {
            Log.i(LOGTAG, "--->PlatformSDK.onLogoutFail");
        }
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(1005);
        EvtHelper.nativePostMsgInt(code);
        EvtHelper.nativePostMsgString(reason);
        EvtHelper.nativeEndPostMsg();
    }

    @Override
    public void setCrashReport(boolean enabled) {
    }

    @Override
    public void onLoginReady() {
        // The flag is set even when notifyLogin finds no main activity or listener and does
        // nothing.
        this.loginRequested = true;
        notifyLogin();
    }

    protected void notifyLogin() {
        if (EvtHelper.getMainActivity() != null && EvtHelper.getSdkListener() != null) {
            EvtHelper.getSdkListener().onLogin();
        }
    }

    /**
     * The two ints are posted in argument order after id 1009, so the receiver reads a and then b.
     */
    protected void postGameAction(int a, int b) {
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(1009);
        EvtHelper.nativePostMsgInt(a);
        EvtHelper.nativePostMsgInt(b);
        EvtHelper.nativeEndPostMsg();
    }

    protected void onInitSuccess() {
        Log.d(LOGTAG, "PlatformSDK.onInitSuccess");
        // Replays the buffer in insertion order through sendGameAction directly, so nothing is
        // re-buffered while sdkState is still 2. Clearing the buffer afterward keeps a second call
        // from resending the same actions.
        if (this.pendingActions != null) {
            for (int i = 0; i < this.pendingCount; i++) {
                int action = this.pendingActions[i];
                Log.i(LOGTAG, "--->PlatformSDK.onInitSuccess submitGameAction " + action);
                sendGameAction(action);
            }
            this.pendingActions = null;
            this.pendingCount = 0;
        }
        // The state changes only after the flush, so buffered actions are sent before any direct
        // sends, and then EvtHelper is told that init succeeded.
        this.sdkState = 1;
        EvtHelper.onSdkInitResult(true);
    }

    protected void showInitFail(int errorCode, String msg) {
        // The dialog can't be cancelled, and its only button dismisses it and exits the app.
        // Example: code 5 with msg "x" gives the InitSDKFail text followed by "5,msg:x".
        new AlertDialog.Builder(this.activity).setTitle(com.sum.wsdk.R.string.TipsText).setMessage(this.activity.getResources().getString(com.sum.wsdk.R.string.InitSDKFail) + errorCode + ",msg:" + msg).setCancelable(false).setPositiveButton(com.sum.wsdk.R.string.OkText, (dialog, which) -> {
            dialog.dismiss();
            EvtHelper.exitApp();
        }).create().show();
        // Runs right after show(), without waiting for the user to press the button.
        EvtHelper.onSdkInitResult(false);
    }

    protected void onLoginFail(int code, String reason) {
        if (debugLogEnabled) {
            Log.i(LOGTAG, "--->PlatformSDK.onLoginFail");
        }
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(1001);
        EvtHelper.nativePostMsgInt(code);
        EvtHelper.nativePostMsgString(reason);
        EvtHelper.nativeEndPostMsg();
    }

    /**
     * info must be non-null. The uid is posted before the token, and onSwitchAccountSuccess uses
     * the same order.
     */
    protected void onLoginSuccess(PlatformSDKUserInfo info) {
        if (debugLogEnabled) {
            Log.i(LOGTAG, "--->PlatformSDK.onLoginSuccess");
        }
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(1000);
        EvtHelper.nativePostMsgString(info.uid);
        EvtHelper.nativePostMsgString(info.token);
        EvtHelper.nativeEndPostMsg();
    }

    protected void onSwitchAccountFail(int code, String reason) {
        if (debugLogEnabled) {
            Log.i(LOGTAG, "--->PlatformSDK.onSwitchAccountFail");
        }
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(1003);
        EvtHelper.nativePostMsgInt(code);
        EvtHelper.nativePostMsgString(reason);
        EvtHelper.nativeEndPostMsg();
    }

    protected void onPayFail(int code, String reason) {
        if (debugLogEnabled) {
            Log.i(LOGTAG, "--->PlatformSDK.onPayFail");
        }
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(1007);
        EvtHelper.nativePostMsgInt(code);
        EvtHelper.nativePostMsgString(reason);
        EvtHelper.nativeEndPostMsg();
    }

    protected void onSwitchLogin() {
        if (debugLogEnabled) {
            Log.i(LOGTAG, "----->TalroVio.swichLogin");
        }
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(1004);
        EvtHelper.nativeEndPostMsg();
    }

    protected void onPaySuccess() {
        if (debugLogEnabled) {
            Log.i(LOGTAG, "--->PlatformSDK.onPaySuccess");
        }
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(1006);
        EvtHelper.nativeEndPostMsg();
    }

    protected void onSwitchAccountSuccess(PlatformSDKUserInfo info) {
        if (debugLogEnabled) {
            Log.i(LOGTAG, "--->PlatformSDK.onSwitchAccountSuccess");
        }
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(1002);
        EvtHelper.nativePostMsgString(info.uid);
        EvtHelper.nativePostMsgString(info.token);
        EvtHelper.nativeEndPostMsg();
    }

    /**
     * Does nothing by default. submitGameAction calls it in state 1, and onInitSuccess calls it
     * while flushing.
     */
    public void sendGameAction(int type) {
    }

    /**
     * Uses the same guard as notifyLogin: without both a main activity and an SDK listener, the
     * call is skipped.
     */
    protected void notifyLogout() {
        if (EvtHelper.getMainActivity() != null && EvtHelper.getSdkListener() != null) {
            EvtHelper.getSdkListener().onLogout();
        }
    }
}
