/*
 * Tests WebDialog against Robolectric's ShadowWebView. open launches the activity, builds a dialog
 * for a page with a flag bitmask, shows it, loads the page and reads the private webView field.
 * The cases check how the flags set JavaScript, cache mode and the long-click listener, and how
 * the back and forward buttons follow the history after onPageFinished. They also check that
 * closing, by button or back key, posts 1012 and clears WebDialog.activeDialog, and that every way
 * out of the SSL error tip cancels the load.
 */
package org.bradalix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.sum.wsdk.R;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSslErrorHandler;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The web page dialog, opened as the engine opens it. */
public class WebDialogTest extends GameTestBase {
    private static final String PAGE = "https://example.invalid/notice";
    private WebDialog dialog;
    private WebView webView;

    private ShadowWebView open(int flags) {
        launch();
        dialog = new WebDialog(activity, PAGE, flags);
        dialog.show();
        dialog.openWebPage();
        // webView is private, so it is read by reflection; renaming the field breaks every test
        // here.
        webView = ReflectionHelpers.getField(dialog, "webView");
        return shadowOf(webView);
    }

    @Test
    public void pageLoadsWithTheFlagsAndTakesThePlaceholdersPlace() {
        // sideMargin is static and the base class does not reset it, so the test puts it back to 0
        // at its end.
        EvtHelper.sideMargin = 24;
        ShadowWebView page = open(2 | 8);
        assertEquals(PAGE, page.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, webView.getSettings().getCacheMode());
        // Returning true means the listener consumes long presses on the page.
        assertTrue(page.getOnLongClickListener().onLongClick(webView));
        page.getWebViewClient().onPageFinished(webView, PAGE);
        LinearLayout root = dialog.findViewById(R.id.fullscreen_web_dlg_root);
        // After onPageFinished, the WebView sits as the first child of the dialog's root layout,
        // with sideMargin applied on both sides.
        assertSame(webView, root.getChildAt(0));
        assertEquals(24, ((LinearLayout.LayoutParams) webView.getLayoutParams()).leftMargin);
        assertEquals(24, ((LinearLayout.LayoutParams) webView.getLayoutParams()).rightMargin);
        EvtHelper.sideMargin = 0;
    }

    @Test
    public void flagsTurnJavaScriptOffAndPickTheCacheMode() {
        // The flags 1, 0x10 and 4 give JavaScript off, LOAD_CACHE_ONLY and no long-click listener;
        // 4 alone below gives LOAD_NO_CACHE, so the bits combine rather than each picking a mode.
        open(1 | 0x10 | 4);
        assertFalse(webView.getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.LOAD_CACHE_ONLY, webView.getSettings().getCacheMode());
        assertNull(shadowOf(webView).getOnLongClickListener());
        // Each call to open launches another activity and dialog, so the first dialog is dismissed
        // before the second is opened.
        dialog.dismiss();
        open(4);
        assertEquals(WebSettings.LOAD_NO_CACHE, webView.getSettings().getCacheMode());
    }

    @Test
    public void navigationButtonsFollowTheHistory() {
        ShadowWebView page = open(0);
        page.pushEntryToHistory(PAGE);
        // The buttons update only in onPageFinished, so each history push is followed by it; with
        // a single entry there is nothing to go back to.
        page.getWebViewClient().onPageFinished(webView, PAGE);
        assertFalse(dialog.findViewById(R.id.button_back).isEnabled());
        page.pushEntryToHistory(PAGE + "/2");
        page.getWebViewClient().onPageFinished(webView, PAGE);
        assertTrue(dialog.findViewById(R.id.button_back).isEnabled());
        assertFalse(dialog.findViewById(R.id.button_forward).isEnabled());
        dialog.findViewById(R.id.button_back).performClick();
        // performClick runs the click listener even on a disabled view, so goForward is called
        // once although the forward button is disabled.
        dialog.findViewById(R.id.button_forward).performClick();
        dialog.findViewById(R.id.button_refresh).performClick();
        assertEquals(1, page.getGoBackInvocations());
        assertEquals(1, page.getGoForwardInvocations());
        assertEquals(1, page.getReloadInvocations());
    }

    @Test
    public void closeTellsTheEngineAndFreesTheBackKey() {
        open(0);
        assertSame(dialog, WebDialog.activeDialog);
        dialog.findViewById(R.id.button_close).performClick();
        assertEquals(list(list(1012, 1)), ShadowEvtHelper.messages);
        assertNull(WebDialog.activeDialog);
        assertFalse(dialog.isShowing());
        // With no active web dialog, back goes to the activity, which shows its own AlertDialog.
        activity.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // backKeyPressed is static and not reset by the base class, so it is cleared before the
        // back-key check.
        EvtHelper.backKeyPressed = false;
        dialog = new WebDialog(activity, PAGE, 0);
        dialog.show();
        // A back-key ACTION_UP alone sets backKeyPressed, closes the dialog and posts a second
        // 1012 message, so two messages are recorded.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(EvtHelper.backKeyPressed);
        assertFalse(dialog.isShowing());
        assertEquals(2, ShadowEvtHelper.messages.size());
    }

    private ShadowSslErrorHandler sslError() {
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        // Shadow.newInstanceOf gives a handler whose proceed and cancel calls are recorded; a null
        // certificate is enough for SslError.
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, PAGE));
        return shadowOf(handler);
    }

    @Test
    public void sslErrorIsToldAndThePageCancelled() {
        open(0);
        ShadowSslErrorHandler ok = sslError();
        // Both buttons of the tip cancel the load, and proceed is never called.
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ok.wasCancelCalled());
        assertFalse(ok.wasProceedCalled());
        ShadowSslErrorHandler cancel = sslError();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cancel.wasCancelCalled());
        // Dismissed with a tap outside, the dialog cancels the page too.
        ShadowSslErrorHandler outside = sslError();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // Dialog.cancel delivers its cancel listener through a message on the main looper, so
        // idle(0) runs it before the check.
        idle(0);
        assertTrue(outside.wasCancelCalled());
    }
}
