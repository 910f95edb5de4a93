package org.bradalix.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.sum.wsdk.R;

public class WebDialog extends Dialog {
    public static WebDialog activeDialog = null;
    public boolean shown = false;
    private ImageButton backButton;
    private Activity activity;
    private ImageButton forwardButton;
    private int flags;
    private boolean pageLoaded = false;
    private String url;
    private WebView webView;

    public WebDialog(Activity activity, String url, int flags) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.activity = activity;
        this.url = url;
        this.flags = flags;
    }

    public static void postCloseMsg(boolean cancelled) {
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(1012);
        EvtHelper.nativePostMsgInt(cancelled ? 1 : 0);
        EvtHelper.nativeEndPostMsg();
    }

    // Sticky immersive full screen: hides the status and navigation bars.
    private void setImmersiveMode(View decorView) {
        decorView.setSystemUiVisibility(5894);
    }

    private void addWebViewToLayout(WebView webView) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.fullscreen_web_dlg_root);
        linearLayout.removeViewAt(0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.weight = 1.0f;
        layoutParams.gravity = 17;
        int margin = EvtHelper.sideMargin;
        int i = margin > 0 ? margin : 0;
        if (margin <= 0) {
            margin = 0;
        }
        layoutParams.leftMargin = i;
        layoutParams.rightMargin = margin;
        linearLayout.addView(webView, 0, layoutParams);
    }

    private void updateNavButtons() {
        WebView webView = this.webView;
        if (webView != null) {
            this.backButton.setEnabled(webView.canGoBack());
            this.forwardButton.setEnabled(this.webView.canGoForward());
        }
    }

    public void openWebPage() {
        final WebView webView = new WebView(getContext());
        WebSettings settings = webView.getSettings();
        // Flag bits: 1 disables JavaScript, 2 swallows long clicks, 0x10/8/4 pick the cache mode.
        settings.setJavaScriptEnabled((this.flags & 1) == 0);
        if ((this.flags & 0x10) != 0) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        } else if ((this.flags & 8) != 0) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else if ((this.flags & 4) != 0) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            settings.setCacheMode(-1);
        }
        if ((this.flags & 2) != 0) {
            webView.setLongClickable(true);
            webView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView2, String str) {
                Log.d("xgame-log", "--->shouldOverrideUrlLoading " + str);
                return false;
            }

            @Override
            public void onPageFinished(WebView webView2, String str) {
                Log.d("xgame-log", "--->onPageFinished " + str);
                if (!WebDialog.this.pageLoaded) {
                    WebDialog.this.pageLoaded = true;
                    WebDialog.this.addWebViewToLayout(webView);
                } else {
                    WebDialog.this.updateNavButtons();
                }
            }

            @Override
            public void onReceivedSslError(WebView webView2, final SslErrorHandler sslErrorHandler, SslError sslError) {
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
                        if (event.getAction() != 1 || keyCode != 4) {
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
        this.webView = webView;
        webView.loadUrl(this.url);
    }

    public void onReady() {
    }

    @Override // android.app.Dialog
    public void dismiss() {
        postCloseMsg(true);
        activeDialog = null;
        super.dismiss();
        WebView webView = this.webView;
        if (webView != null) {
            try {
                webView.destroy();
                this.webView = null;
            } catch (Error e) {
                Log.e("xgame-log", e.toString());
            } catch (Exception e2) {
                Log.e("xgame-log", e2.toString());
            }
        }
    }

    @Override // android.app.Dialog
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(getLayoutInflater().inflate(R.layout.style_pop_image_content, null));
            this.backButton = (ImageButton) findViewById(R.id.button_back);
            this.forwardButton = (ImageButton) findViewById(R.id.button_forward);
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
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    if (i != 4) {
                        return false;
                    }
                    EvtHelper.backKeyPressed = true;
                    WebDialog.this.dismiss();
                    return true;
                }
            });
            activeDialog = this;
            this.shown = true;
        } catch (Error e) {
            Log.e("xgame-log", e.toString());
        } catch (Exception e2) {
            Log.e("xgame-log", e2.toString());
        }
    }

    @Override // android.app.Dialog
    public void show() {
        // Show without focus so the immersive flags are applied before the system bars appear.
        getWindow().setFlags(8, 8);
        super.show();
        setImmersiveMode(getWindow().getDecorView());
        getWindow().clearFlags(8);
    }
}
