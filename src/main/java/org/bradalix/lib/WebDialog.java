/*
 * Full-screen dialog that shows one URL in a WebView, with back, forward, refresh and close
 * buttons, and reports its closing to native code. show() triggers onCreate, which inflates the
 * layout, wires the buttons and records the dialog in activeDialog. openWebPage builds the WebView
 * and starts loading the page, and the first onPageFinished swaps the view into the layout.
 * Because both of those steps use views found in onCreate, the page must not finish loading before
 * the dialog is created. dismiss posts the close message, clears activeDialog and destroys the
 * WebView.
 */
package org.bradalix.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.sum.wsdk.R;

public class WebDialog extends Dialog {
    /**
     * Holds a single static reference: onCreate sets it and dismiss clears it, so when several
     * dialogs exist the most recently created one wins.
     */
    public static WebDialog activeDialog = null;
    /**
     * Becomes true only when onCreate wires every view without throwing.
     */
    public boolean shown = false;
    private ImageButton backButton;
    private Activity activity;
    private ImageButton forwardButton;
    private int flags;
    /**
     * false until the first page finishes. That first finish inserts the WebView, and later
     * finishes only refresh the navigation buttons.
     */
    private boolean pageLoaded = false;
    private String url;
    private WebView webView;

    public WebDialog(Activity activity, String url, int flags) {
        // The translucent, no-title, fullscreen theme makes the dialog cover the whole screen over
        // the activity.
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.activity = activity;
        this.url = url;
        this.flags = flags;
    }

    /**
     * Posts message 1012 followed by 1 for true or 0 for false. dismiss always passes true.
     */
    public static void postCloseMsg(boolean cancelled) {
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(1012);
        EvtHelper.nativePostMsgInt(cancelled ? 1 : 0);
        EvtHelper.nativeEndPostMsg();
    }

    // Sticky immersive full screen: hides the status and navigation bars.
    private void setImmersiveMode(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void addWebViewToLayout(WebView webView) {
        LinearLayout linearLayout = findViewById(R.id.fullscreen_web_dlg_root);
        // Removes the root's first child and puts the WebView at the same index. The layout must
        // already have a child there, or removeViewAt throws.
        linearLayout.removeViewAt(0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the view take the space left over along the layout's orientation, while
        // the buttons keep their own size.
        layoutParams.weight = 1.0f;
        layoutParams.gravity = Gravity.CENTER;
        // A non-positive sideMargin becomes 0. Example: 24 gives 24 on the left and right, and -3
        // gives 0.
        int margin = EvtHelper.sideMargin > 0 ? EvtHelper.sideMargin : 0;
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        linearLayout.addView(webView, 0, layoutParams);
    }

    private void updateNavButtons() {
        // webView is null after dismiss has destroyed it, and the buttons must not touch it then.
        if (this.webView != null) {
            this.backButton.setEnabled(this.webView.canGoBack());
            this.forwardButton.setEnabled(this.webView.canGoForward());
        }
    }

    public void openWebPage() {
        final WebView webView = new WebView(getContext());
        WebSettings settings = webView.getSettings();
        // Flag bits: 1 disables JavaScript, 2 swallows long clicks, 0x10/8/4 pick the cache mode.
        settings.setJavaScriptEnabled((this.flags & 1) == 0);
        // The checks run from highest bit to lowest, so 0x10 wins over 8 and 8 wins over 4.
        // Example: flags 0x0C give LOAD_CACHE_ELSE_NETWORK, and flags 0x19 also disable JavaScript
        // and give LOAD_CACHE_ONLY.
        if ((this.flags & 0x10) != 0) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        } else if ((this.flags & 8) != 0) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else if ((this.flags & 4) != 0) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        if ((this.flags & 2) != 0) {
            webView.setLongClickable(true);
            webView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the WebView's own long-press
                    // handling never runs.
                    return true;
                }
            });
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("xgame-log", "--->shouldOverrideUrlLoading " + url);
                // Returning false lets the WebView load every URL itself. The override only logs
                // it.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("xgame-log", "--->onPageFinished " + url);
                // The first finish only shows the view, so the back and forward buttons stay
                // disabled until a later page finishes.
                if (!WebDialog.this.pageLoaded) {
                    WebDialog.this.pageLoaded = true;
                    WebDialog.this.addWebViewToLayout(webView);
                } else {
                    WebDialog.this.updateNavButtons();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler sslErrorHandler, SslError error) {
                // The alert is built on EvtHelper's main activity, not this dialog's activity
                // field. Every exit path calls cancel: OK, Cancel, cancelling the alert, or
                // releasing the back key. So the page with the certificate error never proceeds.
                AlertDialog.Builder builder = new AlertDialog.Builder(EvtHelper.getMainActivity());
                builder.setMessage("SSL certificate validation failed");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sslErrorHandler.cancel();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sslErrorHandler.cancel();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        sslErrorHandler.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        // Only the back key's release is handled here. Every other key event
                        // returns false and falls through to default handling.
                        if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
                            return false;
                        }
                        sslErrorHandler.cancel();
                        dialogInterface.dismiss();
                        return true;
                    }
                });
                builder.create().show();
            }
        });
        // Stored before loading so that the buttons, updateNavButtons and dismiss can reach it.
        this.webView = webView;
        webView.loadUrl(this.url);
    }

    public void onReady() {
    }

    @Override
    public void dismiss() {
        // The close message is posted before the dialog goes away and before the WebView is
        // destroyed.
        postCloseMsg(true);
        activeDialog = null;
        super.dismiss();
        if (this.webView != null) {
            // Errors from destroy are only logged. If destroy throws, webView stays non-null.
            try {
                this.webView.destroy();
                this.webView = null;
            } catch (Exception | Error e) {
                Log.e("xgame-log", e.toString());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any failure while inflating or wiring is only logged. In that case activeDialog is
            // never set and shown stays false.
            setContentView(getLayoutInflater().inflate(R.layout.style_pop_image_content, null));
            this.backButton = findViewById(R.id.button_back);
            this.forwardButton = findViewById(R.id.button_forward);
            this.backButton.setEnabled(false);
            this.forwardButton.setEnabled(false);
            this.backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (WebDialog.this.webView != null) {
                        WebDialog.this.webView.goBack();
                    }
                }
            });
            this.forwardButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (WebDialog.this.webView != null) {
                        WebDialog.this.webView.goForward();
                    }
                }
            });
            findViewById(R.id.button_refresh).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (WebDialog.this.webView != null) {
                        WebDialog.this.webView.reload();
                    }
                }
            });
            findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    WebDialog.this.dismiss();
                }
            });
            setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // Both the down and up events of the back key reach this point, so dismiss can
                    // run once for each.
                    if (keyCode != KeyEvent.KEYCODE_BACK) {
                        return false;
                    }
                    // Set before dismissing so that EvtHelper can tell the back key closed the
                    // dialog.
                    EvtHelper.backKeyPressed = true;
                    WebDialog.this.dismiss();
                    return true;
                }
            });
            activeDialog = this;
            this.shown = true;
        } catch (Exception | Error e) {
            Log.e("xgame-log", e.toString());
        }
    }

    @Override
    public void show() {
        // Show without focus so the immersive flags are applied before the system bars appear.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        setImmersiveMode(getWindow().getDecorView());
        // Clearing the flag after the dialog is shown lets it take focus again, so the buttons and
        // the back key work.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
