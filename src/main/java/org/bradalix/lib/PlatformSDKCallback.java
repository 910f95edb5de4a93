/*
 * Contract between the game host and a platform SDK adapter. It covers forwarding of the Activity
 * lifecycle and system callbacks, initialization through init2, login, logout and account
 * switching, payment through pay2, role and event reporting, and UI entry points such as the login
 * UI and user center. PlatformSDKBase fills in the state queries, action buffering and several
 * no-op defaults, and leaves the lifecycle, payment, role and UI methods to concrete adapters.
 */
package org.bradalix.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.RequiresPermission;

import org.json.JSONObject;

public interface PlatformSDKCallback {
    Activity getActivity();

    int getLoginState();

    int getPendingState();

    /**
     * In PlatformSDKBase this records the activity and completes or fails initialization based on
     * an already stored result, so it can run before or after that result is known.
     */
    void init2(Activity activity, Bundle savedInstanceState);

    /**
     * In PlatformSDKBase this is true only once the buffered actions have been flushed.
     */
    boolean isInitialized();

    boolean isLoggedIn();

    boolean isLoginEnabled();

    boolean isSupported();

    boolean isSwitchingAccount();

    void onActivityAttach(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onAttach(Activity activity, Bundle bundle);

    void onConfigurationChanged(Configuration configuration);

    void onDestroy();

    void onExit();

    void onGameStart();

    void onLoginReady();

    void onNewIntent(Intent intent);

    void onPause();

    void onPausePlatform();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onSdkDestroy();

    void onStart();

    void onStop();

    void onWindowFocusChanged(boolean hasFocus);

    void pay2(PlatformSDKPayParams platformSDKPayParams);

    void reportEvent(String event, JSONObject params);

    void reportGameStart();

    void reportRole(PlatformSDKRoleReport platformSDKRoleReport);

    void setCrashReport(boolean enabled);

    void setDebugMode(boolean enabled);

    void setFloatVisible(boolean visible);

    void setRoleId(String roleId);

    void shareItem(PlatformSDKItemShare platformSDKItemShare);

    void showLoginUI();

    void startActivity(Intent intent);

    void startActivityForResult(@RequiresPermission Intent intent, int requestCode);

    void exitGame();

    boolean isExitEnabled();

    void onLoginStart();

    void onLogoutStart();

    void showUserCenter();

    /**
     * Callers may submit actions before initialization finishes. PlatformSDKBase buffers up to 32
     * of them and replays them on success.
     */
    void submitGameAction(int type);

    /**
     * Takes a loader or resources from the host and returns the one the host should use.
     */
    ClassLoader wrapClassLoader(ClassLoader classLoader);

    Resources wrapResources(Resources resources);

    boolean handleBack();

    String getChannel();
}
