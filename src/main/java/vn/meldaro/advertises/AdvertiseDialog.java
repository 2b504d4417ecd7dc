/*
 * Shows a web page in a full-screen, dimmed, untitled dialog and reacts to links tapped in it. The
 * constructor stores its arguments and then calls show(), which runs onCreate. onCreate builds a
 * RelativeLayout that holds an optional spinner and a WebView with JavaScript on and caching off.
 * The WebView stays hidden until MyWebClient sees the page finish loading. Tapped links either
 * close the dialog or open outside it, and every dismissal is reported to the CloseListener.
 */
package vn.meldaro.advertises;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import vn.meldaro.mhub.PushNotificationManager;

/**
 * Show advertisement
 *
 *
 */
public class AdvertiseDialog extends Dialog {
    private RelativeLayout layout;
    private WebView webView;
    private ProgressBar progressBar;
    private Handler handler;
    private int width, height;
    private boolean flag;
    /**
     * The caller sets this after the constructor has already shown the dialog. It is read only in
     * dismiss, never during creation.
     */
    private CloseListener closeListener;

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public AdvertiseDialog(Context context) {
        super(context);
    }

    private String url;

    private Context context;

    public AdvertiseDialog(Context context, int width, int height, boolean flag, String url) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        this.context = context;
        this.width = width;
        this.height = height;
        if (handler == null) {
            handler = new Handler();
        }
        this.flag = flag;
        this.url = url;
        // This call comes last because the first show runs onCreate, which reads flag, url, width
        // and height. Assigning them afterwards would build the dialog with default values.
        this.show();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Outside touches do not close the dialog, so closing goes through dismiss, for example
        // from the close link.
        setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Dims the window behind to 75 percent. The flag added below makes the dim take effect.
        attributes.dimAmount = 0.75f;
        getWindow().setAttributes(attributes);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        layout = new RelativeLayout(getContext());
        webView = new WebView(getContext());
        // An alpha of 1 out of 255 keeps the page background almost fully transparent over the
        // dimmed window.
        webView.setBackgroundColor(Color.argb(1, 255, 255, 255));
        webView.setId(9999);

        // The spinner is added before the web view and centred, so it is visible while the web
        // view is still hidden.
        if (flag) {
            progressBar = new ProgressBar(getContext());
            RelativeLayout.LayoutParams pro_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            pro_params.addRule(RelativeLayout.CENTER_IN_PARENT);
            progressBar.setLayoutParams(pro_params);
            layout.addView(progressBar);
        }

        setLayout(width, height);
        layout.addView(webView);
        setContentView(layout);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode((WebSettings.LOAD_NO_CACHE));

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new MyWebClient());
        // The web view stays hidden while loading, and onPageFinished makes it visible.
        webView.setVisibility(View.GONE);
        webView.loadUrl(url);
        PushNotificationManager.receiveMgsRequest(context);
    }

    /**
     * Every close comes through here: the close link, opening an external URL, or the back key.
     * The listener is told each time, and AdvertiseActivity finishes itself in response.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (closeListener != null) {
            closeListener.closeDialog();
        }
    }

    /**
     * Makes the root layout and the web view fill their parent, with the web view centred in it.
     */
    private void setLayout(int w, int h) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams wv_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        wv_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.setLayoutParams(params);
        webView.setLayoutParams(wv_params);
    }

    public class MyWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Returning true keeps all navigation out of this WebView. The close link
                // dismisses the dialog. Any other URL opens in the app the device chooses for it.
                // If no app can open it, startActivity throws, the error is logged, and the dialog
                // stays open.
                if (url.startsWith("adnexus://close")) {
                    dismiss();
                } else {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));

                    getContext().startActivity(intent);
                    dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        /**
         * A load error hides only the spinner. The web view becomes visible only in
         * onPageFinished.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * AdvertiseActivity implements this, and its closeDialog finishes the activity.
     */
    public interface CloseListener {
        void closeDialog();
    }

}
