// Stand-in for the channel's sign-in and billing SDK plug-in (com.sqwan.msdk, not rebuilt):
// init succeeds, login logs in a local guest account, payment answers unpaid unless a test sets
// `paid`, and game actions are only recorded.
package com.sqwan.msdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bradalix.lib.PlatformSDKBase;
import org.bradalix.lib.PlatformSDKPayParams;
import org.bradalix.lib.PlatformSDKRoleReport;
import org.bradalix.lib.PlatformSDKUserInfo;

public class SQPlatformSDK extends PlatformSDKBase {
    /** Only a test's own call sets this. */
    public boolean paid = false;
    /** The game actions handed to the SDK, in order. */
    public final List<Integer> sentActions = new ArrayList<>();
    /** The lifecycle and activity calls that reached the SDK, by name. */
    public final List<String> calls = new ArrayList<>();

    public SQPlatformSDK() {
        // The SDK's own init has succeeded; init2 goes on to onInitSuccess.
        initResult = 1;
    }

    @Override
    public void sendGameAction(int type) {
        sentActions.add(type);
    }

    @Override
    public void showLoginUI() {
        loggedIn = true;
        onLoginSuccess(new PlatformSDKUserInfo("guest", UUID.randomUUID().toString()));
    }

    @Override
    public void pay2(PlatformSDKPayParams params) {
        if (paid) {
            onPaySuccess();
        } else {
            onPayFail(-1, "unpaid");
        }
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public String getChannel() {
        return "sqwan";
    }

    @Override
    public ClassLoader wrapClassLoader(ClassLoader classLoader) {
        return null;
    }

    @Override
    public Resources wrapResources(Resources resources) {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult " + requestCode);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        calls.add("onConfigurationChanged");
    }

    @Override
    public void onNewIntent(Intent intent) {
        calls.add("onNewIntent");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        calls.add("onWindowFocusChanged " + hasFocus);
    }

    @Override
    public void onStart() {
        calls.add("onStart");
    }

    @Override
    public void onResume() {
        calls.add("onResume");
    }

    @Override
    public void onPause() {
        calls.add("onPause");
    }

    @Override
    public void onStop() {
        calls.add("onStop");
    }

    @Override
    public void onRestart() {
        calls.add("onRestart");
    }

    @Override
    public void onDestroy() {
        calls.add("onDestroy");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
    }

    @Override
    public void startActivity(Intent intent) {
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
    }

    @Override
    public void onAttach(Activity activity, Bundle bundle) {
    }

    @Override
    public void onExit() {
    }

    @Override
    public void reportRole(PlatformSDKRoleReport report) {
    }

    @Override
    public void setRoleId(String roleId) {
    }

    @Override
    public void exitGame() {
    }

    @Override
    public boolean isExitEnabled() {
        return false;
    }

    @Override
    public void onLoginStart() {
    }

    @Override
    public void onLogoutStart() {
    }

    @Override
    public void showUserCenter() {
    }
}
